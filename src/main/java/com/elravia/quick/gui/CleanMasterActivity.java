/*
 * Clears caches and force-stops idle apps, then reports the outcome. onCreate starts a worker
 * thread whose run records free memory, writes to the kernel drop_caches file and stops chosen
 * background processes, all through one shell executor. When nothing failed and the device has
 * root, the activity becomes the control manager's StateListener and sends it the last command's
 * output, either at once or after su is granted. Results reach the UI as numbered handler
 * messages, and the static rocket methods animate the image.
 */
package com.elravia.quick.gui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.common.util.MessageSender;
import com.common.util.RootUtils;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.control.ProcessMonitor;
import com.elravia.quick.control.ShellCommand;
import com.elravia.quick.control.ShellExecutor;
import com.elravia.quick.control.StateListener;

import java.util.List;

public class CleanMasterActivity extends Activity implements StateListener, Runnable {

    /**
     * Shared by the worker thread and the later StateListener callbacks, which read its failure
     * state and last command again.
     */
    private ShellExecutor shellExecutor = new ShellExecutor();
    private Handler handler = new CleanMasterHandler(CleanMasterActivity.this);
    ImageView rocketImageView;
    private ActivityManager activityManager;

    ProcessMonitor processFilter;

    long memoryBefore;
    long memoryAfter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cleanmasterlayout);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        MessageSender.send(handler, 1);
        rocketImageView = (ImageView) findViewById(R.id.rocketImage);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        shellExecutor.init();
        // activityManager and the executor are set up first because run uses both. The thread is
        // neither kept nor stopped, so it runs to its end even if the activity finishes.
        Thread thread =  new Thread( this );
        thread.start();
        overridePendingTransition(R.anim.still, R.anim.still);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CleanMasterActivity.this.finish();
            overridePendingTransition(R.anim.still, R.anim.still);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener set in run lives on the application-wide control manager, so it is cleared
        // here to stop callbacks into a destroyed activity.
        if (QuickApplication.app != null && QuickApplication.app.getControlManager() != null) {
            QuickApplication.app.getControlManager().setStateListener(null);
        }
    }

    static void launchRocket(CleanMasterActivity activity) {
        // The endless shake is stopped before the upward flight starts.
        activity.rocketImageView.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(activity.getBaseContext(), R.anim.rocket_up);
        animation.setAnimationListener(new RocketAnimationListener(activity));
        activity.rocketImageView.startAnimation(animation);
    }

    static void shakeRocket(CleanMasterActivity activity) {
        Animation animation = AnimationUtils.loadAnimation(activity.getBaseContext(), R.anim.shake);
        // With INFINITE repeats the shake never ends by itself; launchRocket's clearAnimation
        // stops it.
        animation.setRepeatCount(Animation.INFINITE);
        activity.rocketImageView.startAnimation(animation);
    }

    /**
     * Runs on a worker thread, so it must not touch views; results go back through the handler as
     * message 2 (failure), 3 (no root) or 4 (done).
     */
    @Override
    public void run() {
        // Free memory is read before any command runs.
        processFilter = new ProcessMonitor(getBaseContext());
        processFilter.refreshMemoryInfo();
        this.memoryBefore =  processFilter.getAvailMem();
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null; length 0 then skips the loop, but the cache
        // commands still run.
        int length = processList != null ? processList.size() : 0;
        // Flush the kernel page cache
        shellExecutor.execute(new ShellCommand("echo 3 > /proc/sys/vm/drop_caches"));
        shellExecutor.execute(new ShellCommand("echo 0 > /proc/sys/vm/drop_caches"));
        for (int i = 0; i < length; i++) {
            ActivityManager.RunningAppProcessInfo info = processList.get(i);
            String packageName = info.processName;
            // app stays null when the name is not an installed package (for example a process name
            // with a ':' suffix) or when the lookup throws. Such processes take the system branch
            // below.
            ApplicationInfo app = null;
            try {
                app = getPackageManager().getApplicationInfo(info.processName, 0);
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception | OutOfMemoryError e) {
            }
            // Names containing com.elravia, the core system names, and anything the monitor marks
            // as protected, service-running or a launcher are never stopped.
            if (!packageName.contains("com.elravia")
                    && !packageName.equals("system")
                    && !packageName.equals("android")
                    && !packageName.equals("com.android.systemui")
                    && !processFilter.isProtected(packageName)
                    && !processFilter.isServiceRunning(packageName)
                    && !processFilter.isLauncher(packageName)) {
                // Example: com.example.game at IMPORTANCE_BACKGROUND without FLAG_SYSTEM, and not
                // exempted by the monitor, gets am force-stop 'com.example.game'; in the
                // foreground it keeps running.
                if (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                        shellExecutor.execute(new ShellCommand("am force-stop " + shellQuote(packageName)));
                    }
                } else {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY) {
                        // System apps and unresolved processes are stopped only when
                        // ProcessMonitor.isKnownSystemApp accepts the name.
                        if (!processFilter.isProtected(packageName) && ProcessMonitor.isKnownSystemApp(packageName)){
                            shellExecutor.execute(new ShellCommand("am force-stop " + shellQuote(packageName)));
                        }
                    }
                }

            }
        }
        
        // The failure state is checked once, after every command of the pass; any failure skips
        // root handling and sends message 2.
        if (!shellExecutor.hasFailed()) {
            if (QuickApplication.app == null) {
                QuickApplication.app = (QuickApplication) getApplication();
            }
            boolean isRooted = RootUtils.isRooted();
            if (isRooted) {
                if (QuickApplication.app.getControlManager() != null) {
                    QuickApplication.app.getControlManager().setStateListener(this);
                    // If root is not granted yet it is asked for, and the output is sent from
                    // onEnabledChanged; once it is granted, the output is sent right away.
                    if (!QuickApplication.app.getControlManager().isRooted()) {
                        QuickApplication.app.getControlManager().requestSu();
                    } else {
                        ShellCommand command = shellExecutor.lastCommand();
                        QuickApplication.app.getControlManager().sendCommand(command.getOutput() + "\r");
                        MessageSender.send(handler, 4);
                    }
                }
            } else {
                MessageSender.send(handler, 3);
            }
        } else {
            MessageSender.send(handler, 2);
        }
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote as '\'' so the shell reads
     * one literal word; for example a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public final void onEnabledChanged(boolean value) {
        if (value) {
            if (!shellExecutor.hasFailed()) {
                ShellCommand command = shellExecutor.lastCommand();
                QuickApplication.app.getControlManager().sendCommand(command.getOutput() + "\r");
                MessageSender.send(handler, 4);
            } else {
                QuickApplication.app.getControlManager().setStateListener(null);
                MessageSender.send(handler, 2);
            }
        } else {
            QuickApplication.app.getControlManager().setStateListener(null);
            MessageSender.send(handler, 2);
        }
    }

    @Override
    public final void onUpdate() {
        if (!shellExecutor.hasFailed()) {
            ShellCommand command = shellExecutor.lastCommand();
            QuickApplication.app.getControlManager().sendCommand(command.getOutput() + "\r");
        } else {
            QuickApplication.app.getControlManager().setStateListener(null);
            MessageSender.send(handler, 2);
        }
    }

}
