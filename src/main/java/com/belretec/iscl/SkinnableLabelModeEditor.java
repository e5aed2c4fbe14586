package com.belretec.iscl;

import java.beans.PropertyEditorSupport;

/**
 *  Property Editor for encoding the display mode. 
 * 
 */
public class SkinnableLabelModeEditor extends PropertyEditorSupport {
	
    /**
     * The value must be an Integer from 0 to 4; it indexes tagValues, whose result indexes tags.
     */
    private int[] tagValues = {3,
    		3,
    		3,
    		3,
    		4};   //how we really encode them 
    
    
    private String[] tags = {"","","","SkinnableLabel.STRETCH","SkinnableLabel.TILE"}; //what we show the user in the IDE
    
	public String getJavaInitializationString() {
		return tags[tagValues[((Integer)getValue()).intValue()]];
	}

	/**
	 * The first case-insensitive match wins, and unmatched text leaves the value unchanged.
	 */
	public void setAsText(String newtext) {
		boolean match=false;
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
