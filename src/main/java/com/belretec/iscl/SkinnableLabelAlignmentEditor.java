package com.belretec.iscl;

import java.beans.PropertyEditorSupport;

public class SkinnableLabelAlignmentEditor extends PropertyEditorSupport {
    /**
     * Each value equals its own index here. That is why a value can be used as an index into
     * alignmentTags.
     */
    private int[] alignmentValues = {
        SkinnableLabel.CENTER,
        SkinnableLabel.RIGHT,
        SkinnableLabel.LEFT
    };

    private String[] alignmentTags = {
        "SkinnableLabel.CENTER",
        "SkinnableLabel.RIGHT",
        "SkinnableLabel.LEFT"
    };

    public String getJavaInitializationString() {
      // A value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
      return alignmentTags[ alignmentValues[( (Integer)getValue() ).intValue()] ];
    }

    public void setAsText( String text ) {

        boolean matched = false;

        for ( int i = 0; ( i < alignmentTags.length ) && ( matched == false ); i++ ) {
           // Matching ignores case. Text that matches no tag leaves the current value unchanged.
           if ( alignmentTags[i].equalsIgnoreCase( text ) ) {
                setValue( new Integer( alignmentValues[i] ) );
                matched = true;
           }
        }
    }

    // Takes the integer value representing the alignement
    // (which indexes in the table of value --> corresponding tag)
    // returns the tag for the corresponding table element

    public String getAsText() {
        return alignmentTags[ alignmentValues[( (Integer)getValue() ).intValue()] ];
    }
    
    // Returns a list of valid string values (tags) for this
    // particular property editor. Since property editors already have
    // access to get/setAsText() methods, we just override the
    // base class method to return the list of valid tags for the property
    // represented by this editor

    public String[] getTags() {
        return alignmentTags;
    }
}
