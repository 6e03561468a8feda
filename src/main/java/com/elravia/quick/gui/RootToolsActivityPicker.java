package com.elravia.quick.gui;

/**
 * Picker of the root tools (ids 25 to 28); returns the chosen id as the "WidgetID" extra.
 */
public class RootToolsActivityPicker extends DailyActivity {

    @Override
    protected int[] getPickerIds() {
        // Changing these bounds changes which root tools the picker offers.
        return idRange(25, 28);
    }
}
