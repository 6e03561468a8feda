package com.elravia.quick.control;

/**
 * Receives what a shell process prints.
 */
public interface ShellOutputSink {

	void onOutput(byte[] buffer, int length);
}
