package com.belretec.iscl;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the SkinnableLabel component
 *
 */
public class SkinnableLabelBeanInfo extends SimpleBeanInfo {

    /** Bean property descriptors in the right order.
    */
	private static PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[16];
	static {
		// An IntrospectionException from any descriptor below leaves that slot and every later
		// slot null, while the array keeps all 16 entries.
		try {
			// The array is filled in place, and a descriptor's index here is its index in
			// getPropertyDescriptors, which defaultProperty counts against.
			PropertyDescriptor[] rv = propertyDescriptors;

			PropertyDescriptor visible = new PropertyDescriptor("visible",
					SkinnableLabel.class, "isVisible", "setVisible");
			rv[0] = visible;

			// A null write method makes the property read-only; width, minimumSize and maximumSize
			// are built the same way.
			PropertyDescriptor height = new PropertyDescriptor("height",
					SkinnableLabel.class, "getHeight", null);
			rv[1] = height;

			PropertyDescriptor preferredSize = new PropertyDescriptor(
					"preferredSize", SkinnableLabel.class,
					"getPreferredSize", "setPreferredSize");
			rv[2] = preferredSize;

			PropertyDescriptor width = new PropertyDescriptor("width",
					SkinnableLabel.class, "getWidth", null);
			rv[3] = width;

			PropertyDescriptor name = new PropertyDescriptor("name",
					SkinnableLabel.class, "getName", "setName");
			rv[4] = name;

			PropertyDescriptor minimumSize = new PropertyDescriptor(
					"minimumSize", SkinnableLabel.class, "getMinimumSize",
					null);
			rv[5] = minimumSize;

			PropertyDescriptor skinManager = new PropertyDescriptor(
					"skinManager", SkinnableLabel.class, "getSkinManager",
					"setSkinManager");
			rv[6] = skinManager;

			PropertyDescriptor foreground = new PropertyDescriptor(
					"foreground", SkinnableLabel.class, "getForeground",
					"setForeground");
			rv[7] = foreground;

			PropertyDescriptor displayMode = new PropertyDescriptor(
					"displayMode", SkinnableLabel.class, "getDisplayMode",
					"setDisplayMode");
			// displayMode and alignment are ints, so custom editors show named constants in place
			// of raw numbers.
			displayMode
					.setPropertyEditorClass(SkinnableLabelModeEditor.class);
			rv[8] = displayMode;

			PropertyDescriptor font = new PropertyDescriptor("font",
					SkinnableLabel.class, "getFont", "setFont");
			rv[9] = font;

			PropertyDescriptor skin = new PropertyDescriptor("skin",
					SkinnableLabel.class, "getSkin", "setSkin");
			rv[10] = skin;

			PropertyDescriptor enabled = new PropertyDescriptor("enabled",
					SkinnableLabel.class, "isEnabled", "setEnabled");
			rv[11] = enabled;

			PropertyDescriptor text = new PropertyDescriptor("text",
					SkinnableLabel.class, "getText", "setText");
			rv[12] = text;

			PropertyDescriptor alignment = new PropertyDescriptor("alignment",
					SkinnableLabel.class, "getAlignment", "setAlignment");
			alignment
					.setPropertyEditorClass(SkinnableLabelAlignmentEditor.class);
			rv[13] = alignment;

			PropertyDescriptor background = new PropertyDescriptor(
					"background", SkinnableLabel.class, "getBackground",
					"setBackground");
			rv[14] = background;

			PropertyDescriptor maximumSize = new PropertyDescriptor("maximumSize", SkinnableLabel.class,"getMaximumSize",null);
            rv[15] = maximumSize;

		} catch (IntrospectionException ex) {
			// Do nothing here.
		}
	}

	/**
	 * There are three listener sets, in a fixed order that defaultEvent indexes into; a failed
	 * descriptor leaves its slot and every later slot null.
	 */
	private static EventSetDescriptor[] eventSetDescriptors = new EventSetDescriptor[3];
	static {
		try {
			EventSetDescriptor[] rv = eventSetDescriptors;

			// The empty String[] names no individual listener methods for this set.
			EventSetDescriptor mouseMotionListener = new EventSetDescriptor(
					SkinnableLabel.class,
					"mouseMotionListener",
						java.awt.event.MouseMotionListener.class,
						new String[0], "addMouseMotionListener",
					"removeMouseMotionListener");
			rv[0] = mouseMotionListener;

			EventSetDescriptor mouseListener = new EventSetDescriptor(
					SkinnableLabel.class,
					"mouseListener",
						java.awt.event.MouseListener.class,
					new String[0], "addMouseListener", "removeMouseListener");
			rv[1] = mouseListener;

			EventSetDescriptor propertyChangeListener = new EventSetDescriptor(
					SkinnableLabel.class,
					"propertyChangeListener",
						java.beans.PropertyChangeListener.class,
					new String[0], "addPropertyChangeListener",
					"removePropertyChangeListener");
			rv[2] = propertyChangeListener;

		} catch (IntrospectionException ex) {
			// Do nothing here.
		}
	}

