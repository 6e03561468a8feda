package com.elravia.quick.control;

/**
 * Hears the root shell's answer to a command: run it as a shell command or as a su command,
 * root refused, or a screenshot written to a path.
 */
public interface ControlCallback {

	/**
	 * The id is one that CommandDispatcher.sendCommand takes.
	 */
	void sendShellCommand(int commandId);

	void sendSuCommand(int commandId);

	void rootFail();

	void screencapCommand(String path);
}
