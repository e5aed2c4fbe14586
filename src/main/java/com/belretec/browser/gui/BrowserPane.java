/*
 * Lays out the browser window as a skinned tabbed panel of TopLevelContainers, one per viewport
 * id, above a shared ButtonContainer. When a tab changes, setCurrentViewportContainer moves the
 * title, navigation, loading and status bar listener registrations from the old viewport id to the
 * new one. It also swaps in that viewport's StatusContainer, created on first use and cached.
 * Gestures from the buttons and location fields reach UIGestureListener, which opens the bookmarks
 * or about dialog itself and hands other gestures to fireGesture. fireGesture passes each one,
 * with the selected tab's viewport id, to every registered IBGestureListener.
 */
package com.belretec.browser.gui;

import com.belretec.browser.BrowserPropertyListener;
import com.belretec.browser.ConfigurationManager;
import com.belretec.browser.Main;
import com.belretec.browser.event.LocationListener;
import com.belretec.browser.event.MemoryWarningListener;
import com.belretec.browser.event.TitleListener;
import com.belretec.browser.gesture.Gesture;
import com.belretec.browser.gesture.GestureListener;
import com.belretec.browser.gesture.IBGestureListener;
import com.belretec.browser.gesture.PrimitiveGesture;
import com.belretec.iscl.SkinManager;
import com.belretec.iscl.SkinnableTabbedPanel;

import ice.debug.Debug;
import ice.storm.HistoryManager;
import ice.storm.Viewport;
import ice.util.Defs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Panel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * BrowserPane class - a top level UI container component for the Browser.
 */