	// a bean may have a "default" property that is the property that will
	// mostly commonly be initially chosen for update by human's who are
	// customizing the bean.
	private static int defaultProperty = -1;

	// a bean may have a "default" event that is the event that will mostly
	// commonly be used by human's when using the bean.
	private static int defaultEvent = -1;

	// Icons are loaded lazily from the icon names below; no names are set,
	// so no icons are provided.

	private static java.awt.Image iconColor16 = null;

	private static java.awt.Image iconColor32 = null;

	private static java.awt.Image iconMono16 = null;

	private static java.awt.Image iconMono32 = null;

	/**
	 * All icon names are null, so getIcon returns null for every kind and loadImage is never
	 * reached.
	 */
	private static String iconNameC16 = null;

	private static String iconNameC32 = null;

	private static String iconNameM16 = null;

	private static String iconNameM32 = null;

	/**
	 * Gets the bean's <code>PropertyDescriptor</code>s.
	 * 
	 * @return An array of PropertyDescriptors describing the editable
	 *         properties supported by this bean. May return null if the
	 *         information should be obtained by automatic analysis.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		// This returns the shared static array itself, so a caller that changes an entry changes
		// it for every later call.
		return propertyDescriptors;
	}

	/**
	 * Gets the bean's <code>EventSetDescriptor</code>s.
	 * 
	 * @return An array of EventSetDescriptors describing the kinds of events
	 *         fired by this bean. May return null if the information should be
	 *         obtained by automatic analysis.
	 */
	public EventSetDescriptor[] getEventSetDescriptors() {
		return eventSetDescriptors;
	}

	/**
	 * A bean may have a "default" event that is the event that will mostly
	 * commonly be used by human's when using the bean.
	 * 
	 * @return Index of default event in the EventSetDescriptor array returned
	 *         by getEventSetDescriptors. <P>
	 *         Returns -1 if there is no default event.
	 */
	public int getDefaultEventIndex() {
		// -1 tells introspection there is no default event.
		return defaultEvent;
	}

	/**
	 * A bean may have a "default" property that is the property that will
	 * mostly commonly be initially chosen for update by human's who are
	 * customizing the bean.
	 * 
	 * @return Index of default property in the PropertyDescriptor array
	 *         returned by getPropertyDescriptors. <P>
	 *         Returns -1 if there is no default property.
	 */
	public int getDefaultPropertyIndex() {
		// -1 tells introspection there is no default property.
		return defaultProperty;
	}

	/**
	 * This method returns an image object that can be used to represent the
	 * bean in toolboxes, toolbars, etc. Icon images will typically be GIFs, but
	 * may in future include other formats. Beans aren't required to provide
	 * icons and may return null from this method.
	 * <p>
	 * There are four possible flavors of icons (16x16 color, 32x32 color,
	 * 16x16 mono, 32x32 mono). If a bean choses to only support a single icon
	 * we recommend supporting 16x16 color. <p> There are three possible ways to
	 * implement icons:
	 * <OL>
	 * <LI>Simply implement the getIcon() method.
	 * <LI>Have your BeanInfo class extend java.beans.SimpleBeanInfo and use
	 * the loadImage() method to load icons from GIF files.
	 * <LI>Implement the getIcon() method to map from
	 * iconKinds to pregenerated icons.
	 * </OL>
	 * 
	 * @param iconKind
	 *            The kind of icon requested. This should be one of the
	 *            constant values .ICON_COLOR_16x16, ICON_COLOR_32x32,
	 *            ICON_MONO_16x16, or ICON_MONO_32x32.
	 * @return An image object representing the requested icon. May return null
	 *         if no suitable icon is available.
	 */
	public Image getIcon(int iconKind) {
		// A null icon name means no icon of that kind; otherwise the image is loaded with
		// SimpleBeanInfo.loadImage and stored in the matching static field.
		switch (iconKind) {
		case BeanInfo.ICON_COLOR_16x16:
			if (iconNameC16 == null)
				return null;
			else {
				// The image is loaded on the first request and reused afterwards.
				if (iconColor16 == null)
					iconColor16 = loadImage(iconNameC16);
				return iconColor16;
			}
		case BeanInfo.ICON_COLOR_32x32:
			if (iconNameC32 == null)
				return null;
			else {
				if (iconColor32 == null)
					iconColor32 = loadImage(iconNameC32);
				return iconColor32;
			}
		case BeanInfo.ICON_MONO_16x16:
			if (iconNameM16 == null)
				return null;
			else {
				if (iconMono16 == null)
					iconMono16 = loadImage(iconNameM16);
				return iconMono16;
			}
		case BeanInfo.ICON_MONO_32x32:
			if (iconNameM32 == null)
				return null;
			else {
				if (iconMono32 == null)
					iconMono32 = loadImage(iconNameM32);
				return iconMono32;
			}
		}
		// Any iconKind other than the four BeanInfo constants gets no icon.
		return null;
	}
}
