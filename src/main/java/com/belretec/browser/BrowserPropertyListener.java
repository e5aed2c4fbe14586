/*
 * Receives property-change events from viewports and forwards each one to the listeners registered
 * for the top-most viewport it belongs to, through one shared instance from getInstance. Each
 * listener kind has its own table from a top-level viewport id to a Vector of listeners, filled
 * and emptied through addListener and removeListener. Memory-warning listeners sit in one list
 * with no id. propertyChange resolves the top-level id, picks a branch by property-name prefix,
 * decodes the new value as a state word, a count or a progress pair, and calls the matching
 * listener method. The history manager, set once, supplies the back and forward flags.
 */
package com.belretec.browser;

import com.belretec.browser.event.ContentLoadingListener;
import com.belretec.browser.event.ImageLoadingListener;
import com.belretec.browser.event.LocationListener;
import com.belretec.browser.event.MemoryWarningListener;
import com.belretec.browser.event.NavigationListener;
import com.belretec.browser.event.PilotLoadingListener;
import com.belretec.browser.event.StatusbarListener;
import com.belretec.browser.event.TitleListener;

import ice.storm.ContentLoader;
import ice.storm.Hint;
import ice.storm.HistoryManager;
import ice.storm.Viewport;
import ice.util.ICEException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Dispatches Viewport property changes to the registered browser listeners.
*/
public class BrowserPropertyListener implements PropertyChangeListener {
    /**
     * Each table here maps a top-level viewport id to a Vector of listeners of one kind;
     * propertyChange looks up the Vector for the id it resolves from the event source.
     */
    private Hashtable navigationListeners;
    private Hashtable titleListeners;
    private Hashtable locationListeners;
    private Hashtable statusbarListeners;
    private Hashtable contentLoadingListeners;
    private Hashtable imageLoadingListeners;
    private Hashtable pilotLoadingListeners;
    /**
     * Not keyed by id: every listener here hears of each memory problem, whichever viewport
     * reported it.
     */
    private Vector memoryWarningListeners;
    /**
     * Stays null until setHistoryManager accepts one; while null, history events report both back
     * and forward as disabled.
     */
    private HistoryManager historyManager;
    private static BrowserPropertyListener instance = null;


    private BrowserPropertyListener() {
        navigationListeners = new Hashtable();
        titleListeners = new Hashtable();
        locationListeners = new Hashtable();
        statusbarListeners = new Hashtable();
        contentLoadingListeners = new Hashtable();
        imageLoadingListeners = new Hashtable();
        pilotLoadingListeners = new Hashtable();
        memoryWarningListeners = new Vector();
        historyManager = null;
    }

