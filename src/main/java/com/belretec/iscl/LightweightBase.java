package com.belretec.iscl;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Base of the lightweight skinnable controls. Mouse events reach processMouseEvent
 * without any listener, and the preferred size is the one the control figures from its skin.
 */
public abstract class LightweightBase extends Component {

    static final long serialVersionUID = 2754412418541432245L;

    public LightweightBase() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * AWT no longer hands out peers; this only tells whether the control has one yet:
     * null until it is displayable.
     */
    public Object getPeer() {
        return isDisplayable() ? this : null;
    }

    /**
     * Computes the control's size from its skin or label.
     */
    protected abstract Dimension figureMySize(Graphics g);

    public Dimension getPreferredSize() {
        Graphics g = getGraphics();
        Dimension size = figureMySize(g);
        if (g != null)
            g.dispose();
        return size;
    }
}
