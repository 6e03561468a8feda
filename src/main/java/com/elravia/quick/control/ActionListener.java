/*
 * Declares onAction, a single no-argument callback for implementers to be notified through.
 */
package com.elravia.quick.control;

public interface ActionListener {
	void onAction();
}
