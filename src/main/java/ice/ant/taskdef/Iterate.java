package ice.ant.taskdef;

import java.util.Hashtable;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.PropertyHelper;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Ant;
import org.apache.tools.ant.taskdefs.Property;

/**
 * Runs either a target of the current build file or a named task once for each module in modules,
 * passing the module as "package" and its tag, if any, as "tag".
 */
public class Iterate extends ConditionalTask {

    private Ant antTask;
    private boolean inheritAll = true;
    
    // attributes
    private String antfile = null;
    private String targetName = null;
    private String modules = null;
    private String taskName = null;

    public void setInheritAll(boolean inheritAll) {
        this.inheritAll = inheritAll;
    }


    public void execute() throws BuildException {
        // Exactly one of target and task must be set; setting both fails just like setting
        // neither.
        if ((targetName == null) == (taskName == null))
            throw new BuildException("Attribute 'target' or 'task' is required.",
                                     location);
        if (antfile == null)
            antfile = "build.xml";

        if (modules == null)
            throw new BuildException("Attribute modules is required.", location);

        // if test condition fails, do nothing
        if (super.cancel())
            return;

        // The named task reads package and tag from the project through this evaluator, backed
        // by props; Ant's getUserProperties() hands out a copy that no task would see.
        final Hashtable props = new Hashtable();
        PropertyHelper.getPropertyHelper(getProject()).add(new PropertyHelper.PropertyEvaluator() {
            public Object evaluate(String property, PropertyHelper helper) {
                return props.get(property);
            }
        });
        // Commas and spaces both separate modules, so "a, b" and "a b" give the same list.
        StringTokenizer st = new StringTokenizer(modules, ", ");
        Hashtable done = new Hashtable();
        
        while (st.hasMoreTokens()) {
            String pkg = st.nextToken();
            // A module listed twice runs only once, in the place it first appears.
            if (done.get(pkg) != null)
                continue;
            done.put(pkg, pkg);

            String pkgname = pkg;
            // For "core/sub" the tag is read from "core.tag"; a slash in first place does not cut
            // the name.
            int idx = pkg.indexOf("/");
            if (idx > 0) {
                pkgname = pkg.substring(0, idx);
            }

            String tag = project.getProperty(pkgname + ".tag");
            
            if (targetName != null) {
                // create ant task
                antTask = (Ant) project.createTask("ant");
                antTask.setOwningTarget(target);
                antTask.setTaskName(getTaskName());
                antTask.setLocation(location);
                
                antTask.setDir(project.getBaseDir());
                // The target is called in the same build file that is running now.
                antTask.setAntfile(project.getProperty("ant.file"));
                antTask.setTarget(targetName);
                antTask.setInheritAll(inheritAll);

                // create new property and add it to the ant task
                Property prop = antTask.createProperty();
                prop.setName("package");
                prop.setValue(pkg);
                // Each value is applied by executing the property, so the same object can be
                // renamed and reused for "tag".
                prop.execute();

                if (tag != null) {
                    prop.setName("tag");
                    prop.setValue(tag);
                    prop.execute();
                }
                // call target in a subantfile
                antTask.execute();
                
            }

            if (taskName != null) {
                System.out.println("Calling target");

                // create the named task
                System.out.println("Creates " + taskName);
                Task namedTask = project.createTask(taskName);
                namedTask.setTaskName(getTaskName());
                System.out.println("Created " + taskName);

                // package and tag sit in props only while the named task runs.
                props.put("package", pkg);
                if (tag != null)
                    props.put("tag", tag);
                
                namedTask.execute();

                // Removing tag on every pass keeps a module without a tag from seeing the previous
                // module's tag; an exception from the task skips this removal.
                props.remove("package");
                props.remove("tag");
                
            }
        }
    }


    /**
     * Set the file for the task.
     */
    public void setAntfile(String antfile) {
        this.antfile = antfile;
    }

    public void setModules(String string) {
        modules = string;
    }

    /**
     * Set the target of task
     */
    public void setTarget(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Set the name of the task to run
     */
    public void setTaskname(String taskName) {
        this.taskName = taskName;
        System.out.println("task=" + this.taskName);
    }

}
