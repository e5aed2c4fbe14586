// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.Container;
import java.awt.EventQueue;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the engine's base: it keeps the named top-level viewports, loads documents into
 * them on threads of their own (ContentLoader) and reports each step to the property change
 * listeners as a PropertyChangeEvent whose source is the Viewport. It is no renderer: a
 * document shows as its text (Pilot).
 */
public class StormBase {
    private ViewportCallback viewportCallback;
    private ScripterCallback scripterCallback;
    private String componentToolkitName;
    private Vector listeners = new Vector();
    private Hashtable viewports = new Hashtable();
    private Hashtable disabledMimeTypes = new Hashtable();
    private HistoryManager historyManager = new HistoryManager(this);
    private UrlMaster urlMaster = new UrlMaster();
    private Object session = new Object();

    /** Sets the callback and hands it this base through its init. */
    public void setViewportCallback(ViewportCallback callback) {
        viewportCallback = callback;
        callback.init(this);
    }

    public void setScripterCallback(ScripterCallback callback) {
        scripterCallback = callback;
    }

    public ScripterCallback getScripterCallback() {
        return scripterCallback;
    }

    /** The stand-in has AWT alone, so the name is only kept. */
    public void setComponentToolkitName(String name) {
        componentToolkitName = name;
    }

    /**
     * Adds a listener to the events of the viewport named viewportName, or of all viewports
     * when it is null.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportName) {
        listeners.addElement(new Object[] { listener, viewportName });
    }

    /**
     * Loads location into the top-level viewport called name, made first when there is none.
     * The target is not used by the stand-in.
     */
    public void renderContent(String location, String target, String name) {
        Viewport vp = findViewportByName(name);
        if (vp == null) {
            vp = new Viewport(name, null);
            viewports.put(name, vp);
            Container container = viewportCallback.createTopLevelContainer(vp);
            vp.getPilot().setContainer(container);
        }
        load(vp, location, -1, false);
    }

    /** Starts loading location into vp, abandoning what it was loading. */
    void load(Viewport vp, String location, int historyIndex, boolean reload) {
        ContentLoader loader = new ContentLoader(this, vp, location, historyIndex, reload);
        ContentLoader old = vp.setLoader(loader);
        if (old != null)
            old.finish();
        Thread t = new Thread(loader, "loader-" + vp.getId());
        t.setDaemon(true);
        t.start();
    }

    public void stopLoading(String id) {
        Viewport vp = findViewportByName(id);
        ContentLoader loader = vp == null ? null : vp.getLoader();
        if (loader != null && loader.finish())
            fire(vp, "contentLoading", null, "stop");
    }

    public void closeViewport(String id) {
        Viewport vp = (Viewport) viewports.remove(id);
        if (vp != null) {
            ContentLoader loader = vp.getLoader();
            if (loader != null)
                loader.finish();
            historyManager.forget(id);
            viewportCallback.disposeTopLevelContainer(vp);
        }
    }

    public void dispose() {
        for (Enumeration e = viewports.elements(); e.hasMoreElements(); ) {
            ContentLoader loader = ((Viewport) e.nextElement()).getLoader();
            if (loader != null)
                loader.finish();
        }
        viewports.clear();
        listeners.removeAllElements();
    }

    public void setMimeTypeEnabled(String mimeType, boolean enabled) {
        if (enabled)
            disabledMimeTypes.remove(mimeType);
        else
            disabledMimeTypes.put(mimeType, mimeType);
    }

    boolean isMimeTypeEnabled(String mimeType) {
        return disabledMimeTypes.get(mimeType) == null;
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    public Viewport findViewportByName(String name) {
        return name == null ? null : (Viewport) viewports.get(name);
    }

    public UrlMaster getUrlMaster() {
        return urlMaster;
    }

    public Object getSession() {
        return session;
    }

    /** Runs r on the AWT event thread once delayMs have passed. */
    public void runOnEventThreadLater(final Runnable r, final long delayMs) {
        Thread t = new Thread("later") {
            public void run() {
                try {
                    Thread.sleep(delayMs);
                } catch (InterruptedException e) {
                }
                EventQueue.invokeLater(r);
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Hands an event of vp to the listeners of its top-level viewport. */
    void fire(Viewport vp, String name, Object oldValue, Object newValue) {
        Viewport top = vp;
        while (top.getParent() != null)
            top = top.getParent();
        Object[] copy = new Object[listeners.size()];
        listeners.copyInto(copy);
        for (int i = 0; i < copy.length; i++) {
            Object[] entry = (Object[]) copy[i];
            if (entry[1] == null || entry[1].equals(top.getId()))
                ((PropertyChangeListener) entry[0]).propertyChange(
                    new PropertyChangeEvent(vp, name, oldValue, newValue));
        }
    }
}
