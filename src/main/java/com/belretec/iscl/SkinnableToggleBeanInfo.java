/*
 * Supplies JavaBeans introspection data for com.belretec.iscl.SkinnableToggle from static state
 * filled once by the class's static initializer, which the instance getters then hand back. The
 * initializer resolves the toggle class by name and builds fifteen property descriptors and two
 * event set descriptors. getIcon caches a loaded image per icon kind, but every icon name is left
 * null, so it answers null for each kind. Both default index getters share one value set to -1,
 * the BeanInfo convention for having no default.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * A bean info class for com.belretec.iscl.SkinnableToggle 
 */
public class SkinnableToggleBeanInfo extends SimpleBeanInfo
{
    /**
     * Shared by every instance; built once in the static initializer and returned as the same
     * array on each call.
     */
    private static PropertyDescriptor[] propertyDescriptors;
    /**
     * Holds the action and property change listener sets, in that order, and is returned directly
     * by getEventSetDescriptors.
     */
    private static EventSetDescriptor[] eventSetDescriptors;
    /**
     * Lazily filled image cache, one slot per icon kind: 1 is color 16x16, 2 color 32x32, 3 mono
     * 16x16, 4 mono 32x32.
     */
    private static Image icon1, icon2, icon3, icon4;
    /**
     * Resource names paired with the image slots of the same number; a null name makes getIcon
     * return null for that kind without loading.
     */
    private static String iconName1, iconName2, iconName3, iconName4;
    /**
     * defaultIndex is returned both as the default property index and as the default event index.
     */
    private static int defaultIndex, spareIndex;
    
    /** getPropertyDescriptors
     * Return a PropertyDescriptor for the property of this bean.
     *
     * @return A PropertyDescriptor for the property of this bean.
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        // Gives the caller the shared static array itself rather than a copy.
        return propertyDescriptors;
    }

    /** getEventSetDescriptors
     * Return a EventSetDescriptor for the call back method of this bean.
     *
     * @return A EventSetDescriptor for the call back method of this bean.
     */
    public EventSetDescriptor[] getEventSetDescriptors()
    {
        return eventSetDescriptors;
    }

    /** getDefaultPropertyIndex
     * Return the property index corresponding to the default property.
     *
     * @return The property index corresponding to the default property.
     */
    public int getDefaultPropertyIndex()
    {
        return defaultIndex;
    }

    /** getDefaultEventIndex
     * Return the event index corresponding to the default call back.
     *
     * @return The event index corresponding to the default call back.
     */
    public int getDefaultEventIndex()
    {
        // Uses the same field as getDefaultPropertyIndex, so both defaults are always equal (-1
        // after initialization).
        return defaultIndex;
    }

    /** getIcon
     * Return an icon of the requested type.
     *
     * @param iconKind is the requested type.
     * @return An icon of the requested type.
     */
    public Image getIcon(int iconKind)
    {
        // Each recognised kind checks its name first, then loads the image only on the first
        // request and reuses the cached Image afterwards; any other kind value returns null.
        switch( iconKind ) {
            case BeanInfo.ICON_COLOR_16x16:
                if( iconName1 == null )
                    return null;
                if( icon1 == null )
                    icon1 = loadImage( iconName1 );
                return icon1;
            case BeanInfo.ICON_COLOR_32x32:
                if( iconName2 == null )
                    return null;
                if( icon2 == null )
                    icon2 = loadImage( iconName2 );
                return icon2;
            case BeanInfo.ICON_MONO_16x16:
                if( iconName3 == null )
                    return null;
                if( icon3 == null )
                    icon3 = loadImage( iconName3 );
                return icon3;
            case BeanInfo.ICON_MONO_32x32:
                if( iconName4 == null )
                    return null;
                if( icon4 == null )
                    icon4 = loadImage( iconName4 );
                return icon4;
            default:    return null;
        }
    }

