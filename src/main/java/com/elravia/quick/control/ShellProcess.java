package com.elravia.quick.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * An interactive shell ("sh -i", its errors merged into its output) that RootShell writes commands
 * to and reads prompts from. It stands in for the terminal the shell would have: a carriage return
 * written to it reaches the shell as a newline, what is written is echoed to the sink, and what
 * the shell prints is read on a reader thread and handed to the sink on the main thread, where the
 * callbacks that RootShell reaches show toasts and close dialogs.
 */
public final class ShellProcess {
	private ShellOutputSink sink;
	private OutputStream shellInput;
	private Handler handler;
	private String lastCommand = "";
	/** Open once the shell has printed its first prompt, so no input is typed ahead of it. */
	private final CountDownLatch firstPrompt = new CountDownLatch(1);

	public void setOutputSink(ShellOutputSink sink) {
		this.sink = sink;
	}

	public void start() {
		// Bound to the main looper whatever thread start runs on.
		handler = new Handler(Looper.getMainLooper());
		final Process process;
		try {
			// Without a terminal there is no job control, so it is turned off (+m).
			process = new ProcessBuilder("sh", "-i", "+m").redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e("ShellProcess", "sh", e);
			// Opened so nothing waits for a prompt that will never come; write returns at once
			// since shellInput stays null.
			firstPrompt.countDown();
			return;
		}
		shellInput = process.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			@Override
			public void run() {
				readOutput(process.getInputStream());
			}
		}, "ShellProcess");
		// Daemon, so the reader never keeps the process alive.
		reader.setDaemon(true);
		reader.start();
	}

	private void readOutput(InputStream output) {
		byte[] buffer = new byte[4096];
		try {
			int n;
			// read gives -1 at the end of the stream; with a 4096-byte buffer it never gives 0.
			while ((n = output.read(buffer)) > 0) {
				deliver(buffer, n);
				// Only a chunk that ends in "$ " or "# " counts; a prompt split across two reads
				// is missed, and write then waits the full 5 seconds.
				if (n >= 2 && buffer[n - 1] == ' ' && (buffer[n - 2] == '$' || buffer[n - 2] == '#')) {
					firstPrompt.countDown();
				}
			}
		} catch (IOException e) {
			Log.e("ShellProcess", "read", e);
		}
		// Opened when the shell ends or the read fails, so write never waits on a dead shell.
		firstPrompt.countDown();
	}

	private void deliver(byte[] buffer, final int length) {
		// Copied because the next read refills the buffer before the post runs.
		final byte[] chunk = new byte[length];
		System.arraycopy(buffer, 0, chunk, 0, length);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (sink != null) {
					sink.onOutput(chunk, length);
				}
			}
		});
	}

	/**
	 * Synchronized so the bytes of two commands never interleave.
	 */
	public synchronized void write(String command) {
		if (shellInput == null) {
			return;
		}
		try {
			// Waits at most 5 seconds; the command is written after that whether a prompt came or
			// not.
			firstPrompt.await(5, TimeUnit.SECONDS);
			// For example, "reboot\r" is sent as "reboot\n".
			lastCommand = command.replace('\r', '\n');
			byte[] bytes = lastCommand.getBytes();
			// Echoed before it is written, so the sink sees the command ahead of its output.
			deliver(bytes, bytes.length);
			shellInput.write(bytes);
			shellInput.flush();
		} catch (IOException | InterruptedException e) {
			Log.e("ShellProcess", "write", e);
		}
	}

	public String getLastCommand() {
		return lastCommand;
	}
}
