/*
 * Runs the project's ant tasks end to end. Each test writes a build.xml that starts with HEADER
 * into a fresh temporary folder, then runs the external ant command there with target/classes on
 * its library path. The merged stdout and stderr are returned for string checks, and the exit
 * status is asserted against the expected outcome. Helper modules echo the properties and
 * environment variable they receive, so the output shows what a forked build was given. The CVS
 * test also runs the cvs command.
 */
package ice.ant;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;

/**
 * A1-A9: the tasks run by Debian's ant through taskdef, each in a build file of a fresh folder.
 */
public class AntTasksTest {
    /**
     * The project element is left open; ant appends each test's body and the closing tag. The body
     * must define the default target run.
     */
    static final String HEADER = "<project name='t' default='run' basedir='.'>\n"
        + "<taskdef name='propertywrite' classname='ice.ant.taskdef.PropertyWrite'/>\n"
        + "<taskdef name='cvstags' classname='ice.ant.taskdef.CvsTags'/>\n"
        + "<taskdef name='iterate' classname='ice.ant.taskdef.Iterate'/>\n"
        + "<taskdef name='buildmodule' classname='ice.ant.taskdef.BuildModule'/>\n"
        + "<taskdef name='forkant' classname='ice.ant.taskdef.ForkAnt'/>\n"
        + "<taskdef name='bundle' classname='ice.ant.taskdef.Bundle'/>\n"
        + "<taskdef name='jarrepack' classname='ice.ant.taskdef.JarRepack'/>\n"
        + "<typedef name='modulepath' classname='ice.ant.types.ModulePath'/>\n";
    File dir;

    @Before
    public void folder() throws Exception {
        // Runs before each test, so no build sees files written by another test.
        dir = Files.createTempDirectory("ant").toFile();
    }

    void write(String path, String text) throws Exception {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
    }

    /** A module whose build echoes what it was given. */
    void module(String name) throws Exception {
        // Ant echoes an unset property as its literal ${name}, and the tests match on that text.
        write("modules/" + name + "/build.xml", "<project name='" + name + "' default='build'><target name='build'>"
            + "<property environment='env'/><echo>module " + name + " version.set=${version.set} greeting=${greeting}"
            + " core.tag=${core.tag} env=${env.EXAMPLE_ENV}</echo></target></project>");
    }

    String ant(boolean ok, String body, String... args) throws Exception {
        write("build.xml", HEADER + body + "\n</project>");
        Vector cmd = new Vector();
        cmd.addElement("ant");
        cmd.addElement("-lib");
        // Resolved against the test JVM's working directory, not dir, because the child process
        // only changes folder later.
        cmd.addElement(new File("target/classes").getAbsolutePath());
        for (int i = 0; i < args.length; i++)
            cmd.addElement(args[i]);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The whole output is the assertion message, so a failure shows the build log. The output
        // is read to the end before waitFor, so a full pipe cannot stall the child.
        assertEquals(out, ok, p.waitFor() == 0);
        return out;
    }

    Properties props(String path) throws Exception {
        Properties p = new Properties();
        p.load(Files.newInputStream(new File(dir, path).toPath()));
        return p;
    }

    @Test
    public void a1_ifAndUnlessSkipConditionalTasks() throws Exception {
        module("core");
        String out = ant(true, "<property name='a' value='1'/><property name='b' value='1'/>"
            + "<target name='run'>"
            + "<forkant dir='modules/core' target='build' if='a' unless='b'/>"
            + "<forkant dir='modules/core' target='build' if='unset'/>"
            + "<iterate modules='core' target='never' unless='a'/>"
            + "<buildmodule unless='b'/>"
            + "<forkant dir='modules/core' target='build' if='a' params='-Dgreeting=ran'/>"
            + "</target>");
        // Only the last forkant runs. The first is blocked by unless='b', the second by the unset
        // property, and the iterate and buildmodule by their unless. Split with limit -1 keeps
        // trailing empty parts, so length - 1 counts the occurrences, which gives 1.
        assertEquals(1, out.split("ForkAnt:", -1).length - 1);
        assertTrue(out.contains("greeting=ran"));
    }

    @Test
    public void a2_propertywriteWritesTheSetProperties() throws Exception {
        // Names are split on commas and spaces. not.set has no value and is left out, so the file
        // holds two entries.
        ant(true, "<property name='x' value='1'/><property name='y' value='two'/>"
            + "<target name='run'><propertywrite properties='x, y not.set' dest='out.properties'/></target>");
        Properties p = props("out.properties");
        assertEquals("1", p.getProperty("x"));
        assertEquals("two", p.getProperty("y"));
        assertEquals(2, p.size());
    }

    void cvs(String cwd, String args) throws Exception {
        // Runs cvs against the repository root under dir, from the folder cwd. The command is
        // split on single spaces, so no argument can contain one.
        Process p = new ProcessBuilder(("cvs -d " + new File(dir, "root") + " " + args).split(" "))
            .directory(new File(dir, cwd)).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
    }

