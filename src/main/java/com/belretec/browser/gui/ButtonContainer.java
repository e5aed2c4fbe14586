package com.belretec.browser.gui;

import com.belretec.browser.event.NavigationListener;
import com.belretec.browser.gesture.Gesture;
import com.belretec.browser.gesture.GestureListener;
import com.belretec.browser.gesture.PrimitiveGesture;
import com.belretec.iscl.SkinManager;
import com.belretec.iscl.SkinnableButton;
import com.belretec.iscl.SkinnablePanel;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Container class for the buttons
 * Buttons area in the GUI of the browser.
 * Buttons can be 'skinned'.
 */
public class ButtonContainer extends SkinnablePanel implements NavigationListener {

	// skin manager for iceBrowser
	SkinManager iceBrowserSM;

	// panel with buttons
	SkinnablePanel buttonPanel;

	// buttons
	SkinnableButton portalButton;
	SkinnableButton bookmarkButton;
	SkinnableButton refreshButton;
	SkinnableButton stopButton;
	SkinnableButton searchButton;
	SkinnableButton zoomOutButton;
	SkinnableButton zoomInButton;
	SkinnableButton backButton;
	SkinnableButton forwardButton;
	SkinnableButton tabsButton;
	SkinnableButton optionsButton;

	// property change listeners
	Vector m_propertyListeners = new Vector();

	// gesture listeners
	Vector m_gestureListeners = new Vector();

	// SIZE of button container
	private static final Dimension SIZE = new Dimension(640, 53);

    static final long serialVersionUID = 3744473529195553349L;

