/*
 * Panel that splits a browser viewport into a grey location bar across the top and a white
 * container filling the rest. Callers reach both areas through the getters to place content, and
 * the viewport id given at construction is kept unchanged for getViewportId.
 */
package com.belretec.browser.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Panel;

public class TopLevelContainer extends Panel {
    private Container browserContainer;
    private LocationContainer locationContainer;
    private String viewportId;
    static final long serialVersionUID = -6993883490217687988L;

    public TopLevelContainer(String viewportId) {
        this.viewportId = viewportId;
        setLayout(new BorderLayout());

        // The location bar receives this panel as its owner.
        locationContainer = new LocationContainer(this);
        locationContainer.setBackground(new Color(204, 204, 204));
        add(locationContainer, BorderLayout.NORTH);

        browserContainer = new Panel();
        browserContainer.setBackground(Color.white);
        add(browserContainer, BorderLayout.CENTER);

        // Lays out the two children immediately after they are added.
        invalidate();
        validate();
    }

    public Container getBrowserContainer() {
        return browserContainer;
    }

    public LocationContainer getLocationContainer() {
        return locationContainer;
    }

    public String getViewportId() {
        return viewportId;
    }

}
