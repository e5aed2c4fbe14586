// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

import java.util.Hashtable;

/**
 * Stand-in for the engine's HTTP cache: the documents fetched, per URL.
 */
public class CacheManager {
    private Hashtable documents = new Hashtable();

    /** The document kept for location, or null. */
    public Object[] get(String location) {
        return (Object[]) documents.get(location);
    }

    public void put(String location, Object[] document) {
        documents.put(location, document);
    }

    public void clearAllCaches() {
        documents.clear();
    }
}
