/*
 * AWT Dialog base that gives subclasses a fallback inset and a pack-and-place helper relative to
 * the parent window.
 */
package com.belretec.browser.gui;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;

public class RIDialog extends Dialog {

    public RIDialog(Frame parent) {
        super(parent);
    }

    public RIDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public RIDialog(Frame parent, String title) {
        super(parent, title);
    }

    public RIDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    @Override
    public Insets getInsets() {
        // When the platform reports zero top and left insets, 7 pixels are used on every side.
        if ((super.getInsets().top == 0) && (super.getInsets().left == 0)) {
            return new Insets(7, 7, 7, 7);
        } else {
            return super.getInsets();
        }
    }

    public void refreshScreen() {
        pack();
        // Offsets by one fifth of the size difference: a parent 800 wide with a dialog 300 wide
        // puts the dialog 100 pixels right of the parent's left edge. getLocationOnScreen needs
        // the parent to be showing.
        setLocation((getParent().getSize().width - getSize().width) / 5 + getParent().getLocationOnScreen().x,
                (getParent().getSize().height - getSize().height) / 5 + getParent().getLocationOnScreen().y);
        invalidate();
    }
}
