/*
 * Gives GUI tests a fresh user.home, a loopback HTTP server whose response depends on the request
 * path, an optional loopback proxy, and helpers that start the browser in this JVM and operate its
 * AWT components. Component lookups walk the tree depth-first from the showing Frame that holds a
 * BrowserPane. Most of them return null or throw while the browser is still coming up. Actions are
 * queued on the event thread with invokeLater, so callers follow them with waitFor. waitFor polls
 * for up to 15 seconds and treats a RuntimeException as not yet true.
 */
package com.belretec.browser.gui;

import static org.junit.Assert.fail;

import com.belretec.browser.Main;
import com.belretec.iscl.SkinnableButton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.Callable;

/**
 * Starts the browser as a user does and drives it through its own controls; serves pages from
 * this machine.
 */
public class Harness {
    public static HttpServer server;
    public static String base;
    /**
     * Request counts keyed by URI path without the query. serve and hits(path) update and read it
     * under the Harness class lock.
     */
    public static Hashtable hits = new Hashtable();
    /**
     * Holds the last Cookie header seen; a request without one leaves it unchanged.
     */
    public static String lastCookie;
    public static String lastAgent;
    public static File home;

    /** A fresh user.home and a page server on 127.0.0.1. */
    public static void setUp() throws Exception {
        home = Files.createTempDirectory("home").toFile();
        System.setProperty("user.home", home.getPath());
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", Harness::serve);
        // A cached pool gives concurrent exchanges their own threads, so a request sleeping in
        // /slow or /i/...slow does not hold up the others.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void tearDown() {
        server.stop(0);
    }

    static synchronized int hits(String path) {
        Integer n = (Integer) hits.get(path);
        return n == null ? 0 : n.intValue();
    }

    static void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getQuery();
        synchronized (Harness.class) {
            // hits(path) is synchronized on this same class lock, so calling it here re-enters the
            // lock and the read-increment-put stays atomic.
            hits.put(path, Integer.valueOf(hits(path) + 1));
            lastAgent = ex.getRequestHeaders().getFirst("User-Agent");
            if (ex.getRequestHeaders().getFirst("Cookie") != null)
                lastCookie = ex.getRequestHeaders().getFirst("Cookie");
        }
        String type = "text/html";
        byte[] body;
        // A /slow prefix only adds a 4-second delay. The body is then chosen by the branches
        // below, so /slow/x gets the default page.
        if (path.startsWith("/slow")) {
            try { Thread.sleep(4000); } catch (InterruptedException e) { }
        }
        if (path.equals("/setcookie"))
            ex.getResponseHeaders().add("Set-Cookie", "c=" + query + "; Max-Age=3600; Path=/");
        if (path.equals("/big")) {
            type = "text/plain";
            // This is 12 × 1024 × 1024 = 12,582,912 zero bytes.
            body = new byte[12 * 1024 * 1024];
        } else if (path.startsWith("/bin/")) {
            // The rest of the path names the subtype, so /bin/pdf is served as application/pdf.
            type = "application/" + path.substring(5);
            body = new byte[] { 1, 2, 3 };
        } else if (path.startsWith("/i/")) {
            type = "image/gif";
            if (path.contains("slow"))
                try { Thread.sleep(1500); } catch (InterruptedException e) { }
            // The path is resolved against the working directory, so the tests must run from the
            // project root.
            body = Files.readAllBytes(new File("src/main/resources/com/belretec/skins/iceBrowser/go/normal.gif").toPath());
        } else if (path.equals("/img")) {
            // The same query is appended to all three image URLs, so one query ties the images to
            // one page. The third image is delayed 1.5 seconds by the /i/ branch.
            body = ("<html><body>images<img src=\"/i/1.gif?" + query + "\"><img src='/i/2.gif?" + query
                + "'><img src=/i/slow.gif?" + query + "></body></html>").getBytes();
        } else if (path.startsWith("/script")) {
            // The query, as decoded by getQuery, becomes the text between the script tags.
            body = ("<html><head><title>Scripts</title></head><body>scripted\n<script>\n" + query + "\n</script></body></html>").getBytes();
        } else {
            body = ("<html><head><title>T " + path + "</title></head><body><h1>Page " + path + "</h1>"
                + "<p>" + "lorem ipsum dolor ".repeat(path.equals("/long") ? 800 : 1) + "</p></body></html>").getBytes();
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        // A write error, for example when the client stops reading a large body, is dropped so
        // that the exchange is still closed.
        try { out.write(body); } catch (java.io.IOException e) { }
        ex.close();
    }

