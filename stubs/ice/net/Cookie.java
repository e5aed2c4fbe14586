// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

import java.io.Serializable;
import java.net.HttpCookie;
import java.net.URL;

/**
 * Stand-in for the engine's cookie: one cookie that a response set, kept across runs.
 */
public class Cookie implements Serializable {
    String name;
    String value;
    String host;
    String domain;
    String path;
    long expires;
    boolean secure;

    static final long serialVersionUID = 1L;

    Cookie(URL url, HttpCookie c) {
        name = c.getName();
        value = c.getValue();
        host = url.getHost();
        domain = c.getDomain();
        path = c.getPath();
        if (path == null) {
            String p = url.getPath();
            path = p.lastIndexOf('/') > 0 ? p.substring(0, p.lastIndexOf('/')) : "/";
        }
        expires = c.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + c.getMaxAge() * 1000;
        secure = c.getSecure();
    }

    boolean isExpired() {
        return expires >= 0 && System.currentTimeMillis() >= expires;
    }

    /** Whether the cookie goes with a request to url. */
    boolean matches(URL url) {
        boolean hostMatches = domain == null ? host.equalsIgnoreCase(url.getHost())
            : HttpCookie.domainMatches(domain, url.getHost());
        String p = url.getPath().length() == 0 ? "/" : url.getPath();
        return hostMatches && p.startsWith(path) && !isExpired()
            && (!secure || url.getProtocol().equals("https"));
    }

    /** Whether c replaces this cookie: the same name, domain and path. */
    boolean sameAs(Cookie c) {
        return name.equals(c.name) && path.equals(c.path)
            && (domain == null ? c.domain == null && host.equalsIgnoreCase(c.host) : domain.equalsIgnoreCase(c.domain));
    }

    public String toString() {
        return name + "=" + value + "; domain=" + (domain == null ? host : domain) + "; path=" + path;
    }
}
