package com.belretec.browser.gui;

import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Dialog for Memory warning.
 */
class MemoryWarningDialog extends RIDialog implements ActionListener {

	/*
	 * Button to close this dialog.
	 */
	private Button okButton;
	
	/*
	 * First label,field. 
	 */
	private Label lowMemoryLabel;
	
	/**
	 * Second label.
	 */
	private Label haltedLabel;
	
	/*
	 * Third label.  
	 */
	private Label cacheLabel;
	
	/*
	 * Fourth label.
	 */
	private Label hintLabel;
	
	/**
	 * Constructor for memory warning dialog.
	 * @param f - Parent frame.
	 */
	MemoryWarningDialog(Frame f) {
		super(f,"Warning! Low Memory!", true);
		init();
	}
	
	/*
	 * Initialize the dialog.
	 */
	protected void init() {
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		lowMemoryLabel = new Label("---------  LOW MEMORY ! -----------  ");
		haltedLabel = new Label("Current loading has been halted.     ");
		cacheLabel = new Label("The image cache has been cleared.    ");
		hintLabel = new Label("Try closing one or more browser tabs.");
		// With gridx 0 and the default relative gridy, each added component is stacked below the
		// previous one in a single column.
		c.gridx = 0;
		
		add(lowMemoryLabel, c);
		add(haltedLabel, c);
		add(cacheLabel, c);
		add(hintLabel, c);
		
		okButton = new Button("OK");
		okButton.addActionListener(this);
		
		add(okButton, c);
		this.setResizable(false);
	}
	
	/*
	 * Action performed, just Hide the dialog. 
	 */
	public final void actionPerformed(ActionEvent e) {
		// The dialog is only hidden, not disposed, so the same instance can be shown again.
		setVisible(false);
	}
	
	/*
	 * Refresh the screen before showing the dialog.
	 */
	public void show(){
		// The screen is refreshed before super.show so it is up to date before the dialog appears.
		refreshScreen();
		super.show();
	}
}
