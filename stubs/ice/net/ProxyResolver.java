// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

import java.net.URL;

/**
 * Stand-in for the engine's per-URL proxy choice.
 */
public interface ProxyResolver {

    /** "PROXY host:port" or "DIRECT", as a proxy auto-config script answers. */
    String findProxyForURL(URL url);
}
