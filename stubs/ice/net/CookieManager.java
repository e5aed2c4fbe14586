// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.net;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.net.HttpCookie;
import java.net.URL;
import java.util.List;
import java.util.Vector;

/**
 * Stand-in for the engine's cookie store. The JDK's HttpCookie parses the Set-Cookie headers;
 * each cookie stored is announced as a vetoable change whose new value is the Cookie.
 */
public class CookieManager {
    private Vector cookies = new Vector();
    private VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

    public void addVetoableChangeListener(VetoableChangeListener listener) {
        vetoSupport.addVetoableChangeListener(listener);
    }

    /** Stores the cookies of one Set-Cookie header of a response from url. */
    void setCookie(URL url, String header) {
        List parsed;
        try {
            parsed = HttpCookie.parse(header);
        } catch (IllegalArgumentException e) {
            return;
        }
        for (int i = 0; i < parsed.size(); i++) {
            Cookie c = new Cookie(url, (HttpCookie) parsed.get(i));
            synchronized (this) {
                for (int j = cookies.size() - 1; j >= 0; j--)
                    if (((Cookie) cookies.elementAt(j)).sameAs(c))
                        cookies.removeElementAt(j);
                if (!c.isExpired())
                    cookies.addElement(c);
            }
            try {
                vetoSupport.fireVetoableChange("cookie", null, c);
            } catch (PropertyVetoException e) {
                cookies.removeElement(c);
            }
        }
    }

    /** The Cookie request header for url, or null when no cookie matches. */
    synchronized String getCookieHeader(URL url) {
        String header = null;
        for (int i = 0; i < cookies.size(); i++) {
            Cookie c = (Cookie) cookies.elementAt(i);
            if (c.matches(url))
                header = (header == null ? "" : header + "; ") + c.name + "=" + c.value;
        }
        return header;
    }

    public synchronized void readCookies(ObjectInput in) throws IOException, ClassNotFoundException {
        cookies = (Vector) in.readObject();
    }

    public synchronized void writeCookies(ObjectOutput out) throws IOException {
        out.writeObject(cookies);
    }

    public synchronized void removeAllCookies() {
        cookies.removeAllElements();
    }

    public synchronized Cookie[] getAllCookies() {
        Cookie[] all = new Cookie[cookies.size()];
        cookies.copyInto(all);
        return all;
    }
}
