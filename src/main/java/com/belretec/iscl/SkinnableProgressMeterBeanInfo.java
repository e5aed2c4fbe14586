/*
 * Describes SkinnableProgressMeter to JavaBeans tools: a static initializer fills fifteen property
 * descriptors and one event set descriptor, and the getters return those static arrays as they
 * stand. The Class objects for the meter, its direction editor and PropertyChangeListener are
 * looked up through classForName and cached in static fields, so later descriptors reuse them.
 * Properties and events are built in separate try blocks, so an IntrospectionException while
 * building a property does not stop the event descriptor from being built. No icon names are set,
 * so getIcon returns null for every kind.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/* Beaninfo for SkinnableProgressMeter class */

public class SkinnableProgressMeterBeanInfo extends SimpleBeanInfo { 
	
    /**
     * Fifteen slots filled as indices 0 to 14 in the static block; any slot not reached because of
     * an IntrospectionException stays null and is handed out that way.
     */
    private static PropertyDescriptor propertyDescriptors[] = new PropertyDescriptor[15];
    /**
     * One slot, for the property change event set built in the second try block.
     */
    private static EventSetDescriptor eventSetDescriptors[] = new EventSetDescriptor[1];
    /**
     * Cached icon images, each loaded at most once by getIcon and only when its name field below
     * is set.
     */
    private static Image iconImage1 = null;
    private static Image iconImage2 = null;
    private static Image iconImage3 = null;
    private static Image iconImage4 = null;
    /**
     * Icon resource names, one per BeanInfo icon kind; all are null, so getIcon returns null
     * without calling loadImage.
     */
    private static String iconName1 = null;
    private static String iconName2 = null;
    private static String iconName3 = null;
    private static String iconName4 = null;

    /**
     * -1 means no default property; getDefaultEventIndex returns it as well.
     */
    private static int defaultIndex = -1;

    private static int unusedIndex = -1;

    /**
     * Cached Class for SkinnableProgressMeter; the first descriptor's conditional loads and stores
     * it, and later ones take the cached branch.
     */
    static Class classSkinnableProgressMeter;
    /**
     * Cached editor class for the direction property, filled on its first use.
     */
    static Class classSkinnableMeterDirectionEditor;
    /**
     * Cached PropertyChangeListener class, used as the listener type of the event set.
     */
    static Class classPropertyChangeListener;

