/*
 * Status bar panel with a text label in the centre and a skinned progress meter on the east side.
 * It implements the loading listener callbacks, turning each event into status text, and uses
 * image counts to drive the meter. setRemainingImages records the largest remaining count as
 * maxImages and derives loadedImages from later counts. updateProgress turns that ratio into a
 * percentage and, at 100, starts a thread whose run hides the meter after 400 ms. Gesture
 * listeners are also kept here and called in turn by fireGesture.
 */
package com.belretec.browser.gui;

import com.belretec.browser.event.ContentLoadingListener;
import com.belretec.browser.event.ImageLoadingListener;
import com.belretec.browser.event.PilotLoadingListener;
import com.belretec.browser.event.StatusbarListener;
import com.belretec.browser.gesture.Gesture;
import com.belretec.browser.gesture.GestureListener;
import com.belretec.iscl.SkinManager;
import com.belretec.iscl.SkinnableProgressMeter;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;
import java.util.Enumeration;
import java.util.Vector;

public class StatusContainer extends Panel implements StatusbarListener, PilotLoadingListener, ContentLoadingListener,
        ImageLoadingListener, Runnable {
    /**
     * Holds no duplicates, because addGestureListener checks contains before adding.
     */
    private Vector gestureListeners;
    private Label statusLabel;
    private SkinnableProgressMeter progressMeter;
    /**
     * Highest remaining image count seen since the last contentLoadingBegin; loadedImages is
     * derived from it.
     */
    private int maxImages;
    private int loadedImages;
    private boolean contentLoaded = false;
    static final long serialVersionUID = -9101127308156821344L;

    public StatusContainer() {
        gestureListeners = new Vector();

        setLayout(new BorderLayout());
        statusLabel = new Label();
        progressMeter = new SkinnableProgressMeter();

        SkinManager sm = new SkinManager(this);
        sm.setSkinPack("iceBrowser");
        progressMeter.setSkinManager(sm);
        progressMeter.setSkin("progressMeter");

        add(progressMeter, BorderLayout.EAST);
        add(statusLabel, BorderLayout.CENTER);
    }

    public void addGestureListener(GestureListener l) {
        if (!gestureListeners.contains(l)) {
            gestureListeners.addElement(l);
        }
    }

    public void removeGestureListener(GestureListener l) {
        if (gestureListeners.contains(l)) {
            gestureListeners.removeElement(l);
        }
    }

    protected void fireGesture(Gesture g) {
        Enumeration el = gestureListeners.elements();

        while (el.hasMoreElements()) {
            ((GestureListener) el.nextElement()).handleGesture(g);
        }
    }

    public void reloadStatusbarText() {

        // Briefly replaces the text to force the label to repaint itself.

        String text = statusLabel.getText();

        statusLabel.setText("    ");
        statusLabel.setText(text);
    }

    public void setStatusbarText(String text) {
        statusLabel.setText(text);
    }

    // Pilot loading listener
    public void pilotLoadingBegin() {

    }

    public void pilotLoadingEnd() {

    }

    public void pilotLoadingError() {
        statusLabel.setText("ERROR loading pilot.");
    }

    // Content loading listener
    public void contentLoadingBegin() {
        // Puts the meter back in the east slot and resets the image counters, so progress for a
        // new page starts from zero.
        add(progressMeter, BorderLayout.EAST);
        statusLabel.setText("Loading...");
        contentLoaded = false;
        maxImages = 0;
        loadedImages = 0;
    }

    public void contentLoadingEnd() {
        statusLabel.setText("Done.");
        contentLoaded = true;
    }

    public void setContentLoadingProgress(int delivered, int total) {
    }

    public void contentLoadingRequest(String url) {
        invalidate();
        statusLabel.setText("Requesting: " + url);
    }

    public void contentLoadingConnect() {
        statusLabel.setText("Connecting...");
    }

    public void contentLoadingError(String error) {
        statusLabel.setText(("Content Loading Error: " + error));
    }

    public void contentLoadingStop() {
        statusLabel.setText("Stopped.");
        // Stopping hides the meter at once; validate lays out the panel again without it.
        progressMeter.setVisible(false);
        validate();
    }

    /**
     * Example: calls with 5, 3 and 0 set maxImages to 5 without updating progress, then
     * loadedImages to 2 (40%), then to 5 (100%), which starts the hide thread. A count equal to
     * maxImages takes the else branch with zero loaded.
     */
    public void setRemainingImages(int remaining) {
        if (remaining > 0) {
            statusLabel.setText(remaining + " images remaining.");
        } else {
            statusLabel.setText("Done.");
        }

        if (maxImages < remaining) {
            maxImages = remaining;
        } else {
            loadedImages = maxImages - remaining;

            updateProgress();
        }
    }

    private void updateProgress() {
        // When maxImages is 0, done is NaN and n becomes 0. The meter is then hidden because
        // maxImages > 0 fails.
        double done = loadedImages / (double) maxImages;
        int n = (int) (done * 100);

        progressMeter.setPercentage(n);
        // Shows the meter only while a real image count exists; after contentLoadingBegin it stays
        // hidden until a count greater than zero arrives.
        progressMeter.setVisible((n <= 100) && (maxImages > 0));
        validate();

        // Hide the meter after a short delay.
        if (n == 100) {
            (new Thread(this)).start();
        }
    }

    // Just runs sleep then hide progress bar
    public void run() {
        try {
            // Runs on the thread started by updateProgress; the pause lets 100% stay visible
            // briefly before the meter is hidden.
            Thread.sleep(400);
        } catch (InterruptedException e) {
        }

        progressMeter.setVisible(false);

        validate();
    }
}