    @Test
    public void a3_cvstagsReadsRevisionOrBranch() throws Exception {
        // Imports module mod with tag start, makes branch br from the tagged checkout, and checks
        // out three working copies: tagged, branch and head.
        write("import/build.properties", "name=x\n");
        cvs(".", "init");
        cvs("import", "import -m start mod vendor start");
        cvs(".", "checkout -r start -d tagged mod");
        cvs("tagged", "tag -b br");
        cvs(".", "checkout -r br -d branch mod");
        cvs(".", "checkout -d head mod");
        String target = "<target name='run'><cvstags dest='${basedir}/cvs.properties'/>"
            + "<echo>tag=${cvs.tag} revision=${cvs.revision} branch=${cvs.branch}</echo></target>";
        // basedir points cvstags at each working copy. A plain tag sets cvs.revision and a branch
        // sets cvs.branch, while the other stays unset; cvs.tag is the tag either way, and HEAD
        // when there is no sticky tag.
        assertTrue(ant(true, target, "-Dbasedir=" + new File(dir, "tagged")).contains("tag=start revision=start branch=${cvs.branch}"));
        assertEquals("start", props("tagged/cvs.properties").getProperty("cvs.revision"));
        assertTrue(ant(true, target, "-Dbasedir=" + new File(dir, "branch")).contains("tag=br revision=${cvs.revision} branch=br"));
        assertEquals("br", props("branch/cvs.properties").getProperty("cvs.tag"));
        assertTrue(ant(true, target, "-Dbasedir=" + new File(dir, "head")).contains("tag=HEAD"));
    }

    @Test
    public void a4_iterateCallsATargetOrRunsATaskPerModule() throws Exception {
        module("core");
        module("ui");
        // cvs.prefix sends module lookups to modules/. core is listed twice but is shown once. It
        // gets tag 1.0 from core.tag, while ui has no ui.tag and leaves tag unset. With taskname,
        // buildmodule runs for each module, and version.set is the module's tag or the literal
        // null.
        String out = ant(true, "<property name='cvs.prefix' value='modules/'/><property name='core.tag' value='1.0'/>"
            + "<target name='show'><echo>package=${package} tag=${tag}</echo></target>"
            + "<target name='run'><iterate modules='core, ui core' target='show'/>"
            + "<iterate modules='core ui' taskname='buildmodule'/></target>");
        assertEquals(1, out.split("package=core tag=1.0", -1).length - 1);
        assertTrue(out.contains("package=ui tag=${tag}"));
        assertTrue(out.contains("module core version.set=1.0"));
        assertTrue(out.contains("module ui version.set=null"));
    }

    @Test
    public void a4_iterateChecksItsAttributes() throws Exception {
        // Giving both target and taskname fails, and so does leaving out modules.
        String both = ant(false, "<target name='x'/><target name='run'><iterate modules='a' target='x' taskname='echo'/></target>");
        assertTrue(both.contains("Attribute 'target' or 'task' is required."));
        String none = ant(false, "<target name='run'><iterate target='x'/></target>");
        assertTrue(none.contains("Attribute modules is required."));
    }

    @Test
    public void a5_buildmoduleForksAntInTheModule() throws Exception {
        module("ui");
        // package ui and tag 2.0 select the module and its version.set. inheritedProps passes
        // greeting on, and params adds core.tag despite its leading space.
        String out = ant(true, "<property name='cvs.prefix' value='modules/'/><property name='package' value='ui'/>"
            + "<property name='tag' value='2.0'/><property name='greeting' value='hi'/>"
            + "<target name='run'><buildmodule inheritedProps='greeting' params=' -Dcore.tag=p'/>"
            + "<buildmodule><!-- no such module --></buildmodule></target>", "-Dpackage=ui");
        assertTrue(out, out.contains("module ui version.set=2.0 greeting=hi core.tag=p"));
        // With package none there is no module folder, yet the build still succeeds.
        assertTrue(ant(true, "<property name='cvs.prefix' value='modules/'/><target name='run'><buildmodule/></target>",
            "-Dpackage=none").contains("BUILD SUCCESSFUL"));
    }

