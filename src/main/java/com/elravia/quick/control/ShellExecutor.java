package com.elravia.quick.control;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs commands one after another in a root shell ("su"), each answered by the shell's prompt.
 * Once the shell cannot be started, refuses root or ends, every later command fails as well.
 */
public final class ShellExecutor {
	private Process process;
	private boolean failed;
	private ShellCommand lastCommand;

	/** Starts the root shell; its first prompt is read with the first command. */
	public void init() {
		try {
			process = new ProcessBuilder("su").redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e("ShellExecutor", "su", e);
			failed = true;
		}
	}

	/** Runs the command and keeps what it printed before the next prompt as its output. */
	public void execute(ShellCommand command) {
		// The first command also reads the first prompt, which init leaves unread.
		boolean first = lastCommand == null;
		lastCommand = command;
		// failed is never cleared, so after one failure every command returns here.
		if (failed || (first && readAnswer() == null)) {
			failed = true;
			return;
		}
		try {
			OutputStream input = process.getOutputStream();
			input.write((command.command + "\n").getBytes());
			input.flush();
		} catch (IOException e) {
			Log.e("ShellExecutor", "write", e);
		}
		String answer = readAnswer();
		if (answer == null) {
			failed = true;
		} else {
			command.output = answer;
		}
	}

	/** What the shell prints up to its next prompt ("# " or "$ "), or null when it has ended. */
	private String readAnswer() {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		try {
			InputStream output = process.getInputStream();
			int b;
			while ((b = output.read()) >= 0) {
				text.write(b);
				String s = text.toString();
				// A prompt is seen only at the very end of what was read, so output that itself
				// ends in "# " or "$ " cuts the answer short there.
				if (s.endsWith("# ") || s.endsWith("$ ")) {
					// Drops the prompt and trims whitespace: "foo\n# " gives "foo".
					return s.substring(0, s.length() - 2).trim();
				}
			}
		} catch (IOException e) {
			Log.e("ShellExecutor", "read", e);
		}
		return null;
	}

	public boolean hasFailed() {
		return failed;
	}

	public ShellCommand lastCommand() {
		return lastCommand;
	}
}
