package com.belretec.browser;

import com.belretec.browser.gesture.Gesture;
import com.belretec.browser.gesture.IBGestureListener;
import com.belretec.browser.gesture.LocationGesture;
import com.belretec.browser.gesture.PrimitiveGesture;
import com.belretec.browser.gui.BrowserPane;
import com.belretec.browser.gui.MultiLabel;
import com.belretec.browser.gui.TopLevelContainer;

import ice.debug.Debug;
import ice.pilots.html4.DOM;
import ice.pilots.html4.TransformerFactory;
import ice.storm.ScripterCallback;
import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;
import ice.util.Defs;
import ice.util.awt.TimedAWTExecutor;
import ice.util.security.SecurityKit;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The main browser class.
 */
public class Main implements IBGestureListener, ViewportCallback, ScripterCallback   
{

	/** The underlying base **/
	public static StormBase m_base = null;

	/** Configuration manager (cookies and cache) */
	private ConfigurationManager configManager;

	/** User preferences: */
	private Preferences preferences;

	/** The topmost window panel.*/
	private Panel panel;

	/** Top level viewport id and containers */
	private Hashtable topLevelContainers = null;

	private String[] startUrls = null;

	/** All gadgets are stored in this panel*/
	private BrowserPane browserPane = null;

	/** If true then images are loaded */
	private boolean loadImages = true;

	/** Window size. */
	private int windowHeight = 480, windowWidth = 640;

	/** Component toolkit name, set with the -t: argument **/
	private String toolkitName;

	/** The window counter.*/
	private int windowCounter = 0;

	private boolean started = false;

    /** Text for "Ok" button. */
    public String okText = "Ok";

    /** Text for "Cancel" button. */
    public String cancelText = "Cancel";

	private Hashtable clearCache = new Hashtable();

	/** if true, script errors are shown in a dialog */
	private boolean showScriptErrors;

	private TimedAWTExecutor closeViewport = null;

    //Actions
    final static int ACTION_CLOSE = 1;

    final static int ACTION_SET_TRUE = 2;

	/**
   	* Create an instance of a browser.
   	*/
	public Main()
	{
		panel = new Panel();
		topLevelContainers = new Hashtable();
	}
	
	/**
	 * Initialize the browser.
	 */
	public void init()
	{
		StormBase base = new StormBase();	
		configManager = new ConfigurationManager(base);

		preferences = Preferences.read(configManager);
		
		// The XSLT transformer factory is optional. It is installed only if the class loads and an
		// instance can be created.
		Class c = Defs.getClass("ice.xslt.XalanTransformerFactory");

		if(c != null) {
			Object o = Defs.newClassInstance(c);
			if(o != null)
				DOM.setTransformFactory(base, (TransformerFactory)o);
		}
		// setAllProps runs only after preferences have been read from the configuration manager.
		getPreferences().setAllProps();

		// toolkitName comes from the -t: argument, so it has to be set before init.
		if (toolkitName != null)
		{
			// #debug
			if (Debug.trace)
			{
				Debug.trace("Using TOOLKIT: " + toolkitName);
			}
			base.setComponentToolkitName(toolkitName);
		}

		base.setViewportCallback(this);
		base.setScripterCallback(this);

	}

	/**
	 * Return the configuration manager.
	 */
	public ConfigurationManager getConfigManager()
	{
		return configManager;
	}
	
	/**
	 * Get user preferences
	 */
	public Preferences getPreferences() {
		return preferences;
	}
	
	public void start() {
		// Later calls do nothing once the first one has opened the start windows.
		if(!started) {
			panel.setLayout(new GridLayout(1,1));

			Preferences pref = getPreferences();
			setLoadImages(pref.getLoadImages());
			// With no URL arguments, a single window opens on the home page.
			if(startUrls == null) {
				startUrls = new String[1];
				startUrls[0] = pref.getHomePage();
			}

			for(int i=0; i<startUrls.length; i++) {
				// m_base is assigned only in init(StormBase), not in init(), so start needs that
				// callback to have run. Each window gets a fresh name such as ice0, ice1 from the
				// shared counter.
				m_base.renderContent(startUrls[i], null, "ice"+windowCounter++);
			}
			panel.validate();
			started = true;
		}
	}


