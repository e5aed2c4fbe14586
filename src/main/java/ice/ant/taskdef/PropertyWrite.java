/*
 * Collects the project properties named in a comma- or space-separated list and, when dest is set,
 * stores them as a properties file at that path; names whose property is unset are left out.
 */
package ice.ant.taskdef;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class PropertyWrite extends Task {

    String props = null;
    String dest = null;

    public void execute() throws BuildException {
	Properties p = new Properties();
	if (props == null)
	    throw new BuildException("Attribute properties is required.", getLocation());
	StringTokenizer st = new StringTokenizer(props, ", ");
	while (st.hasMoreTokens()) {
	    String name = st.nextToken();
	    String value = project.getProperty(name);
	    if (value != null)
		p.put(name, value);
	}
	// Without dest the properties are only collected; a write error fails the task.
	if (dest != null) {
	    System.out.println("Writing to " + dest + ":"+p);
	    try {
	    OutputStream os = new FileOutputStream(dest);
	    try {
		// The empty string becomes the header comment line, and store also writes a timestamp
		// line.
		p.store(os, "");
	    } finally {
		os.close();
	    }
	    } catch (Exception ex) {
		throw new BuildException(ex, getLocation());
	    }

	}
    }

    public void setProperties(String props) {
	this.props = props;
    }

    public void setDest(String dest) {
	this.dest = dest;
    }

}
