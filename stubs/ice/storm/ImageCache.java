// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stand-in for the engine's image cache: the images that pages loaded, per session.
 */
public class ImageCache {
    private static Hashtable caches = new Hashtable();
    private Hashtable images = new Hashtable();

    public static synchronized ImageCache get(Object session) {
        ImageCache cache = (ImageCache) caches.get(session);
        if (cache == null) {
            cache = new ImageCache();
            caches.put(session, cache);
        }
        return cache;
    }

    synchronized void put(String location, Image image) {
        images.put(location, image);
    }

    /**
     * Releases the images; with all, the cache forgets them too.
     */
    public synchronized void flushImages(boolean all) {
        for (Enumeration e = images.elements(); e.hasMoreElements(); )
            ((Image) e.nextElement()).flush();
        if (all)
            images.clear();
    }
}
