/*
 * Builds an Ant path from module directories found in a list of repositories. setRepositories and
 * setModules add tokens split on commas, semicolons or spaces and skip duplicates. list looks for
 * each module in the repositories in the order given. It adds the jar and zip files under target
 * from the first repository that holds the module, then returns the path's entries.
 */
package ice.ant.types;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Path;

public class ModulePath extends Path {

    private Vector repositories = new Vector(); 
    private Vector modules = new Vector(); 

    public ModulePath(Project p) {
	super(p);
    }

    public void setRepositories(String repo) {
	StringTokenizer st = new StringTokenizer(repo, ",; ");
	while (st.hasMoreTokens()) {
	    String e = st.nextToken();
	    if (! repositories.contains(e))
		repositories.addElement(e);
	}
    }

    public void setModules(String modules) {
	StringTokenizer st = new StringTokenizer(modules, ",; ");
	while (st.hasMoreTokens()) {
	    String e = st.nextToken();
	    if (! this.modules.contains(e))
		this.modules.addElement(e);
	}
    }

    public String[] list() {
	for (int m = 0; m < modules.size(); m++) {
	    for (int i = 0; i < repositories.size(); i++) {
		String file = repositories.elementAt(i) +
		    File.separator +
		    modules.elementAt(m);
		file = Project.translatePath(file);
		File repo = new File(file);
		// A module missing from every repository adds nothing to the path.
		if (!repo.isDirectory()) {
		    continue;
		}
		FileSet fs = new FileSet();
		fs.setDir(repo);

		// Matches files at any depth under target, for example target/lib/x.jar.
		fs.setIncludes("target/**/*.jar,target/**/*.zip");

		this.addFileset(fs);

		// we only need the entry from one repository, so break
		break;
	    }
	}
	return super.list();
    }
}
