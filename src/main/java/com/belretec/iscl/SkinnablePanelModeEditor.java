/*
 * Property editor for SkinnablePanel's display mode, mapping each mode index to a name like
 * "SkinnablePanel.TILE" for display, drop-down tags and generated source.
 */
package com.belretec.iscl;

import java.beans.PropertyEditorSupport;

/* Simple enumerator editor class for SkinnablePanel's different modes */

public class SkinnablePanelModeEditor extends PropertyEditorSupport {
 
    private int[] tagValues =  { SkinnablePanel.STRETCH, SkinnablePanel.CENTERED, SkinnablePanel.TILE };
    private String[] tagNames = { "SkinnablePanel.STRETCH", "SkinnablePanel.CENTERED", "SkinnablePanel.TILE" };

    public String getJavaInitializationString() {
        return tagNames[((Integer)getValue()).intValue()];
    }

    /**
     * Matching ignores case and stops at the first hit, storing its index, so
     * "skinnablepanel.tile" sets 2; unmatched text leaves the value unchanged.
     */
    public void setAsText(String s) {
        boolean found = false;
        for (int i = 0; i < tagNames.length && !found; i++) 
            if (tagNames[i].equalsIgnoreCase(s)) {
                found = true;
                setValue(new Integer(i));
            }
    }

    public String getAsText() {
        return tagNames[((Integer)getValue()).intValue()];
    }

    public String[] getTags() {
        return tagNames;
    }
}
