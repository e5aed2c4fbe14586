package ice.ant.taskdef;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.util.FileUtils;

/**
 * Builds a module.
 *
 * reads the properties package, cvs.prefix and tag and forks ant
 * in ${basedir}/${cvs.prefix}${package}.
 */

public class BuildModule extends ConditionalTask {
    private ForkAnt forkAnt;
    private FileUtils fileUtils = FileUtils.newFileUtils ();
    private String inheritedProps;
    private String params;

    /**
     * set properties that are passed, if they exist, to the ant which builds the
     * module.
     */
	public void setInheritedProps(String inheritedProps) {
		this.inheritedProps = inheritedProps;
	}
	
    /**
     * set additional parameters sent directly to the ant which builds the module.
     * example: -v -Dpatch.set=4.0.11
     */
	public void setParams(String params) {
		this.params = params;
	}

	public void execute() throws BuildException {
		if (cancel())
			return;
		String pkg = getProject().getProperty("package");
		String prefix = getProject().getProperty("cvs.prefix");
		String version = getProject().getProperty("tag");

		// Plain string concatenation, so an unset package or cvs.prefix becomes the text "null" in
		// the path.
		File dir = fileUtils.normalize(getProject().getBaseDir()
				.getPath() + File.separator + prefix + pkg);
		File buildFile = fileUtils.normalize(dir.getPath() + File.separator + "build.xml");
		// A module without build.xml is skipped, and the only record is a verbose log line.
		if (!buildFile.exists()) {
			getProject().log(buildFile + " does not exist",
					Project.MSG_VERBOSE);
			return;
		}

        // execute ant in the selected module.
		forkAnt = (ForkAnt) getProject().createTask("forkant");
		forkAnt.setDir(dir);
		
		if (params != null)
			forkAnt.setParams(params);
		
		if (inheritedProps != null)
			forkAnt.setInheritedProps(inheritedProps);

		// ForkAnt.setParams appends without a separator, hence the leading space. An unset tag
		// gives "-Dversion.set=null".
		forkAnt.setParams(" -Dversion.set=" + version);

		forkAnt.execute();
	}
}
