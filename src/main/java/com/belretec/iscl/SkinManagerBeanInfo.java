/*
 * Describes SkinManager to JavaBeans introspection tools. A static block builds three property
 * descriptors, for package, directory and skinPack, each bound to the matching getter and setter
 * on SkinManager. The instance methods hand back these shared static tables. There are no event
 * sets, and the default indices of -1 select no default property or event. Icons are looked up
 * lazily, but every icon name is null, so getIcon returns null for each kind.
 */
package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/*
 * An explicit BeanInfo class for the SkinManager bean.
 */
public class SkinManagerBeanInfo extends SimpleBeanInfo {

  /*
   * Constants
   */

  private static PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[3];
  private static EventSetDescriptor[] eventSetDescriptors = { };
  private static Image icon1 = null;
  private static Image icon2 = null;
  private static Image icon3 = null;
  private static Image icon4 = null;
  private static String iconName1 = null;
  private static String iconName2 = null;
  private static String iconName3 = null;
  private static String iconName4 = null;
  /**
   * A value of -1 tells introspectors that no property is the default.
   */
  private static int defaultPropertyIndex = -1;
  private static int defaultEventIndex = -1;
  /**
   * Filled on first use by the static block, so the later descriptors reuse the same Class object.
   */
  static Class skinManagerClass;

  static {
    try {
      // Each descriptor gives the property name, the bean class and the names of its getter and
      // setter, which the descriptor finds by reflection.
      propertyDescriptors[0] = new PropertyDescriptor ( "package", (skinManagerClass == null) ? (skinManagerClass = classForName("com.belretec.iscl.SkinManager")) : skinManagerClass, "getPackage", "setPackage" );
      propertyDescriptors[1] = new PropertyDescriptor ( "directory", (skinManagerClass == null) ? (skinManagerClass = classForName("com.belretec.iscl.SkinManager")) : skinManagerClass, "getDirectory", "setDirectory" );
      propertyDescriptors[2] = new PropertyDescriptor ( "skinPack", (skinManagerClass == null) ? (skinManagerClass = classForName("com.belretec.iscl.SkinManager")) : skinManagerClass, "getSkinPack", "setSkinPack" );
    }
    catch(IntrospectionException e) {}
  }

  /*
   * Get the property descriptors
   *
   * @return PropertyDescriptor[]
   */


  public PropertyDescriptor[] getPropertyDescriptors() {
    // Returns the static array itself, so all callers share one array.
    return propertyDescriptors;
  }

  /*
   * Get the event set descriptors
   *
   * @return EventSetDescriptor[]
   */


  public EventSetDescriptor[] getEventSetDescriptors() {
    return eventSetDescriptors;
  }

  /*
   * Get the default property index
   *
   * @return int
   */


  public int getDefaultPropertyIndex() {
    return defaultPropertyIndex;
  }

  /*
   * Get the default event index
   *
   * @return int
   */


  public int getDefaultEventIndex() {
    return defaultEventIndex;
  }

  /*
   * Get an icon for this bean
   *
   * @param iconKind icon type <ul>
   *  <li>1 = normal</li>
   * </ul>
   * @return Image for <code>iconKind</code>
   */


  public Image getIcon(int iconKind) {
    // Each icon kind is loaded once through SimpleBeanInfo.loadImage and cached in its own static
    // field; a null name returns null without loading anything.
    switch ( iconKind ) {
	case BeanInfo.ICON_COLOR_16x16:
	    if ( iconName1 == null )
	        return null;
	    else {
		    if( icon1 == null )
			     icon1 = loadImage( iconName1 );
		    return icon1;
    	}
  	case BeanInfo.ICON_COLOR_32x32:
		    if ( iconName2 == null )
		        return null;
		    else {
  				if( icon2 == null )
  					 icon2 = loadImage( iconName2 );
  				return icon2;
	    	}
  	case BeanInfo.ICON_MONO_16x16:
  		   if ( iconName3 == null )
  		        return null;
  		   else {
          	   if( icon3 == null )
          	       icon3 = loadImage( iconName3 );
          	   return icon3;
      	}
	  case BeanInfo.ICON_MONO_32x32:
		    if ( iconName4 == null )
		        return null;
		    else {
          	if( icon4 == null )
          	   icon4 = loadImage( iconName4 );
          	return icon4;
      	}
    	default: return null;
	}
  }

  /*
   * Loads the class with the given name.
   */
  static Class classForName(String className) {
	  // Turns the checked ClassNotFoundException into an unchecked error, so the static
	  // initializer can call this without handling it.
	  try { return Class.forName(className); }
  	catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

}
