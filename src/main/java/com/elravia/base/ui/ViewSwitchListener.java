package com.elravia.base.ui;

/**
 * Receives the position of the screen that a view switcher has switched to.
 */
public interface ViewSwitchListener {

	public void onSwitched(int position);

}
