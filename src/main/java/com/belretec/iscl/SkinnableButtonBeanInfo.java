/*
 * Supplies JavaBeans introspection metadata for SkinnableButton. A static initializer runs once,
 * when the class is initialized, and fills two shared arrays: property descriptors and event-set
 * descriptors. The getters return those arrays. Class objects are resolved by name through
 * loadClass and cached in static fields, so each name is looked up at most once. Icons are loaded
 * only when first requested and then cached. No default property or default event is chosen.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class SkinnableButtonBeanInfo extends SimpleBeanInfo {
    /**
     * Sized for exactly fourteen entries, filled at indices 0 through 13. The whole block shares
     * one try, so an IntrospectionException at any entry leaves that entry and every entry after
     * it null.
     */
    private static PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[14];
    private static EventSetDescriptor[] eventSetDescriptors;
    
    private static Image icon16Color = null;
    private static Image icon32Color = null;
    private static Image icon16Bw = null;
    private static Image icon32Bw = null;
    
    private static String icon16ColorPath = "icons/button16c.gif";
    private static String icon32ColorPath = "icons/button32c.gif";
    private static String icon16BwPath = "icons/button16bw.gif";
    private static String icon32BwPath = "icons/button32bw.gif";
    
    /**
     * Under the java.beans convention, -1 tells the introspector that there is no default
     * property. The event index below means the same for event sets.
     */
    private static int defaultPropertyIndex =  -1;
    private static int defaultEventIndex =  -1;

    // classes are loaded lazily by name and cached here
    private static Class skinnableButtonClass;
    private static Class mouseMotionListenerClass;
    private static Class mouseListenerClass;
    private static Class focusListenerClass;
    private static Class actionListenerClass;

    static {
        try { 
           
            // The first ternary loads the button class through loadClass and stores it in
            // skinnableButtonClass. Every later ternary finds the field non-null and reuses it.
            // PropertyDescriptor looks up the named getter and setter on that class and throws
            // IntrospectionException if either is absent or has the wrong signature.
            propertyDescriptors[0] = new PropertyDescriptor("label", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getLabel", "setLabel" );
            
            propertyDescriptors[1] = new PropertyDescriptor("showingLabel", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "isShowingLabel", "setShowingLabel" );

            propertyDescriptors[2] = new PropertyDescriptor("skin", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getSkin", "setSkin" );

            propertyDescriptors[3] = new PropertyDescriptor("preferredSize", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getPreferredSize", "setPreferredSize" );

            // maximumSize and minimumSize have no setter here, while preferredSize (index 3) is
            // writable. A builder tool can therefore edit only the preferred size.
            propertyDescriptors[4] = new PropertyDescriptor("maximumSize", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getMaximumSize", null ); // null means read-only

            propertyDescriptors[5] = new PropertyDescriptor("minimumSize", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getMinimumSize", null ); // null means read-only

            propertyDescriptors[6] = new PropertyDescriptor("visible", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "isVisible", "setVisible" );

            propertyDescriptors[7] = new PropertyDescriptor("skinManager", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getSkinManager", "setSkinManager" );

            propertyDescriptors[8] = new PropertyDescriptor("font", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getFont", "setFont" );

            propertyDescriptors[9] = new PropertyDescriptor("foreground", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getForeground", "setForeground" );

            propertyDescriptors[10] = new PropertyDescriptor("name", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getName", "setName" );

            propertyDescriptors[11] = new PropertyDescriptor("enabled", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass,
              "isEnabled", "setEnabled" );

            propertyDescriptors[12] = new PropertyDescriptor("background", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getBackground", "setBackground" );
              
            propertyDescriptors[13] = new PropertyDescriptor("actionCommand", 
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "getActionCommand", "setActionCommand" );

        } catch ( IntrospectionException iex ) {
        }

        // The array is created outside the property try block, and the event descriptors have
        // their own try. A failure while building properties therefore still leaves the event sets
        // built.
        eventSetDescriptors = new EventSetDescriptor[4];

        try {
            // Arguments are the source class, the event-set name, the listener interface, the
            // listener method names, and the add and remove method names. The empty name array
            // means this descriptor lists no listener methods. The add and remove methods are
            // looked up on the button class.
            eventSetDescriptors[0] = new EventSetDescriptor(
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "mouseMotionListener",
              (mouseMotionListenerClass == null) ?
              (mouseMotionListenerClass = loadClass( "java.awt.event.MouseMotionListener" )) :
              mouseMotionListenerClass,
              new String[0], "addMouseMotionListener", "removeMouseMotionListener" );

            eventSetDescriptors[1] = new EventSetDescriptor(
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass,
              "mouseListener", 
              (mouseListenerClass == null) ?
              (mouseListenerClass = loadClass( "java.awt.event.MouseListener" )) :
              mouseListenerClass,
              new String[0], "addMouseListener", "removeMouseListener" );

            eventSetDescriptors[2] = new EventSetDescriptor(
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "focusListener", 
              (focusListenerClass == null) ?
              (focusListenerClass = loadClass( "java.awt.event.FocusListener" )) :
              focusListenerClass,
              new String[0], "addFocusListener", "removeFocusListener" );

            eventSetDescriptors[3] = new EventSetDescriptor(
              (skinnableButtonClass == null) ?
              (skinnableButtonClass = loadClass( "com.belretec.iscl.SkinnableButton" )) :
              skinnableButtonClass, 
              "actionListener", 
              (actionListenerClass == null) ?
              (actionListenerClass = loadClass( "java.awt.event.ActionListener" )) :
              actionListenerClass,
              new String[0], "addActionListener", "removeActionListener" );

        } catch ( IntrospectionException iex ) {
        }

    }

    /**
     * Returns the shared static array itself, so a caller that writes into it changes what every
     * later caller sees.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors;
    }

    /**
     * Same shared-array behaviour as the property getter. Entries can be null if building an event
     * descriptor failed.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSetDescriptors;
    }

    public int getDefaultPropertyIndex() {
        return defaultPropertyIndex;
    }

    public int getDefaultEventIndex() {
        return defaultEventIndex;
    }
    
    /**
     * Each known icon type follows one pattern. If the path is null it returns null. Otherwise it
     * loads the image on the first call and caches it in the matching field. loadImage from
     * SimpleBeanInfo returns null when the resource cannot be read, and a null cache means the
     * next call tries again. For example, a missing icons/button16c.gif makes every
     * ICON_COLOR_16x16 request retry the load and return null. Any iconType other than the four
     * constants returns null.
     */
    public Image getIcon(int iconType) {
        switch ( iconType ) {
            case ICON_COLOR_16x16:
                if ( icon16ColorPath == null ) {
                    return null;
                } else {
                    if ( icon16Color == null ) {
                        // The path is resolved by loadImage as a resource relative to this class,
                        // so the icons folder must sit beside the compiled class.
                        icon16Color = loadImage( icon16ColorPath );
                    }
                    return icon16Color;
                }
                
            case ICON_COLOR_32x32:
                if ( icon32ColorPath == null ) {
                    return null;
                } else {
                    if ( icon32Color == null ) {
                        icon32Color = loadImage( icon32ColorPath );
                    }
                    return icon32Color;
                }
                
            case ICON_MONO_16x16:
                if ( icon16BwPath == null ) {
                    return null;
                } else {
                    if ( icon16Bw == null ) {
                        icon16Bw = loadImage( icon16BwPath );
                    }
                    return icon16Bw;
                }
        
            case ICON_MONO_32x32:
                if ( icon32BwPath == null ) {
                    return null;
                } else {
                    if ( icon32Bw == null ) {
                        icon32Bw = loadImage( icon32BwPath );
                    }
                    return icon32Bw;
                }
            default:
                return null;
        }
    }
  
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError. That lets the lookup sit
     * inside the ternaries of the static initializer without extra handling. Because it is an
     * Error, the IntrospectionException catches do not stop it. It propagates out of the static
     * initializer, and this class then fails to initialize.
     */
    static Class loadClass( String classname ) {
        Class loadedClass = null;
        try {
            // Class.forName with one argument uses the class loader that loaded this class, so the
            // named class must be visible to that loader.
            loadedClass = Class.forName( classname );
        } catch ( ClassNotFoundException cnfe ) {
            throw new NoClassDefFoundError( cnfe.getMessage() );
        }
        return loadedClass;
    }
}
