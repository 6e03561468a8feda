package com.elravia.quick.gui;

/**
 * Picker of the music actions (ids 17 to 24); returns the chosen id as the "WidgetID" extra.
 */
public class MusicActivityPicker extends DailyActivity {

    @Override
    protected int[] getPickerIds() {
        // The eight music actions of ShortcutFactory.
        return idRange(17, 24);
    }
}
