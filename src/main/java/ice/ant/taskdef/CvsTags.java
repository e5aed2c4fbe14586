/*
 * Finds the CVS revision or branch of build.properties by running cvs status, then publishes it as
 * Ant properties and, when dest is set, also writes them to a properties file. The scan stops at
 * the first line naming either a revision or a branch, so only one of the two comes from the
 * output; with neither, the tag falls back to HEAD.
 */
package ice.ant.taskdef;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.ExecTask;

/**
 * retrieve CVS Revision or Tag
 */

public class CvsTags extends Task {
	/**
	 * Path of the optional output file; null means only the project properties are set.
	 */
	String dest = null;

	public void execute() throws BuildException {
		ExecTask et = (ExecTask) getProject().createTask("exec");
	    et.setExecutable("cvs");
	    et.createArg().setLine("status build.properties");
        et.setOutputproperty("cvs.result");
        et.execute();

        Properties props = new Properties();

        String status = getProject().getProperty("cvs.result");
	 	StringTokenizer tok = new StringTokenizer(status, "\r\n");
		String revision = null;
		String tag = null;
	 	while (tok.hasMoreTokens()) {
    		String line = tok.nextToken();
    		// Takes the third whitespace token, so "Sticky Tag: rel_2 (revision: 1.4)" yields
    		// "rel_2".
    		if (line.indexOf("(revision:") >= 0) {
				revision = thirdToken(line);
				break;
			}

    		if (line.indexOf("(branch:") >= 0) {
				tag = thirdToken(line);
				break;
			}
		}
		if (revision == null && tag == null) {
			tag = "HEAD";
		}
        if (revision != null) {
		    getProject().setProperty("cvs.revision", revision);
		    getProject().setProperty("release.properties",
		        "release.properties");
		    props.put("release.properties", "release.properties");
		    props.put("cvs.revision", revision);
		}
		if (tag != null) {
			getProject().setProperty("cvs.branch", tag);
			props.put("cvs.branch", tag);
		}
		// Prefers the tag; with neither found both cvs.branch and cvs.tag become HEAD.
		getProject().setProperty("cvs.tag", tag != null ? tag : revision);
        props.put("cvs.tag", tag != null ? tag : revision);
        if (dest != null) {
           // A write error fails the task; the Ant properties stay set anyway.
           try {
			   OutputStream out = new FileOutputStream(dest);
			   try {
				   props.store(out, "");
			   } finally {
				   out.close();
			   }
		   } catch (Exception any) {
			   throw new BuildException(any, getLocation());
		   }
		}
	}

	/**
	 * Throws NoSuchElementException when the line has fewer than three tokens.
	 */
	private String thirdToken(String line) {
 		StringTokenizer tok = new StringTokenizer(line, " \t");
 		tok.nextToken();
 		tok.nextToken();
 		return tok.nextToken();
	}

	public void setDest(String dest) {
		this.dest = dest;
	}
}
