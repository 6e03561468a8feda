/*
 * Wraps one string; toString returns it, so anything that displays items through toString shows
 * the text.
 */
package com.elravia.quick.adapter;

public final class StringItem{
    private String text;
    public final String getText() {
        return text;
    }
    public StringItem(String s) {
        super();
    	text = s;
    }
    public final String toString() {
        return text;
    }
}
