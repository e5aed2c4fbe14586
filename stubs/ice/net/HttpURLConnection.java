// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

import ice.util.Defs;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the engine's HTTP connection. It holds the global cookie, cache and proxy
 * settings, and opens a JDK connection to its URL through the chosen proxy with the matching
 * cookies.
 */
public class HttpURLConnection {
    private static CookieManager cookieManager = new CookieManager();
    private static CacheManager cacheManager = new CacheManager();
    private static ProxyManager proxyManager;
    private static ProxyResolver proxyResolver;
    private URL url;

    public HttpURLConnection(URL url) {
        this.url = url;
    }

    public static CookieManager getGlobalCookieManager() {
        return cookieManager;
    }

    public static CacheManager getGlobalCacheManager() {
        return cacheManager;
    }

    public static void setProxyManager(ProxyManager manager) {
        proxyManager = manager;
    }

    public void setGlobalProxyResolver(ProxyResolver resolver) {
        proxyResolver = resolver;
    }

    /** Opens the connection, sending the cookies that match the URL and ice.browser.http.agent. */
    public URLConnection connect() throws IOException {
        URLConnection c = url.openConnection(proxy());
        String agent = Defs.sysProperty("ice.browser.http.agent");
        if (agent != null)
            c.setRequestProperty("User-Agent", agent);
        String cookies = cookieManager.getCookieHeader(url);
        if (cookies != null)
            c.setRequestProperty("Cookie", cookies);
        return c;
    }

    /** Keeps the cookies that the response of c sets. */
    public void storeCookies(URLConnection c) {
        Map headers = c.getHeaderFields();
        for (Iterator names = headers.keySet().iterator(); names.hasNext(); ) {
            String name = (String) names.next();
            List values = (List) headers.get(name);
            for (int i = 0; "Set-Cookie".equalsIgnoreCase(name) && i < values.size(); i++)
                cookieManager.setCookie(url, (String) values.get(i));
        }
    }

    /**
     * The PAC resolver's answer when one is installed, else the proxy properties of the URL's
     * protocol while the proxy manager says use, else a direct connection.
     */
    Proxy proxy() {
        String hostPort = null;
        if (proxyResolver != null) {
            String answer = proxyResolver.findProxyForURL(url).split(";")[0].trim();
            if (answer.toUpperCase().startsWith("PROXY "))
                hostPort = answer.substring(6).trim();
        } else if (proxyManager == null || proxyManager.isProxyUse()) {
            String host = Defs.sysProperty(url.getProtocol() + ".proxyHost");
            if (host != null && host.trim().length() > 0)
                hostPort = host.trim() + ":" + Defs.sysPropertyInt(url.getProtocol() + ".proxyPort", 80);
        }
        if (hostPort == null)
            return Proxy.NO_PROXY;
        int colon = hostPort.lastIndexOf(':');
        int port = 80;
        if (colon > 0) {
            try {
                port = Integer.parseInt(hostPort.substring(colon + 1));
            } catch (NumberFormatException e) {
            }
            hostPort = hostPort.substring(0, colon);
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(hostPort, port));
    }
}
