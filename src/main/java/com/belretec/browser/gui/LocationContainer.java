package com.belretec.browser.gui;

import com.belretec.browser.event.ImageLoadingListener;
import com.belretec.browser.event.LocationListener;
import com.belretec.browser.gesture.Gesture;
import com.belretec.browser.gesture.GestureListener;
import com.belretec.browser.gesture.LocationGesture;
import com.belretec.browser.gesture.PrimitiveGesture;
import com.belretec.iscl.SkinManager;
import com.belretec.iscl.SkinnableButton;
import com.belretec.iscl.SkinnablePanel;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Container class for the location components
 * Location Panel in the GUI of the browser.
 * 
 */
public class LocationContainer extends Panel implements LocationListener,
		ImageLoadingListener {

	// list of all gesture listeners
	private Vector gestureListeners = new Vector();

	// text field for the location
	private TextField locationField;

	// logo button
	private SkinnableButton logoButton;

	// go button
	private static SkinnableButton goButton;

	// new tab button
	private SkinnableButton newTabButton;

	// close tab button
	private SkinnableButton closeTabButton;

	// about button
	private SkinnableButton aboutButton;

	// go listener
	private static ActionListener goListener;

	// the parent panel 
	private Panel parentPanel = null;

	// skinnable panel with buttons
	private static SkinnablePanel actionPanel;

    static final long serialVersionUID = -137150605730831800L;

	private static LocationContainer instance = null;

	public LocationContainer(Panel parentPanel) {
		super();
		// initUI runs before parentPanel is assigned, so it must not use parentPanel.
		initUI();
		this.parentPanel = parentPanel;
	}

	public void initUI() {

		// Use a BorderLayout Manager
		this.setLayout(new BorderLayout());

		// Get the correct skin manager
		SkinManager sm = new SkinManager(this);
		sm.setSkinPack("iceBrowser");

		// Allocate panel/buttons only once
		if (actionPanel == null) {
			actionPanel = new SkinnablePanel(sm, null, null);
			actionPanel.setDoubleBuffered(true);
			actionPanel.setLayout(null);
			// Button bounds inside this panel end at 213 (about at 173 plus 40), within the
			// 229-pixel width.
			actionPanel.setBounds(411, 0, 229, 22);
			actionPanel.setBackground(this.getBackground());

			// Go Button

			goButton = new SkinnableButton(null, sm, "go");
			goButton.setBounds(new Rectangle(0, 2, 40, 18));

			// logo button
			logoButton = new SkinnableButton(null, sm, "wrlogo");
			logoButton.setBounds(new Rectangle(50, 1, 18, 18));

			// new Tab Button
			newTabButton = new SkinnableButton(null, sm, "newTab");
			newTabButton.setBounds(new Rectangle(78, 2, 40, 18));

			// close tab button
			closeTabButton = new SkinnableButton(null, sm, "closeTab");
			closeTabButton.setBounds(new Rectangle(128, 2, 35, 18));

			// about button
			aboutButton = new SkinnableButton(null, sm, "about");
			aboutButton.setBounds(new Rectangle(173, 2, 40, 18));

			// Add Buttons to Panel
			actionPanel.add(goButton);
			actionPanel.add(logoButton);
			actionPanel.add(newTabButton);
			actionPanel.add(closeTabButton);
			actionPanel.add(aboutButton);

			logoButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					instance
							.fireGesture(new LocationGesture(fixURL("http://www.browser-vendor.example")));
				}
			});

			newTabButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					instance.fireGesture(new PrimitiveGesture(PrimitiveGesture.OPEN));
				}
			});

			closeTabButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					instance.fireGesture(new PrimitiveGesture(PrimitiveGesture.CLOSE));
				}
			});

			aboutButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					instance.fireGesture(new PrimitiveGesture(PrimitiveGesture.ABOUT));
				}
			});

		}
		// The shared buttons serve the newest container until another one takes them.
		refreshActionListener();

		// Create location Field
		locationField = new TextField();

		// Add location field and button panel
		this.add(locationField, BorderLayout.CENTER);
		// An AWT component has one parent, so adding the shared panel here takes it away from any
		// earlier LocationContainer.
		this.add(actionPanel, BorderLayout.EAST);

		// fire new location gesture if Enter is pressed
		locationField.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {

				// add protocol if it is necessary
				LocationContainer.this.fireGesture(new LocationGesture(
						fixURL(locationField.getText())));
			}
		});

	}

	/**
	 * Update buttons
	 */
	public void updateButtons() {
		// remove button panel
		this.remove(actionPanel);

		// add panel
		this.add(actionPanel, BorderLayout.EAST);

		// change size back and forth to force a relayout
		this.setSize(this.getSize().width + 1, this.getSize().height + 1);
		this.setSize(this.getSize().width - 1, this.getSize().height - 1);

		// The parent is revalidated so the re-added panel is laid out again.
		parentPanel.invalidate();
		parentPanel.validate();

		// Rebinds the shared go button to this instance.
		refreshActionListener();

	}

	/*
	 * Add a GestureListener to this object
	 */
	public void addGestureListener(GestureListener gl) {
		if (!gestureListeners.contains(gl)) {
			gestureListeners.addElement(gl);
		}
	}

	/*
	 * Remove a GestureListener from this object
	 */
	public void removeGestureListener(GestureListener gl) {
		if (gestureListeners.contains(gl)) {
			gestureListeners.removeElement(gl);
		}
	}

	/*
	 * Cast a Gesture to all registered GestureListeners
	 * 
	 * @param g Gesture to cast
	 */
	protected void fireGesture(Gesture g) {
		GestureListener gl = null;
		Enumeration listeners = gestureListeners.elements();
		while (listeners.hasMoreElements()) {
			gl = (GestureListener) listeners.nextElement();
			gl.handleGesture(g);
		}
	}

	/*
	 * Is called to set the current document location (URL) of this browser Core
	 * 
	 * @param location URL of the currently displayed document
	 */
	public void setDocumentLocation(String location) {
		locationField.setText(location);

	}

	/**
	 * Refresh action listener for the go button
	 */
	private void refreshActionListener() {
		// The logo, new tab, close tab and about buttons fire on this instance too.
		instance = this;
		if (goButton != null) {
			// remove old actionListener
			if (goListener != null)
				goButton.removeActionListener(goListener);

			// The static listener is replaced on each call after the old one is removed. The go
			// button then fires only once, on the instance that called last.
			goListener = new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ae) {
					LocationContainer.this.fireGesture(new LocationGesture(
							fixURL(locationField.getText())));
				}
			};
			// add new actionListener
			goButton.addActionListener(goListener);
		}
	}

	/**
	 * Correct the url
	 */
	protected String fixURL(String urlString) {

		if (urlString.indexOf("://") > 0)
			return urlString;

		// check for "about:" protocol in a URL
		if (urlString.indexOf("about:") >= 0)
			return urlString + "//";

		// check for file protocol
		if (urlString.indexOf("file:/") > -1)
			return urlString;

		// add "http://" protocol to URL
		return "http://" + urlString;
	}

	/*
	 * Is called with the number of remaining images; updates the buttons
	 * once none are left
	 */
	public void setRemainingImages(int n) {
		// Any count of zero or below triggers a relayout, including repeated calls.
		if (n <= 0)
			updateButtons();
	}

}
