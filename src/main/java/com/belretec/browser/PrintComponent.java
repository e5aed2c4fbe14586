/*
 * Draws one page from a StormPrinter as a white sheet centered in the component, with a black
 * border and a 10-pixel drop shadow to the right and below.
 */
package com.belretec.browser;

import ice.storm.StormPrinter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/*
 * A component to display the current printable state
 */
class PrintComponent extends Component {

    private StormPrinter printer;
    private int pageWidth;
    private int pageHeight;
    private boolean dispose = true;

    PrintComponent (
        StormPrinter printer,
        int pageWidth, int pageHeight
        ) {

        this.printer = printer;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
    }

    public void paint (Graphics g) {

        // Center the current page
        Dimension size = getSize();
        int x = 0;
        int y = 0;

        // A page wider or taller than the component stays at offset 0 on that axis; e.g. width 700
        // with pageWidth 570 gives x = 65.
        if (pageWidth < size.width) {
            x = (size.width - pageWidth) / 2;
        }
        if (pageHeight < size.height) {
            y = (size.height - pageHeight) / 2;
        }

        //
        // Draw virtual page
        //
        g.setColor (Color.white);
        g.fillRect (x, y, pageWidth, pageHeight);

        // The child Graphics is shifted to the page origin and clipped to the page size, so
        // printPage draws from (0,0) without spilling past the page.
        Graphics pg = g.create (x, y, pageWidth, pageHeight);
        printer.printPage (pg);
        pg.dispose();

        // Draw border and shadow
        g.setColor (Color.black);
        g.drawRect (x, y, pageWidth, pageHeight);
        g.fillRect (x + pageWidth, y + 10, 10, pageHeight);
        g.fillRect (x + 10, y + pageHeight, pageWidth - 10, 10);
    }
}
