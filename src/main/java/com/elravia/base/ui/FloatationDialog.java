/*
 * Dialog that, while started, is the command dispatcher's callback: it runs shell or su commands
 * on request, shows a toast on root failure, and after a screen capture shows the saved path and
 * has the media scanner index the image. onStart registers it with CommandDispatcher and onStop
 * clears that, so callbacks reach it only between the two. A touch release notifies the
 * DialogLifecycle listener with onHide, sends a broadcast, then dismisses, which calls onShow. The
 * scan state, conn and scanPath, is shared by startScan and the two scanner callbacks.
 */
package com.elravia.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.common.util.StringUtils;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.ControlCallback;
import com.elravia.quick.gui.dialog.DialogLifecycle;

public class FloatationDialog extends Dialog implements MediaScannerConnection.MediaScannerConnectionClient, ControlCallback {

    public interface OnKeyListener {

        void onKey(int keyCode, KeyEvent event);
    }

    private MediaScannerConnection conn;
    /**
     * Path of the latest capture to scan, overwritten by each new capture.
     */
    private String scanPath = "";
    public FloatationDialog(final Context context) {
        super(context, R.style.DimDialog);
        init();
    }
    public FloatationDialog(final Context context, final int themeResId) {
        super(context, themeResId);
        init();
    }
    public FloatationDialog(final Context context, final boolean cancelable,
            final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }
    private OnKeyListener onKeyListener;
    private DialogLifecycle floatingWindowListener;

    public void setFloatingWindowListener(DialogLifecycle floatingWindowListener) {
        this.floatingWindowListener = floatingWindowListener;
    }

    /**
     * A release anywhere on the dialog closes it; an exception from dismiss is swallowed so the
     * event still reaches the superclass.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.floatingWindowListener != null) {
                this.floatingWindowListener.onHide();
            }
            // The broadcast goes out before dismiss, so listeners get onHide, then the
            // broadcast, then onShow.
            getContext().sendBroadcast(
                    new Intent("action.onequick.show.floatation.window"));
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Touch release, shell commands and root failure all close the dialog through here, so the
     * listener's onShow follows each of them.
     */
    public void dismiss() {
        super.dismiss();
        if (this.floatingWindowListener != null) {
            this.floatingWindowListener.onShow();
        }
    }

    private void init() {
        // Touches outside the window cancel the dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyListener != null) {
            // The listener only observes the key; the returned value still comes from the
            // superclass.
            onKeyListener.onKey(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public OnKeyListener getOnKeyListener() {
        return onKeyListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        CommandDispatcher.getInstance(getContext()).setCallback(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        CommandDispatcher.getInstance(getContext()).setCallback(null);
    }
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    @Override
    public void sendShellCommand(int command) {
        // The dialog is dismissed before the command is handed to the dispatcher.
        dismiss();
        CommandDispatcher.getInstance(getContext()).sendCommand(command);
    }

    @Override
    public void sendSuCommand(int command) {
        // The command and this callback reach the control manager only when the application and
        // its manager exist; the su command is run either way.
        if(QuickApplication.app != null && QuickApplication.app.getControlManager() != null){
            QuickApplication.app.getControlManager().setCommand(command);
            QuickApplication.app.getControlManager().setCallback(this);
        }
        CommandDispatcher.getInstance(getContext());
        CommandDispatcher.runSuCommand();
    }

    @Override
    public void rootFail() {
        CustomizeToast.makeText(getContext(), R.string.root_fails, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    public void screencapCommand(String path) {
        if(!StringUtils.isEmpty(path)){
            CustomizeToast.makeText(getContext(), path, Toast.LENGTH_SHORT).show();
            scanPath = path;
            startScan();
        }
    }
    private void startScan() {
        // A previous connection is disconnected first, so one scan connection is held at a time.
        if (conn != null) {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(getContext(), this);
        conn.connect();
    }
    @Override
    public void onMediaScannerConnected() {
        if (!StringUtils.isEmpty(scanPath)) {
            // The scan can only start once the connection is up, which is why it is issued here
            // rather than in startScan.
            conn.scanFile(scanPath, "image/*");
        }
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Only the latest path's scan disconnects and clears the reference; an earlier scan that
        // completes late leaves the newer connection alone.
        if (path.equals(scanPath)) {
            conn.disconnect();
            conn = null;
        }
    }
}