    @Test
    public void a6_forkantRunsAntWithItsSettings() throws Exception {
        module("core");
        write("modules/core/other.xml", "<project default='x'><target name='x'><echo>other file</echo></target></project>");
        // The child receives params, the inherited core.tag (not.set is skipped) and the env
        // value. The second forkant names only a buildfile, so the child runs that file's default
        // target.
        String out = ant(true, "<property name='core.tag' value='1.0'/><target name='run'>"
            + "<forkant dir='modules/core' target='build' params='-Dgreeting=hello' inheritedProps='core.tag, not.set'>"
            + "<env key='EXAMPLE_ENV' value='from-forkant'/></forkant>"
            + "<forkant dir='modules/core' buildfile='other.xml'/></target>");
        assertTrue(out, out.contains("module core version.set=${version.set} greeting=hello core.tag=1.0 env=from-forkant"));
        assertTrue(out.contains("other file"));
        write("fake-ant", "#!/bin/sh\necho fake ant \"$@\"\n");
        new File(dir, "fake-ant").setExecutable(true);
        // cmd.ant replaces the ant executable. The script echoes its arguments, showing that the
        // target t is passed to it.
        out = ant(true, "<target name='run'><forkant dir='.' target='t'/></target>", "-Dcmd.ant=" + new File(dir, "fake-ant"));
        assertTrue(out, out.contains("fake ant t"));
    }

    /**
     * Returns the sorted entry names of a zip or jar in list form, for exact comparison.
     */
    static String entries(File zip) throws Exception {
        Vector names = new Vector();
        try (ZipFile z = new ZipFile(zip)) {
            z.stream().forEach(e -> names.addElement(e.getName()));
        }
        java.util.Collections.sort(names);
        return names.toString();
    }

    @Test
    public void a7_bundleBuildsZipAndDirBundlesWithVersionedNames() throws Exception {
        write("src/core/a.txt", "a");
        write("src/ui/b.txt", "b");
        ant(true, "<target name='run'><bundle srcdir='src' destdir='out' version='1.0'>"
            + "<target tid='all' name='all' type='zip'/>"
            + "<target tid='core' name='core' useversion='false' type='dir'/>"
            + "<target tid='unused' name='unused' type='zip' if='not.set'/>"
            + "<target tid='typed' type='zip' name='typed' useversion='false'/>"
            + "<map targets='all, core typed'><subset includes='core/**'/></map>"
            + "<map targets='all nosuch'><subset includes='ui/**'/></map>"
            + "</bundle></target>");
        assertEquals("[all_1.0/, all_1.0/core/, all_1.0/core/a.txt, all_1.0/ui/, all_1.0/ui/b.txt]",
            entries(new File(dir, "out/all_1.0.zip")));
        assertTrue(new File(dir, "out/core/core/a.txt").exists());
        assertFalse(new File(dir, "out/core/ui").exists());
        assertFalse(new File(dir, "out/unused_1.0.zip").exists());
        assertEquals("[typed_1.0/, typed_1.0/core/, typed_1.0/core/a.txt]", entries(new File(dir, "out/typed.zip")));
    }

    @Test
    public void a8_jarrepackPacksJarsIntoTargetsByIndex() throws Exception {
        write("a/x.txt", "x");
        write("b/y.txt", "y");
        // Jar targets are indexes into the targets list: 0 is all.jar and 1 is first.jar. a.jar
        // goes into both, and the out-of-range 7 and non-numeric x do not fail the build. b.jar
        // goes only into all.jar.
        ant(true, "<target name='run'><jar destfile='jars/a.jar' basedir='a'/><jar destfile='jars/b.jar' basedir='b'/>"
            + "<jarrepack srcdir='" + dir + "/jars' destdir='" + dir + "/out' targets='all.jar first.jar'>"
            + "<jar name='a.jar' targets='0 1 7 x'/><jar name='b.jar' targets='0'/></jarrepack></target>");
        assertTrue(entries(new File(dir, "out/all.jar")).contains("x.txt, y.txt"));
        String first = entries(new File(dir, "out/first.jar"));
        assertTrue(first.contains("x.txt") && !first.contains("y.txt"));
        // A missing source jar fails the build, and its name appears in the log.
        assertTrue(ant(false, "<target name='run'><jarrepack srcdir='" + dir + "/jars' destdir='" + dir + "/out2' targets='all.jar'>"
            + "<jar name='a.jar' targets='0'/><jar name='missing.jar' targets='0'/></jarrepack></target>").contains("missing.jar"));
    }

    @Test
    public void a9_modulepathTakesEachModuleFromTheFirstRepository() throws Exception {
        write("r1/core/target/core.jar", "");
        write("r2/core/target/old.jar", "");
        write("r2/ui/target/lib/ui.zip", "");
        write("r2/ui/target/notes.txt", "");
        // Repositories are split on ';' and ','. core comes from r1 alone, so r2's old.jar is left
        // out. ui exists only in r2, where its lib .zip is taken but notes.txt is not. The
        // duplicate core appears once, and the entries are joined with ':'.
        String out = ant(true, "<target name='run'><modulepath id='mp' repositories='r1; r2,r1' modules='core ui core'/>"
            + "<pathconvert property='list' refid='mp'/><echo>path=${list}</echo></target>");
        String r = dir.getCanonicalPath();
        assertTrue(out, out.contains("path=" + r + "/r1/core/target/core.jar:" + r + "/r2/ui/target/lib/ui.zip\n"));
    }
}
