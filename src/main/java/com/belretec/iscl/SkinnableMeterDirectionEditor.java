/*
 * Property editor that lets an IDE choose a progress-meter direction from four named constants and
 * stores the choice as an Integer, with the tag text and the stored value kept in two arrays
 * paired by position.
 */
package com.belretec.iscl;

import java.beans.PropertyEditorSupport;

/**
 * Edites the direction for the progress meter
 * 
 */
public class SkinnableMeterDirectionEditor extends PropertyEditorSupport {

	
    /**
     * Entry i is the value stored when tags[i] is chosen, so both arrays must keep the same order
     * and length.
     */
    private int[] tagValues = {SkinnableProgressMeter.LEFT_TO_RIGHT,
    		SkinnableProgressMeter.RIGHT_TO_LEFT,
    		SkinnableProgressMeter.TOP_TO_BOTTOM,
    		SkinnableProgressMeter.BOTTOM_TO_TOP};
    
    private String[] tags = {"SkinnableProgressMeter.LEFT_TO_RIGHT",
    		"SkinnableProgressMeter.RIGHT_TO_LEFT",
    		"SkinnableProgressMeter.TOP_TO_BOTTOM",
    		"SkinnableProgressMeter.BOTTOM_TO_TOP"
    };

	public String getJavaInitializationString() {
		return tags[tagValues[((Integer)getValue()).intValue()]];
	}

	public void setAsText(String newtext) {
		boolean match=false;
		// Matching ignores case and stops at the first hit; text that matches no tag leaves the
		// current value unchanged.
		for (int idx=0;idx < tags.length&& !match;idx++) {
			if (tags[idx].equalsIgnoreCase(newtext)) {
				match = true;
				setValue(new Integer(tagValues[idx]));	
			}
		}
	}
	
	public String getAsText() {
		return tags[tagValues[((Integer)getValue()).intValue()]];
	}

	public String[] getTags() {
		return tags;
	}
}