	/**
	 * Constructor
	 */
	public ButtonContainer() {

		// make sure that we get window events
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Any exception from initComponents is printed and rethrown, so no container whose setup
		// stopped partway, with some buttons still null, is handed out.
		try {
			initComponents();

		} catch (Exception ex) {
			ex.printStackTrace();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Inititalize components of the ButtonContainer
	 */
	private void initComponents() throws Exception {

		// get the correct skin pack
		iceBrowserSM = new SkinManager("iceBrowser", this);

		// Zero gaps let FlowLayout centre the single buttonPanel with no padding around it.
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		// alocate panels
		this.setSize(SIZE);
		buttonPanel = new SkinnablePanel(iceBrowserSM, "buttonPanel", null);

		// The preferred size matches SIZE so the FlowLayout gives buttonPanel the whole 640x53
		// area.
		buttonPanel.setPreferredSize(SIZE);
		setSkinManager(iceBrowserSM);
		setSkin("buttonPanelExtended");

		// alocate buttons
		portalButton = new SkinnableButton(null, iceBrowserSM, "portal");
		portalButton.setActionCommand("portal");
		portalButton.setBounds(new Rectangle(300, 11, 40, 40));
		portalButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.HOME));
			}
		});

		bookmarkButton = new SkinnableButton(null, iceBrowserSM, "bookmark");
		bookmarkButton.setActionCommand("bookmark");
		bookmarkButton.setBounds(new Rectangle(462, 0, 48, 53));
		bookmarkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.EDIT_BOOKMARKS));
			}
		});

		refreshButton = new SkinnableButton(null, iceBrowserSM, "refresh");
		refreshButton.setActionCommand("refresh");
		// The 48-wide buttons are spaced 59 apart: refresh at 12 ends at 60, leaving an 11 pixel
		// gap before stop at 71.
		refreshButton.setBounds(new Rectangle(12, 0, 48, 53));
		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.RELOAD));
			}
		});

		stopButton = new SkinnableButton(null, iceBrowserSM, "stop");
		stopButton.setActionCommand("stop");
		stopButton.setBounds(new Rectangle(71, 0, 48, 53));
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The property change is fired before the gesture, so property listeners always
				// see the stop before gesture listeners do.
				firePropertyChange("ContentLoadingStop", null, "stop");
				fireGesture(new PrimitiveGesture(PrimitiveGesture.STOP));
			}
		});

		searchButton = new SkinnableButton(null, iceBrowserSM, "search");
		// The skin and skin manager are also set after construction for this button only.
		searchButton.setSkin("search");
		searchButton.setSkinManager(iceBrowserSM);
		searchButton.setActionCommand("search");
		searchButton.setBounds(new Rectangle(130, 0, 48, 53));
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.SEARCH));
			}
		});

		zoomOutButton = new SkinnableButton(null, iceBrowserSM, "zoomOut");
		zoomOutButton.setActionCommand("zoomOut");
		zoomOutButton.setBounds(new Rectangle(230, 11, 26, 26));
		zoomOutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.ZOOM_OUT));
			}
		});

		zoomInButton = new SkinnableButton(null, iceBrowserSM, "zoomIn");
		zoomInButton.setActionCommand("zoomIn");
		zoomInButton.setBounds(new Rectangle(256, 11, 34, 34));
		zoomInButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.ZOOM_IN));
			}
		});

		backButton = new SkinnableButton(null, iceBrowserSM, "back");
		backButton.setActionCommand("back");
		backButton.setBounds(new Rectangle(350, 11, 34, 34));
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.BACK));
			}
		});

		forwardButton = new SkinnableButton(null, iceBrowserSM, "forward");
		forwardButton.setActionCommand("forward");
		forwardButton.setBounds(new Rectangle(384, 11, 26, 26));
		forwardButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.FWD));
			}
		});

		tabsButton = new SkinnableButton(null, iceBrowserSM, "tabs");
		tabsButton.setActionCommand("tabs");
		tabsButton.setBounds(new Rectangle(521, 0, 48, 53));
		tabsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.TOGGLE_TABS));
			}
		});

		optionsButton = new SkinnableButton(null, iceBrowserSM, "options");
		optionsButton.setActionCommand("options");
		optionsButton.setBounds(new Rectangle(580, 0, 48, 53));
		optionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				fireGesture(new PrimitiveGesture(PrimitiveGesture.SHOW_OPTIONS));
			}
		});

		// Add order is not the left-to-right order of the bounds (bookmark sits at x=462). It only
		// sets each button's index inside buttonPanel.
		buttonPanel.add(bookmarkButton, null);
		buttonPanel.add(searchButton, null);
		buttonPanel.add(stopButton, null);
		buttonPanel.add(refreshButton, null);
		buttonPanel.add(zoomOutButton, null);
		buttonPanel.add(zoomInButton, null);
		buttonPanel.add(portalButton, null);
		buttonPanel.add(backButton, null);
		buttonPanel.add(forwardButton, null);
		buttonPanel.add(tabsButton, null);
		buttonPanel.add(optionsButton, null);

		add(buttonPanel);
	}

	/**
	 * Add a PropertyChangeListener to this Object
	 * 
	 * @param pcl
	 *            An invocation of this command autmatically adds the passed
	 *            PropertyChangelListener as a listener to this object
	 */
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		// Duplicate registrations are ignored. Vector.contains compares with equals, so an equal
		// listener counts as already registered.
		if (!m_propertyListeners.contains(pcl)) {
			m_propertyListeners.addElement(pcl);
		}
	}

	/**
	 * Remove a PropertyChangeListener from this Object
	 * 
	 * @param pcl
	 *            An invocation of this command autmatically removes the passed
	 *            PropertyChangelListener as a listener from this object
	 */
	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		// Removing a listener that was never added does nothing.
		if (m_propertyListeners.contains(pcl)) {
			m_propertyListeners.removeElement(pcl);
		}
	}

	/**
	 * Fire a PropertyChange event to all registered PropertyChangeListeners 
	 * 
	 * @param propertyName
	 *            Name of Property that has changed. 
	 * @param oldValue
	 *            Old value for the property that has changed
	 * @param newValue
	 *            New value for the property that has changed  
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		PropertyChangeEvent pce = null;
		PropertyChangeListener pcl = null;
		// Vector's Enumeration is not fail-fast. A listener that adds or removes listeners during
		// dispatch changes the remaining walk and can cause the next listener to be skipped.
		Enumeration listeners = m_propertyListeners.elements();
		while (listeners.hasMoreElements()) {
			pcl = (PropertyChangeListener) listeners.nextElement();
			// The event is only built when there is at least one listener, and that single
			// instance is shared by every listener.
			if (pce == null) {
				pce = new PropertyChangeEvent(this, propertyName, oldValue, newValue);
			}
			pcl.propertyChange(pce);
		}
	}

	/**
	 * Returns the preferred size of the component
	 * 
	 * @return Dimension of the button panel 
	 */
	public Dimension getPreferredSize() {
		// A copy is returned so callers cannot change the shared SIZE constant.
		return new Dimension(SIZE);
	}

	/**
	 * Add a GestureListener to this object
	 * 
	 * @param gl
	 *            An invocation of this command autmatically adds the passed
	 *            GestureListener as a listener to this object
	 */
	public void addGestureListener(GestureListener gl) {
		if (!m_gestureListeners.contains(gl)) {
			m_gestureListeners.addElement(gl);
		}
	}

	/**
	 * Remove a GestureListener from this object
	 * 
	 * @param gl
	 *            An invocation of this command autmatically removes the passed
	 *            GestureListener as a listener from this object
	 */
	public void removeGestureListener(GestureListener gl) {
		if (m_gestureListeners.contains(gl)) {
			m_gestureListeners.removeElement(gl);
		}
	}

	/**
	 * Fire a Gesture to all registered GestureListeners
	 * 
	 * @param g
	 *            Gesture cast to all registered GestureListeners
	 */
	protected void fireGesture(Gesture g) {
		GestureListener gl = null;
		Enumeration listeners = m_gestureListeners.elements();
		// Gestures go to listeners in registration order, on the calling thread, which is the AWT
		// event thread for button clicks.
		while (listeners.hasMoreElements()) {
			gl = (GestureListener) listeners.nextElement();
			gl.handleGesture(g);
		}
	}

	/**
	 * Set the backbutton enabled or diabled
	 * 
	 * @param enable
	 *            Boolean value to enbale or disable the backbutton  
	 */
	public void setBackEnabled(boolean enable) {
		// backButton is null until initComponents has reached its construction.
		this.backButton.setEnabled(enable);
	}

	/**
	 * Set the forwardbutton enabled or diabled
	 * 
	 * @param enable
	 *            Boolean value to enbale or disable the forwardbutton  
	 */
	public void setFwdEnabled(boolean enable) {
		// forwardButton is null until initComponents has reached its construction.
		this.forwardButton.setEnabled(enable);
	}

}
