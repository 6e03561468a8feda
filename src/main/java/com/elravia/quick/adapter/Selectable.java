/*
 * Items that report whether they can be selected and accept a selection index.
 */
package com.elravia.quick.adapter;

public interface Selectable {
    
    public abstract boolean isSelectable();
    
    public abstract void setSelected(int i);
}
