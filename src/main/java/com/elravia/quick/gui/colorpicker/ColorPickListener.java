package com.elravia.quick.gui.colorpicker;

/**
 * Hears the colour picked in a ColorPickerDialog, with the slot number the dialog was opened for.
 */
public interface ColorPickListener {

	/**
	 * which is the dialog's slot number. color carries the alpha of the starting colour.
	 */
	public void onColorSelected(int which, int color);

}