	/**
	 * Clears the cache, saves cookies and stops loading in all top level windows.
	 */
	public void stop()
	{
		configManager.clearCache();
		configManager.writeCookies();

		// The ids are copied into an array first, so the loop does not walk the Hashtable itself.
		String[] topIds = getTopLevelIds();
		for (int i=0; i<topIds.length; i++) {
			m_base.stopLoading(topIds[i]);
		}

	}

	/**
	 * Frees all resources allocated by this browser.
	 */
	public void destroy()
	{
		BrowserPropertyListener.getInstance().clearListeners();
		browserPane = null;
		m_base.dispose();
		m_base = null; //help GC.
	}

	/**
	 * Callback for the top level container.
	 * Saves cookies and closes the viewport of the container.
	 */
	public void topLevelWindowClosing(String topElementId) {

		configManager.writeCookies();

		m_base.closeViewport(topElementId);
	}

	public String[] getTopLevelIds() {
		java.util.Vector v = new java.util.Vector(topLevelContainers.size());

		Enumeration en = topLevelContainers.keys();
		while (en.hasMoreElements()) {
			v.addElement(en.nextElement());
		}

		String[] topIds = new String[v.size()];
		v.copyInto(topIds);

		return topIds;

	}

	////////////////// GRAPHICS RELATED //////////////////////////

	public void setLoadImages(boolean load)
	{
		// Mime types change only on a real change of value. If m_base is null, only the flag is
		// stored.
		if (load != loadImages)
		{
			if(m_base != null) {
				m_base.setMimeTypeEnabled("image/gif", load);
				m_base.setMimeTypeEnabled("image/jpeg", load);
				m_base.setMimeTypeEnabled("image/png", load);
			}
			loadImages = load;
		}
	}

	/**
	 * Handles GUI gestures.
	 */
	public void handleGesture(String viewportId, Gesture gesture)
	{
		switch(gesture.getType()) {
			case 0: { // primitive gesture
				Viewport v;
				switch(((PrimitiveGesture)gesture).getPrimitiveType()) {
					case PrimitiveGesture.BACK:
						m_base.getHistoryManager().goBack(viewportId);
						break;

					case PrimitiveGesture.FWD:
						m_base.getHistoryManager().goForward(viewportId);
						break;

					case PrimitiveGesture.RELOAD:
						m_base.getHistoryManager().reload(viewportId);
						break;

					case PrimitiveGesture.STOP:
						m_base.stopLoading(viewportId);
						break;

					case PrimitiveGesture.ZOOM_IN:
						v = m_base.findViewportByName(viewportId);
						if(v != null)
							v.setZoom(v.getZoom()+16);
						break;

					case PrimitiveGesture.ZOOM_OUT:
						v = m_base.findViewportByName(viewportId);
						if(v != null)
							v.setZoom(v.getZoom()-16);
						break;

					case PrimitiveGesture.ZOOM_NORMAL:
						v = m_base.findViewportByName(viewportId);
						if(v != null)
							v.setZoom(256);
						break;

					case PrimitiveGesture.HOME:
						m_base.renderContent(getPreferences().getHomePage(), null, viewportId);
						break;

					case PrimitiveGesture.SEARCH:
						m_base.renderContent(getPreferences().getSearchPage(), null, viewportId);
						break;

					case PrimitiveGesture.OPEN: // new window
						m_base.renderContent(getPreferences().getHomePage(), null, "ice"+windowCounter++);
						break;
                    case PrimitiveGesture.CLOSE: // close window
                        boolean doClose = true;
                        // Only the last remaining window asks first, because emptying
                        // topLevelContainers makes disposeTopLevelContainer exit the application.
                        if(topLevelContainers.size() == 1) {
                            doClose = showConfirmation(m_base.findViewportByName(viewportId), "ICEbrowser Enhanced RI", "Do you wish to close this application?");
                        }

                        if(doClose)
                            m_base.closeViewport(viewportId);

                        break;
					case PrimitiveGesture.STOP_ALL: {
						String[] topIds = getTopLevelIds();
						for(int i=0; i<topIds.length; i++) {
							m_base.stopLoading(topIds[i]);
						}
						break;
					}
					case PrimitiveGesture.IMAGE_LOADING_TOGGLE:
						// get the current value from prefs
						setLoadImages(getPreferences().getLoadImages());
						break;
				}
				break;
			}
			case 1: { // location gesture
				LocationGesture loc = (LocationGesture)gesture;
				m_base.renderContent(loc.getLocation(), null, viewportId);
				break;
			}
		}
	}