    /** A proxy on 127.0.0.1 that answers every request itself and hands its URI on. */
    public static java.net.ServerSocket proxy(final java.util.function.Consumer<String> requests) throws Exception {
        final java.net.ServerSocket socket = new java.net.ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            // Once the socket is closed, accept throws; the exception is swallowed and this loop
            // test then ends the thread.
            while (!socket.isClosed()) {
                try (java.net.Socket s = socket.accept()) {
                    // Only the request line is read. Its second token is the URI, which in a
                    // request sent to a proxy is the full URL.
                    String uri = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream())).readLine().split(" ")[1];
                    requests.accept(uri);
                    byte[] body = ("<html><body>via proxy " + uri + "</body></html>").getBytes();
                    s.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
                    s.getOutputStream().write(body);
                } catch (java.io.IOException e) {
                }
            }
        });
        // The thread is a daemon, so a proxy that is still listening does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
        return socket;
    }

    /** Starts the browser with these arguments, as Main.main does. */
    public static void start(String[] args) throws Exception {
        Main.main(args);
        // Polls until a showing Frame holds a BrowserPane, so the later helpers have a pane to
        // search.
        waitFor("browser pane", () -> pane() != null);
    }

    static Frame frame() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++)
            if (frames[i].isShowing() && find(frames[i], BrowserPane.class) != null)
                return frames[i];
        return null;
    }

    static BrowserPane pane() {
        Frame f = frame();
        return f == null ? null : (BrowserPane) find(f, BrowserPane.class);
    }

    /**
     * Searches pre-order: c itself is tested first, then each child's subtree in component order.
     * Returns null when nothing matches.
     */
    static Component find(Container c, Class type) {
        if (type.isInstance(c))
            return c;
        for (int i = 0; i < c.getComponents().length; i++) {
            Component child = c.getComponents()[i];
            Component hit = child instanceof Container ? find((Container) child, type) : type.isInstance(child) ? child : null;
            if (hit != null)
                return hit;
        }
        return null;
    }

    static TopLevelContainer selected() {
        // Throws NullPointerException while no pane is showing; waitFor treats that as not yet
        // true.
        return (TopLevelContainer) pane().m_tabbedPanel.getSelectedComponent();
    }

    static ButtonContainer buttons() {
        return (ButtonContainer) find(pane(), ButtonContainer.class);
    }

    static TextField locationField() {
        return (TextField) find(selected().getLocationContainer(), TextField.class);
    }

    static String status() {
        return ((Label) find(pane().m_statusContainer, Label.class)).getText();
    }

    static String documentText() {
        // Returns an empty string when the browser container holds no TextArea.
        Component c = find(selected().getBrowserContainer(), TextArea.class);
        return c == null ? "" : ((TextArea) c).getText();
    }

    static String currentId() {
        return selected().getViewportId();
    }

    static String current() {
        return Main.m_base.getHistoryManager().getCurrentLocation(currentId());
    }

    static SkinnableButton skinButton(Container c, String skin) {
        for (int i = 0; i < c.getComponents().length; i++) {
            Component child = c.getComponents()[i];
            if (child instanceof SkinnableButton && skin.equals(((SkinnableButton) child).getSkin()))
                return (SkinnableButton) child;
            if (child instanceof Container && skinButton((Container) child, skin) != null)
                return skinButton((Container) child, skin);
        }
        return null;
    }

    static String label(Dialog d) throws Exception {
        // MultiLabel keeps its text in the private String[] field lines. It is read by reflection
        // and joined with newlines, so {"a","b"} gives "a\nb".
        java.lang.reflect.Field f = MultiLabel.class.getDeclaredField("lines");
        f.setAccessible(true);
        return String.join("\n", (String[]) f.get(find(d, MultiLabel.class)));
    }

    /** Clicks a skinnable button the way the mouse does, on the event thread. */
    static void click(final SkinnableButton b) {
        EventQueue.invokeLater(() -> {
            // Sends enter, press, release and exit at (1,1), with click count 1 on the press and
            // release, in the order a real mouse click produces.
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_EXITED, 0, 0, 1, 1, 0, false));
        });
    }

    /** Types a location and presses Enter. */
    static void enter(final String location) {
        EventQueue.invokeLater(() -> {
            TextField f = locationField();
            f.setText(location);
            // An ACTION_PERFORMED event on a TextField is what pressing Enter produces; its
            // command is the typed location.
            f.dispatchEvent(new ActionEvent(f, ActionEvent.ACTION_PERFORMED, location));
        });
    }

    /** Loads location in the selected tab and waits until the page is shown. */
    static void go(String location) throws Exception {
        enter(location);
        // Both checks must hold: the history shows location as current and the status reads Done.
        // A page that is still loading therefore does not count.
        waitFor(location, () -> location.equals(current()) && "Done.".equals(status()));
    }

    static Dialog dialog(final String title) throws Exception {
        final Dialog[] d = new Dialog[1];
        waitFor("dialog " + title, () -> {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof Dialog && ws[i].isShowing() && title.equals(((Dialog) ws[i]).getTitle()))
                    d[0] = (Dialog) ws[i];
            return d[0] != null;
        });
        return d[0];
    }

    static boolean showing(String title) {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof Dialog && ws[i].isShowing() && title.equals(((Dialog) ws[i]).getTitle()))
                return true;
        return false;
    }

    /**
     * True when no thread is between showing a dialog and waiting in its modal loop; a hide in
     * that gap is lost by AWT, and the show never returns.
     */
    static boolean modalLoopsRunning() {
        for (StackTraceElement[] st : Thread.getAllStackTraces().values()) {
            // Frame i calls frame i-1. A thread inside Dialog.show whose next frame down is not
            // WaitDispatchSupport has not yet entered the modal loop, so false is returned.
            // Starting at 1 gives each tested frame a callee.
            for (int i = 1; i < st.length; i++)
                if (st[i].getClassName().equals("java.awt.Dialog") && st[i].getMethodName().equals("show")
                        && !st[i - 1].getClassName().equals("java.awt.WaitDispatchSupport"))
                    return false;
        }
        return true;
    }

    /** Presses the button with this label in c, on the event thread. */
    static void press(Container c, String label) throws Exception {
        final Button b = button(c, label);
        if (b == null)
            fail("no button " + label);
        // Waiting here keeps the press from hiding a dialog whose show has not yet reached its
        // modal loop.
        waitFor("modal loops", Harness::modalLoopsRunning);
        EventQueue.invokeLater(() -> {
            // Each listener is called directly with an ACTION_PERFORMED event carrying the
            // button's action command. No event is posted to the button itself.
            ActionListener[] ls = b.getActionListeners();
            for (int i = 0; i < ls.length; i++)
                ls[i].actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
        });
    }

    static Button button(Container c, String label) {
        for (int i = 0; i < c.getComponents().length; i++) {
            Component child = c.getComponents()[i];
            if (child instanceof Button && label.equals(((Button) child).getLabel()))
                return (Button) child;
            if (child instanceof Container && button((Container) child, label) != null)
                return button((Container) child, label);
        }
        return null;
    }

    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds with a poll every 50 ms, so about 300 tries, all run on the
        // calling thread.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Boolean ok = null;
            try {
                // A RuntimeException, such as a NullPointerException from a lookup before the
                // window exists, leaves ok null. A null or false result counts as not yet true.
                ok = condition.call();
            } catch (RuntimeException e) {
            }
            if (ok != null && ok.booleanValue())
                return;
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }
}
