/*
 * Callback interface with a single no-argument completion method.
 */
package com.elravia.quick.control;

public interface TaskListener {
	void onComplete();
}