    /**
     * Accepts a manager only while none is held, returning true; once one is held, later calls
     * return false and keep the first. Passing null while none is held returns true yet leaves the
     * field null, so a later call can still succeed.
     */
    public boolean setHistoryManager(HistoryManager historyManager) {
        if (this.historyManager == null) {
            this.historyManager = historyManager;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The constructor is private, so this is the only way to get an instance: the first call
     * creates it and every later call returns that same object.
     */
    public static BrowserPropertyListener getInstance() {
        if (instance != null)
            return instance;

        instance = new BrowserPropertyListener();
        return instance;
    }

    /**
    * Removes all cached listener data.
    */
  	public void clearListeners() {
        // The tables are emptied and kept, since getInstance keeps returning this instance and
        // the viewports may still send it their events.
        navigationListeners.clear();
        titleListeners.clear();
        locationListeners.clear();
        statusbarListeners.clear();
        contentLoadingListeners.clear();
        imageLoadingListeners.clear();
        pilotLoadingListeners.clear();

        // historyManager is not reset here, so setHistoryManager keeps returning false after
        // clearing.
        memoryWarningListeners.removeAllElements();
    }

    /*
    * Is this a memory problem?  An error state whose loader exception
    * is an ICEException with problem code 2.
    */
    public final boolean isMemoryProblem(PropertyChangeEvent evt) {
    	String newState = (String)evt.getNewValue();
    	// Only error states are examined; any other state returns false without reading the old
    	// value, which for these events carries the ContentLoader.
    	if (newState.startsWith("err")) {
            ContentLoader loader = (ContentLoader)evt.getOldValue();
            if (loader != null) {
            	IOException iex = loader.getException();
            	// A loader with no exception fails the instanceof test, so it counts as no memory
            	// problem.
            	if (iex instanceof ICEException && ((ICEException)iex).problem == 2) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
    * Receiving properties.
    */
    public void propertyChange(PropertyChangeEvent evt) {
        Viewport eventSource = (Viewport) evt.getSource();
        boolean isTopLevel = (eventSource.getParent() == null);
        String property = evt.getPropertyName();

        // Hint events carry a Hint rather than a String, so they are handled, and the method
        // returns, before the String cast below.
        if (property == "hint") {
            HintDisplayer.display((Hint)evt.getNewValue(), eventSource);
            return;
        }

	String newValue = (String) evt.getNewValue();

        // Listeners are registered by the id of the top-most viewport.
	String eventId;
	// For example, an event from a frame nested two levels down climbs parent by parent until
	// getParent() returns null. It then uses that outer viewport's id, so listeners registered for
	// a window hear from all its frames.
	Viewport topLevelViewport = eventSource;
        if (isTopLevel)
            eventId = eventSource.getId();
        else {
	    while (topLevelViewport.getParent() != null)
		    topLevelViewport = topLevelViewport.getParent();

	    eventId = topLevelViewport.getId();
	}

        Enumeration enumeration;

        // The properties are tested by prefix in the order written, and the first branch that
        // matches wins; contentLoadingProgress is left to its own branch below.
        if (property.startsWith("contentL") && !property.startsWith("contentLoadingP")) {
            // A memory problem goes only to the memory listeners, with no error call on the
            // content-loading listeners. The check runs before the listener lookup, so it fires
            // even when no content listener is registered for this viewport.
            if (isMemoryProblem(evt)) {  // memory problem
            	enumeration = memoryWarningListeners.elements();
                while(enumeration.hasMoreElements()) {
                    ((MemoryWarningListener)enumeration.nextElement()).memoryLow();
                }
                return;
            }
            enumeration = getListeners(contentLoadingListeners, eventId);
            // getListeners gives null for an id never registered and an empty enumeration for one
            // whose listeners were all removed, so both are tested; the same test recurs in each
            // branch.
            if (enumeration == null || !enumeration.hasMoreElements()) {
                 return;
            }

            // Only "end" is matched exactly; the other states are matched by short prefixes, and a
            // state matching none of them is ignored.
            if (newValue.startsWith("b")) { // begin
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingBegin();
                }
            } else if (newValue.equals("end")) {
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingEnd();
                }
            } else if (newValue.startsWith("con")) {  // connect
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingConnect();
                }
            } else if(newValue.startsWith("req")) { // request
	        ContentLoader cl = (ContentLoader)evt.getOldValue();
                // The request URL comes from the loader in the old value, or "Unknown" when none
                // was sent.
                String URL = (cl == null ? "Unknown" : cl.getLocation());
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingRequest(URL);
                }
            } else if(newValue.startsWith("err")) {
	        ContentLoader cl = (ContentLoader)evt.getOldValue();
                // The error text is the loader's exception rendered by toString, or a fixed
                // message when the old value holds no loader.
                String err = (cl == null ? "Loading error" : cl.getException().toString());
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingError(err);
                }
            } else if(newValue.startsWith("sto")) {
                while (enumeration.hasMoreElements()) {
                    ((ContentLoadingListener)enumeration.nextElement()).contentLoadingStop();
                }
            }

        } else if (property.startsWith("history")) {
            if(newValue.equals("modified")) {
	        /*
	         * The initial event source may not be the top-most viewport.
	         * All the history manipulations are implemented in terms of
	         * top viewports.
	         */
                Viewport vw = eventSource;
                while(!vw.isTopLevel())
                    vw = vw.getParent();
                enumeration = getListeners(navigationListeners, vw.getId());

                if (enumeration == null || !enumeration.hasMoreElements())
                    return;

                // Both default to false, so listeners disable back and forward when no history
                // manager has been set.
                boolean backEnabled = false;
                boolean fwdEnabled = false;
                if (historyManager != null) {
                    backEnabled = historyManager.canGoBack(eventId);
                    fwdEnabled = historyManager.canGoForward(eventId);
                }

                while (enumeration.hasMoreElements()) {
                    NavigationListener nl = (NavigationListener)enumeration.nextElement();
                    nl.setBackEnabled(backEnabled);
                    nl.setFwdEnabled(fwdEnabled);
                }
            }
        } else if ( isTopLevel && property.startsWith("tit")) { // title
            enumeration = getListeners(titleListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return;
            }
	    else {
		while(enumeration.hasMoreElements()) {
		    ((TitleListener) enumeration.nextElement()).setDocumentTitle(newValue);
		}
		return;
	    }
        } else if (isTopLevel && property.startsWith("loc")) { // location
            enumeration = getListeners(locationListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return;
            }
	    else {
		while(enumeration.hasMoreElements()) {
		    ((LocationListener) enumeration.nextElement()).setDocumentLocation(newValue);
		}
		return;
	    }
        } else if (property.startsWith("sta")) { // status
            enumeration = getListeners(statusbarListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return;
            }
            else {
		while(enumeration.hasMoreElements()) {
		    ((StatusbarListener) enumeration.nextElement()).setStatusbarText(newValue);
		}
		return;
	    }
        } else if (property.startsWith("contentLoadingP")) {  // "ContentLoadingProgress";
            enumeration = getListeners(contentLoadingListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return;
            }

            // The value is read as a word followed by two space-separated integers: for "p 1200
            // 5000" the first space is at 1 and the second at 6, giving delivered 1200 and total
            // 5000.
            int begOfBlock = newValue.indexOf(' ');
            int endOfBlock = newValue.indexOf(' ', begOfBlock + 1);
            try {
                int delivered = Integer.parseInt(newValue.substring(begOfBlock + 1, endOfBlock));
                int total = Integer.parseInt(newValue.substring(endOfBlock + 1));

                while(enumeration.hasMoreElements()) {
                   ((ContentLoadingListener) enumeration.nextElement()).setContentLoadingProgress(delivered, total);
                }
                return;
            } catch (Exception e) {
                return;
            }
        } else if (property.startsWith("out")) {  // outstandingCount;
            enumeration = getListeners(imageLoadingListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements()) {
                return;
            }
            try {
                // The value must be a plain decimal count; anything else is caught below and the
                // event is dropped.
                int count = Integer.parseInt(newValue);

                while(enumeration.hasMoreElements()) {
                   ((ImageLoadingListener) enumeration.nextElement()).setRemainingImages(count);
                }
                return;
            }
            catch (Exception e) {
                return;
            }
        }
        else if (property.startsWith("pil")) { // pilot loading
            enumeration = getListeners(pilotLoadingListeners, eventId);
            if (enumeration == null || !enumeration.hasMoreElements())
                 return;

            // "end" is tested exactly before the "b" prefix; a value matching none of the three
            // tests is ignored.
            if (newValue.equals("end")) { // end
                while(enumeration.hasMoreElements()) {
                    ((PilotLoadingListener)enumeration.nextElement()).pilotLoadingEnd();
                }
            } else if (newValue.startsWith("b")) {  // begin

                while(enumeration.hasMoreElements()) {
                    ((PilotLoadingListener)enumeration.nextElement()).pilotLoadingBegin();
                }
            } else if(newValue.startsWith("err")) { // something went wrong
                while(enumeration.hasMoreElements()) {
                    ((PilotLoadingListener)enumeration.nextElement()).pilotLoadingError();
                }
            }
        }
    }

