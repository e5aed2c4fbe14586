/*
 * Sets up the ICE networking layer: cookies, the image and HTTP caches, the proxy and the URL
 * stream handler factory. The ice.net classes are reached only by reflection through
 * Defs.getClass, and the Method, Class and argument fields are scratch that each call overwrites.
 * Cookies persist under key "net/cookies.bin" in a DirectoryStorage. configureCookies loads them
 * into the global cookie manager and registers this object as its vetoable change listener, after
 * which vetoableChange rewrites the file on each cookie change. writeCookies, clearCookies and
 * listCookies do nothing until configureCookies has obtained that manager.
 */
package com.belretec.browser;

import ice.debug.Debug;
import ice.storm.ImageCache;
import ice.storm.StormBase;
import ice.util.Defs;
import ice.util.io.DataStorage;
import ice.util.net.URLStreamHandlerFactory;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;

/**
* A layer of indirection to ICE configuration (cookies, caches, proxy
* and stream handling), centralized in one place.
*/
public class ConfigurationManager implements VetoableChangeListener {
    private StormBase base;
    private Object placeholder = null;
    private Class cookieClass = null;
    private Object cookieManager = null;
    private Class cookieManagerClass = null;
    private Object cacheManager = null;
    private Class cacheManagerClass = null;
    private Object spare = null;
    private Class httpConnectionClass = null;
    private Class proxyManagerClass = null;
    private Object proxyManager = null;
    private Method method = null;
    private Constructor proxyManagerConstructor = null;
    private Class[] paramTypes = null;
    private Object[] args = null;
    private boolean streamHandlerInstalled = false;
    private DataStorage dataStorage;

    ConfigurationManager(StormBase base) {
	this.base = base;
	// Storage lives in an "IB5" directory under the user's home, or under the working directory
	// when the home directory is unset or missing.
	dataStorage = DirectoryStorage.inHomeDir("IB5");
    }
    
    public DataStorage getStorage() {
	return dataStorage;
    }

    /**
     * Runs only while no cookie manager is held, and only when cookie handling is ALWAYS. Once a
     * manager is obtained, later calls do nothing.
     */
    public void configureCookies(Preferences prefs) {
        if (cookieManager == null) {
	    if (prefs.getCookieHandling() == Preferences.ALWAYS) {
		cookieManagerClass = Defs.getClass("ice.net.CookieManager");
		
		if (cookieManagerClass != null) {
		    try {
			httpConnectionClass = Defs.getClass("ice.net.HttpURLConnection");
			// getGlobalCookieManager is static, hence the null target.
			method = httpConnectionClass.getMethod("getGlobalCookieManager", null);
			cookieManager = method.invoke(null, null);

			Class[] paramTypes = { Defs.getClass("java.beans.VetoableChangeListener") };
                          // Registering this object routes the manager's change events to
                          // vetoableChange, which persists the cookies.
                          method = cookieManagerClass.getMethod("addVetoableChangeListener", paramTypes);
			Object[] args = { this };
			method.invoke(cookieManager, args);

			// With no stored file this is null, and the manager keeps whatever cookies it already
			// holds.
			byte[] data = getStorage().get("net/cookies.bin");
			
			if(data != null) {
			    ByteArrayInputStream bais = new ByteArrayInputStream(data);
			    ObjectInputStream ois = new ObjectInputStream(bais);
			    try {
				// The one-element arrays are reused: element 0 is swapped to ObjectInput and then
				// to the stream, so readCookies(ObjectInput) is found and called.
				paramTypes[0] = Defs.getClass("java.io.ObjectInput");
				method = cookieManagerClass.getMethod("readCookies", paramTypes);
				args[0] = ois;
				method.invoke(cookieManager, args);
			    } catch (Exception e) {
				if (Debug.ex) { Debug.ex(e); }
			    } finally {
				// The stream is closed whether or not readCookies succeeded; a read failure is
				// only logged.
				ois.close();
			    }
			}
		    } catch (Exception e) {
			if (Debug.ex) { Debug.ex(e); }
		    }
		}
	    }
        }
    }

    public void configureStreamHandling() {
	if (!streamHandlerInstalled) {
	    URLStreamHandlerFactory factory = new URLStreamHandlerFactory();
	    
	    try {
		// URL accepts a factory only once per JVM and throws an Error on a second call; the flag
		// then stays false, so a later call tries again.
		URL.setURLStreamHandlerFactory(factory);
		streamHandlerInstalled = true;
	    } catch (Error e) {
		// This is most likely because one has already been installed.
	    }
	}
    }

