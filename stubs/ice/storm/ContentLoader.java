// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import ice.net.CacheManager;
import ice.net.HttpURLConnection;
import ice.util.Defs;
import ice.util.ICEException;

import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's content loader: loads one location into a viewport on a thread of
 * its own, with the JDK doing the fetching, and reports each step as a viewport event.
 */
public class ContentLoader implements Runnable {
    private StormBase base;
    private Viewport vp;
    private String location;
    private int historyIndex;
    private boolean reload;
    private IOException exception;
    private boolean active = true;

    ContentLoader(StormBase base, Viewport vp, String location, int historyIndex, boolean reload) {
        this.base = base;
        this.vp = vp;
        this.location = location;
        this.historyIndex = historyIndex;
        this.reload = reload;
    }

    public String getLocation() {
        return location;
    }

    public IOException getException() {
        return exception;
    }

    /** Ends the loading; true when it was still going on. */
    synchronized boolean finish() {
        boolean was = active;
        active = false;
        return was;
    }

    private synchronized boolean isActive() {
        return active;
    }

    public void run() {
        base.fire(vp, "contentLoading", null, "begin");
        base.fire(vp, "contentLoading", this, "request");
        Object[] doc;
        try {
            URL url = new URL(location);
            base.fire(vp, "contentLoading", null, "connect");
            doc = fetch(url, reload);
        } catch (IOException e) {
            exception = e;
            if (isActive())
                base.fire(vp, "contentLoading", this, "error");
            finish();
            return;
        }
        if (!isActive())
            return;
        base.fire(vp, "contentLoading", null, "end");

        String type = (String) doc[1];
        byte[] data = (byte[]) doc[0];
        if (!base.isMimeTypeEnabled(type) || !(type.startsWith("text/") || type.startsWith("image/"))) {
            finish();
            base.fire(vp, "pilotLoading", null, "error");
            base.fire(vp, "hint", null, new Hint(location, type, "No pilot can show this content."));
            return;
        }
        String content = new String(data, java.nio.charset.Charset.forName((String) doc[2]));
        base.fire(vp, "pilotLoading", null, "begin");
        String title = vp.getPilot().show(type, content, data);
        base.fire(vp, "pilotLoading", null, "end");
        base.getHistoryManager().visited(vp.getId(), location, historyIndex);
        base.fire(vp, "location", null, location);
        base.fire(vp, "title", null, title);
        base.fire(vp, "history", null, "modified");

        if (type.equals("text/html")) {
            loadImages(content);
            if (finish())
                ScriptRunner.run(base, vp, location, content);
        }
        finish();
    }

    /** Fetches each img src of the document whose image type is enabled. */
    private void loadImages(String html) {
        Vector images = new Vector();
        Matcher m = Pattern.compile("(?i)<img\\s[^>]*?src\\s*=\\s*[\"']?([^\"'\\s>]+)").matcher(html);
        while (m.find()) {
            try {
                URL url = new URL(new URL(location), m.group(1));
                String type = URLConnection.guessContentTypeFromName(url.getPath());
                if (type == null || base.isMimeTypeEnabled(type))
                    images.addElement(url);
            } catch (IOException e) {
            }
        }
        int remaining = images.size();
        if (remaining > 0)
            base.fire(vp, "outstandingCount", null, String.valueOf(remaining));
        for (int i = 0; i < images.size() && isActive(); i++) {
            try {
                URL url = (URL) images.elementAt(i);
                byte[] data = (byte[]) fetch(url, reload)[0];
                ImageCache.get(base.getSession()).put(url.toString(), Toolkit.getDefaultToolkit().createImage(data));
            } catch (IOException e) {
            }
            base.fire(vp, "outstandingCount", null, String.valueOf(--remaining));
        }
    }

    /**
     * The bytes, the mime type and the charset of url. HTTP goes through the global cookies,
     * cache and proxy of ice.net.HttpURLConnection. A document larger than ice.browser.maxMemory
     * fails with ICEException problem 2.
     */
    private Object[] fetch(URL url, boolean reload) throws IOException {
        boolean http = url.getProtocol().equals("http") || url.getProtocol().equals("https");
        CacheManager cache = HttpURLConnection.getGlobalCacheManager();
        Object[] doc = http && !reload ? cache.get(url.toString()) : null;
        if (doc != null)
            return doc;
        HttpURLConnection hc = http ? new HttpURLConnection(url) : null;
        URLConnection c = http ? hc.connect() : url.openConnection();
        InputStream in = c.getInputStream();
        if (http)
            hc.storeCookies(c);
        long max = memoryLimit();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) >= 0 && isActive()) {
                out.write(buf, 0, n);
                if (out.size() > max)
                    throw new ICEException("document exceeds ice.browser.maxMemory (" + max + " bytes)", 2);
            }
        } finally {
            in.close();
        }
        String type = c.getContentType();
        if (type == null || type.startsWith("content/unknown"))
            type = URLConnection.guessContentTypeFromName(url.getPath());
        if (type == null)
            type = "content/unknown";
        Matcher m = Pattern.compile("(?i);\\s*charset=\"?([^\";]+)").matcher(type);
        String charset = m.find() && java.nio.charset.Charset.isSupported(m.group(1)) ? m.group(1) : "UTF-8";
        doc = new Object[] { out.toByteArray(), type.replaceAll(";.*", "").trim().toLowerCase(), charset };
        if (http)
            cache.put(url.toString(), doc);
        return doc;
    }

    /** ice.browser.maxMemory in bytes: "11m", "512k" or a plain number; none is no limit. */
    static long memoryLimit() {
        String s = Defs.sysProperty("ice.browser.maxMemory");
        if (s == null || s.trim().length() == 0)
            return Long.MAX_VALUE;
        s = s.trim().toLowerCase();
        long unit = s.endsWith("m") ? 1024 * 1024 : s.endsWith("k") ? 1024 : 1;
        try {
            return Long.parseLong(unit > 1 ? s.substring(0, s.length() - 1) : s) * unit;
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