	/****************************** StormBase listener method ********************/

	public void init(StormBase b) {
		m_base = b;

		BrowserPropertyListener listener = BrowserPropertyListener.getInstance();
		listener.setHistoryManager(m_base.getHistoryManager());

		m_base.addPropertyChangeListener(listener, null);

		m_base.setScripterCallback(this);

		HintDisplayer.setBase(m_base);
	}

	/*********************  ViewportCallback methods ****************************/


	public java.awt.Container createTopLevelContainer(Viewport vp) {

		// The browser pane is built once, when the first top-level container is created, and
		// gesture listening is hooked up at that time.
		if(browserPane == null) {
			// need to setup browser pane first
			browserPane = new BrowserPane(m_base.getHistoryManager(), this);
			panel.add(browserPane);

			browserPane.setupDialogs();

			// Hook up listener:
			browserPane.addIBGestureListener(this);
		}

		TopLevelContainer cont = new TopLevelContainer(vp.getId());
		// Containers are keyed by viewport id. disposeTopLevelContainer and getTopLevelIds rely on
		// this.
		topLevelContainers.put(vp.getId(), cont);

		browserPane.addTopLevelContainer(vp, cont);


		if (!topLevelContainers.isEmpty() && !browserPane.isVisible()) {
			browserPane.setVisible(true);
		}

		// return the container the viewport renders into
		return cont.getBrowserContainer();
	}

	public void disposeTopLevelContainer(Viewport vp) {
		TopLevelContainer cont = (TopLevelContainer)topLevelContainers.get(vp.getId());
		if(cont != null) {
			// The container is removed from the pane before its map entry is dropped, because the
			// emptiness check below decides whether to exit.
			browserPane.removeTopLevelContainer(vp, cont);
			topLevelContainers.remove(vp.getId());

			if (topLevelContainers.isEmpty()) {
				// stop runs before destroy, since destroy disposes m_base and sets it to null
				// while stop still uses it. Removing the last container ends the process.
				stop();
				destroy();

				System.exit(0);

			}
		}

	}

	public void processViewportMessage(Viewport e, String messageId, Object prop, Object value)
	{
	}

	/******************* Scripter support methods ****************************/

	/**
		* This method is called when a script requests 'window.close'.
		* @return true if window can be closed.
		*/
	public boolean allowScriptClose(Viewport vp, boolean scriptDefault) {
		boolean allow = true;
		// The user is asked only when the script default is false and more than one window is
		// open. A script may close the last window without asking, unlike the close gesture.
		if (!scriptDefault && topLevelContainers.size() > 1) {
			allow = showConfirmation(vp, "Script Request",
				"The web page you are viewing is trying to close the window. Do you want to close this window?");
		}
		return allow;
	}


	/**
	* Returns the script running time limit in milliseconds,
	* read from the "ice.scripters.timelimit" property (default 5000).
	*/
	public long getMaxScriptRunningTime() {
		return Defs.sysPropertyInt("ice.scripters.timelimit", 5000);
	}

