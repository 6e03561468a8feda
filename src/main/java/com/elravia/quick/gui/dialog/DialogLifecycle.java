package com.elravia.quick.gui.dialog;

/**
 * Callbacks for a dialog being shown or hidden.
 */
public abstract interface DialogLifecycle
{
  public abstract void onShow();

  public abstract void onHide();
}
