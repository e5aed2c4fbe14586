/*
 * End-to-end GUI tests that start the whole browser once through Harness with a file path and a
 * server URL, then drive it by clicks, typed locations, dialogs and gestures. They check the
 * history manager, the status text, tabs and the local server's hit counts. The methods run in
 * name order against one running browser, so each starts from the tabs, preferences, cookies and
 * proxy state earlier ones left behind. Before start, stored preferences with home and search
 * pages on the test server go into the IB5 storage, and System.err is copied into a buffer that
 * some tests search for trace lines.
 */
package com.belretec.browser.gui;

import static com.belretec.browser.gui.Harness.*;
import static org.junit.Assert.*;

import com.belretec.browser.Main;
import com.belretec.browser.Preferences;
import com.belretec.browser.gesture.PrimitiveGesture;
import com.belretec.iscl.SkinnableButton;
import com.belretec.iscl.SkinnableToggle;

import ice.debug.Debug;
import ice.storm.Viewport;
import ice.util.io.DataStorage;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The browser's jobs, started as a user starts it: two URL arguments, on pages of this machine.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrowserTest {
    /**
     * The local page opened by the first start argument.
     */
    static File page;
    /**
     * Everything written to System.err since startup, or since the last reset, searched by tests
     * for trace lines.
     */
    static ByteArrayOutputStream err = new ByteArrayOutputStream();
    static java.net.ServerSocket proxy;
    /**
     * The last request URI the proxy socket saw, written by the callback passed to Harness.proxy.
     */
    static String proxied;

    @BeforeClass
    public static void startBrowser() throws Exception {
        Harness.setUp();
        final PrintStream realErr = System.err;
        // Each byte goes to both the buffer and the real stream, so traces stay visible while
        // tests can still read them.
        System.setErr(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                err.write(b);
                realErr.write(b);
            }
        }, true));
        Debug.trace = true;
        // The preferences are stored serialized under ibprefs in the IB5 home storage before
        // start, so the browser begins with home and search pages on the test server, which b05
        // relies on.
        Preferences prefs = new Preferences();
        prefs.setHomePage(base + "/home");
        prefs.setSearchPage(base + "/search");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bytes);
        oos.writeObject(prefs);
        oos.close();
        DataStorage storage = com.belretec.browser.DirectoryStorage.inHomeDir("IB5");
        storage.set("ibprefs", bytes.toByteArray());
        page = new File(home, "a.html");
        Files.write(page.toPath(), "<html><head><title>File A</title></head><body>From a file</body></html>".getBytes());

        // The proxy only receives requests once b18 turns the proxy on in the options.
        proxy = Harness.proxy(uri -> proxied = uri);

        // Window 600 by 420, toolkit testkit, then two URL arguments; b01 checks that each became
        // its own tab.
        start(new String[] { "-w600", "-h420", "-t:testkit", page.getPath(), base + "/p/b" });
    }

    @AfterClass
    public static void stopServers() throws Exception {
        Harness.tearDown();
        proxy.close();
    }

    static Dialog openDialog(SkinnableButton b, String title) throws Exception {
        click(b);
        return dialog(title);
    }

    static void selectTab(final int index) throws Exception {
        final Vector tabs = tabs();
        // A mouse press is dispatched to the tab's toggle on the event thread, as a user's click
        // would be; after the wait sees the selection, the empty invokeAndWait lets events queued
        // by the selection finish first.
        EventQueue.invokeLater(() -> {
            Component t = (Component) tabs.elementAt(index);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
        });
        waitFor("tab " + index, () -> pane().m_tabbedPanel.getSelectedIndex() == index);
        EventQueue.invokeAndWait(() -> { });
    }

    /**
     * Tab toggles in display order, found by a depth-first walk of the tabbed panel.
     */
    static Vector tabs() {
        Vector v = new Vector();
        collect(pane().m_tabbedPanel, v);
        return v;
    }

    /**
     * A SkinnableToggle is collected without looking inside it, and children that are not
     * containers are skipped.
     */
    static void collect(Container c, Vector v) {
        for (int i = 0; i < c.getComponents().length; i++) {
            Component child = c.getComponents()[i];
            if (child instanceof SkinnableToggle)
                v.addElement(child);
            else if (child instanceof Container)
                collect((Container) child, v);
        }
    }

    static SkinnableButton locationButton(String skin) {
        return skinButton(selected().getLocationContainer(), skin);
    }

    /**
     * Checkbox.setState fires no ItemEvent, so the listeners are called here by hand with SELECTED
     * or DESELECTED to match, on the calling thread.
     */
    static void setState(final Checkbox box, final boolean on) {
        box.setState(on);
        ItemListener[] ls = box.getItemListeners();
        for (int i = 0; i < ls.length; i++)
            ls[i].itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, on ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    /**
     * Collects every component of the type under c, depth-first in component order; tests index
     * the result, so positions such as fields[5] depend on the dialog's layout order.
     */
    static Component[] all(Container c, Class type) {
        Vector v = new Vector();
        allInto(c, type, v);
        Component[] a = new Component[v.size()];
        v.copyInto(a);
        return a;
    }

    /**
     * A match is not searched further, so a component of the type nested inside another match is
     * not collected.
     */
    static void allInto(Container c, Class type, Vector v) {
        for (int i = 0; i < c.getComponents().length; i++) {
            Component child = c.getComponents()[i];
            if (type.isInstance(child))
                v.addElement(child);
            else if (child instanceof Container)
                allInto((Container) child, type, v);
        }
    }

    static String script(String code) throws Exception {
        // Builds a /script URL on the test server with the code as its query; the URI constructor
        // quotes characters not allowed in a query, and toASCIIString encodes any non-ASCII ones.
        return new URI("http", null, "127.0.0.1", server.getAddress().getPort(), "/script", code, null).toASCIIString();
    }

    @Test
    public void b01_startOpensEachUrlInItsOwnTab() throws Exception {
        // Both start arguments load, into ice0 and ice1 in argument order, with the file path
        // turned into a file: URL.
        waitFor("both pages", () -> Main.m_base.getHistoryManager().getCurrentLocation("ice1") != null
            && Main.m_base.getHistoryManager().getCurrentLocation("ice0") != null);
        assertEquals("file:" + page.getAbsolutePath(), Main.m_base.getHistoryManager().getCurrentLocation("ice0"));
        assertEquals(base + "/p/b", Main.m_base.getHistoryManager().getCurrentLocation("ice1"));
        assertEquals(2, pane().m_tabbedPanel.getComponentCount());
        assertEquals(600, frame().getWidth());
        assertEquals(420, frame().getHeight());
        // The -t: option shows up in trace output, which the err buffer captured at startup.
        assertTrue(err.toString().contains("Using TOOLKIT: testkit"));
    }

    @Test
    public void b02_locationFieldAndGoButton() throws Exception {
        enter(base.substring("http://".length()) + "/p/c");
        // the title event comes after the location one
        waitFor("fixed url", () -> (base + "/p/c").equals(current()) && "Done.".equals(status())
            && "T /p/c".equals(pane().getTitle()));
        assertEquals(base + "/p/c", locationField().getText());
        // The tab label shows the page's host.
        assertEquals("127.0.0.1", pane().m_tabbedPanel.getTabLabel(pane().m_tabbedPanel.getSelectedIndex()));
        assertEquals("T /p/c", pane().getTitle());
        assertTrue(documentText().contains("Page /p/c"));

        locationField().setText(base + "/p/d");
        click(locationButton("go"));
        waitFor("go button", () -> (base + "/p/d").equals(current()));

        // A slow page is entered in the other tab and the test returns to this one; the go button
        // must then act on the selected tab, not on the tab still loading in the background.
        int tab = pane().m_tabbedPanel.getSelectedIndex();
        selectTab(1 - tab);
        enter(base + "/slowgo");
        selectTab(tab);
        String other = ((TopLevelContainer) pane().m_tabbedPanel.getComponent(1 - tab)).getViewportId();
        waitFor("background tab", () -> (base + "/slowgo").equals(Main.m_base.getHistoryManager().getCurrentLocation(other)));
        locationField().setText(base + "/p/e");
        click(locationButton("go"));
        waitFor("go button of the selected tab", () -> (base + "/p/e").equals(current()));

        // A connection to loopback port 1 is expected to be refused, so the status reports a
        // content loading error naming ConnectException.
        enter("http://127.0.0.1:1/");
        waitFor("error", () -> status().startsWith("Content Loading Error: java.net.ConnectException"));
    }

    @Test
    public void b03_backForwardReload() throws Exception {
        go(base + "/p/h1");
        go(base + "/p/h2");
        // After two loads back is enabled and forward is not; back and forward walk the history
        // and switch forward's state, and reload is shown by one more server hit on /p/h2.
        ButtonContainer bc = buttons();
        assertTrue(bc.backButton.isEnabled());
        assertFalse(bc.forwardButton.isEnabled());
        click(bc.backButton);
        waitFor("back", () -> (base + "/p/h1").equals(current()) && bc.forwardButton.isEnabled());
        click(bc.forwardButton);
        waitFor("forward", () -> (base + "/p/h2").equals(current()) && !bc.forwardButton.isEnabled());
        int before = hits("/p/h2");
        click(bc.refreshButton);
        waitFor("reload", () -> hits("/p/h2") == before + 1);
    }

    @Test
    public void b04_stopAndStopAll() throws Exception {
        // Stop while connecting to a slow page sets the status to Stopped.; the second case sends
        // the STOP_ALL gesture straight to Main.
        enter(base + "/slow1");
        waitFor("connecting", () -> status().equals("Connecting..."));
        click(buttons().stopButton);
        waitFor("stopped", () -> status().equals("Stopped."));

        enter(base + "/slow2");
        waitFor("connecting", () -> status().equals("Connecting..."));
        pane().getMain().handleGesture(currentId(), new PrimitiveGesture(PrimitiveGesture.STOP_ALL));
        waitFor("stopped all", () -> status().equals("Stopped."));
    }

    @Test
    public void b05_homeAndSearchButtons() throws Exception {
        // The home and search pages come from the preferences stored in startBrowser.
        click(buttons().portalButton);
        waitFor("home page", () -> (base + "/home").equals(current()));
        click(buttons().searchButton);
        waitFor("search page", () -> (base + "/search").equals(current()));
    }

    @Test
    public void b06_zoom() throws Exception {
        // Zoom starts at 256, two zoom-ins give 288 and one zoom-out 272, so a step is 16; the
        // TextArea font follows at 12 × zoom / 256, giving 13.5 and 12.75, and ZOOM_NORMAL resets
        // to 256 and 12.
        go(base + "/p/zoom");
        final Viewport vp = Main.m_base.findViewportByName(currentId());
        final TextArea text = (TextArea) find(selected().getBrowserContainer(), TextArea.class);
        click(buttons().zoomInButton);
        click(buttons().zoomInButton);
        waitFor("zoom in", () -> vp.getZoom() == 288 && text.getFont().getSize2D() == 13.5f);
        click(buttons().zoomOutButton);
        waitFor("zoom out", () -> vp.getZoom() == 272 && text.getFont().getSize2D() == 12.75f);
        pane().getMain().handleGesture(currentId(), new PrimitiveGesture(PrimitiveGesture.ZOOM_NORMAL));
        assertEquals(256, vp.getZoom());
        assertEquals(12, text.getFont().getSize());
    }

    @Test
    public void b07_tabs() throws Exception {
        // A new tab opens as ice2 on the home page and is selected; switching to tab 0 brings in
        // ice0's own status container and back button state.
        assertTrue(pane().m_tabbedPanel.isTabsVisible());
        click(locationButton("newTab"));
        waitFor("new tab", () -> pane().m_tabbedPanel.getComponentCount() == 3
            && currentId().equals("ice2") && (base + "/home").equals(current()) && status().equals("Done."));
        go(base + "/p/t2");

        StatusContainer ice2Status = pane().m_statusContainer;
        selectTab(0);
        assertEquals("ice0", currentId());
        assertEquals(Main.m_base.getHistoryManager().canGoBack("ice0"), buttons().backButton.isEnabled());
        assertNotSame(ice2Status, pane().m_statusContainer);
        assertTrue(pane().m_statusContainer.isShowing());

        // Each click on the tabs button flips whether the tab strip is visible.
        click(buttons().tabsButton);
        waitFor("tabs hidden", () -> !pane().m_tabbedPanel.isTabsVisible());
        click(buttons().tabsButton);
        waitFor("tabs shown", () -> pane().m_tabbedPanel.isTabsVisible());

        // Closing tab 2 also disposes viewport ice2.
        selectTab(2);
        click(locationButton("closeTab"));
        waitFor("tab closed", () -> pane().m_tabbedPanel.getComponentCount() == 2
            && Main.m_base.findViewportByName("ice2") == null);
    }

    @Test
    public void b08_bookmarks() throws Exception {
        // Adding the same page twice keeps one entry titled like the page; Close saves
        // bookmarks.pst in home, and removing the last entry deletes that file on Close.
        go(base + "/p/bm");
        Dialog d = openDialog(buttons().bookmarkButton, "Bookmarks");
        final List titles = (List) find(d, List.class);
        press(d, "Add");
        waitFor("added", () -> titles.getItemCount() == 1);
        press(d, "Add");
        EventQueue.invokeAndWait(() -> { });
        assertEquals(1, titles.getItemCount());
        assertEquals("T /p/bm", titles.getItem(0));
        press(d, "Close");
        waitFor("closed", () -> !showing("Bookmarks"));
        assertTrue(new File(home, "bookmarks.pst").exists());

        go(base + "/p/other");
        d = openDialog(buttons().bookmarkButton, "Bookmarks");
        final List kept = (List) find(d, List.class);
        assertEquals("T /p/bm", kept.getItem(0));
        kept.select(0);
        press(d, "Go");
        waitFor("went", () -> (base + "/p/bm").equals(current()));

        d = openDialog(buttons().bookmarkButton, "Bookmarks");
        final List again = (List) find(d, List.class);
        again.select(0);
        press(d, "Remove");
        waitFor("removed", () -> again.getItemCount() == 0);
        press(d, "Close");
        waitFor("file removed", () -> !new File(home, "bookmarks.pst").exists());
    }

    @Test
    public void b09_options() throws Exception {
        // A cookie from /setcookie enables Clear Cookies; clearing empties the cookie list and
        // disables the button.
        go(base + "/setcookie?one");
        Dialog d = openDialog(buttons().optionsButton, "Options");
        final java.awt.Button clearCookies = button(d, "Clear Cookies");
        assertTrue(clearCookies.isEnabled());
        press(d, "Clear Cookies");
        waitFor("cookies cleared", () -> !clearCookies.isEnabled());
        assertEquals(0, pane().getMain().getConfigManager().listCookies().length);

        // Fields and checkboxes are picked by position in layout order: field 0 is the home page,
        // checkbox 1 switches the proxy, and field 5 is enabled only while the proxy is on.
        TextField[] fields = (TextField[]) java.util.Arrays.asList(all(d, TextField.class)).toArray(new TextField[0]);
        TextField homeField = fields[0];
        Checkbox useProxy = (Checkbox) all(d, Checkbox.class)[1];
        assertFalse(fields[5].isEnabled());
        setState(useProxy, true);
        assertTrue(fields[5].isEnabled());
        setState(useProxy, false);
        homeField.setText("www.example.org");
        ((Choice) find(d, Choice.class)).select("ns6");
        press(d, "Apply");
        EventQueue.invokeAndWait(() -> { });
        assertEquals("http://www.example.org", pane().getMain().getPreferences().getHomePage());
        assertTrue(System.getProperty("ice.browser.http.agent").contains("Netscape6"));
        go(base + "/p/agent?ns6");
        assertTrue(lastAgent.contains("Netscape6"));
        assertTrue(new File(home, "IB5/ibprefs").exists());

        // Text that was not applied is dropped on Close; reopening the dialog shows the stored
        // home page.
        homeField.setText("unsaved");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        d = openDialog(buttons().optionsButton, "Options");
        assertEquals("http://www.example.org", ((TextField) all(d, TextField.class)[0]).getText());

        // A repeated load of /p/cached is served from the cache, so the server sees it once; after
        // Clear Cache the next load goes to the server again.
        go(base + "/p/cached");
        go(base + "/p/elsewhere");
        go(base + "/p/cached");
        assertEquals(1, hits("/p/cached"));
        press(d, "Clear Cache");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        go(base + "/p/elsewhere");
        go(base + "/p/cached");
        assertEquals(2, hits("/p/cached"));

        // Choosing none and applying removes the agent property, so later requests no longer carry
        // the ns6 agent.
        d = openDialog(buttons().optionsButton, "Options");
        ((Choice) find(d, Choice.class)).select("none");
        press(d, "Apply");
        waitFor("cleared", () -> System.getProperty("ice.browser.http.agent") == null);
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        go(base + "/p/agent?none");
        assertFalse(lastAgent.contains("Netscape6"));
    }

    @Test
    public void b10_loadImagesOff() throws Exception {
        // With images on, both images are fetched once; with checkbox 0 turned off, a page with
        // images does not fetch 1.gif again while its text still loads.
        go(base + "/img?on");
        waitFor("images", () -> hits("/i/1.gif") == 1 && hits("/i/slow.gif") == 1);

        Dialog d = openDialog(buttons().optionsButton, "Options");
        setState((Checkbox) all(d, Checkbox.class)[0], false);
        press(d, "Apply");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        go(base + "/img?off");
        Thread.sleep(300);
        assertEquals(1, hits("/i/1.gif"));
        assertTrue(documentText().contains("images"));

        d = openDialog(buttons().optionsButton, "Options");
        // Images are switched back on so later tests load them as before.
        setState((Checkbox) all(d, Checkbox.class)[0], true);
        press(d, "Apply");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
    }

    @Test
    public void b11_statusBar() throws Exception {
        // While images load, the status counts the remaining ones and the progress meter is
        // visible, until Done.
        enter(base + "/img?status");
        waitFor("remaining", () -> status().equals("1 images remaining.")
            && find(pane().m_statusContainer, com.belretec.iscl.SkinnableProgressMeter.class).isVisible());
        waitFor("done", () -> status().equals("Done."));

        // An octet-stream gets no pilot, so the status shows the pilot error, and the content hint
        // alert that opens must be dismissed.
        enter(base + "/bin/octet-stream");
        waitFor("pilot error", () -> status().equals("ERROR loading pilot."));
        press(dialog("Script Alert"), "Ok");

        // A script that sets window.status changes the status bar text.
        enter(script("window.status = 'set by script'"));
        waitFor("script status", () -> status().equals("set by script"));
    }

    @Test
    public void b12_about() throws Exception {
        // The About dialog's text includes the Java version line.
        Dialog d = openDialog(locationButton("about"), "About");
        assertTrue(((TextArea) find(d, TextArea.class)).getText().contains("Java ver."));
        press(d, "Close");
        waitFor("closed", () -> !d.isShowing());
    }

    @Test
    public void b13_lowMemory() throws Exception {
        // The big page is expected to exceed the memory limit: a low-memory warning opens, loading
        // stops, the previous page stays current, and the limit property reads 11m.
        go(base + "/p/before-big");
        enter(base + "/big");
        Dialog d = dialog("Warning! Low Memory!");
        assertEquals("Stopped.", status());
        press(d, "OK");
        waitFor("closed", () -> !d.isShowing());
        assertEquals(base + "/p/before-big", current());
        assertEquals("11m", System.getProperty("ice.browser.maxMemory"));
    }

    @Test
    public void b14_contentHintOncePerHostAndType() throws Exception {
        // The first x-test binary from this host shows a hint alert; a second URL with the same
        // host and type only fails to load a pilot, and after a wait no alert has appeared.
        enter(base + "/bin/x-test?one");
        Dialog d = dialog("Script Alert");
        assertTrue(label(d).contains("Content type: application/x-test"));
        press(d, "Ok");
        waitFor("closed", () -> !d.isShowing());
        enter(base + "/bin/x-test?two");
        waitFor("pilot error", () -> status().equals("ERROR loading pilot."));
        Thread.sleep(1200);
        assertFalse(showing("Script Alert"));
    }

    @Test
    public void b15_pageScripts() throws Exception {
        // Confirm answered Ok gives true, prompt returns the name typed into its field, and the
        // alert shows both in a single MultiLabel.
        enter(script("var ok = confirm('Proceed?'); var n = prompt('Name?', 'def'); alert('ok=' + ok + ' name=' + n);"));
        press(dialog("Script Confirm"), "Ok");
        Dialog p = dialog("Script Prompt");
        ((TextField) find(p, TextField.class)).setText("Bob");
        press(p, "Ok");
        Dialog a = dialog("Script Alert");
        assertTrue(all(a, MultiLabel.class).length == 1);
        assertEquals("ok=true name=Bob", label(a));
        press(a, "Ok");

        // With a 300 ms script time limit, an endless loop brings up the Script Problem dialog,
        // and Ok stops the script.
        System.setProperty("ice.scripters.timelimit", "300");
        enter(script("while (true) {}"));
        press(dialog("Script Problem"), "Ok");
        waitFor("script stopped", () -> !showing("Script Problem"));

        // The buffer is cleared so the search finds only this error's trace.
        err.reset();
        enter(script("var x = ;"));
        waitFor("traced", () -> err.toString().contains("SCRIPT ERROR: " + script("var x = ;") + ":3:"));

        // window.close asks through a Script Request dialog; accepting disposes the new tab's
        // viewport and removes its tab, and the alert after the close still runs.
        click(locationButton("newTab"));
        waitFor("new tab", () -> pane().m_tabbedPanel.getComponentCount() == 3);
        EventQueue.invokeAndWait(() -> { });
        final String id = currentId();
        enter(script("window.close(); alert('after close')"));
        press(dialog("Script Request"), "Ok");
        waitFor("closed by script", () -> Main.m_base.findViewportByName(id) == null
            && pane().m_tabbedPanel.getComponentCount() == 2);
        Dialog after = dialog("Script Alert");
        assertEquals("after close", label(after));
        press(after, "Ok");
        waitFor("closed", () -> !after.isShowing());
    }

    @Test
    public void b16_printPreview() throws Exception {
        go(base + "/long");
        enter(script("window.print()"));
        // The preview dialog is titled with the viewport id; its PrintComponent is found by class
        // name and painted into an image, which must contain a black pixel to show the page text
        // was drawn.
        Dialog d = dialog("Print preview - " + currentId());
        Component page = null;
        for (int i = 0; i < d.getComponentCount(); i++)
            if (d.getComponent(i).getClass().getSimpleName().equals("PrintComponent"))
                page = d.getComponent(i);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(page.getWidth(), page.getHeight(),
            java.awt.image.BufferedImage.TYPE_INT_RGB);
        page.paint(img.getGraphics());
        assertTrue(hasDark(img));
        press(d, "next page");
        final Choice zoom = (Choice) find(d, Choice.class);
        // On the event thread the zoom choice is set to its fifth entry and its listeners are
        // called by hand with 200% as the item, since select fires no event.
        EventQueue.invokeLater(() -> {
            zoom.select(4);
            ItemListener[] ls = zoom.getItemListeners();
            for (int i = 0; i < ls.length; i++)
                ls[i].itemStateChanged(new ItemEvent(zoom, ItemEvent.ITEM_STATE_CHANGED, "200%", ItemEvent.SELECTED));
        });
        press(d, "done");
        waitFor("done", () -> !d.isShowing());
    }

    /**
     * Checks every second pixel in both directions for pure black, ignoring alpha.
     */
    static boolean hasDark(java.awt.image.BufferedImage img) {
        for (int y = 0; y < img.getHeight(); y += 2)
            for (int x = 0; x < img.getWidth(); x += 2)
                if ((img.getRGB(x, y) & 0xffffff) == 0)
                    return true;
        return false;
    }

    @Test
    public void b18_proxyAppliedFromOptions() throws Exception {
        // With the proxy checkbox on, field 4 takes the proxy socket's port and field 5 its host,
        // so the next load goes through the proxy and proxied records its URL.
        Dialog d = openDialog(buttons().optionsButton, "Options");
        Component[] fields = all(d, TextField.class);
        setState((Checkbox) all(d, Checkbox.class)[1], true);
        ((TextField) fields[4]).setText(String.valueOf(proxy.getLocalPort()));
        ((TextField) fields[5]).setText("127.0.0.1");
        press(d, "Apply");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        go(base + "/p/px");
        assertEquals(base + "/p/px", proxied);
        assertTrue(documentText().contains("via proxy"));

        // The logo button's page request also passes through the proxy.
        click(locationButton("wrlogo"));
        waitFor("logo page", () -> "http://www.browser-vendor.example".equals(proxied));

        d = openDialog(buttons().optionsButton, "Options");
        // The proxy is switched off again so later loads go straight to the server.
        setState((Checkbox) all(d, Checkbox.class)[1], false);
        press(d, "Apply");
        press(d, "Close");
        waitFor("closed", () -> !showing("Options"));
        go(base + "/p/direct");
        assertTrue(documentText().contains("Page /p/direct"));
    }

    @Test
    public void b19_sharedLocationButtonsServeTheNewestContainer() throws Exception {
        final Vector gestures = new Vector();
        LocationContainer lc = new LocationContainer(new java.awt.Panel());
        lc.addGestureListener(g -> gestures.addElement(g));
        ((TextField) find(lc, TextField.class)).setText("typed.example");
        click(skinButton(lc, "go"));
        waitFor("go", () -> gestures.size() == 1);
        assertEquals("http://typed.example", ((com.belretec.browser.gesture.LocationGesture) gestures.elementAt(0)).getLocation());
        click(skinButton(lc, "newTab"));
        waitFor("new tab", () -> gestures.size() == 2);
        assertEquals(PrimitiveGesture.OPEN, ((PrimitiveGesture) gestures.elementAt(1)).getPrimitiveType());
    }
}