	/**
	* Asks the user whether a long running script should be terminated.
	* @return true if the script should be terminated.
	*/
	public boolean interruptLongRunningScript(Viewport vp, long ms) {
		return showConfirmation(
			vp, "Script Problem",
			"A very long running script has been detected (run time = " + ms
			+ " ms). Do you want to terminate it?");
	}

	/**
	* This method is called by script engine when a script or its imported file compiled with the error.
	* @param vp associated viewport object
	* @param warning true if that is a warning message
	* @param message error message
	* @param sourceUrl url from which the script was loaded
	* @param lineno error position in the source
	* @param lineImg image text of the text on which the error occurred
	* @param colno column number
	*/
	public void reportScriptError(Viewport vp, boolean warning, String message, String sourceUrl,
		int lineno, String lineImg, int colno) {
		String prefix = (warning
								? "SCRIPT WARNING"
								: "SCRIPT ERROR");
		StringBuffer s = new StringBuffer();
		s.append(sourceUrl);
		s.append(':');
		// lineno is printed one higher than given, while colno is printed as given.
		s.append(lineno+1);
		s.append(':');
		s.append(colno);
		s.append(": ");
		s.append(message);
		if(lineImg != null) {
			s.append('\n');
			s.append(lineImg);
			s.append('\n');
			// The caret line has colno-1 dots, so colno 5 gives "....^". Any colno of 1 or less
			// puts the caret first.
			for(int i=0;i<colno-1;i++)
				s.append('.');
			s.append('^');
		}
		message = s.toString();
		// #debug
		if (Debug.trace)
			Debug.trace(prefix + ": " + message);
		if(showScriptErrors)
			showMessage(vp, prefix, message);
	}

	/**
	 * This method is called during script execution when 'alert' function is called.
	 */
	public void scriptAlert(Viewport vp, String message) {
		showMessage(vp, "Script Alert", message);
	}

	/**
	* This method is called during script execution when 'confirm' function is called.
	* @return true if pressed OK
	*/
	public boolean scriptConfirm(Viewport vp, String message) {
		return showConfirmation(vp, "Script Confirm", message);
	}

	/**
	* This method is called during script execution when 'prompt' function is called.
	* @return entered string or defaultResult if cancelled.
	*/
	public String scriptPrompt(Viewport vp, String message, String defaultResult) {
		return showPrompt(vp, "Script Prompt", message, defaultResult);
	}

	/*
	* The window print action method
	*/
	public void scriptPrint(Viewport vp) {
		PrintPreview pp = new PrintPreview(findFrame(vp), m_base, vp.getId());
		pp.setVisible(true);
		// #debug
		if (Debug.trace)
			Debug.trace("window.print is called from script");
	}

	////////////////////// Util methods for above ////////////////////////

	private Frame findFrame(Viewport vp) {
		java.awt.Container nsv = vp.getTopLevelContainer();
		if (nsv instanceof Frame)
			return (Frame)nsv;
		else {
			// look up the topmost ancestor viewport
			Viewport root = vp;
			// This walks up to the topmost ancestor viewport, vp itself when it has no parent. The
			// result is null when its container is not a Frame.
			for (Viewport p = vp.getParent(); p != null; p = root.getParent())
				root = p;
			nsv = root.getTopLevelContainer();
			return (nsv instanceof Frame) ? (Frame)nsv : null;
		}
	}

	private Dialog createDialog(Frame f, String title) {
		// The dialog is modal, so show() in showCentered blocks until an Action hides it.
		return new Dialog(f, title, true);
	}

