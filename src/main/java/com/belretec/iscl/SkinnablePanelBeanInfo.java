/*
 * Describes SkinnablePanel to JavaBeans tools. A static initializer fills a fixed array of
 * property descriptors, each bound to a named getter and, where there is one, a setter on
 * SkinnablePanel, and the getters hand these static arrays and settings to whoever introspects the
 * bean. Class objects are resolved through classForName and cached in package-private static
 * fields, so every descriptor after the first reuses the same lookup. The displayMode property is
 * paired with SkinnablePanelModeEditor so a builder shows named modes instead of a raw number. No
 * events are advertised and no icon names are set, so the icon lookups end in null.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/* Beaninfo for SkinnablePanel class */

public class SkinnablePanelBeanInfo extends SimpleBeanInfo { 

    /**
     * Fifteen slots, one per property registered in the static block, indices 0 through 14; adding
     * a property means growing this size and filling the new slot, since any slot left unfilled is
     * handed out as null.
     */
    private static PropertyDescriptor propertyDescriptors[] = new PropertyDescriptor[15];
    /**
     * Zero-length rather than null, so the bean reports that it fires no event sets at all.
     */
    private static EventSetDescriptor eventSetDescriptors[] = new EventSetDescriptor[0];
    /**
     * Icon images, one per BeanInfo icon kind; each stays null until getIcon loads it from the
     * matching name field below.
     */
    private static Image iconImage1 = null;
    private static Image iconImage2 = null;
    private static Image iconImage3 = null;
    private static Image iconImage4 = null;
    /**
     * Resource names for the four icon kinds; while a name is null, getIcon returns null for that
     * kind without calling loadImage.
     */
    private static String iconName1 = null;
    private static String iconName2 = null;
    private static String iconName3 = null;
    private static String iconName4 = null;

    /**
     * -1 tells introspection there is no default property; getDefaultEventIndex returns it too, so
     * there is no default event either.
     */
    private static int defaultIndex = -1;

    private static int unusedIndex = -1;

    /**
     * Cache of the SkinnablePanel Class object; null until the first descriptor's conditional
     * assigns it, after which every later conditional takes the cached branch.
     */
    static Class classSkinnablePanel;
    /**
     * Cache for the editor class attached to displayMode, filled the same way on first use.
     */
    static Class classSkinnablePanelModeEditor;

    static {
        // If any PropertyDescriptor constructor throws IntrospectionException, for example when a
        // named getter or setter is not found on SkinnablePanel, control leaves this block at
        // once, so that slot and all later ones stay null.
        try {
            // The conditional both tests and assigns the cache: on this first use
            // classSkinnablePanel is null, so classForName loads SkinnablePanel and stores it, and
            // the same expression hands the stored class to the constructor.
            propertyDescriptors[0] = new PropertyDescriptor("skinManager", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,
                                                            "getSkinManager", 
                                                            "setSkinManager");
            propertyDescriptors[1] = new PropertyDescriptor("name", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,
                                                            "getName", 
                                                            "setName");
            propertyDescriptors[2] = new PropertyDescriptor("visible", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,
                                                            "isVisible", 
                                                            "setVisible");
            propertyDescriptors[3] = new PropertyDescriptor("layout", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,
                                                            "getLayout", 
                                                            "setLayout");
            propertyDescriptors[4] = new PropertyDescriptor("skin", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,                             
                                                            "getSkin", 
                                                            "setSkin");
            propertyDescriptors[5] = new PropertyDescriptor("font", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,                             
                                                            "getFont", 
                                                            "setFont");
            propertyDescriptors[6] = new PropertyDescriptor("enabled", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,                         
                                                            "isEnabled", 
                                                            "setEnabled");
            propertyDescriptors[7] = new PropertyDescriptor("displayMode", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,         
                                                            "getDisplayMode", 
                                                            "setDisplayMode");
            // Attaches SkinnablePanelModeEditor so a builder edits displayMode through its named
            // tags; the editor stores the index of the chosen name, 0 to 2, as the value passed on
            // to setDisplayMode.
            propertyDescriptors[7].setPropertyEditorClass(classSkinnablePanelModeEditor == null 
                                                          ? classSkinnablePanelModeEditor = classForName("com.belretec.iscl.SkinnablePanelModeEditor") 
                                                          : classSkinnablePanelModeEditor);
            // Passing null as the write method makes minimumSize read-only to the builder; width,
            // height and maximumSize below are registered the same way.
            propertyDescriptors[8] = new PropertyDescriptor("minimumSize", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,             
                                                            "getMinimumSize", 
                                                            null);
            
            propertyDescriptors[9] = new PropertyDescriptor("background", 
                                                            classSkinnablePanel == null 
                                                            ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                            : classSkinnablePanel,         
                                                            "getBackground", 
                                                            "setBackground");
            propertyDescriptors[10] = new PropertyDescriptor("foreground", 
                                                             classSkinnablePanel == null 
                                                             ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                             : classSkinnablePanel,             
                                                             "getForeground", 
                                                             "setForeground");
            propertyDescriptors[11] = new PropertyDescriptor("width", 
                                                             classSkinnablePanel == null 
                                                             ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                             : classSkinnablePanel,     
                                                             "getWidth", 
                                                             null);
            propertyDescriptors[12] = new PropertyDescriptor("maximumSize", 
                                                             classSkinnablePanel == null 
                                                             ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                             : classSkinnablePanel,         
                                                             "getMaximumSize", 
                                                             null);
            propertyDescriptors[13] = new PropertyDescriptor("height", 
                                                             classSkinnablePanel == null 
                                                             ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                             : classSkinnablePanel,             
                                                             "getHeight", 
                                                             null);
            // preferredSize is writable here, unlike the other size properties.
            propertyDescriptors[14] = new PropertyDescriptor("preferredSize", 
                                                             classSkinnablePanel == null 
                                                             ? classSkinnablePanel = classForName("com.belretec.iscl.SkinnablePanel") 
                                                             : classSkinnablePanel,         
                                                             "getPreferredSize", 
                                                             "setPreferredSize");
        } catch (IntrospectionException e) {}

    }

    /**
     * Returns the shared static array itself, so every caller sees the same descriptor objects,
     * including any null slots left when the initializer stopped early.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        return propertyDescriptors;
    }

    /**
     * Returns the empty array built above.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return eventSetDescriptors;
    }

    /**
     * Returns -1, meaning no property is singled out as the default.
     */
    public int getDefaultPropertyIndex() {
        return defaultIndex;
    }

    /**
     * Reuses defaultIndex, so the default event index is also -1.
     */
    public int getDefaultEventIndex() {
        return defaultIndex;
    }

    /**
     * Maps each BeanInfo icon kind to its name and cached image: when the name is set,
     * SimpleBeanInfo.loadImage loads the image on the first request and it is reused afterwards.
     * With every name field left null as declared, each known kind returns null before any load,
     * and an unknown kind falls out of the switch to the final null.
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
     * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an unchecked error,
     * which lets the lookups sit inside the descriptor expressions whose catch handles only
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
