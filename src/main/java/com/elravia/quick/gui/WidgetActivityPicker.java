package com.elravia.quick.gui;

/**
 * Picker of the quick-setting actions (ids 1 to 16); returns the chosen id as the "WidgetID" extra.
 */
public class WidgetActivityPicker extends DailyActivity {

    @Override
    protected int[] getPickerIds() {
        // Changing these bounds changes which actions the picker offers.
        return idRange(1, 16);
    }
}
