package com.belretec.browser;

import ice.storm.Pilot;
import ice.storm.StormBase;
import ice.storm.StormPrinter;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Properties;

/**
 * This class implements a print preview dialog. A dialog to initiate printing
 * is also incorporated for convenience. Printing uses the Java printing API.
 *
 * This preview utility uses the named viewport of a storm base, builds pages
 * and displays each page.
 *
 **/
public class PrintPreview
    extends Dialog
    implements WindowListener, ActionListener, ItemListener, Runnable
{

    private Button printButton;
    private Button doneButton;
    private Button nextButton;
    private Button prevButton;
    private Choice zoomChoice;

    private StormPrinter previewPrinter;
    private Pilot pilot;
    private Frame parentFrame;
    private Thread printThread;
    private PrintComponent component;
    /**
     * Zoom uses 256 for 100%, matching the choice list: 25% is 64 and 400% is 1024.
     */
    private int zoom = 256;
    private Properties printProperties = new Properties();
    private int pageWidth = 570;
    private int pageHeight = 750;

    /**
     * Create a preview dialog attached to the specified parent.
     *
     * @param parentFrame the parent of this preview
     * @param stormBase the storm base to preview
     * @param viewportName the specific viewport to print of the
     * given storm base.
     */
    public PrintPreview (
        Frame parentFrame, StormBase stormBase, String viewportName
        )
    {
        // Modal dialog whose title embeds the viewport name.
        super (
            parentFrame,
            new StringBuffer("Print preview - ").append(viewportName).toString(),
            true
            );

        this.parentFrame = parentFrame;
        addWindowListener (this);

        doneButton = new Button ("done");
        doneButton.addActionListener (this);

        nextButton = new Button ("next page");
        nextButton.addActionListener (this);

        prevButton = new Button ("prev page");
        prevButton.addActionListener (this);

        printButton = new Button ("print");
        printButton.addActionListener (this);

        zoomChoice = new Choice ();
        zoomChoice.add ("25%");
        zoomChoice.add ("50%");
        zoomChoice.add ("75%");
        zoomChoice.add ("100%");
        zoomChoice.add ("200%");
        zoomChoice.add ("400%");
        zoomChoice.select (3);
        zoomChoice.addItemListener (this);

        // This does not handle the null viewport name case.
        pilot = stormBase.findViewportByName (viewportName).getPilot();
        // The first page is laid out here so the component has something to paint when first
        // shown.
        previewPrinter = pilot.createPrinter();
        previewPrinter.setPageSize (pageWidth, pageHeight);
        previewPrinter.setZoom (zoom);
        previewPrinter.layoutNextPage();

        component = new PrintComponent (previewPrinter, pageWidth, pageHeight);

        Panel p = new Panel();
        p.add (printButton);
        p.add (nextButton);
        p.add (zoomChoice);
        p.add (doneButton);

        setLayout (new BorderLayout());
        add (p, "North");
        add (component, "Center");

        // The extra 50 by 100 pixels leave room for the button panel and border around the page.
        setSize (pageWidth + 50, pageHeight + 100);
        Point pt = parentFrame.getLocation();
        setLocation (pt.x + 10, pt.y + 10);
    }

    /**
     * Dispose of any display resources associated with the preview.
     **/
    public void dispose() {
        // Only the preview printer is released here; the print thread disposes of its own printer.
        if (previewPrinter != null) previewPrinter.dispose();
        super.dispose();
    }

    /**
     * Implements the threaded printing operation.
     **/
    public void run() {

        // Use a printer separate from the preview printer.
        StormPrinter printer = pilot.createPrinter();

        // Runs on printThread, so the print dialog and page output stay off the AWT event thread.
        PrintJob job = Toolkit.getDefaultToolkit().getPrintJob (
            parentFrame, "ib5", printProperties
            );

        // The user cancelled the print dialog.
        if (job == null) {
            printer.dispose();
            return;
        }

        Dimension d = job.getPageDimension();

        // A 10-pixel inset on each axis: a 600 by 800 page dimension gives a 590 by 790 layout.
        printer.setPageSize (d.width - 10, d.height - 10);
        printer.setZoom (zoom);

        // Each successful layoutNextPage yields one page. getGraphics starts a new sheet, and
        // disposing it sends that sheet.
        while (printer.layoutNextPage()) {
            Graphics g = job.getGraphics();
            printer.printPage (g);
            g.dispose();
        }

        job.end();
        printer.dispose();
    }

    /**
     * Catches button press events.
     **/
    public void actionPerformed (ActionEvent e) {
        if (e.getSource() == doneButton) {
            setVisible (false);
            dispose();
        } else if (e.getSource() == nextButton) {
            previewPrinter.layoutNextPage();
            component.repaint();
        } else if (e.getSource() == printButton) {
            // printThread is never cleared, so only the first press in this dialog starts a print
            // job.
            if (printThread == null) {
                printThread = new Thread (this, "printer-thread");
                printThread.start();
            }
        }
    }

    /**
     * Catches item selection events.
     **/
    public void itemStateChanged (ItemEvent e) {
        if (e.getSource() == zoomChoice) {
            // The index order must match the items added to zoomChoice in the constructor.
            switch (zoomChoice.getSelectedIndex()) {
                case 0:
                    zoom = 64;
                    break;
                case 1:
                    zoom = 128;
                    break;
                case 2:
                    zoom = 192;
                    break;
                case 3:
                    zoom = 256;
                    break;
                case 4:
                    zoom = 512;
                    break;
                case 5:
                    zoom = 1024;
                    break;
            }
            // The new zoom also applies to any later print job, since run reads zoom.
            previewPrinter.setZoom (zoom);
            previewPrinter.layoutNextPage();
            component.repaint();
        }
    }

    /**
     * Catches window closing events.
     **/
    public void windowClosing (WindowEvent e) {
        // Same teardown as the done button.
        setVisible (false);
        dispose();
    }

    /**
     * Catches window close events.
     **/
    public void windowClosed (WindowEvent e) {}

    /**
     * Catches window open events.
     **/
    public void windowOpened (WindowEvent e) {}

    /**
     * Catches window iconified events.
     **/
    public void windowIconified (WindowEvent e) {}

    /**
     * Catches window deiconified events.
     **/
    public void windowDeiconified (WindowEvent e) {}

    /**
     * Catches window activated events.
     **/
    public void windowActivated (WindowEvent e) {}

    /**
     * Catches window deactivated events.
     **/
    public void windowDeactivated (WindowEvent e) {}
}