	private void showCentered(Dialog dlg, Frame f) {
        dlg.pack();
        // Without a frame the dialog is centred on the screen.
        Point p = f != null ? f.getLocation() : new Point();
        Dimension d = f != null ? f.getSize() : dlg.getToolkit().getScreenSize();
        Dimension ds = dlg.getSize();
        // Centering is clamped at 0. A frame at x 10 and 200 wide with a 400 wide dialog gives 10
        // + (-200)/2 = -90, so x becomes 0.
        int x = p.x + (d.width - ds.width) / 2;
        if (x < 0)
            x = 0;
        int y = p.y + (d.height - ds.height) / 2;
        if (y < 0)
            y = 0;
        dlg.setLocation(x,y);
        dlg.show();
        // dispose is reached only after the modal show returns, once the dialog is hidden.
        dlg.dispose();
	}

	void showMessage(Viewport vp, String title, String message) {
		Frame f = findFrame(vp);

		Dialog dlg = createDialog(f, title);
        Container cont = new Panel();
        cont.add(new MultiLabel(message, 100));
        Button btn = new Button(okText);
        btn.addActionListener(new Action(dlg, ACTION_CLOSE, null));

        dlg.add(cont, BorderLayout.NORTH);
        dlg.add(btn, BorderLayout.SOUTH);

		// Unlike the confirm and prompt dialogs, this one is not shown here. It is handed to
		// m_base with a 500 delay, and ShowThread centers and shows it.
		m_base.runOnEventThreadLater(new ShowThread(dlg, f), 500);
	}
	/** Shows a dialog centered over a frame. */
	static class ShowThread implements Runnable {
		Dialog dlg = null;
		Frame f = null;
		ShowThread(Dialog dlg, Frame f) { this.f = f; this.dlg = dlg; }

		public void run() {
			 dlg.pack();
        	Point p = f != null ? f.getLocation() : new Point();
        	Dimension d = f != null ? f.getSize() : dlg.getToolkit().getScreenSize();
        	Dimension ds = dlg.getSize();
        	int x = p.x + (d.width - ds.width) / 2;
        	if (x < 0)
            	x = 0;
        	int y = p.y + (d.height - ds.height) / 2;
        	if (y < 0)
            	y = 0;
        	dlg.setLocation(x,y);
        	dlg.show();
        	dlg.dispose();
		}
	}

    /** For confirm YES/NO dialog. */
	boolean showConfirmation(Viewport vp,
		String title, String message) {
		// The one-element array lets the OK Action report back. It stays false on Cancel or when
		// the window is closed.
		boolean[] out = { false };
		Frame f = findFrame(vp);
		Dialog dlg = createDialog(f, title);
        Container cont = new Panel();
        cont.add(new MultiLabel(message, 100));
        Button ok = new Button(okText);
        ok.addActionListener(new Action(dlg, ACTION_SET_TRUE, out));
        Button cancel = new Button(cancelText);
        cancel.addActionListener(new Action(dlg, ACTION_CLOSE, null));

        Container buts = new Panel();
        buts.add(ok);
        buts.add(cancel);
        dlg.add(cont, BorderLayout.NORTH);
        dlg.add(buts, BorderLayout.SOUTH);
        showCentered(dlg, f);
        return out[0];
	}

	String showPrompt(Viewport vp, String title,
		String message, String defaultResult) {
		boolean[] out = { false };
		Frame f = findFrame(vp);
		Dialog dlg = createDialog(f, title);
        Container cont = new Panel();
        cont.setLayout(new GridLayout(2,1));
        cont.add(new MultiLabel(message, 100));
		TextField text = new TextField(defaultResult, 30);
		// Pressing Enter in the text field counts as OK.
		text.addActionListener(new Action(dlg, ACTION_SET_TRUE, out));
		cont.add(text);
        Button ok = new Button(okText);
        ok.addActionListener(new Action(dlg, ACTION_SET_TRUE, out));
        Button cancel = new Button(cancelText);
        cancel.addActionListener(new Action(dlg, ACTION_CLOSE, null));
        Container buts = new Panel();
        buts.add(ok);
        buts.add(cancel);
        dlg.add(cont, BorderLayout.NORTH);
        dlg.add(buts, BorderLayout.SOUTH);
        showCentered(dlg, f);
        // Cancel returns defaultResult unchanged, not the edited text.
        return out[0] ? text.getText() : defaultResult;
	}


