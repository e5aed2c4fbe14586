/*
 * Unit tests for rules the browser code depends on. They cover how BrowserPropertyListener turns
 * the engine's property changes into listener calls for one viewport id, the defaults and
 * normalising setters of Preferences with the system properties they set, Main's argument and
 * script-error handling, DirectoryStorage keys, one-time content hints and MultiLabel line
 * wrapping. A class-level setup points user.home at a fresh temporary directory before any test
 * runs, so pages and storage files go there. Private fields are read by reflection through the
 * field helper, which ties those checks to the fields' names.
 */
package com.belretec.browser;

import static org.junit.Assert.*;

import com.belretec.browser.event.*;
import com.belretec.browser.gui.MultiLabel;

import ice.debug.Debug;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.TestViewports;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the browser's jobs rest on.
 */
public class RulesTest {
    /**
     * Temporary directory set as user.home for the whole class; test pages and storage directories
     * are created under it.
     */
    static File home;

    @BeforeClass
    public static void tempHome() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        // This is set before any test, so every later read of user.home in these tests resolves
        // into the temporary directory.
        System.setProperty("user.home", home.getPath());
    }

    /** Records every browser event it is told of. */
    static class Recorder implements ContentLoadingListener, ImageLoadingListener, LocationListener,
            MemoryWarningListener, NavigationListener, PilotLoadingListener, StatusbarListener, TitleListener {
        /**
         * Events are appended in arrival order; add and joined share the Recorder's lock with the
         * block in await, so a test thread reading the list never interleaves with a listener call
         * made on another thread.
         */
        Vector events = new Vector();
        synchronized void add(String e) { events.addElement(e); }
        synchronized String joined() { return String.join(",", events); }
        public void contentLoadingBegin() { add("begin"); }
        public void contentLoadingRequest(String url) { add("request " + url); }
        public void contentLoadingConnect() { add("connect"); }
        public void contentLoadingEnd() { add("end"); }
        public void contentLoadingError(String error) { add("error " + error); }
        public void contentLoadingStop() { add("stop"); }
        /**
         * Only the fact of progress is recorded, not the two numbers, so assertions compare just
         * the word.
         */
        public void setContentLoadingProgress(int delivered, int total) { add("progress"); }
        public void setRemainingImages(int remaining) { add("images " + remaining); }
        public void setDocumentLocation(String location) { add("location " + location); }
        public void memoryLow() { add("memoryLow"); }
        public void setBackEnabled(boolean enable) { add("back " + enable); }
        public void setFwdEnabled(boolean enable) { add("fwd " + enable); }
        public void pilotLoadingBegin() { add("pilot begin"); }
        public void pilotLoadingEnd() { add("pilot end"); }
        public void pilotLoadingError() { add("pilot error"); }
        public void setStatusbarText(String text) { add("status " + text); }
        public void setDocumentTitle(String title) { add("title " + title); }
    }

    /** The events recorded until one starting with last, which ends the wait. */
    static String await(Recorder r, String last) throws Exception {
        // Polls every 25 ms for at most 200 rounds, about five seconds, until some event starts
        // with last; the pattern allows last only at the start or right after a comma. last is
        // used as a regular expression, and if it never appears the loop just ends and the
        // caller's assertion shows what was recorded.
        for (int i = 0; i < 200 && !r.joined().matches("(.*,)?" + last + ".*"); i++)
            Thread.sleep(25);
        // The extra 100 ms lets events that follow the awaited one arrive, so they are returned
        // and cleared here instead of leaking into the next await.
        Thread.sleep(100);
        // Reading and clearing under the same lock means no event added between the two steps is
        // lost.
        synchronized (r) {
            String all = r.joined();
            r.events.removeAllElements();
            return all;
        }
    }

    @Test
    public void dispatchFollowsTheLoadingEventsOfTheTopViewport() throws Exception {
        StormBase base = new StormBase();
        // A minimal callback whose only real work is handing each top-level viewport a plain Panel
        // as its container.
        base.setViewportCallback(new ViewportCallback() {
            public void init(StormBase b) { }
            public Container createTopLevelContainer(Viewport vp) { return new Panel(); }
            public void disposeTopLevelContainer(Viewport vp) { }
            public void processViewportMessage(Viewport vp, String id, Object p, Object v) { }
        });
        BrowserPropertyListener listener = BrowserPropertyListener.getInstance();
        // The history manager is given before any load, so the listener can report the back and
        // fwd states checked after the first page.
        listener.setHistoryManager(base.getHistoryManager());
        base.addPropertyChangeListener(listener, null);
        Recorder r = new Recorder();
        // Each registration ties the recorder to viewport id v1; the memory warning listener is
        // added without an id.
        listener.addContentLoadingListener(r, "v1");
        listener.addPilotLoadingListener(r, "v1");
        listener.addLocationListener(r, "v1");
        listener.addTitleListener(r, "v1");
        listener.addNavigationListener(r, "v1");
        listener.addStatusbarListener(r, "v1");
        listener.addMemoryWarningListener(r);

        File page = new File(home, "p.html");
        Files.write(page.toPath(), "<title>P</title>text".getBytes());
        String url = page.toURI().toString();
        base.renderContent(url, null, "v1");
        // Expected order for one successful load: content begin, request, connect and end, then
        // pilot begin and end, then location, the title from the page's title element, and the
        // navigation states, both false for a first page.
        assertEquals("begin,request " + url + ",connect,end,pilot begin,pilot end,location " + url
            + ",title P,back false,fwd false", await(r, "fwd false"));

        base.renderContent(url + "-missing", null, "v1");
        // A missing file ends in an error event that carries the exception's text.
        assertTrue(await(r, "error").contains("error java.io.FileNotFoundException"));

        // With the memory limit at 1k and a 2048-byte page, the load must end in memoryLow with no
        // error event; the property is cleared right after the wait so later loads are not
        // limited.
        System.setProperty("ice.browser.maxMemory", "1k");
        Files.write(page.toPath(), new byte[2048]);
        base.renderContent(url, null, "v1");
        String events = await(r, "memoryLow");
        System.clearProperty("ice.browser.maxMemory");
        assertTrue(events, events.endsWith("memoryLow"));
        assertFalse(events.contains("error"));

        // A child viewport under v1: its status change reaches v1's listener, while its title and
        // outstandingCount changes produce no event, since the awaited list holds only the status.
        Viewport child = TestViewports.make("frame", base.findViewportByName("v1"));
        listener.propertyChange(new PropertyChangeEvent(child, "status", null, "from a frame"));
        listener.propertyChange(new PropertyChangeEvent(child, "title", null, "frame title"));
        listener.propertyChange(new PropertyChangeEvent(child, "outstandingCount", null, "2"));
        assertEquals("status from a frame", await(r, "status"));

        // A progress change from the child is passed on as well.
        listener.propertyChange(new PropertyChangeEvent(child, "contentLoadingProgress", null, "x 1024 4096"));
        assertEquals("progress", await(r, "progress"));
        // After clearListeners the next status is dropped; adding the listener again restores
        // delivery, so only the later status is recorded.
        listener.clearListeners();
        listener.propertyChange(new PropertyChangeEvent(child, "status", null, "nobody hears"));
        listener.addStatusbarListener(r, "v1");
        listener.propertyChange(new PropertyChangeEvent(child, "status", null, "after clearing"));
        assertEquals("status after clearing", await(r, "status"));
    }

    @Test
    public void preferencesDefaultsAndRules() throws Exception {
        Preferences p = new Preferences();
        // A fresh Preferences has cookies on ALWAYS, images on, app name ie, and is not marked
        // modified.
        assertEquals(Preferences.ALWAYS, p.getCookieHandling());
        assertTrue(p.getLoadImages());
        assertEquals("ie", p.getAppName());
        assertFalse(p.isModified());

        p.setHomePage("www.example.org");
        assertEquals("http://www.example.org", p.getHomePage());
        p.setSearchPage("http://search.example");
        assertEquals("http://search.example", p.getSearchPage());
        // The out-of-range value 3 leaves the handling at ALWAYS, while NEVER is accepted.
        p.setCookieHandling(3);
        assertEquals(Preferences.ALWAYS, p.getCookieHandling());
        p.setCookieHandling(Preferences.NEVER);
        assertEquals(Preferences.NEVER, p.getCookieHandling());

        // Host and port are stored, but the host reads as null until the proxy is in use;
        // setProxyProps then copies them into the http.proxyHost and http.proxyPort system
        // properties, and with the proxy off it removes the host property.
        p.setHttpProxyHost("proxy.example");
        p.setHttpProxyPort("3128");
        assertNull(p.getHttpProxyHost());
        p.setUsingProxy(true);
        assertEquals("proxy.example", p.getHttpProxyHost());
        p.setProxyProps();
        assertEquals("3128", System.getProperty("http.proxyPort"));
        p.setUsingProxy(false);
        p.setProxyProps();
        assertNull(System.getProperty("http.proxyHost"));

        // The app name drives the emulation system properties: ns6 sets an app name property, none
        // removes the agent property.
        p.setAppName("ns6");
        p.setEmulationProps();
        assertEquals("Netscape", System.getProperty("ice.browser.appName"));
        p.setAppName("none");
        p.setEmulationProps();
        assertNull(System.getProperty("ice.browser.http.agent"));

        // write and read round-trip the preferences through the configuration manager's storage;
        // bytes under ibprefs that are not a serialized Preferences make read return the defaults
        // instead of failing.
        ConfigurationManager cm = new ConfigurationManager(new StormBase());
        p.write(cm);
        assertEquals("http://www.example.org", Preferences.read(cm).getHomePage());
        cm.getStorage().set("ibprefs", "not a preferences object".getBytes());
        assertEquals(new Preferences().getHomePage(), Preferences.read(cm).getHomePage());
    }

    /**
     * Looks only in the object's own class, not its superclasses; getDeclaredField throws
     * NoSuchFieldException if the name is not found.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void parseArgsTurnsEachArgumentIntoAUrl() throws Exception {
        File file = new File(home, "start.html");
        file.createNewFile();
        Main m = new Main();
        m.parseArgs(new String[] { "-w800", "-h600", "-t:kit", "http://a.example", "ftp://b.example",
            file.getPath(), "plainword" });
        assertArrayEquals(new String[] { "http://a.example", "ftp://b.example", "file:" + file.getAbsolutePath(),
            "http://plainword" }, (String[]) field(m, "startUrls"));
        assertEquals(800, field(m, "windowWidth"));
        assertEquals(600, field(m, "windowHeight"));
        assertEquals("kit", field(m, "toolkitName"));

        // With options only and no URL argument, startUrls stays null, not an empty array.
        Main none = new Main();
        none.parseArgs(new String[] { "-w300" });
        assertNull(field(none, "startUrls"));
    }

    @Test
    public void scriptErrorsAreTracedWithLineAndCaret() throws Exception {
        PrintStream real = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // System.err is swapped for a buffer and trace switched on to capture the reports; the
        // finally block restores both even if a call throws.
        System.setErr(new PrintStream(out, true));
        Debug.trace = true;
        try {
            new Main().reportScriptError(null, false, "missing ;", "http://h/s.js", 4, "var x = ;", 5);
            new Main().reportScriptError(null, true, "odd", "http://h/s.js", 0, null, 1);
        } finally {
            System.setErr(real);
            Debug.trace = false;
        }
        assertEquals("SCRIPT ERROR: http://h/s.js:5:5: missing ;\nvar x = ;\n....^\n"
            + "SCRIPT WARNING: http://h/s.js:1:1: odd\n", out.toString().replace("\r", ""));
    }

    @Test
    public void directoryStorageKeysAreRelativePaths() throws Exception {
        // Keys are paths under home/store: a key with a slash creates the subdirectory, and a
        // missing key reads as null.
        DirectoryStorage s = new DirectoryStorage(home.getPath(), "store");
        s.set("net/cookies.bin", new byte[] { 1, 2, 3 });
        assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(new File(home, "store/net/cookies.bin").toPath()));
        assertArrayEquals(new byte[] { 1, 2, 3 }, s.get("net/cookies.bin"));
        assertNull(s.get("net/none"));

        String realHome = System.getProperty("user.home");
        // With user.home pointing at a directory that does not exist, inHomeDir puts IBX under
        // user.dir instead; the test deletes what it made there and restores user.home in finally.
        System.setProperty("user.home", new File(home, "absent").getPath());
        try {
            DirectoryStorage.inHomeDir("IBX").set("k", new byte[0]);
            assertTrue(new File(System.getProperty("user.dir"), "IBX/k").delete());
            new File(System.getProperty("user.dir"), "IBX").delete();
        } finally {
            System.setProperty("user.home", realHome);
        }
    }

    @Test
    public void hintsShowOncePerHostAndContentType() throws Exception {
        final Vector alerts = new Vector();
        StormBase base = new StormBase();
        // Only scriptAlert matters here: each hint the displayer shows becomes one recorded alert
        // message; the other callback methods do nothing.
        base.setScripterCallback(new ScripterCallback() {
            public boolean allowScriptClose(Viewport vp, boolean d) { return false; }
            public long getMaxScriptRunningTime() { return 0; }
            public boolean interruptLongRunningScript(Viewport vp, long ms) { return false; }
            public void reportScriptError(Viewport vp, boolean w, String m, String u, int l, String i, int c) { }
            public void scriptAlert(Viewport vp, String message) { alerts.addElement(message); }
            public boolean scriptConfirm(Viewport vp, String message) { return false; }
            public String scriptPrompt(Viewport vp, String message, String d) { return d; }
            public void scriptPrint(Viewport vp) { }
        });
        HintDisplayer.setBase(base);
        Viewport vp = TestViewports.make("v", null);
        // Two hints from host h1 with the same content type give one alert, for the first URL; its
        // message lists the location, the content type and the URL's path as File.
        HintDisplayer.display(TestViewports.hint("http://h1.example/a/b.bin", "application/x-one"), vp);
        HintDisplayer.display(TestViewports.hint("http://h1.example/c.bin", "application/x-one"), vp);
        assertEquals(1, alerts.size());
        String msg = (String) alerts.elementAt(0);
        assertTrue(msg, msg.contains("Location: http://h1.example/a/b.bin\nContent type: application/x-one\nFile: /a/b.bin\n"));
        // A different host or a different type each counts as new, raising the count to 3.
        HintDisplayer.display(TestViewports.hint("http://h2.example/c.bin", "application/x-one"), vp);
        HintDisplayer.display(TestViewports.hint("http://h1.example/c.bin", "application/x-two"), vp);
        assertEquals(3, alerts.size());
        // Of two hints from h1 with no content type, only the first adds an alert, so a missing
        // type is also shown once per host.
        HintDisplayer.display(TestViewports.hint("http://h1.example/d", null), vp);
        HintDisplayer.display(TestViewports.hint("http://h1.example/e", null), vp);
        assertEquals(4, alerts.size());
    }

    @Test
    public void multiLabelCutsLinesAtMaxChars() throws Exception {
        // Text is split at newlines and cut at maxChars: the 12-character second line becomes
        // defghijklm and no.
        MultiLabel wrapped = new MultiLabel("abc\ndefghijklmno", 10);
        assertArrayEquals(new String[] { "abc", "defghijklm", "no" }, (String[]) field(wrapped, "lines"));
        // A CRLF counts as one break, the empty line between breaks is dropped, and the tab
        // becomes a single space.
        MultiLabel plain = new MultiLabel("a\r\n\r\n\tb", 100);
        assertArrayEquals(new String[] { "a", " b" }, (String[]) field(plain, "lines"));
    }
}
