/*
 * Holds a spinner row's label view together with its SimpleSpinnerAdapter; the byte constructor
 * delegates to the private one.
 */
package com.elravia.quick.adapter;

import android.widget.TextView;

final class TextHolder{
	final SimpleSpinnerAdapter adapter;
    TextView label;
    private TextHolder(SimpleSpinnerAdapter simplespinneradapter) {
        super();
    	adapter = simplespinneradapter;
    }

    TextHolder(SimpleSpinnerAdapter simplespinneradapter, byte unused) {
        this(simplespinneradapter);
    }
}