public class BrowserPane extends Panel implements 
  TitleListener, MemoryWarningListener {       
  //-------------------------------------------------------------------------------------------
  //
  // Constructor
  //
  
  
  
  public BrowserPane(HistoryManager historyManager, Main main) {
    this.historyManager = historyManager;
    gestureListeners = new Vector();
    // Tab label listeners, document titles and status containers are all keyed by viewport id.
    tabLabelListeners = new Hashtable();
    documentTitles = new Hashtable();
    statusContainers = new Hashtable();
    propertyListener = BrowserPropertyListener.getInstance();
    this.main = main;
    init();
  }
  
  public Main getMain() {
    return main;
  }
  
  private HistoryManager historyManager = null;  
  private BrowserPropertyListener propertyListener = null;
  private Vector gestureListeners;
  private Main main;

  //-------------------------------------------------------------------------------------------
  //
  // Components Init
  //
  private void init() {
    // From here on memoryLow can be called whenever a memory warning is raised.
    BrowserPropertyListener.getInstance().addMemoryWarningListener(this);
    setFont(new Font("Serif", java.awt.Font.PLAIN, 11));
    contentPanel = new Panel();
    contentPanel.setLayout(new BorderLayout());
          
    tabbedContainer = new Panel();
    tabbedContainer.setLayout(new BorderLayout());
    m_tabbedPanel = new SkinnableTabbedPanel();
    
    m_tabbedPanel.addPropertyChangeListener(  
      new PropertyChangeListener() {    
        public void propertyChange(PropertyChangeEvent evt) {
          String propertyName = evt.getPropertyName();
          if (propertyName != null) {
            if (propertyName.equals("tab changed")) {
              //A tab has changed, so do stuff!
              // Get which tab
              int tabIndex = ((Integer)evt.getNewValue()).intValue();
              // Get the top level container for the tab number
              setCurrentViewportContainer((TopLevelContainer)m_tabbedPanel.getComponent(tabIndex));
            }
          }
          // Runs for every property change the panel reports, not only tab changes.
          m_statusContainer.reloadStatusbarText();
        }
      }
    );
    
    SkinManager sm = new SkinManager(this );
    sm.setSkinPack("iceBrowser");
    m_tabbedPanel.setSkinManager(sm);
    m_tabbedPanel.setSkin("tabbedPanel");
    m_tabbedPanel.setBackground(new java.awt.Color(0xcccccc));
    // Tabs stay hidden while there is a single page; addTopLevelContainer turns them on when a
    // second one arrives.
    m_tabbedPanel.setTabsVisible(false);
    tabbedContainer.add(m_tabbedPanel, "Center");
    tabbedContainer.validate();
    contentPanel.add(tabbedContainer, "Center");    
    buttonContainer = new ButtonContainer();
    buttonContainer.addGestureListener(new UIGestureListener());
        
    contentPanel.add(buttonContainer, "South");    
    setLayout(new BorderLayout());
    add(contentPanel, "Center");    
  }
  

  public void addTopLevelContainer(Viewport viewport, TopLevelContainer toplvl) {
    String viewportId = viewport.getId();
    // The count is taken before adding. The first container (count 0) leaves tabs hidden, and the
    // second (count 1) shows them. If TOGGLE_TABS later hid them, a third add (count 2) does not
    // show them again.
    if (m_tabbedPanel.getComponentCount() == 1 && !m_tabbedPanel.isTabsVisible()) {
      m_tabbedPanel.setTabsVisible(true);  //Must set tabs visible
      tabbedContainer.validate();
    }
    // TabLabelChangeListener replaces this placeholder once the viewport reports a location.
    m_tabbedPanel.add("No name found...", toplvl);
    addListeners(viewportId, toplvl);
  }

  public void removeTopLevelContainer(Viewport viewport, TopLevelContainer toplvl) {
    String viewportId = viewport.getId();
    // Listeners are detached using the viewport id before the container leaves the panel.
    removeListeners(viewportId, toplvl);
    tabLabelListeners.remove(viewportId);
    m_tabbedPanel.remove(toplvl);
    tabbedContainer.validate();
  }

  void setCurrentViewportContainer(TopLevelContainer toplvl) {
    String viewportId = toplvl.getViewportId();
    
    if (viewportId != null) {
      if (m_viewportId != null) {
        // The old status container is fetched by the old id so that the one being unregistered and
        // removed is the right one.
        m_statusContainer = (StatusContainer)statusContainers.get(m_viewportId);
        if (viewportId.equals(m_viewportId))
          return; // No changes needed!

        propertyListener.removeTitleListener(this, m_viewportId);
        propertyListener.removeNavigationListener(buttonContainer, m_viewportId);
        propertyListener.removeContentLoadingListener(m_statusContainer, m_viewportId);
        propertyListener.removeImageLoadingListener(m_statusContainer, m_viewportId);
        propertyListener.removePilotLoadingListener(m_statusContainer, m_viewportId);
        propertyListener.removeStatusbarListener(m_statusContainer, m_viewportId);
        if (tabbedContainer != null) {
          if (m_statusContainer!= null) {
            // The old status bar leaves the South slot before the new viewport's bar is added
            // there.
            tabbedContainer.remove(m_statusContainer);
          }
        }
      }
      m_viewportId = viewportId;
      toplvl.getLocationContainer().updateButtons();
    
      // Each viewport keeps its own StatusContainer across tab switches, created the first time
      // the viewport becomes current.
      m_statusContainer = (StatusContainer)statusContainers.get(viewportId);
      if (m_statusContainer == null) {
        m_statusContainer = new StatusContainer();
        m_statusContainer.setBackground(new Color(0xcccccc));
        statusContainers.put(viewportId, m_statusContainer);
        m_statusContainer = (StatusContainer)statusContainers.get(viewportId);
      }
      tabbedContainer.add(m_statusContainer, "South");    
      validate();

      propertyListener.addTitleListener(this, viewportId);
      propertyListener.addNavigationListener(buttonContainer, viewportId);
      // Back and forward are set from the history of the newly current viewport.
      buttonContainer.setBackEnabled(historyManager.canGoBack(viewportId));
      buttonContainer.setFwdEnabled(historyManager.canGoForward(viewportId));
      propertyListener.addContentLoadingListener(m_statusContainer, viewportId);
      propertyListener.addImageLoadingListener(m_statusContainer, viewportId);
      propertyListener.addPilotLoadingListener(m_statusContainer, viewportId);
      propertyListener.addStatusbarListener(m_statusContainer, viewportId);
    }
  }

  /**
   * Reports the location of the viewport last made current by setCurrentViewportContainer.
   */
  public String getCurrentLocation() {
    return historyManager.getCurrentLocation(m_viewportId);
  }
    
  /**
   * Optional HTTP, HTTPS and PAC support is set up by reflection, only when Defs.getClass finds
   * the classes. Each setup object gets init(DataStorage) with the configuration storage. setup
   * ends up holding the last setup object created. Setup failures are logged under Debug.ex and
   * skipped.
   */
  public void setupDialogs() {
    ConfigurationManager config = main.getConfigManager();
    // HTTP setup runs only when ice.net.HttpURLConnection can be loaded.
    if (Defs.getClass("ice.net.HttpURLConnection") != null)  {
      config.configureStreamHandling();
        
      try {
        Class setupHTTP = Defs.getClass("ice.setup.net.SetupHTTP");
        Class params[] = new Class[1];
        params[0] = Defs.getClass("ice.util.io.DataStorage");
        // newInstance needs a public no-argument constructor on the setup class.
        setup = setupHTTP.newInstance();
        Method method = setupHTTP.getMethod("init", params);
        Object[] paramsObj = new Object[1];
        paramsObj[0] = config.getStorage();
        method.invoke(setup, paramsObj);
        // Cookies are configured only if the init call above did not throw.
        config.configureCookies(main.getPreferences());
      } catch (Exception ex) {
        if (Debug.ex)
          Debug.ex(ex);
      }
    }

    if (Defs.getClass("ice.ssl.SSLSocket") != null) {
      try {
        Class params[] = new Class[1];
        params[0] = Defs.getClass("ice.util.io.DataStorage");
        Class setupHTTPS = Defs.getClass("ice.setup.ssl.SetupHTTPS");
        setup = setupHTTPS.newInstance();
        Method method = setupHTTPS.getMethod("init", params);
        Object[] paramsObj = new Object[1];
        paramsObj[0] = config.getStorage();
        method.invoke(setup, paramsObj);
      } catch (Exception ex) {
        if (Debug.ex)
          Debug.ex(ex);
      }
        
      // The PAC script is used only when the com.icesoft.pac property is set, and only inside the
      // SSL branch.
      String pacURL = Defs.sysProperty("com.icesoft.pac");
      if (pacURL != null && Defs.getClass("com.icesoft.pac.PACProxyManager") != null) {
        try {
          URL location = null;
          InputStreamReader proxyScript = null;
            
          try {
            location = new URL(pacURL);
            proxyScript = new InputStreamReader(location.openStream());
          } catch (Throwable t) {
            Debug.trace(t.toString());
          }

          // The proxy script could not be read, so no PAC resolver is installed
          if (proxyScript == null)
            return;

          Object pac = null;
            
          Class pacClass = Defs.getClass("com.icesoft.pac.PACProxyManager");
          Constructor[] cons = pacClass.getConstructors();
          // The first public constructor of PACProxyManager is used, with the reader as its only
          // argument.
          Constructor con = cons[0];
          Class c = proxyScript.getClass();
            
          Class classArray[] = new Class[1];
          classArray[0] = c;
          Object args[] = new Object[1];
          args[0] = proxyScript;
            
          pac = con.newInstance(args);

          // An HttpURLConnection built from the PAC URL receives the PAC manager through
          // setGlobalProxyResolver.
          Class httpClass = Defs.getClass("ice.net.HttpURLConnection");
          c = location.getClass();
          classArray[0] = c;
          args[0] = location;
          con = httpClass.getConstructor(classArray);
          Object http = con.newInstance(args);
          Class prClass = Defs.getClass("ice.net.ProxyResolver");
          Method m = httpClass.getMethod("setGlobalProxyResolver", new Class[] {prClass} );
          m.invoke(http, new Object[] {pac});
        } catch (NoSuchMethodException ex) {
            Debug.trace("Error initing PAC: " + ex.toString());
        } catch (InstantiationException ex) {
            Debug.trace("Error initing PAC: " + ex.toString());
        } catch (IllegalAccessException ex) {
            Debug.trace("Error initing PAC: " + ex.toString());
        } catch (InvocationTargetException ex) {
            Debug.trace("Error initing PAC: " + ex.toString());
        }
      }
    }
  }
  
  public String getTitle() {
    // Null until setDocumentTitle has stored a title for the current viewport id.
    return (String)documentTitles.get(m_viewportId);
  }
  
  private Object setup;
  private Container contentPanel;
  StatusContainer m_statusContainer;
  private Hashtable statusContainers;  
  private ButtonContainer buttonContainer;
  private Container tabbedContainer;
  SkinnableTabbedPanel m_tabbedPanel;
  private Hashtable tabLabelListeners;
  private Hashtable documentTitles;
  // The current viewport being used.
  String m_viewportId;

  /**
   * Type 0 is the type PrimitiveGesture passes to its superclass, which makes the cast below hold
   * for gestures built that way.
   */
  protected class UIGestureListener implements GestureListener {
 
    protected UIGestureListener() {
      super();
    } 

    public void handleGesture(Gesture gesture) {

      if (gesture.getType() == 0) {
        PrimitiveGesture primGesture = (PrimitiveGesture)gesture;
        // Bookmarks and About return after their dialog closes, so those gestures are not passed
        // on. Options and the tab toggle fall through and are also fired.
        if (primGesture.getPrimitiveType() == PrimitiveGesture.EDIT_BOOKMARKS) {
          showModalDialog(new BookmarksDialog(BrowserPane.this));
          return;
        }
        if (primGesture.getPrimitiveType() == PrimitiveGesture.ABOUT) {
          showModalDialog(new AboutDialog(BrowserPane.this));
          return;
        }        
        if (primGesture.getPrimitiveType() == PrimitiveGesture.SHOW_OPTIONS) {
          showModalDialog(new OptionsDialog(BrowserPane.this));
        }
        if (primGesture.getPrimitiveType() == PrimitiveGesture.TOGGLE_TABS) {
          m_tabbedPanel.setTabsVisible(!m_tabbedPanel.isTabsVisible());
          tabbedContainer.validate();          
        }
      }
      fireGesture(gesture);
    }
  }

  //LocationListener used to update the tab label (URL) for a viewport
  protected class TabLabelChangeListener implements LocationListener {
        
    public TabLabelChangeListener(TopLevelContainer topLvlContainer) {
      topLevelContainer = topLvlContainer;
    }

    /**
     * A location that parses as a URL is labelled with its host; a file: URL with no host gets an
     * empty label. Text that does not parse as a URL is labelled "--".
     */
    public void setDocumentLocation(String location) {

      String docTitle = location; 
      try {
        URL url = new URL(docTitle);
        docTitle = url.getHost();
      } catch (MalformedURLException e) {
        docTitle = "--";
      }
      // The tab index is looked up on every call, so the label still lands on the right tab after
      // other tabs are removed.
      m_tabbedPanel.setTabLabel(docTitle, m_tabbedPanel.getComponentIndex(topLevelContainer));
    }
        
    private TopLevelContainer topLevelContainer;
  }
  
  /**
   * The title is stored under the current viewport id, not the sender's. A null or empty title is
   * stored as "untitled: " plus the current location.
   */
  public void setDocumentTitle(String title) {
    if (title != null && !title.equals("")) {
      documentTitles.put(m_viewportId, title);
    } else 
      documentTitles.put(m_viewportId, "untitled: "+historyManager.getCurrentLocation(m_viewportId));
  }
  
  public void imageLoadingChange() {
    fireGesture(new PrimitiveGesture(PrimitiveGesture.IMAGE_LOADING_TOGGLE));
  }
  
  public Frame getFrameContainer() {
    // Climbs the parent chain until it reaches a Frame; the result is null when no Frame encloses
    // this pane.
    Component parent = this;
    do {
      parent = parent.getParent();
    } while (parent != null && !(parent instanceof Frame));
    return (Frame)parent;
  }
  
  public void memoryLow() {
      // Clears the cache, stops all loading, then shows the warning and disposes it once it
      // closes.
      this.getMain().getConfigManager().clearCache();
    fireGesture(new PrimitiveGesture(PrimitiveGesture.STOP_ALL));
    showModalDialog(new MemoryWarningDialog(getFrameContainer()));
  }
      
  private void addListeners(String viewportId, TopLevelContainer toplvl) {
    LocationContainer locationContainer = null;
    if (toplvl != null) {
      locationContainer = toplvl.getLocationContainer();
    }
    // Each location container gets its own UIGestureListener; the tab label listener is kept by
    // viewport id so removeListeners can find it.
    UIGestureListener listener = new UIGestureListener();
    if (locationContainer != null) {
      propertyListener.addLocationListener(locationContainer, viewportId);
      locationContainer.addGestureListener(listener);
    }

    TabLabelChangeListener tabLbListener = new TabLabelChangeListener(toplvl);
    tabLabelListeners.put(viewportId, tabLbListener);
    propertyListener.addLocationListener(tabLbListener, viewportId);
  }
  
  private void removeListeners(String viewportId, TopLevelContainer toplvl) {
    LocationContainer locationContainer = null;
    if (toplvl != null) {
      locationContainer = toplvl.getLocationContainer();
    }

    if (locationContainer != null) {
      propertyListener.removeLocationListener(locationContainer, viewportId);
    }

    // With no stored listener for this id, only the location container's registration is removed.
    TabLabelChangeListener tabLbListener = (TabLabelChangeListener)tabLabelListeners.get(viewportId);
    if (tabLbListener != null) {
      propertyListener.removeLocationListener(tabLbListener, viewportId);
      tabLabelListeners.remove(viewportId);
    }
  }

  public void fireGesture(Gesture gesture) {

    Enumeration gestureListEnum = gestureListeners.elements();
    IBGestureListener listener;
    while (gestureListEnum.hasMoreElements()) {  //Notify all current GestureListeners
      listener = (IBGestureListener)gestureListEnum.nextElement();
      // The selected tab's viewport id is read again for each listener, and the selected component
      // must be a TopLevelContainer.
      listener.handleGesture(
        ((TopLevelContainer)m_tabbedPanel.getSelectedComponent()).getViewportId(), gesture);
    }  
  }

  //Register interest in UI events
  public void addIBGestureListener(IBGestureListener listener) {
    // Duplicates are ignored, so each listener is notified once per gesture.
    if (!gestureListeners.contains(listener)) 
	    gestureListeners.addElement(listener);
  }

  //Unregister interest in UI events
  public void removeGestureListener(IBGestureListener listener) {
    if (gestureListeners.contains(listener)) 
      gestureListeners.removeElement(listener);
  }

  void showModalDialog(Dialog dialog) {
    try {
      dialog.show();
    } finally {
      // dispose runs even when show throws; the dialogs' own finished methods only hide them.
      dialog.dispose();    
    }  
  }
  
	static final long serialVersionUID = 351767242106747173L;
}
