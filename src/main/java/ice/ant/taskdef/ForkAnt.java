package ice.ant.taskdef;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.ExecTask;
import org.apache.tools.ant.types.Environment;

/**
 * this class is used to execute ant in fresh JVM
 */

public class ForkAnt extends ConditionalTask {
    private String inheritedProps;

	/**
	 * set properties that are passed, if they exist, to the ant which builds the
	 * module.
	 */
	public void setInheritedProps(String inheritedProps) {
		this.inheritedProps = inheritedProps;
	}

    private String buildfile;

    private String target;

	/**
	 * set the build file passed to the forked ant with -buildfile.
	 */
	public void setBuildfile(String buildfile) {
		this.buildfile = buildfile;
	}

	/**
	 * set the target passed to the forked ant.
	 */

   	public void setTarget(String target) {
		this.target = target;
	}

    private String params;

	/**
	 * set additional parameters sent directly to the forked ant.
	 * example: -v -Dpatch.set=4.0.11
	 */
	public void setParams(String params) {
		// Appends with no separator, so later values must start with a space. "-v" followed by "
		// -Dversion.set=1" gives "-v -Dversion.set=1".
		this.params = this.params == null? params : this.params + params;
	}

    private File dir;

	//----------------------------------------
	public void setDir(File value) {
		dir = value;
	}

	//----------------------------------------
	public void addEnv(Environment.Variable var) {
		environment.addVariable(var);
	}

	private MyEnvironment environment = new MyEnvironment();

	private class MyEnvironment extends Environment {
		//------------------------------
		public Vector var() {
			// Exposes Environment's protected variable list so execute can copy it.
			return variables;
		}
	}


	//----------------------------------------
	public void execute() throws BuildException {
		String args = "";
		if (cancel())
			return;

		// The cmd.ant property overrides the command, and plain "ant" on the PATH is the default.
		String cmdAnt = getProject().getProperty("cmd.ant");
		if (cmdAnt == null)
			cmdAnt = "ant";

		ExecTask et = (ExecTask) getProject().createTask("exec");
		// Starts the command through Ant's own launcher instead of the JVM's exec.
		et.setVMLauncher(false);
        et.setExecutable(cmdAnt);
	    if (dir != null) {
	        et.setDir(dir);
	    }

		if (buildfile != null)
			args += " -buildfile " + buildfile;

		if (target != null)
			args += " " + target;

		if (params != null)
			args += " " + params;

		if (inheritedProps != null) {
	 		StringTokenizer tok = new StringTokenizer(inheritedProps, ", ");
	 		String propName;
	 		while (tok.hasMoreTokens()) {
	 			propName = tok.nextToken();
		 		String val = getProject().getProperty(propName);
		 		if (val != null)
			 		args += " -D" + propName + "=\"" + val + "\"";
			}

	 	}

	 	// Writes to standard output on every run, outside Ant's logging.
	 	System.out.println("ForkAnt: = " + args);
		// do nothing if not params specified
		if (args.length() > 0)
	    	et.createArg().setLine(args);


		// Add environment variables
		Vector v = environment.var();
		// Variables added through addEnv reach only the forked process.
		for (int i = 0; i < v.size(); i++) {
			Environment.Variable var = (Environment.Variable) v.elementAt(i);
			et.addEnv(var);
		}

        et.execute();
	}
}
