package com.elravia.quick.service;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;

/**
 * Runs work from background threads on the handler's thread. what values: 1 shows a launch-failure
 * toast, 2 binds the shortcut slots, 3 adds a view, 4 shows the weather, 5 shows a weather error.
 */
final class QuickServiceHandler extends Handler {
    
    final QuickService quickService;
    
    QuickServiceHandler(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                CustomizeToast.makeText(quickService.getBaseContext(),
                        R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
                        R.drawable.dialog_alert_icon).show();
                break;
            }
            case 2: {
                QuickService.bindShortcutViews(quickService);
                break;
            }
            case 3: {
                // obj must be a View; a null obj is skipped.
                if (msg.obj != null) {
                    View view = (View)msg.obj;
                    quickService.settingsLayout.addView(view);
                }
                break;
            }
            case 4: {
                QuickService.showWeather(quickService);
                break;
            }
            case 5: {
                // arg1 is 1 for a timeout or refused connection and 2 for any other fetch failure.
                QuickService.notifyWeatherError(quickService, msg.arg1);
                break;
            }
        }
    }
}