	//////////////////////// Main and inner classes /////////////////////////

	/**
   	* The entry point of this application.
	**/

	public static void main(String[] args) {
		// A default security manager is installed only when Java 2 security is not already in use,
		// before any browser object is built.
		if (! SecurityKit.usesJava2Security()) {
			// install the default security manager when none is in use
			SecurityKit.installDefaultSecurityManager();
		}

		Main m = new Main();
		// parseArgs must run before init, because init reads toolkitName and start reads startUrls
		// and the window size.
		m.parseArgs(args);
		m.init();

		m.showMainFrame();
		m.start();

	}

	public void parseArgs(String[] args) {
		java.util.Vector s = new java.util.Vector();

		for (int i = 0; i < args.length; i++) {

			String arg = args[i];
			if (arg.startsWith("-h")) {

				// Any argument starting with -h or -w must be followed by an integer, as in -h600.
				// Otherwise parseInt throws, so an argument like -help aborts startup.
				windowHeight = Integer.parseInt(arg.substring(2));

			} else if (arg.startsWith("-w")) {

				windowWidth = Integer.parseInt(arg.substring(2));

			} else if (arg.startsWith("-t:")) {

				toolkitName = arg.substring(3);

			} else if (arg.startsWith("http:")) {

				s.addElement(arg);

			} else if (arg.startsWith("https:")) {

				s.addElement(arg);

			} else if (arg.startsWith("ftp:")) {

				s.addElement(arg);

			} else if (arg.startsWith("file:")) {

				s.addElement(arg);

			} else {

				File f = new File(arg);
				String url = null;
				if (f.exists()) {

					// An existing file becomes a file URL. C:\a\b.html gives file:/C:/a/b.html,
					// and /tmp/x.html gives file:/tmp/x.html.
					String p = f.getAbsolutePath().replace('\\','/');
					if (p.startsWith("/")) {
						url = "file:" + p;
					} else {
						url = "file:/" + p;
					}
				} else {

					// Anything that is neither a known scheme nor an existing file is treated as a
					// host name.
					url = "http://" + arg;
				}
				s.addElement(url);
			}
		}

		// startUrls is left null when no URL was given, so start falls back to the home page.
		if (s.size() > 0) {
			startUrls = new String[s.size()];
			s.copyInto(startUrls);
		}

	}

	public void showMainFrame() {
		Frame frame = new Frame("ICEbrowser Enhanced RI");
		Insets insets = frame.getInsets();
		// The insets are added so that the content area is windowWidth by windowHeight.
		frame.setSize(windowWidth + insets.left + insets.right,
						  windowHeight + insets.top + insets.bottom);
		// Negative insets move the frame border off screen, which puts the content area at 0,0.
		frame.setLocation(0 - insets.left, 0 - insets.top);
		frame.setResizable(true);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				// Closing the main frame only saves cookies and exits, without calling stop or
				// destroy.
				configManager.writeCookies();
				System.exit(0);
			}
		});

		frame.add(panel);
		frame.show();
	}

	/////////////////////// Inner classes /////////////////////////

    private static final class Action implements ActionListener {
        private Dialog dlg;
        private int action;
        private Object value;

        Action(Dialog dlg, int action, Object value) {
            this.dlg = dlg;
            this.action = action;
            this.value = value;
        }

        /**
         * ActionListener interface.
         */
        public void actionPerformed(ActionEvent evt) {
            switch(action) {
                case ACTION_CLOSE:
                    dlg.setVisible(false);
                    break;

                case ACTION_SET_TRUE:
                    ((boolean[])value)[0] = true;
                    dlg.setVisible(false);
                    break;
            }
        }
    }
}
