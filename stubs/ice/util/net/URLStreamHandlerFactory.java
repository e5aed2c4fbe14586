// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.util.net;

import java.net.URLStreamHandler;

/**
 * Stand-in for the engine's stream handler factory. The stand-in's loader does its own
 * HTTP work (ice.net.HttpURLConnection), so every protocol keeps the JDK's handler.
 */
public class URLStreamHandlerFactory implements java.net.URLStreamHandlerFactory {

    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }
}
