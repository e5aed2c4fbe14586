// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.alg;

import java.util.Hashtable;

/**
 * Stand-in for the engine's table of one entry per key.
 */
public class HashArray {
    private Hashtable entries = new Hashtable();

    /** The entry for key, made on first use; the same key always gives the same object. */
    public synchronized Object ensureEntry(Object key) {
        Object entry = entries.get(key);
        if (entry == null) {
            entry = new Object();
            entries.put(key, entry);
        }
        return entry;
    }
}