    /** classForName
     * Returns the Class object for a given class name.
     * Meant to be used a non class specific version of
     * the class name.class phrase.
     *
     * @param s is the class name.
     */
    static Class classForName(String s)
    {
        try {
            // Resolves the class through the default loader for this class.
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error so it is not caught by the IntrospectionException handlers in
            // the static block and instead surfaces as a class initialization failure.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //-------------------------------------------------------------------------
    // Class objects.  These are initialized during static initialization.
    //-------------------------------------------------------------------------

    static Class skinnableToggleClass;
    /**
     * Cached like skinnableToggleClass: the conditional expressions in the static block load each
     * Class only on its first use and reuse the field afterwards.
     */
    static Class actionListenerClass;
    static Class propertyChangeListenerClass;

    //-------------------------------------------------------------------------
    // Static initialization code.
    //-------------------------------------------------------------------------

    static {
        try {
            propertyDescriptors = new PropertyDescriptor[15];
            // The conditional loads SkinnableToggle on the first descriptor and reuses the cached
            // Class for every later one; a null write method name makes the property read-only.
            propertyDescriptors[0] = new PropertyDescriptor("minimumSize", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getMinimumSize", null);
            propertyDescriptors[1] = new PropertyDescriptor("maximumSize", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getMaximumSize", null);
            // With both accessor names given, the descriptor constructor looks each method up on
            // the class and throws IntrospectionException if either is absent.
            propertyDescriptors[2] = new PropertyDescriptor("actionCommand", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getActionCommand", "setActionCommand");
            propertyDescriptors[3] = new PropertyDescriptor("font", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getFont", "setFont");
            propertyDescriptors[4] = new PropertyDescriptor("skin", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getSkin", "setSkin");
            // Height, width, minimumSize and maximumSize are exposed read-only, since no setter
            // name is passed.
            propertyDescriptors[5] = new PropertyDescriptor("height", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getHeight", null);
            propertyDescriptors[6] = new PropertyDescriptor("width", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getWidth", null);
            propertyDescriptors[7] = new PropertyDescriptor("background", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getBackground", "setBackground");
            propertyDescriptors[8] = new PropertyDescriptor("foreground", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getForeground", "setForeground");
            propertyDescriptors[9] = new PropertyDescriptor("preferredSize", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getPreferredSize", "setPreferredSize");
            propertyDescriptors[10] = new PropertyDescriptor("skinManager", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getSkinManager", "setSkinManager");
            propertyDescriptors[11] = new PropertyDescriptor("label", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getLabel", "setLabel");
            propertyDescriptors[12] = new PropertyDescriptor("visible", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "isVisible", "setVisible");
            propertyDescriptors[13] = new PropertyDescriptor("name", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "getName", "setName");
            propertyDescriptors[14] = new PropertyDescriptor("enabled", (skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "isEnabled", "setEnabled");

        } catch (IntrospectionException ex) {
            // Someone misspelled a method name.
        }

        try {
            // The empty String array means no listener method names are described for either event
            // set.
            eventSetDescriptors = new EventSetDescriptor[2];
            // Describes the set added and removed through addActionListener and
            // removeActionListener, typed by java.awt.event.ActionListener.
            eventSetDescriptors[0] = new EventSetDescriptor((skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "actionListener", (actionListenerClass == null ? actionListenerClass = classForName("java.awt.event.ActionListener") : actionListenerClass), new String[]{}, "addActionListener", "removeActionListener");
            eventSetDescriptors[1] = new EventSetDescriptor((skinnableToggleClass == null ? skinnableToggleClass = classForName("com.belretec.iscl.SkinnableToggle") : skinnableToggleClass), "propertyChangeListener", (propertyChangeListenerClass == null ? propertyChangeListenerClass = classForName("java.beans.PropertyChangeListener") : propertyChangeListenerClass), new String[]{}, "addPropertyChangeListener", "removePropertyChangeListener");

        } catch (IntrospectionException ex) {
            // Someone misspelled a method name.
        }

        icon1 = null;
        icon2 = null;
        icon3 = null;
        icon4 = null;

        // With every name null, getIcon never calls loadImage and returns null for all four kinds.
        iconName1 = null;
        iconName2 = null;
        iconName3 = null;
        iconName4 = null;

        // -1 tells bean tools there is no default property and no default event.
        defaultIndex = -1;
        spareIndex = -1;
    }
}
