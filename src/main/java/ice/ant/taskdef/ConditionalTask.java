package ice.ant.taskdef;

import org.apache.tools.ant.Task;

/**
 * superclass for conditional tasks.
 * provides setUnless and setIf.
 */
//----------------------------------------------------------------------
public class ConditionalTask extends Task {
    private String unless;
    private String ifProperty;

	/**
	 * skip this task if the named property is set.
	 */
	public void setUnless(String value) {
		unless = value;
	}
	/**
	 * run this task only if the named property is set.
	 */
	public void setIf(String value) {
		ifProperty = value;
	}

	/**
	 * @return true if this Task was set to be skipped
	 */
	protected boolean cancel() {
		// Only whether the property exists matters, not its value. unless is checked first, so it
		// wins when both attributes are given.
		if (unless != null) {
			String p = getProject().getProperty(unless);
			if (p != null)
				return true;
		}
		if (ifProperty != null) {
			String p = getProject().getProperty(ifProperty);
			if (p == null)
				return true;
		}
		return false;
	}
}