    static {
        // If a constructor throws IntrospectionException, such as for a getter or setter the meter
        // does not have, this block stops there and that slot and the later ones stay null.
        try {
            // A null write method makes width read-only for the builder; height, minimumSize and
            // maximumSize are declared the same way.
            propertyDescriptors[0] = new PropertyDescriptor("width", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,
                                                            "getWidth", 
                                                            null);
            propertyDescriptors[1] = new PropertyDescriptor("height", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,
                                                            "getHeight", 
                                                            null);
            // Writes go through setPercentage, which clamps a typed value such as 150 to 100
            // before repainting.
            propertyDescriptors[2] = new PropertyDescriptor("percentage",
                                                            classSkinnableProgressMeter == null
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter")
                                                            : classSkinnableProgressMeter, 
                                                            "getPercentage", 
                                                            "setPercentage");
            propertyDescriptors[3] = new PropertyDescriptor("enabled",
                                                            classSkinnableProgressMeter == null
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter")
                                                            : classSkinnableProgressMeter, 
                                                            "isEnabled", 
                                                            "setEnabled");
            // Writes go through setDirection, which ignores codes outside LEFT_TO_RIGHT through
            // BOTTOM_TO_TOP.
            propertyDescriptors[4] = new PropertyDescriptor("direction",
                                                            classSkinnableProgressMeter == null
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter")
                                                            : classSkinnableProgressMeter, 
                                                            "getDirection", 
                                                            "setDirection");
            // Names SkinnableMeterDirectionEditor as the builder's editor for direction;
            // classForName raises NoClassDefFoundError if that class cannot be loaded, and the
            // IntrospectionException catch does not handle that error.
            propertyDescriptors[4].setPropertyEditorClass(classSkinnableMeterDirectionEditor == null 
                                                          ? classSkinnableMeterDirectionEditor = classForName("com.belretec.iscl.SkinnableMeterDirectionEditor") 
                                                          : classSkinnableMeterDirectionEditor);
            // preferredSize is writable, unlike the other size properties; paint sizes its buffer
            // from getPreferredSize, so this value sets the drawn area.
            propertyDescriptors[5] = new PropertyDescriptor("preferredSize", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                              
                                                            "getPreferredSize", 
                                                            "setPreferredSize");
            propertyDescriptors[6] = new PropertyDescriptor("name", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                 
                                                            "getName", 
                                                            "setName");
            propertyDescriptors[7] = new PropertyDescriptor("minimumSize", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                 
                                                            "getMinimumSize", 
                                                            null);
            // Setting skin through setSkin rebuilds the skin and reloads both images; a null or
            // empty name falls back to the default skin.
            propertyDescriptors[8] = new PropertyDescriptor("skin", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                 
                                                            "getSkin", 
                                                            "setSkin");
            propertyDescriptors[9] = new PropertyDescriptor("visible", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                
                                                            "isVisible", 
                                                            "setVisible");
            // foreground is the fill color paint uses when the skin has no background image.
            propertyDescriptors[10] = new PropertyDescriptor("foreground", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                
                                                            "getForeground", 
                                                            "setForeground");
            // setSkinManager treats null as the default manager and reapplies the current skin
            // name.
            propertyDescriptors[11] = new PropertyDescriptor("skinManager", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                   
                                                            "getSkinManager", 
                                                            "setSkinManager");
            // background fills the area behind the images when both skin images exist.
            propertyDescriptors[12] = new PropertyDescriptor("background", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                
                                                            "getBackground", 
                                                            "setBackground");
            propertyDescriptors[13] = new PropertyDescriptor("font", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                    
                                                            "getFont", 
                                                            "setFont");
            propertyDescriptors[14] = new PropertyDescriptor("maximumSize", 
                                                            classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,                                    
                                                            "getMaximumSize", 
                                                            null);
        } catch (IntrospectionException e) {}
		
        // A separate try, so the event set is still attempted when a property descriptor failed
        // above.
        try {
            // Builds the event set from the meter class, listener type PropertyChangeListener and
            // the named add and remove methods; the empty String array lists no listener methods.
            // If a method cannot be found, the constructor throws IntrospectionException, the
            // catch ends the block and slot 0 stays null.
            eventSetDescriptors[0] = new EventSetDescriptor(classSkinnableProgressMeter == null 
                                                            ? classSkinnableProgressMeter = classForName("com.belretec.iscl.SkinnableProgressMeter") 
                                                            : classSkinnableProgressMeter,
                                                            "propertyChangeListener",
                                                            classPropertyChangeListener == null 
                                                            ? classPropertyChangeListener = classForName("java.beans.PropertyChangeListener") 
                                                            : classPropertyChangeListener,
                                                            new String[0], 
                                                            "addPropertyChangeListener",
                                                            "removePropertyChangeListener");
        } catch (IntrospectionException e) {}
    }

    /**
     * Returns the static array itself, shared by every caller, with null in any slot the
     * initializer did not reach.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors;
    }

    /**
     * Returns the one-element event array, whose slot is null if the event set failed to build.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSetDescriptors;
    }

    /**
     * -1: no default property.
     */
    public int getDefaultPropertyIndex() {
        return defaultIndex;
    }

    /**
     * Uses the same -1, so there is no default event either.
     */
    public int getDefaultEventIndex() {
        return defaultIndex;
    }

    /**
     * Each known icon kind returns null while its name is null; otherwise SimpleBeanInfo.loadImage
     * loads the image on first request and the cached one is returned afterwards. Any other kind
     * falls through to the final null.
     */
    public Image getIcon(int iconKind) {
        switch(iconKind) { 
             case BeanInfo.ICON_COLOR_16x16:
                  if (iconName1 == null)
                      return null;
                  else {
                      if (iconImage1 == null) {
                          iconImage1 = loadImage(iconName1);
                      } 
                      return iconImage1;
                  }
             case BeanInfo.ICON_COLOR_32x32:
                  if (iconName2 == null)
                      return null;
                  else {
                      if (iconImage2 == null) {
                          iconImage2 = loadImage(iconName2);
                      } 
                      return iconImage2;
                  }
             case BeanInfo.ICON_MONO_16x16:
                  if (iconName3 == null)
                      return null;
                  else {
                      if (iconImage3 == null) {
                          iconImage3 = loadImage(iconName3);
                      } 
                      return iconImage3;
                  }
             case BeanInfo.ICON_MONO_32x32:
                  if (iconName4 == null)
                      return null;
                  else {
                      if (iconImage4 == null) {
                          iconImage4 = loadImage(iconName4);
                      } 
                      return iconImage4;
                  }
        }
        return null; 
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lookups
     * can sit inside field-assigning conditionals whose surrounding catch handles only
     * IntrospectionException.
     */
    static	Class	 
    classForName(String	s)	{	
        try	{
            return(Class.forName(s));
        }	catch	(ClassNotFoundException	e)	{	 
            throw	new	NoClassDefFoundError(e.getMessage());
        }	
    }
}
