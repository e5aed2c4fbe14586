/*
 * Reads the BeanInfo of the skinnable beans through java.beans.Introspector and round-trips values
 * through their property editors. The first test checks property names, event sets, and the
 * displayMode descriptor's editor class and accessors. The second drives each editor through
 * setValue, getAsText, getJavaInitializationString, setAsText and getTags.
 */
package com.belretec.iscl;

import static org.junit.Assert.*;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.util.Arrays;

import org.junit.Test;

/**
 * L8: each bean's BeanInfo gives its properties and events; the editors turn values into tags
 * and back.
 */
public class BeanInfoTest {

    /**
     * Returns the property names sorted and comma-joined, so a bean with just two properties gives
     * skin,skinManager. Membership can then be checked with contains.
     */
    static String names(BeanInfo info) {
        PropertyDescriptor[] pds = info.getPropertyDescriptors();
        String[] names = new String[pds.length];
        for (int i = 0; i < pds.length; i++)
            names[i] = pds[i].getName();
        Arrays.sort(names);
        return String.join(",", names);
    }

    @Test
    public void introspectorGivesEachBeansPropertiesAndEvents() throws Exception {
        Class[] beans = { SkinnableButton.class, SkinnableToggle.class, SkinnableLabel.class, SkinnablePanel.class,
            SkinnableProgressMeter.class, SkinnableTabbedPanel.class };
        for (int i = 0; i < beans.length; i++) {
            BeanInfo info = Introspector.getBeanInfo(beans[i]);
            // The comma after skin matches the exact name skin only when another name sorts after
            // it. skinManager does, because skin sorts before it.
            assertTrue(beans[i].getName(), names(info).contains("skin,") && names(info).contains("skinManager"));
            // the panel's BeanInfo declares no event sets
            assertEquals(beans[i].getName(), beans[i] != SkinnablePanel.class, info.getEventSetDescriptors().length > 0);
        }
        assertTrue(names(Introspector.getBeanInfo(SkinManager.class)).contains("skinPack"));
        BeanInfo tabbed = Introspector.getBeanInfo(SkinnableTabbedPanel.class);
        PropertyDescriptor mode = null;
        for (int i = 0; i < tabbed.getPropertyDescriptors().length; i++)
            if (tabbed.getPropertyDescriptors()[i].getName().equals("displayMode"))
                mode = tabbed.getPropertyDescriptors()[i];
        // mode stays null, and this line throws, if displayMode is not among the tabbed panel's
        // properties.
        assertEquals(SkinnablePanelModeEditor.class, mode.getPropertyEditorClass());
        SkinnableTabbedPanel panel = new SkinnableTabbedPanel();
        // Sets TILE through the descriptor's write method and reads it back through its read
        // method, so both accessors must reach the same property.
        mode.getWriteMethod().invoke(panel, Integer.valueOf(SkinnablePanel.TILE));
        assertEquals(Integer.valueOf(SkinnablePanel.TILE), mode.getReadMethod().invoke(panel));
    }

    static void roundTrip(PropertyEditor editor, int value, String tag) {
        editor.setValue(Integer.valueOf(value));
        assertEquals(tag, editor.getAsText());
        assertEquals(tag, editor.getJavaInitializationString());
        // An unknown tag must leave the value unchanged.
        editor.setAsText("no such tag");
        assertEquals(Integer.valueOf(value), editor.getValue());
        // Resetting to -1 first means the lower-case tag alone must restore the value, so tag
        // matching is case-insensitive.
        editor.setValue(Integer.valueOf(-1));
        editor.setAsText(tag.toLowerCase());
        assertEquals(Integer.valueOf(value), editor.getValue());
        assertTrue(Arrays.asList(editor.getTags()).contains(tag));
    }

    @Test
    public void editorsTurnValuesIntoTagsAndBack() {
        roundTrip(new SkinnablePanelModeEditor(), SkinnablePanel.CENTERED, "SkinnablePanel.CENTERED");
        roundTrip(new SkinnableLabelAlignmentEditor(), SkinnableLabel.RIGHT, "SkinnableLabel.RIGHT");
        roundTrip(new SkinnableLabelModeEditor(), SkinnableLabel.TILE, "SkinnableLabel.TILE");
        roundTrip(new SkinnableMeterDirectionEditor(), SkinnableProgressMeter.BOTTOM_TO_TOP,
            "SkinnableProgressMeter.BOTTOM_TO_TOP");
    }
}
