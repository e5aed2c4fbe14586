// Engine stand-in (see README.md): a plain replacement for the engine SDK, which can't be had.
package ice.storm;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stand-in for the engine's printer: lays a document's text out in pages of a size and zoom,
 * one page at a time, and draws the current page.
 */
public class StormPrinter {
    private String text;
    private int width = 570;
    private int height = 750;
    private int zoom = 256;
    private Vector lines;
    private int first;
    private int next;

    StormPrinter(String text) {
        this.text = text;
    }

    /** A new size lays the document out again from its first page. */
    public void setPageSize(int width, int height) {
        this.width = width;
        this.height = height;
        lines = null;
    }

    /** A new zoom lays the document out again from its first page. */
    public void setZoom(int zoom) {
        this.zoom = zoom;
        lines = null;
    }

    /** Lays out the next page; false past the last one. */
    public boolean layoutNextPage() {
        FontMetrics fm = metrics();
        if (lines == null) {
            wrap(fm);
            next = 0;
        } else if (next >= lines.size()) {
            return false;
        }
        first = next;
        next = Math.min(lines.size(), first + Math.max(1, height / fm.getHeight()));
        return true;
    }

    public void printPage(Graphics g) {
        if (lines == null)
            return;
        FontMetrics fm = metrics();
        g.setColor(Color.black);
        g.setFont(fm.getFont());
        int y = fm.getAscent();
        for (int i = first; i < next; i++, y += fm.getHeight())
            g.drawString((String) lines.elementAt(i), 0, y);
    }

    public void dispose() {
        lines = null;
        text = "";
    }

    private FontMetrics metrics() {
        Font font = Pilot.font(zoom);
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
    }

    /** Breaks each paragraph into lines that fit the page width. */
    private void wrap(FontMetrics fm) {
        lines = new Vector();
        String[] paragraphs = text.split("\n", -1);
        for (int p = 0; p < paragraphs.length; p++) {
            StringTokenizer words = new StringTokenizer(paragraphs[p], " ");
            String line = "";
            while (words.hasMoreTokens()) {
                String word = words.nextToken();
                String longer = line.length() == 0 ? word : line + " " + word;
                if (fm.stringWidth(longer) > width && line.length() > 0) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = longer;
                }
            }
            lines.addElement(line);
        }
    }
}
