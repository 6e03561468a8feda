/*
 * Listener contract reporting a slider's int value changes and when it has finished.
 */
package com.elravia.quick.settingrow;

public interface SliderCallback {

	void onFinished();

	void onValueChanged(int value);
}
