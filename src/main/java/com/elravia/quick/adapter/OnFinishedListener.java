/*
 * Callback with a single method, onFinished, signalling that a task has completed.
 */
package com.elravia.quick.adapter;

public interface OnFinishedListener {

	public abstract void onFinished();

}
