/*
 * Drives one shell process to request root and run commands, reading its output back through
 * onOutput. The constructor starts the shell and registers this object as its sink; callers set
 * the listener, command id and callback before requestSu. onOutput gathers bytes until a prompt
 * ends a chunk. parseOutput then matches the echoed command on the first line against its output
 * on the rest, sets rootGranted after su, tells the listener, and runs or fails the callback once.
 */
package com.elravia.quick.control;

import android.os.Environment;
import android.util.Log;

import com.common.util.RootUtils;
import com.common.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public final class RootShell implements ShellOutputSink {
    private StateListener listener;
    private ShellProcess shell;
    private ControlCallback callback;
    private int shellCommandId;
    private String lsCommand;
    private String pendingPath;
    private String pendingMode;
    private boolean pendingFlag;
    private String pendingGroup;
    private String pendingOwner;
    private String pendingType;
    private String pendingName;
    private String pendingValue;
    private boolean enabled;
    private ByteArrayOutputStream outputBuffer;
    private boolean debugLogging;
    private boolean hasStorageAccess;
    private boolean usingFallbackStorage;
    private String rootDir;
    private String currentDir;
    private File sdcardDir;
    private boolean rootGranted;

    /**
     * Starts the shell at once, so output can arrive before any listener or callback is set.
     */
    public RootShell() {
        debugLogging = false;
        lsCommand = "ls -l ";
        rootDir = "/";
        currentDir = "/";
        pendingType = pendingPath = pendingName = pendingValue = "";
        pendingMode = pendingGroup = pendingOwner = "";
        pendingFlag = false;
        enabled = true;
        outputBuffer = new ByteArrayOutputStream();
        shell = new ShellProcess();
        shell.setOutputSink(this);
        shell.start();
        // rootDir is the external storage path when storage is available, else "/".
        if (!StorageUtils.isExternalStorageAvailable()) {
            rootDir = "/";
            usingFallbackStorage = true;
        } else {
            usingFallbackStorage = false;
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir == null) {
            sdcardDir = new File("/sdcard");
        }
        if (currentDir != null && !currentDir.startsWith("/")) {
            currentDir = "/" + currentDir;
        } else if (currentDir == null) {
            currentDir = "/";
        }
        // currentDir ends up as the listing command plus rootDir, for example "ls -l /" without
        // storage.
        currentDir = lsCommand + rootDir;
        hasStorageAccess = RootUtils.checkStorageAccess();
    }

    public final void setStateListener(final StateListener listener) {
        this.listener = listener;
    }

    public final void setCommand(final int shellCommandId) {
        this.shellCommandId = shellCommandId;
    }

    public final void setCallback(final ControlCallback callback) {
        this.callback = callback;
    }

    public final void requestSu() {
        sendCommand("su\r");
    }

    public final void sendCommand(final String command) {
        if (shell != null) {
            shell.write(command);
        }
    }

    @Override
    public final void onOutput(final byte[] array, final int n) {
        for (int i = 0; i < n; ++i) {
            final byte b = array[i + 0];
            // '$' or '#' shell prompt
            if ((b == 36 || b == 35) && i == n - 2) {
                final String trim = this.outputBuffer.toString().trim();
                // An empty reply or the bare echoed listing command is not parsed; the buffer is
                // kept only while it equals the last command sent, so that command's output can
                // still join it.
                if ("".equals(trim) || this.lsCommand.trim().equals(trim)) {
                    if (!this.shell.getLastCommand().trim().equals(trim)) {
                        this.outputBuffer = new ByteArrayOutputStream();
                    }
                } else {
                    this.outputBuffer = new ByteArrayOutputStream();
                    this.parseOutput(trim);
                }
            } else {
                // A prompt byte at the start of a chunk is dropped rather than buffered.
                if ((b == 36 || b == 35) && i == 0) {
                    continue;
                }
                this.outputBuffer.write(b);
            }
        }
    }

    private void parseOutput(final String s) {
        String line = s;
        while (line != null && !"".equals(line)) {
            String substring;
            String substring2;
            // The first line is the echoed command and the rest is its output; text starting with
            // a newline is taken whole as one line.
            final int index = line.indexOf("\n");
            if (index > 0) {
                substring = line.substring(0, index);
                substring2 = line.substring(index + 1);
            } else {
                substring2 = "";
                substring = line;
            }
            if (substring == null || "".equals(substring)) {
                break;
            }
            if (this.debugLogging) {
                Log.e("Type", "type=" + substring);
                Log.e("Type Content", "Type Content=" + substring2);
            }
            final String trim = substring2.trim();
            line = trim;
            String s2 = substring.trim();
            // Leading prompt chars are removed so the command can be matched.
            if (s2.trim().startsWith("%") || s2.trim().startsWith("$")) {
                s2 = s2.replace("$", "").replace("%", "").trim();
            }
            // When the rest begins with a cat or echo command, it becomes the next input and the
            // loop goes again.
            if (trim.startsWith("cat /") || trim.startsWith("echo \"")) {
                continue;
            }
            if (s2.trim().startsWith("su") || "su".equals(s2.trim())) {
                if (trim != null && !"".equals(trim)) {
                    final int index2 = trim.indexOf("not allowed to su");
                    final int index3 = trim.indexOf("permission denied");
                    final int index4 = trim.indexOf("not found");
                    final int index5 = trim.indexOf("Permission denied");
                    final int index6 = trim.indexOf("must be suid to work properly");
                    final int index7 = trim.indexOf("Stopped");
                    final int index8 = trim.indexOf("signal");
                    // For example a rest of "su: not found" gives false, one containing "Stopped"
                    // or "signal" gives false, and any other text gives true.
                    if (index2 >= 0 || index3 >= 0 || index4 >= 0 || index5 >= 0 || index6 >= 0) {
                        this.rootGranted = false;
                    } else if (index8 < 0 && index7 < 0) {
                        this.rootGranted = true;
                    } else {
                        this.rootGranted = false;
                    }
                } else {
                    this.rootGranted = true;
                }
                if (this.listener != null) {
                    this.listener.onEnabledChanged(this.rootGranted);
                }
                // The callback gets one outcome, the stored command id or rootFail, and is cleared
                // so later su output does not fire it again.
                if (this.callback != null && this.rootGranted) {
                    this.callback.sendShellCommand(this.shellCommandId);
                    this.callback = null;
                } else if (this.callback != null && !this.rootGranted) {
                    this.callback.rootFail();
                    this.callback = null;
                }
            } else if (s2.trim().startsWith("screencap -p ")) {
                // Runs only when root was granted and a callback is set; unlike after su, the
                // callback is kept.
                if (this.callback != null && this.rootGranted) {
                    // The path is cut just after ".png", so "screencap -p /sdcard/a.png && x"
                    // gives "/sdcard/a.png".
                    String path = s2.trim().replace("screencap -p ", "");
                    final int index9 = path.indexOf(".png");
                    if (index9 > 0) {
                        path = path.substring(0, index9 + ".png".length());
                    }
                    this.callback.screencapCommand(path);
                }
            } else if (this.listener != null) {
                this.listener.onUpdate();
            }
            this.pendingType = "";
            this.pendingPath = "";
            this.pendingName = "";
            this.pendingValue = "";
            this.pendingMode = "";
            this.pendingGroup = "";
            this.pendingOwner = "";
            // Ends the loop after the first command line is handled.
            break;
        }
    }

    /**
     * False until su output has been parsed as granted.
     */
    public final boolean isRooted() {
        return this.rootGranted;
    }
}
