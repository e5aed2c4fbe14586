package ice.ant.taskdef;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Zip;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.ZipFileSet;
import org.apache.tools.ant.util.FileUtils;

/**
 * Builds subset bundles.
 */
//----------------------------------------------------------------------
public class Bundle extends Task {
    private FileUtils fileUtils = FileUtils.newFileUtils();

	private File destDir = new File(".");  // default directory is current dirctory
	private File srcDir = new File(".");  // default directory is current dirctory
    /**
     * An empty version still adds "_" when useversion is true. Name "core" with version "4.1"
     * gives destDir/core_4.1.zip, and with "" it gives destDir/core_.zip.
     */
    private String version = "";
	private Vector targets = new Vector();
	/**
	 * Filled by Target.setTid. A repeated id replaces the earlier target.
	 */
	private Hashtable targetsById = new Hashtable();
	private Vector maps = new Vector();

	/**
	 * set the location of the destination directory
	 */
	//------------------------------
	public void setDestdir(File aValue) {
		destDir = aValue;
		return;
	}

	/**
	 * set the location of the src directory
	 */
	//------------------------------
	public void setSrcdir(File aValue) {
		srcDir = aValue;
		return;
	}

	/**
	 * set bundle version
	 */
	//------------------------------
	public void setVersion(String aValue) {
		version = aValue;
		return;
	}

	//------------------------------
	public Target createTarget() {
		Target target = new Target();
		targets.addElement(target);
		return target;
	}

	//------------------------------
	public Map createMap() {
		Map map = new Map();
		maps.addElement(map);
		return map;
	}

	/**
	 * apply all maps, then build all targets.
	 */
	//------------------------------
	public void execute() throws BuildException {
		// Maps run first because they hand filesets to the targets. Targets are built only after
		// every map has run.
		int mapCount = maps.size();
		for (int i = 0; i < mapCount; i++) {
			((Map) maps.elementAt(i)).perform();
		}
		int targetCount = targets.size();
		for (int i = 0; i < targetCount; i++) {
			((Target) targets.elementAt(i)).perform();
		}
	}


	/**
	 * Perform when building a bundle zip file or directory.
	 * Each `target` is used to build one zip file or directory.
	 * extract each `subset` files and add then to
	 * the target.
	 */
	//----------------------------------------------------------------------
	public class Target {
		public String id;
		public String name;
		public String type = "zip";
    	public boolean useversion = true;

		public void setUnless(String value) {
			unless = value;
		}

		public void setIf(String value) {
			ifProperty = value;
		}

		public void setUseversion(boolean value) {
			useversion = value;
		}

		protected boolean cancel() {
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
		public void setTid(String id) {
			this.id = id;
			targetsById.put(this.id, this);
		}

        public void setName(String name) {
			this.name = name;
		}

		//--------------------------------------------------------------------------------
		public void setType(String value) throws BuildException{
			// The output path is set in perform, so name and useversion may come after the type.
			type = value;

			if (type.equals("zip")) {
				zipTask = (Zip) getProject().createTask("zip");
				Zip.WhenEmpty we = new Zip.WhenEmpty ();
				we.setValue ("create");
				zipTask.setWhenempty (we);

			} else if (type.equals("dir")) {
                copyTask = (Copy) getProject().createTask("copy");
				copyTask.setIncludeEmptyDirs (false);

			} else {  // illegal type
				throw new BuildException("Illegal type, must bee 'dir' or 'zip'");
			}
		}

		//----------------------------------------
		public void applySubset(SubSet subset) {
			// The copy fills in srcDir when no dir is given. The prefix always includes the
			// version, whatever useversion says.
			ZipFileSet zfs = subset.copy();
			zfs.setPrefix (name + "_" + version + "/");

			// With the default type "zip", no task exists until the first subset arrives, so it is
			// created here.
			if (type.equals("zip") && zipTask == null) {
				setType("zip");
			}

			if (zipTask != null)
			zipTask.addFileset (zfs);

			if (copyTask != null)
			copyTask.addFileset (zfs);
		}

		private String unless;
		private String ifProperty;
		private Zip zipTask;
		private Copy copyTask;

		/**
		 * build the bundle.
		 *
		 * @throws BuildException on error
		 */
		//------------------------------
		public void perform() {
			// A target that no map reaches and that has no explicit type has neither task, so
			// nothing is built.
			if (cancel())
				return;

			if (zipTask != null) {
				String zipFile = destDir + "/" + name + (useversion? "_" + version : "") + ".zip";
				zipTask.setZipfile(fileUtils.normalize(zipFile));
				zipTask.execute();
			}
			if (copyTask != null) {
				String toDir = destDir + "/" + name + (useversion? "_" + version : "");
				copyTask.setTodir(fileUtils.normalize(toDir));
				copyTask.execute();
			}
		}
	}

	/**
	 * add subsets of src files to targets
	 */
	//----------------------------------------------------------------------
	public class Map {
		Vector subsets = new Vector();
		String targets;

		/**
		 * @param value comma or space separated list of target ids
		 */
		public void setTargets(String value) {
			targets = value;
		}

		/**
		 * Apply subsets to target
		 */
		public void perform() {
			if (targets == null)
				return;
		 	// Ids are split on commas and spaces. Unknown ids are ignored without notice.
		 	StringTokenizer tok = new StringTokenizer(targets, ", ");
		 	while (tok.hasMoreTokens()) {
		 		String targetId = tok.nextToken();
		 		Target target = (Target) targetsById.get(targetId);
		 		if (target != null)
		 		for (int i = 0; i < subsets.size(); i++) {
		 			target.applySubset((SubSet) subsets.elementAt(i));
		 		}
		 	}
		}

        //----------------------------------------
		public SubSet createSubset() {
			SubSet sub = new SubSet();
			subsets.addElement(sub);
			return sub;
		}

	}

	/**
	 * define a subset of src files
	 */
	//----------------------------------------------------------------------
	public class SubSet extends ZipFileSet {
		public String incl;
		public String excl;
		public File dir;


		//------------------------------
		public void setDir(File aValue) {
			super.setDir(aValue);
			dir = aValue;
			return;
		}

	    public SubSet () throws BuildException {
			super ();
		}

	    public SubSet(FileSet fileset) {
			super(fileset);
		}

		//------------------------------
		public SubSet copy() {
			if (dir == null) {
				// Sets the directory on this subset itself, so it stays set for later copies.
				setDir(srcDir);
			}
			// Each call makes a new fileset, so every target can set its own prefix.
			return new SubSet(this);
		}


        // support for subsets FileSets
		//------------------------------
		public void setIncludes(String value) {
			incl = value;
			super.setIncludes (value);
		}
		//------------------------------
		public void setExcludes(String value) {
			excl = value;
			super.setExcludes (value);
		}
	}
}
