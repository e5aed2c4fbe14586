/*
 * Drives skinnable buttons, toggles, labels, panels, a progress meter and a tabbed panel with
 * synthetic mouse events and off-screen painting, then checks the pixels and events they produce.
 * A one-time setup writes solid-colour GIF skins into a temporary directory, points a shared
 * SkinManager for pack t at it, and opens a visible null-layout frame that some tests add controls
 * to and remove them from. Each test sends events through mouse, renders the control into a
 * BufferedImage with paint on the event thread, and samples pixels with rgb. The frame is disposed
 * after all tests have run.
 */
package com.belretec.iscl;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * L2-L7: the controls on skins of a directory, shown in a window.
 */
public class ControlsTest {
    /**
     * Shared by the tests that use skins. It reads pack t from the temporary directory set up in
     * skins.
     */
    static SkinManager sm;
    static Frame frame;

    @BeforeClass
    public static void skins() throws Exception {
        File dir = Files.createTempDirectory("skins").toFile();
        // Each image is filled with one colour, so any pixel inside it shows which image was
        // drawn. Skin b has three 8-pixel state images, p has a 10-pixel background and l has a
        // 20-pixel one.
        SkinManagerTest.gif(dir, "com/belretec/skins/t/b/normal.gif", 8, 0xff0000);
        SkinManagerTest.gif(dir, "com/belretec/skins/t/b/highlighted.gif", 8, 0x00ff00);
        SkinManagerTest.gif(dir, "com/belretec/skins/t/b/pressed.gif", 8, 0x0000ff);
        SkinManagerTest.gif(dir, "com/belretec/skins/t/p/background.gif", 10, 0xff0000);
        SkinManagerTest.gif(dir, "com/belretec/skins/t/l/background.gif", 20, 0xffff00);
        sm = new SkinManager("t");
        sm.setDirectory(dir.getPath());
        frame = new Frame("controls");
        // With no layout manager, the sizes set by setBounds and setSize stay as the tests set
        // them.
        frame.setLayout(null);
        frame.setSize(400, 300);
        // The frame must be visible for the isShowing check in the tabbed panel test, since
        // isShowing needs every ancestor to be visible.
        frame.setVisible(true);
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    /**
     * Dispatches each id in order, synchronously on the calling thread. Every event is at (1,1)
     * with click count 1, no modifiers and when 0, so a PRESSED then RELEASED pair is a click
     * inside the component.
     */
    static void mouse(Component c, int... ids) {
        for (int i = 0; i < ids.length; i++)
            c.dispatchEvent(new MouseEvent(c, ids[i], 0, 0, 1, 1, 1, false));
    }

    /** Paints on the event thread, as the control's own repaints do, since they share its buffer. */
    static BufferedImage paint(Component c) {
        // The image takes the control's current size. A control with zero width or height makes
        // this constructor throw IllegalArgumentException.
        BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        try {
            // invokeAndWait blocks until paint returns, so the image is complete when it is handed
            // back. Calling this helper from the event thread itself would throw.
            EventQueue.invokeAndWait(() -> c.paint(g));
        } catch (Exception e) {
            // An interruption, or an exception thrown by paint, arrives wrapped as a checked
            // exception and is rethrown unchecked, so it fails the test.
            throw new RuntimeException(e);
        }
        return img;
    }

    static int rgb(BufferedImage img, int x, int y) {
        // Drops the alpha byte so results compare with 0xRRGGBB literals. For example, opaque red
        // 0xffff0000 becomes 0xff0000.
        return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void l2_buttonImagesAndClick() throws Exception {
        SkinnableButton b = new SkinnableButton("b1", sm, "b");
        b.setActionCommand("cmd");
        b.setSize(8, 8);
        final Vector fired = new Vector();
        b.addActionListener(e -> fired.addElement(e.getActionCommand()));
        final Vector heard = new Vector();
        b.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { heard.addElement(e); }
        });
        // Pixel (4,4) is the centre of the 8x8 button. It is red from normal.gif with no events,
        // green after entering and blue after pressing.
        assertEquals(0xff0000, rgb(paint(b), 4, 4));
        mouse(b, MouseEvent.MOUSE_ENTERED);
        assertEquals(0x00ff00, rgb(paint(b), 4, 4));
        mouse(b, MouseEvent.MOUSE_PRESSED);
        assertEquals(0x0000ff, rgb(paint(b), 4, 4));
        mouse(b, MouseEvent.MOUSE_RELEASED);
        // The release fires once with the command set above. The added mouse listener still heard
        // the press, so the button passes mouse events on.
        assertEquals("[cmd]", fired.toString());
        assertEquals(1, heard.size());

        b.setEnabled(false);
        int grey = rgb(paint(b), 4, 4);
        // A disabled button paints a non-black grey whose three colour bytes are equal; for
        // example 0x808080 has 0x80 in each.
        assertTrue(grey != 0 && (grey >> 16) == (grey & 0xff) && ((grey >> 8) & 0xff) == (grey & 0xff));
        // The disabled button ignores a full enter, press and release, so the fire count stays at
        // 1.
        mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        assertEquals(1, fired.size());
    }