    /**
     * Since propertyChange looks listeners up by the top-most viewport's id, webFrameId must be
     * that id for events to arrive; the same holds for every add and remove method below.
     */
    public void addNavigationListener(NavigationListener nl, String webFrameId) {
        addListener(navigationListeners, nl, webFrameId);
    }

    public void removeNavigationListener(NavigationListener nl, String webFrameId) {
        removeListener(navigationListeners, nl, webFrameId);
    }

    public void addTitleListener(TitleListener tl, String webFrameId) {
        addListener(titleListeners, tl, webFrameId);
    }

    public void removeTitleListener(TitleListener tl, String webFrameId) {
        removeListener(titleListeners, tl, webFrameId);
    }

    public void addLocationListener(LocationListener ll, String webFrameId) {
        addListener(locationListeners, ll, webFrameId);
    }

    public void removeLocationListener(LocationListener ll, String webFrameId) {
        removeListener(locationListeners, ll, webFrameId);
    }

    public void addStatusbarListener(StatusbarListener sl, String webFrameId) {
        addListener(statusbarListeners, sl, webFrameId);
    }

    public void removeStatusbarListener(StatusbarListener sl, String webFrameId) {
        removeListener(statusbarListeners, sl, webFrameId);
    }

    public void addImageLoadingListener(ImageLoadingListener il, String webFrameId) {
        addListener(imageLoadingListeners, il, webFrameId);
    }

    public void removeImageLoadingListener(ImageLoadingListener il, String webFrameId) {
        removeListener(imageLoadingListeners, il, webFrameId);
    }

    public void addPilotLoadingListener(PilotLoadingListener pll, String webFrameId) {
        addListener(pilotLoadingListeners, pll, webFrameId);
    }

    public void removePilotLoadingListener(PilotLoadingListener pll, String webFrameId) {
        removeListener(pilotLoadingListeners, pll, webFrameId);
    }

    public void addContentLoadingListener(ContentLoadingListener cll, String webFrameId) {
        addListener(contentLoadingListeners, cll, webFrameId);
    }

    public void removeContentLoadingListener(ContentLoadingListener cll, String webFrameId) {
        removeListener(contentLoadingListeners, cll, webFrameId);
    }

    public void addMemoryWarningListener(MemoryWarningListener mll) {
        memoryWarningListeners.addElement(mll);
    }

    public void removeMemoryWarningListener(MemoryWarningListener mll) {
        // Removes only the first matching entry, so a listener added twice needs two removals.
        memoryWarningListeners.removeElement(mll);
    }

    /*
    * Utilities.
    */
    private Enumeration getListeners(Hashtable ht, String webFrameId) {
        Vector listeners = (Vector)ht.get(webFrameId);
        return (listeners != null ? listeners.elements(): null);
    }

    private void addListener(Hashtable ht, Object listener, String webFrameId) {
        // The Vector is created on the first registration for an id; the listener is appended
        // without a duplicate check, so adding it twice means two notifications per event.
        Vector listeners = (Vector)ht.get(webFrameId);
        if (listeners == null) {
            listeners = new Vector();
            ht.put(webFrameId, listeners);
        }
        listeners.addElement(listener);
    }

    private void removeListener(Hashtable ht, Object listener, String webFrameId) {
        // An unknown id is ignored; an emptied Vector stays in the table, which is why lookups can
        // return an empty enumeration.
        Vector listeners = (Vector)ht.get(webFrameId);
        if (listeners != null)
            listeners.removeElement(listener);
    }
}
