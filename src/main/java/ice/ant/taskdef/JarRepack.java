/*
 * Repackages jar files: each nested jar is unpacked into a temporary directory without its
 * manifest, and its contents are regrouped into output jars named in the targets attribute. Nested
 * jars come in through createJar and wait in jars until execute, and each one's targets string
 * holds indexes into the task's targets list. execute first maps each output name to the unpacked
 * directories it draws from, then builds one compressed jar per name in destDir.
 */
package ice.ant.taskdef;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.ZipFileSet;

public class JarRepack extends Task {

    private String destDir = ".";
    private String srcDir = ".";

    private String targets = "";

    private String tempDir = "build/tmp/jars";
    
    Vector jars = new Vector(); 

    public void execute() throws BuildException {
        // load targets into a vector
	Vector tVec = new Vector();
        // Splits on whitespace only, so targets="a.jar b.jar" gives index 0 to a.jar and index 1
        // to b.jar.
        StringTokenizer st = new StringTokenizer(targets);
	while (st.hasMoreTokens())
	    tVec.addElement(st.nextToken());
	
	Hashtable tars = new Hashtable();
	int len = jars.size();
	for (int i = 0; i < len; i++) {
	    RJar jar = (RJar) jars.elementAt(i);
	    // A jar that is missing or does not unpack fails the task; any other failure while
	    // handling one jar skips the rest of that jar and moves on to the next.
	    try {
		// unzips jar file into a temp directory
		Expand exp = (Expand) project.createTask("unzip");
		exp.setSrc(new File(srcDir + "/" + jar.name));
		exp.setDest(new File(tempDir + "/" + jar.name));
		exp.perform();
		
		Delete del = (Delete) project.createTask("delete");
		// With this file gone, the unpacked copy brings no old manifest into the output jars.
		del.setFile(new File(tempDir + "/" + jar.name + "/META-INF/MANIFEST.MF"));
		del.perform();
		
		st = new StringTokenizer(jar.targets);
		while (st.hasMoreTokens()) {
		    try {
			// With targets="a.jar b.jar", a jar whose targets are "1 0" feeds both b.jar and
			// a.jar; a token that is not a number or is out of range reaches the empty catch and
			// is passed over.
			String trname = (String) tVec.elementAt(Integer.parseInt(st.nextToken()));
			Vector fsets = (Vector) tars.get(trname);
			if (fsets == null) {
			    // create Vector to jar set
			    fsets = new Vector();
			    tars.put(trname, fsets);
			}
			ZipFileSet fset = new ZipFileSet();
			fset.setDir(new File(tempDir + "/" + jar.name));
			fsets.addElement(fset);
		    } catch (Exception ex) {
		    }
		}
	    } catch (BuildException ex) {
		throw ex;
	    } catch (Exception ex) {
	    }
	}
	System.out.println(tars);
	
	// Hashtable order is unspecified, so the output jars are built in no set order, and only names
	// that got at least one fileset are built.
	Enumeration en = tars.keys();
	while (en.hasMoreElements()) {
	    String target = en.nextElement().toString();
	    Vector fsets = (Vector) tars.get(target);
	    Jar jarTask = (Jar) project.createTask("jar");
	    jarTask.setCompress(true);
	    
	    Zip.WhenEmpty em = new Zip.WhenEmpty();
	    em.setValue("create");

	    jarTask.setWhenempty(em);
	    jarTask.setJarfile(new File(destDir + "/" + target));
	    
	    for (int i = 0; i < fsets.size(); i++) {
		jarTask.addZipfileset((ZipFileSet) fsets.elementAt(i));
	    }

	    jarTask.perform();
	}
    }

    public void setDestdir(String destDir) {
	this.destDir = destDir;
    }

    public void setSrcdir(String srcDir) {
	this.srcDir = srcDir;
    }

    public void setTargets(String targets) {
	this.targets = targets;
    }

    public RJar createJar() {
	RJar ret = new RJar();
	jars.addElement(ret);
	return ret;
    }

    public class RJar {

	public RJar() {
	}
	
	public String name;
	public String targets;

	public void setName(String name) {
	    this.name = name;
	}

	public void setTargets(String targets) {
	    this.targets = targets;
	}
    }
}
