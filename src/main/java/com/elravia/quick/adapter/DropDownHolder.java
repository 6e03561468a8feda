/*
 * Caches a spinner drop-down row's CheckedTextView together with the adapter that created it.
 */
package com.elravia.quick.adapter;

import android.widget.CheckedTextView;

final class DropDownHolder {
	final SimpleSpinnerAdapter owner;
	CheckedTextView text;
	DropDownHolder(SimpleSpinnerAdapter simpleSpinnerAdapter) {
		owner = simpleSpinnerAdapter;
	}
}