    @Test
    public void l2_onlyAReleaseOverAPressedButtonFires() {
        // No action command is set, so the fired event's command is the id b2.
        SkinnableButton b = new SkinnableButton("b2", sm, "b");
        final Vector fired = new Vector();
        b.addActionListener(e -> fired.addElement(e));
        // A press with no earlier enter does not fire, and neither does a release after an exit.
        // Only a re-entry before the release fires, as the next call shows.
        mouse(b, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_EXITED, MouseEvent.MOUSE_RELEASED);
        assertEquals(0, fired.size());
        mouse(b, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_EXITED,
            MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_RELEASED);
        assertEquals(1, fired.size());
        assertEquals("b2", ((ActionEvent) fired.elementAt(0)).getActionCommand());
    }

    @Test
    public void l3_togglePressFlipsAndFires() {
        SkinnableToggle t = new SkinnableToggle("t1");
        final Vector states = new Vector();
        // Records getState at each action event, so the list holds the state after each flip.
        t.addActionListener(e -> states.addElement(Boolean.valueOf(t.getState())));
        final Vector heard = new Vector();
        t.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) { heard.addElement(e); }
        });
        // The first press turns the toggle on and the second turns it off, and each press fires.
        // The release in between flips nothing, but it reaches the added mouse listener exactly
        // once.
        mouse(t, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        mouse(t, MouseEvent.MOUSE_PRESSED);
        assertEquals("[true, false]", states.toString());
        assertEquals(1, heard.size());
        t.setEnabled(false);
        // A disabled toggle ignores the press: the state stays false and no third event is fired.
        mouse(t, MouseEvent.MOUSE_PRESSED);
        assertFalse(t.getState());
        assertEquals(2, states.size());
    }

    @Test
    public void l4_labelTextImageAlignment() {
        SkinnableLabel plain = new SkinnableLabel("hello");
        // An unskinned label prefers exactly the width of its text in its own font.
        assertEquals(plain.getFontMetrics(plain.getFont()).stringWidth("hello"), plain.getPreferredSize().width);
        // Negative indents are stored as 0.
        plain.setIndent(-3);
        assertEquals(0, plain.getIndent());
        // A null text is replaced by the class name, not kept as null.
        plain.setText(null);
        assertEquals(SkinnableLabel.class.getName(), plain.getText());

        SkinnableLabel skinned = new SkinnableLabel("x", "l", SkinnableLabel.RIGHT);
        skinned.setSkinManager(sm);
        // The preferred width 20 is the width of skin l's background image, not the width of the
        // text "x".
        assertEquals(20, skinned.getPreferredSize().width);
        skinned.setTransparent(false);
        skinned.setDisplayMode(SkinnableLabel.STRETCH);
        // Switching to STRETCH mode does not undo setTransparent(false).
        assertFalse(skinned.isTransparent());

        SkinnableLabel left = new SkinnableLabel("WWWW", "l", SkinnableLabel.LEFT);
        left.setSkinManager(sm);
        left.setForeground(Color.black);
        left.setBounds(0, 0, 200, 20);
        frame.add(left);
        // At x=150 the 200-pixel label shows the yellow background beyond the text. Left-aligned
        // black text puts dark pixels in columns 0 to 39, and right alignment moves them into
        // columns 160 to 199.
        assertEquals(0xffff00, rgb(paint(left), 150, 10));
        assertTrue(darkBetween(paint(left), 0, 40));
        left.setAlignment(SkinnableLabel.RIGHT);
        assertFalse(darkBetween(paint(left), 0, 40));
        assertTrue(darkBetween(paint(left), 160, 200));
        frame.remove(left);

        BufferedImage blue = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = blue.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 8, 8);
        // An 8x8 solid blue image passed directly instead of a skin.
        SkinnableLabel withImage = new SkinnableLabel("WWWW", blue, SkinnableLabel.CENTER);
        frame.add(withImage);
        withImage.setSize(withImage.getPreferredSize());
        // The preferred width equals the text width, which is wider here than the 8-pixel image,
        // and the image is painted with its corner at (0,0).
        assertEquals(withImage.getFontMetrics(withImage.getFont()).stringWidth("WWWW"), withImage.getWidth());
        assertEquals(0x0000ff, rgb(paint(withImage), 0, 0));
        frame.remove(withImage);
    }

    /**
     * Returns true at the first pure black pixel in columns x0 up to but not including x1, across
     * every row.
     */
    static boolean darkBetween(BufferedImage img, int x0, int x1) {
        for (int x = x0; x < x1; x++)
            for (int y = 0; y < img.getHeight(); y++)
                if (rgb(img, x, y) == 0)
                    return true;
        return false;
    }

    @Test
    public void l5_panelBackgroundStretchedCentredTiled() {
        // Panel p has a red 10x10 skin, a 40x40 size and a white background colour.
        SkinnablePanel p = new SkinnablePanel(sm, "p", null);
        p.setBackground(Color.white);
        p.setBounds(0, 0, 40, 40);
        frame.add(p);
        // In the default mode the red image reaches (35,35), well past its own 10 pixels.
        assertEquals(0xff0000, rgb(paint(p), 35, 35));
        p.setDisplayMode(SkinnablePanel.CENTERED);
        // When centred, the image spans 15 to 24 on each axis, since (40 - 10) / 2 = 15. So
        // (20,20) is red and (2,2) shows the white background.
        assertEquals(0xffffff, rgb(paint(p), 2, 2));
        assertEquals(0xff0000, rgb(paint(p), 20, 20));
        p.setDisplayMode(SkinnablePanel.TILE);
        // When tiled, copies repeat every 10 pixels, so (35,2) lies in the tile covering 30 to 39
        // and is red.
        assertEquals(0xff0000, rgb(paint(p), 35, 2));

        BufferedImage shown = paint(p);
        p.setSkin("none");
        // Calls update over the tiled picture with a skin that has no images. The centre turning
        // white shows the old picture is cleared to the background colour.
        p.update(shown.getGraphics());
        assertEquals(0xffffff, rgb(shown, 20, 20));
        frame.remove(p);
    }

    @Test
    public void l6_meterClampsAndFillsInEachDirection() {
        SkinnableProgressMeter m = new SkinnableProgressMeter();
        // Values outside 0 to 100 are clamped. The unknown direction 7 falls back to
        // LEFT_TO_RIGHT, and an unsized meter prefers a width of 250.
        m.setPercentage(150);
        assertEquals(100, m.getPercentage());
        m.setPercentage(-5);
        assertEquals(0, m.getPercentage());
        m.setDirection(7);
        assertEquals(SkinnableProgressMeter.LEFT_TO_RIGHT, m.getDirection());
        assertEquals(250, m.getPreferredSize().width);

        m.setForeground(Color.blue);
        m.setBounds(0, 0, 250, 20);
        frame.add(m);
        m.setPercentage(50);
        int blue = 0x0000ff;
        // Each row is a point that a 50% fill must cover for direction d: the left half, then the
        // right half, at row 10, then the top half and the bottom half at column 125. d ^ 1 pairs
        // 0 with 1 and 2 with 3, so the opposite direction's point must stay unfilled; for d=0
        // that point is (190,10).
        int[][] filled = { { 60, 10 }, { 190, 10 }, { 125, 4 }, { 125, 16 } };
        for (int d = 0; d < 4; d++) {
            m.setDirection(d);
            BufferedImage img = paint(m);
            assertEquals("direction " + d, blue, rgb(img, filled[d][0], filled[d][1]));
            int[] empty = filled[d ^ 1];
            assertTrue("direction " + d, rgb(img, empty[0], empty[1]) != blue);
        }
        frame.remove(m);
    }

    @Test
    public void l7_tabbedPanelPagesTabsAndEvents() throws Exception {
        SkinnableTabbedPanel tabs = new SkinnableTabbedPanel();
        final Vector changes = new Vector();
        tabs.addPropertyChangeListener(e -> changes.addElement(e.getPropertyName() + " " + e.getNewValue()));
        tabs.setBounds(0, 0, 640, 200);
        frame.add(tabs);
        assertEquals(0, tabs.getComponentCount());
        for (int i = 0; i < 4; i++)
            tabs.add("page" + i, new Label("p" + i));
        // Each added page fires "tab changed" with its index and becomes selected, so after four
        // adds page 3 is selected and visible.
        assertEquals("[tab changed 0, tab changed 1, tab changed 2, tab changed 3]", changes.toString());
        assertEquals(4, tabs.getComponentCount());
        assertEquals(3, tabs.getSelectedIndex());
        assertTrue(tabs.m_leftButton.isEnabled());
        assertFalse(tabs.m_rightButton.isEnabled());
        assertTrue(tabs.getComponent(3).isVisible());

        // One click on the left button disables it and enables the right one.
        mouse(tabs.m_leftButton, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        assertFalse(tabs.m_leftButton.isEnabled());
        assertTrue(tabs.m_rightButton.isEnabled());

        // m_tabList holds the tab components in page order. Pressing the first tab selects page 0
        // and fires its change.
        Component firstTab = (Component) tabs.m_tabList.elementAt(0);
        assertTrue(firstTab.isVisible());
        mouse(firstTab, MouseEvent.MOUSE_PRESSED);
        assertEquals(0, tabs.getSelectedIndex());
        assertEquals("tab changed 0", changes.lastElement());

        tabs.setTabLabel("renamed", 2);
        assertEquals("renamed", tabs.getTabLabel(2));
        // Labels follow their pages. Removing page 0 moves "renamed" from index 2 to 1, and the
        // selection stays at 0.
        Component removed = tabs.getComponent(0);
        tabs.remove(removed);
        assertEquals(3, tabs.getComponentCount());
        assertEquals(0, tabs.getSelectedIndex());
        assertEquals("renamed", tabs.getTabLabel(1));

        tabs.setSelectedIndex(2);
        Component selected = tabs.getSelectedComponent();
        // Removing a page before the selected one keeps the same component selected and lowers its
        // index from 2 to 1.
        tabs.remove(tabs.getComponent(0));
        assertSame(selected, tabs.getSelectedComponent());
        assertEquals(1, tabs.getSelectedIndex());

        // Hiding the tabs hides m_tabNavPanel. Showing them again makes it showing, because the
        // panel sits inside the visible frame.
        tabs.setTabsVisible(false);
        assertFalse(tabs.m_tabNavPanel.isVisible());
        tabs.setTabsVisible(true);
        assertTrue(tabs.m_tabNavPanel.isShowing());
        frame.remove(tabs);
    }

    @Test
    public void l7_tabbedPanelScrollWindowAndLastPage() throws Exception {
        SkinnableTabbedPanel tabs = new SkinnableTabbedPanel();
        for (int i = 0; i < 6; i++)
            tabs.add("page" + i, new Label("p" + i));
        // This panel is never added to the frame. After three left clicks on six pages, the left
        // button is disabled.
        for (int i = 0; i < 3; i++)
            mouse(tabs.m_leftButton, MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED);
        assertFalse(tabs.m_leftButton.isEnabled());
        // Adding a seventh page changes which tabs are visible to 4, 5 and 6. The loop appends the
        // index of each visible tab.
        tabs.add("page6", new Label("p6"));
        String shown = "";
        for (int i = 0; i < 7; i++)
            shown += ((Component) tabs.m_tabList.elementAt(i)).isVisible() ? i : "";
        assertEquals("456", shown);

        // Removing pages from the end until none are left gives a selected index of -1.
        while (tabs.getComponentCount() > 0)
            tabs.remove(tabs.getComponent(tabs.getComponentCount() - 1));
        assertEquals(-1, tabs.getSelectedIndex());
    }
}
