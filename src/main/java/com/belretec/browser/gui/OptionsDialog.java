/*
 * Modal AWT dialog for editing browser preferences, kept in the Preferences object that the
 * constructor takes from browserPane.getMain(). init builds a nine-row grid of labelled controls
 * and a row of four buttons, fills them through refreshContents, then sizes and places the dialog
 * with refreshScreen. Apply copies every control back into Preferences, pushes proxy and emulation
 * settings when Preferences reports a change, and then writes the preferences through
 * ConfigurationManager. Close reloads the stored values, so unsaved edits are dropped, and hides
 * the dialog. Clearing the cache or cookies works only when Defs can find ice.net.CacheManager.
 */
package com.belretec.browser.gui;

import com.belretec.browser.ConfigurationManager;
import com.belretec.browser.Preferences;

import ice.util.Defs;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class OptionsDialog extends RIDialog implements ActionListener, ItemListener {
	private Choice emulationMode;

	// homePage Data
	private TextField homePage;
	private TextField searchPage;

	// Proxy Configuration Data
	private TextField httpsProxyHost;
	private TextField httpsProxyPort;
	private TextField httpProxyHost;
	private TextField httpProxyPort;
	private Checkbox useProxy;
	private Checkbox loadImages;

	/**
	 * Kept as a field because actionPerformed disables it after clearing and refreshContents
	 * enables or disables it from the current cookie list.
	 */
	private Button clearCookiesButton;

	private BrowserPane browserPane;
	/**
	 * Set once in the constructor; every read and write of an option in this dialog goes through
	 * this object.
	 */
	private Preferences preferences = null;

	static final long serialVersionUID = 1031416446265324536L;

	/**
	 * The constructor which links to BrowserPane.
	 *
	 */
	public OptionsDialog(BrowserPane browserPane) {
		super(browserPane.getFrameContainer(), "Options", true);
		this.browserPane = browserPane;
		// Must be assigned before init runs, because init calls refreshContents, which reads from
		// preferences.
		preferences = browserPane.getMain().getPreferences();
		init();
	}

	/**
	 * Initializes the Options dialog.
	 */
	public void init() {
		setLayout(new BorderLayout(5, 5));

		Container bottomButtons = new Panel();
		// Two by two grid holding the four action buttons in the order they are added: clear
		// cache, clear cookies, apply, close.
		bottomButtons.setLayout(new GridLayout(2, 2, 5, 5));

		Container numberedOptions = new Panel();
		// The nine label and control pairs added below fill this grid row by row, with the label
		// on the left; an extra pair needs the row count raised to keep the two-column shape.
		numberedOptions.setLayout(new GridLayout(9, 2, 5, 5));

		Label emulationModeLabel = new Label("Emulation Mode:");
		emulationMode = new Choice();
		emulationMode.addItemListener(this);
		// These item strings are the values that Apply stores as the app name and that
		// refreshContents selects by name when the dialog is loaded again.
		emulationMode.addItem("none");
		emulationMode.addItem("ns6");
		emulationMode.addItem("ie");
		numberedOptions.add(emulationModeLabel);
		numberedOptions.add(emulationMode);

		// homePage
		homePage = new TextField(20);
		numberedOptions.add(new Label("Home Page:"));
		numberedOptions.add(homePage); // this is homePage data

		// searchPage
		searchPage = new TextField(20);
		numberedOptions.add(new Label("Search Page:"));
		numberedOptions.add(searchPage);

		// LoadImages
		loadImages = new Checkbox("Load Images");
		numberedOptions.add(new Label("Images"));
		numberedOptions.add(loadImages);

		// ProxyEnabled
		useProxy = new Checkbox("Use Proxy");
		// Lets itemStateChanged enable or disable the four proxy fields as soon as the box is
		// toggled.
		useProxy.addItemListener(this);
		numberedOptions.add(new Label("Proxy Settings"));
		numberedOptions.add(useProxy); // disable/enable these fields
									   // according to the state of this
									   // checkbox

		// Proxy Data
		httpsProxyPort = new TextField(5);
		numberedOptions.add(new Label("HTTPS Proxy Port :"));
		numberedOptions.add(httpsProxyPort);

		httpsProxyHost = new TextField(15);
		numberedOptions.add(new Label("HTTPS Proxy Host :"));
		numberedOptions.add(httpsProxyHost);

		httpProxyPort = new TextField(5);
		numberedOptions.add(new Label("HTTP Proxy Port :"));
		numberedOptions.add(httpProxyPort);

		httpProxyHost = new TextField(15);
		numberedOptions.add(new Label("HTTP Proxy Host :"));
		numberedOptions.add(httpProxyHost);

		Button clearCacheButton = new Button("Clear Cache");
		// The action commands set here are the literals that actionPerformed compares by identity
		// after interning.
		clearCacheButton.setActionCommand("clearCache");
		clearCacheButton.addActionListener(this);

		clearCookiesButton = new Button("Clear Cookies");
		clearCookiesButton.setActionCommand("clearCookies");
		clearCookiesButton.addActionListener(this);

		Button applyButton = new Button("Apply");
		applyButton.setActionCommand("save");
		applyButton.addActionListener(this);

		Button closeButton = new Button("Close");
		closeButton.setActionCommand("exit");
		closeButton.addActionListener(this);

		bottomButtons.add(clearCacheButton);
		bottomButtons.add(clearCookiesButton);
		bottomButtons.add(applyButton);
		bottomButtons.add(closeButton);

		// Populate Option Values
		refreshContents();
		add(numberedOptions, "Center");
		add(bottomButtons, "South");

		refreshScreen();
	}

	/**
	 * Called to show the Options dialog.
	 */
	@Override
	public void show() {
		// Re-packs and re-centres on each show so the dialog follows the parent frame; it does not
		// reload values, which Close already does before hiding.
		refreshScreen();
		super.show();
	}

	/**
	 * A method required by ItemListener: called to toggle fields.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// The emulation Choice also reports here, but only the proxy checkbox changes anything.
		if (event.getItemSelectable() == useProxy) {
			// toggle fields
			httpsProxyHost.setEnabled(useProxy.getState());
			httpsProxyPort.setEnabled(useProxy.getState());
			httpProxyHost.setEnabled(useProxy.getState());
			httpProxyPort.setEnabled(useProxy.getState());
		}
	}

	/**
	 * A method required by ActionListener: called to handle various user actions.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Interning makes the == checks below work, because string literals are interned as well.
		String cmd = event.getActionCommand().intern();
		if (cmd == "save") {
			// first save to prefs
			// then write to file
			preferences.setHomePage(homePage.getText());
			preferences.setSearchPage(searchPage.getText());
			preferences.setUsingProxy(useProxy.getState());
			preferences.setHttpsProxyHost(httpsProxyHost.getText());
			preferences.setHttpsProxyPort(httpsProxyPort.getText());
			preferences.setHttpProxyHost(httpProxyHost.getText());
			preferences.setHttpProxyPort(httpProxyPort.getText());
			// The visible Choice label is stored directly, e.g. "ns6", and refreshContents selects
			// that same string back.
			preferences.setAppName(emulationMode.getSelectedItem() );

			// Setting the value and notifying the browser pane happen only when the checkbox
			// differs from the stored value, so an unchanged setting causes no image reload.
			if (preferences.getLoadImages() != loadImages.getState()) {
				// Tell the browser pane that image loading changed.
				preferences.setLoadImages(loadImages.getState());
				browserPane.imageLoadingChange();
			}

			ConfigurationManager configManager = browserPane.getMain().getConfigManager();

			// Proxy and emulation properties are applied only when Preferences reports a
			// modification; the write further down runs in every case.
			if (preferences.isModified()) {
				// Apply the proxy preferences
				preferences.setProxyProps();

				// Apply the emulation preferences
				preferences.setEmulationProps();
				// Reset the proxy in ConfigurationManager
				// The proxy reset happens only when Defs finds the SetupHTTP class.
				if (Defs.getClass("ice.setup.net.SetupHTTP") != null) {
					// Passes the checkbox state, not the stored value, to the proxy reset.
					configManager.resetProxy(useProxy.getState());
				}
			}

			// Write all the preferences to
			// the preferences files.
			preferences.write(configManager);
		} else if (cmd == "exit") {
			// Close this window without changing anything.
			refreshContents();
			// Reloading before hiding throws away any edits that were not applied.
			finished();
		} else if (cmd == "clearCookies" || cmd == "clearCache") {
			// When this class cannot be found, both buttons do nothing.
			if (Defs.getClass("ice.net.CacheManager") != null) {
				ConfigurationManager configManager = browserPane.getMain().getConfigManager();
				if (cmd == "clearCookies") {
					configManager.clearCookies();
					// Stays disabled until refreshContents finds cookies again.
					clearCookiesButton.setEnabled(false);
				} else if (cmd == "clearCache") {
					configManager.clearCache();
				}
			}
		}
	}

	/**
	 * Hides the dialog.
	 */
	public void finished() {
		// Only hides the dialog; the same instance is shown again later with its controls intact.
		this.setVisible(false);
	}

	/**
	 * Refreshes the data contents of the GUI elements with the stored preferences.
	 */
	public void refreshContents() {
	    String appName;
        // A null app name falls back to the "none" entry.
        if ( ( appName = preferences.getAppName() ) != null ) {
            emulationMode.select(appName);
        } else {
            emulationMode.select( "none" );
        }

		String tmp;
		// Get stored data for homePage
		if ((tmp = preferences.getHomePage()) != null) {
			homePage.setText(tmp);
		}

		// searchPage
		if ((tmp = preferences.getSearchPage()) != null) {
			searchPage.setText(tmp);
		}

		useProxy.setState(preferences.isUsingProxy());

		loadImages.setState(preferences.getLoadImages());

		if ((tmp = preferences.getHttpsProxyHost()) != null) {
			httpsProxyHost.setText(tmp);
		}
		// Each proxy field's enabled state follows the checkbox, matching what itemStateChanged
		// does on a toggle.
		httpsProxyHost.setEnabled(useProxy.getState());

		if ((tmp = preferences.getHttpProxyHost()) != null) {
			httpProxyHost.setText(tmp);
		}
		httpProxyHost.setEnabled(useProxy.getState());

		if ((tmp = preferences.getHttpsProxyPort()) != null) {
			httpsProxyPort.setText(tmp);
		}
		httpsProxyPort.setEnabled(useProxy.getState());

		if ((tmp = preferences.getHttpProxyPort()) != null) {
			httpProxyPort.setText(tmp);
		}
		httpProxyPort.setEnabled(useProxy.getState());

		Class<?> cacheManagerClass = Defs.getClass("ice.net.CacheManager");
		if (cacheManagerClass != null) {
			ConfigurationManager configManager = browserPane.getMain().getConfigManager();
			String[] cookiesList = configManager.listCookies();
			// Both a null and an empty cookie list disable the button.
			if ((cookiesList == null) || (cookiesList.length == 0)) {
				clearCookiesButton.setEnabled(false);
			} else {
				clearCookiesButton.setEnabled(true);
			}
		}
	}
}
