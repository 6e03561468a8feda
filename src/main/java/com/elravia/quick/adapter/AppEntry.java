/*
 * Holds one app's resolved activity, an integer order and a label, read through getters; info and
 * order are package-visible fields.
 */
package com.elravia.quick.adapter;

import android.content.pm.ResolveInfo;

public final class AppEntry{
    ResolveInfo info;
    int order;
    public final ResolveInfo getInfo() {
        return info;
    }
    public final int getOrder() {
        return order;
    }
    private CharSequence label;
    public final CharSequence getLabel() {
        return label;
    }
}