    /**
    * Installs a fresh global proxy manager.
    */
    public void resetProxy(boolean useProxy) {
	try {
	    httpConnectionClass = Defs.getClass("ice.net.HttpURLConnection");

	    // Make mirror proxy
	    proxyManagerClass = Defs.getClass("ice.net.ProxyManager");
	    proxyManagerConstructor = proxyManagerClass.getConstructor(null);
	    proxyManager = proxyManagerConstructor.newInstance(null);

	    // Set proxy use on mirror proxy
	    paramTypes = new Class[1];
	    paramTypes[0] = Boolean.TYPE;
	    method = proxyManagerClass.getMethod("setProxyUse", paramTypes);

	    args = new Object[1];
 	    args[0] = new Boolean(useProxy);
	    method.invoke(proxyManager, args);
	    // paramTypes is reused: its one slot now names the ProxyManager class, to find the static
	    // setProxyManager that takes it.
	    paramTypes[0] = proxyManagerClass;
	    method = httpConnectionClass.getMethod("setProxyManager", paramTypes);

	    // Set global proxy
	    args[0] = proxyManager;
	    method.invoke(null, args);
	} catch (Exception e) {
	    // Can't set the proxy.
	    if (Debug.ex) { Debug.ex(e); }
	}
    }

    /**
    * Clears the image cache and the HTTP cache.
    */
    public void clearCache() {
        // 1)  Clear image cache
        ImageCache imageCache = ImageCache.get(base.getSession());
        // Without an image cache the flush is skipped, but the HTTP cache is still cleared.
        if (imageCache != null) {
	    // Flush current images
	    imageCache.flushImages(true);
        }

        // 2)  Clear HTTP cache
	try {
	    cacheManagerClass = Defs.getClass("ice.net.CacheManager");
	    // If the cache manager class cannot be obtained, the HTTP cache step is skipped.
	    if (cacheManagerClass != null) {
		httpConnectionClass = Defs.getClass("ice.net.HttpURLConnection");
		method = httpConnectionClass.getMethod("getGlobalCacheManager", null);
		cacheManager = method.invoke(null, null);

		method = cacheManagerClass.getMethod("clearAllCaches", null);
		method.invoke(cacheManager, null);
	    }
	} catch (Exception e) {
	    if (Debug.ex) { Debug.ex(e); }
	}
    }

    /**
    * Persist cookies between runs
    */
    public void writeCookies() {
	if (cookieManager != null) {
	    // Cookies are serialized into memory first; the ObjectOutputStream is closed before
	    // toByteArray so its buffered bytes reach the array.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    try {
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		try {
		    Class[] paramTypes = { Defs.getClass("java.io.ObjectOutput") };
		    Method method = cookieManagerClass.getMethod("writeCookies", paramTypes);
		    Object[] args = { oos };
		    method.invoke(cookieManager, args);
		} finally {
		    oos.close();
		}
		byte[] data = baos.toByteArray();
		// A failure before this point leaves the stored file untouched.
		getStorage().set("net/cookies.bin", data);
	    } catch (Exception e) {
		if (Debug.ex) { Debug.ex(e); }
	    }
	}
    }

    public void clearCookies() {
	if (cookieManager != null) {
	    Method method;
	    try {
	        method = cookieManagerClass.getMethod("removeAllCookies", null);
		method.invoke(cookieManager, null);
	    } catch (Exception e) {
		if (Debug.ex) { Debug.ex(e); }
	    }

	    // Runs even when removeAllCookies failed, so the file reflects whatever the manager holds
	    // afterwards.
	    writeCookies();
	}
    }

    public String[] listCookies() {
	if (cookieManager != null) {
	    Object arrayObject = null;
	    try {
		// getAllCookies may return an array of any element type; java.lang.reflect.Array reads it,
		// and each element becomes its toString text.
		arrayObject = cookieManagerClass.getMethod("getAllCookies", null).invoke(cookieManager, null);
	    } catch (Exception e) {
		if (Debug.ex) { Debug.ex(e); }
	    }

	    // Null means no manager, a failed call or a null array; an empty array gives an empty
	    // result.
	    if (arrayObject == null) {
		return null;
	    }

	    String[] result = new String[Array.getLength(arrayObject)];

	    for (int i=0; i < Array.getLength(arrayObject); i++) {
		result[i] = Array.get(arrayObject, i).toString();
	    }

	    return result;
	}
	return null;
    }

    /**
    * Persists the cookies whenever a cookie change is reported.
    */
    public void vetoableChange(PropertyChangeEvent evt) {
	// Nothing is ever vetoed: a change whose new value is a cookie triggers a full rewrite of the
	// stored cookies, and other changes are ignored.
	cookieClass = Defs.getClass("ice.net.Cookie");

	if (cookieClass.isInstance(evt.getNewValue())) {
	    writeCookies();
        }
    }
}
