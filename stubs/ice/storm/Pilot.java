// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the engine's pilot, the part that shows a document. The stand-in is no
 * renderer: a text document shows as its text, markup removed, and an image as the image,
 * both scaled by the viewport's zoom.
 */
public class Pilot {
    private Container container;
    private String text = "";
    private Image image;
    private Component view;
    private int zoom = 256;

    void setContainer(Container container) {
        this.container = container;
        container.setLayout(new BorderLayout());
    }

    Container getContainer() {
        return container;
    }

    /** Shows the document and returns its title, "" when it has none. */
    String show(String mimeType, String content, byte[] data) {
        String title = "";
        image = null;
        if (mimeType.startsWith("image/")) {
            text = "";
            image = Toolkit.getDefaultToolkit().createImage(data);
        } else if (mimeType.equals("text/html")) {
            Matcher m = Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(content);
            if (m.find())
                title = entities(m.group(1).replaceAll("\\s+", " ").trim());
            text = textOf(content);
        } else {
            text = content;
        }
        if (container != null) {
            if (view != null)
                container.remove(view);
            view = image != null ? (Component) new ImageView() : new TextArea(text, 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
            if (view instanceof TextArea)
                ((TextArea) view).setEditable(false);
            view.setFont(font(zoom));
            container.add(view, BorderLayout.CENTER);
            container.validate();
        }
        return title;
    }

    void setZoom(int zoom) {
        this.zoom = zoom;
        if (view != null) {
            view.setFont(font(zoom));
            view.repaint();
        }
    }

    /** The document's text laid out in pages. */
    public StormPrinter createPrinter() {
        return new StormPrinter(text);
    }

    static Font font(int zoom) {
        return new Font("Serif", Font.PLAIN, 12).deriveFont(Math.max(1f, 12f * zoom / 256));
    }

    /** The text of an HTML document: blocks on lines of their own, tags and scripts removed. */
    static String textOf(String html) {
        String s = html.replaceAll("(?is)<(script|style|title)[^>]*>.*?</\\1\\s*>", "")
            .replaceAll("(?s)<!--.*?-->", "")
            .replaceAll("\\s+", " ")
            .replaceAll("(?i)</?(br|p|div|h[1-6]|li|tr|table|hr|blockquote|pre)(\\s[^>]*)?/?>", "\n")
            .replaceAll("<[^>]*>", "");
        return entities(s.replaceAll(" *\n *", "\n").replaceAll("\n{3,}", "\n\n").trim());
    }

    static String entities(String s) {
        Matcher m = Pattern.compile("&#(\\d+);").matcher(s);
        StringBuffer sb = new StringBuffer();
        while (m.find())
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1)))));
        m.appendTail(sb);
        return sb.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** Draws the shown image at the zoom. */
    class ImageView extends Canvas {
        public void paint(Graphics g) {
            int w = image.getWidth(this);
            int h = image.getHeight(this);
            if (w > 0 && h > 0)
                g.drawImage(image, 0, 0, w * zoom / 256, h * zoom / 256, this);
        }
    }
}
