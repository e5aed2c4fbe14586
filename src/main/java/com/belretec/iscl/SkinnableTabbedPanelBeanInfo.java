/*
 * Describes SkinnableTabbedPanel as a JavaBean for builder tools: fifteen properties, six listener
 * event sets, no default property or event, and four icon kinds. The descriptor arrays are built
 * once, in the static initializers, when the class is first initialized. The bean class is looked
 * up by name through loadClass and kept in a shared static cache, so later descriptors reuse the
 * same Class object. The getters then hand out those prebuilt static arrays, and getIcon loads an
 * image only on the first request for each kind.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SkinnableTabbedPanelBeanInfo extends SimpleBeanInfo {
    /**
     * Class references are cached lazily by the inline "field == null ? (field = loadClass(...)) :
     * field" expressions below. These fields are declared above the static blocks, so their null
     * initializers run first. If they came after the blocks, they would overwrite the cached
     * values with null.
     */
    static Class tabbedPanelClass = null;
    static Class panelModeEditorClass = null;
    static Class mouseMotionListenerClass = null;
    static Class focusListenerClass = null;
    static Class mouseListenerClass = null;
    static Class propertyChangeListenerClass = null;
    static Class keyListenerClass = null;
    static Class containerListenerClass = null;

    /**
     * The slots are filled in fixed order by the block below. If a PropertyDescriptor constructor
     * throws IntrospectionException, the catch ends the block, leaving that slot and every later
     * one null.
     */
    private static PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[15];
    static {
        try {
            // displayMode is the only property given a custom editor, so builder tools edit it
            // through SkinnablePanelModeEditor rather than a default editor for its type.
            propertyDescriptors[0] = new PropertyDescriptor("displayMode",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getDisplayMode",
                "setDisplayMode");
            propertyDescriptors[0].setPropertyEditorClass(
                panelModeEditorClass == null ? (panelModeEditorClass = loadClass("com.belretec.iscl.SkinnablePanelModeEditor")) : panelModeEditorClass);
            // A null write-method name makes the property read-only to builder tools. The same
            // holds for height, maximumSize and minimumSize.
            propertyDescriptors[1] = new PropertyDescriptor("width",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getWidth",
                null);
            // Each read/write pair names getter and setter methods that introspection looks up on
            // the bean class by name. If a method is missing or renamed, the constructor throws
            // IntrospectionException.
            propertyDescriptors[2] = new PropertyDescriptor("skinManager",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getSkinManager",
                "setSkinManager");
            propertyDescriptors[3] = new PropertyDescriptor("preferredSize",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getPreferredSize",
                "setPreferredSize");
            propertyDescriptors[4] = new PropertyDescriptor("height",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getHeight",
                null);
            propertyDescriptors[5] = new PropertyDescriptor("font",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getFont",
                "setFont");
            propertyDescriptors[6] = new PropertyDescriptor("enabled",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "isEnabled",
                "setEnabled");
            propertyDescriptors[7] = new PropertyDescriptor("visible",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "isVisible",
                "setVisible");
            propertyDescriptors[8] = new PropertyDescriptor("maximumSize",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getMaximumSize",
                null);
            propertyDescriptors[9] = new PropertyDescriptor("minimumSize",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getMinimumSize",
                null);
            propertyDescriptors[10] = new PropertyDescriptor("background",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getBackground",
                "setBackground");
            propertyDescriptors[11] = new PropertyDescriptor("skin",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getSkin",
                "setSkin");
            propertyDescriptors[12] = new PropertyDescriptor("layout",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getLayout",
                "setLayout");
            propertyDescriptors[13] = new PropertyDescriptor("foreground",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getForeground",
                "setForeground");
            propertyDescriptors[14] = new PropertyDescriptor("name",
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "getName",
                "setName");
        } catch (IntrospectionException e) {}
    }

    /**
     * Filled by the second static block, which runs after the property block and so reuses the
     * bean Class already cached there.
     */
    private static EventSetDescriptor[] eventSetDescriptors = new EventSetDescriptor[6];
    static {
        try {
            // The empty method-name array means the set lists no individual listener methods; only
            // the add/remove registration methods are named.
            eventSetDescriptors[0] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "mouseMotionListener",
                mouseMotionListenerClass == null ? (mouseMotionListenerClass = loadClass("java.awt.event.MouseMotionListener")) : mouseMotionListenerClass,
                new String[0],
                "addMouseMotionListener",
                "removeMouseMotionListener");
            eventSetDescriptors[1] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "focusListener",
                focusListenerClass == null ? (focusListenerClass = loadClass("java.awt.event.FocusListener")) : focusListenerClass,
                new String[0],
                "addFocusListener",
                "removeFocusListener");
            eventSetDescriptors[2] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "mouseListener",
                mouseListenerClass == null ? (mouseListenerClass = loadClass("java.awt.event.MouseListener")) : mouseListenerClass,
                new String[0],
                "addMouseListener",
                "removeMouseListener");
            eventSetDescriptors[3] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "propertyChangeListener",
                propertyChangeListenerClass == null ? (propertyChangeListenerClass = loadClass("java.beans.PropertyChangeListener")) : propertyChangeListenerClass,
                new String[0],
                "addPropertyChangeListener",
                "removePropertyChangeListener");
            eventSetDescriptors[4] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "keyListener",
                keyListenerClass == null ? (keyListenerClass = loadClass("java.awt.event.KeyListener")) : keyListenerClass,
                new String[0],
                "addKeyListener",
                "removeKeyListener");
            eventSetDescriptors[5] = new EventSetDescriptor(
                tabbedPanelClass == null ? (tabbedPanelClass = loadClass("com.belretec.iscl.SkinnableTabbedPanel")) : tabbedPanelClass,
                "containerListener",
                containerListenerClass == null ? (containerListenerClass = loadClass("java.awt.event.ContainerListener")) : containerListenerClass,
                new String[0],
                "addContainerListener",
                "removeContainerListener");
        } catch (IntrospectionException e) {}
    }

    /**
     * Each cache is paired with the icon name of the same number. An image is loaded on first
     * demand and then kept for every BeanInfo instance.
     */
    private static Image iconCache1 = null;
    private static Image iconCache2 = null;
    private static Image iconCache3 = null;
    private static Image iconCache4 = null;
    private static String iconName1 = null;
    private static String iconName2 = null;
    private static String iconName3 = null;
    private static String iconName4 = null;
    /**
     * Under the BeanInfo convention, -1 means no default.
     */
    private static int defaultIndex = -1;
    private static int eventIndex = -1;

    /**
     * Returns the shared static array itself, so every caller sees the same instances.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors;
    }

    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSetDescriptors;
    }

	public int getDefaultPropertyIndex() {
		return defaultIndex;
	}
    
    /**
     * Returns the same -1 value, so tools also pick no default event.
     */
    public int getDefaultEventIndex() {
        return defaultIndex;
    }

	/**
	 * For each kind, a null icon name returns null before any load is attempted. A non-null name
	 * is loaded once through SimpleBeanInfo.loadImage and then cached. Any other iconKind value
	 * falls through to null.
	 */
	public Image getIcon(int iconKind) {
		switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16:
                if (iconName1 == null) return null;
                if (iconCache1 == null) iconCache1 = loadImage(iconName1);
                return iconCache1;
            case BeanInfo.ICON_COLOR_32x32:
                if (iconName2 == null) return null;
                if (iconCache2 == null) iconCache2 = loadImage(iconName2);
                return iconCache2;
            case BeanInfo.ICON_MONO_16x16:
                if (iconName3 == null) return null;
                if (iconCache3 == null) iconCache3 = loadImage(iconName3);
                return iconCache3;
            case BeanInfo.ICON_MONO_32x32:
                if (iconName4 == null) return null;
                if (iconCache4 == null) iconCache4 = loadImage(iconName4);
                return iconCache4;
        }
        return null;
    }

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the failure is not
	 * swallowed by the IntrospectionException catches. It surfaces out of static initialization
	 * instead.
	 */
	static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
