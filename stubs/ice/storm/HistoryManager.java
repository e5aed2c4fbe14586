// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the engine's history: the visited locations of each top-level viewport.
 */
public class HistoryManager {
    private StormBase base;
    private Hashtable entries = new Hashtable();

    /** The locations of one viewport and the index of the current one. */
    static class Entry {
        Vector locations = new Vector();
        int index = -1;
    }

    HistoryManager(StormBase base) {
        this.base = base;
    }

    public void goBack(String id) {
        if (canGoBack(id))
            go(id, entry(id).index - 1, false);
    }

    public void goForward(String id) {
        if (canGoForward(id))
            go(id, entry(id).index + 1, false);
    }

    /** Loads the current location again, past the cache. */
    public void reload(String id) {
        Entry e = entry(id);
        if (e != null && e.index >= 0)
            go(id, e.index, true);
    }

    public boolean canGoBack(String id) {
        Entry e = entry(id);
        return e != null && e.index > 0;
    }

    public boolean canGoForward(String id) {
        Entry e = entry(id);
        return e != null && e.index < e.locations.size() - 1;
    }

    public String getCurrentLocation(String id) {
        Entry e = entry(id);
        return e == null || e.index < 0 ? null : (String) e.locations.elementAt(e.index);
    }

    private synchronized Entry entry(String id) {
        return id == null ? null : (Entry) entries.get(id);
    }

    private void go(String id, int index, boolean reload) {
        Viewport vp = base.findViewportByName(id);
        if (vp != null)
            base.load(vp, (String) entry(id).locations.elementAt(index), index, reload);
    }

    /**
     * Records a shown document: index is its place in the history, or -1 for a new visit, which
     * drops the forward locations.
     */
    synchronized void visited(String id, String location, int index) {
        Entry e = (Entry) entries.get(id);
        if (e == null) {
            e = new Entry();
            entries.put(id, e);
        }
        if (index >= 0 && index < e.locations.size()) {
            e.index = index;
        } else if (e.index < 0 || !location.equals(e.locations.elementAt(e.index))) {
            e.locations.setSize(e.index + 1);
            e.locations.addElement(location);
            e.index = e.locations.size() - 1;
        }
    }

    synchronized void forget(String id) {
        entries.remove(id);
    }
}
