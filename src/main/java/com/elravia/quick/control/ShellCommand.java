package com.elravia.quick.control;

/**
 * One command line for ShellExecutor, and what it printed once run.
 */
public final class ShellCommand {
	final String command;
	/**
	 * Empty, never null, until the command has run; stays empty when the shell fails.
	 */
	String output = "";

	public ShellCommand(String command) {
		this.command = command;
	}

	public String getOutput() {
		return output;
	}
}
