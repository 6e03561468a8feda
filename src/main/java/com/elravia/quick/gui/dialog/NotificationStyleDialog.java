/*
 * Lets the user pick one of seven notification styles, each a radio button inside a clickable row.
 * The constructor loads the stored index from the NotificationType preference into
 * AppSettings.notificationType and checks the matching radio. A click on either a row or its radio
 * goes through onClick to selectStyle, which checks only that radio, saves its index and
 * broadcasts a refresh action so other parts can redraw. The close image dismisses the dialog, as
 * does a touch outside it.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.elravia.quick.AppSettings;
import com.elravia.quick.R;

public final class NotificationStyleDialog extends Dialog implements View.OnClickListener {
    /**
     * Parallel to relativeLayoutIds: position j in both arrays is style j, and j is the number
     * stored under NotificationType.
     */
    private int[] toggleButtonIds;
    private SharedPreferences preferences;
    private int[] relativeLayoutIds;

    public NotificationStyleDialog(Context context) {
        super(context, R.style.DimDialog);
        // The order of these ids fixes the stored numbers, so reordering them changes what already
        // saved preferences mean.
        toggleButtonIds = (new int[]{R.id.defaultNotificationToggleButton, R.id.whiteToggleButton, R.id.greenToggleButton,
                R.id.orangeToggleButton, R.id.blueToggleButton, R.id.kittyToggleButton, R.id.circlegreenToggleButton});
        relativeLayoutIds = (new int[]{R.id.defaultRelativeLayout, R.id.whiteRelativeLayout, R.id.greenRelativeLayout,
                R.id.orangeRelativeLayout, R.id.blueRelativeLayout, R.id.kittyRelativeLayout, R.id.circlegreenRelativeLayout});
        // The content view must be set before any findViewById below, which would otherwise return
        // null.
        setContentView(R.layout.batterstylesettinglayout);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.floatationCloseImage).setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        AppSettings.notificationType = preferences.getInt("NotificationType", 0);
        initRadioButtons();
    }

    private void initRadioButtons() {
        int count = relativeLayoutIds.length;
        int id;
        int index;
        for (index = 0; index < count; index++) {
            id = relativeLayoutIds[index];
            findViewById(id).setOnClickListener(this);
        }

        count = toggleButtonIds.length;
        for (index = 0; index < count; index++) {
            id = toggleButtonIds[index];
            RadioButton radioButton = (RadioButton) findViewById(id);
            radioButton.setOnClickListener(this);
            // A stored value outside 0 to 6 leaves every radio unchecked.
            if (AppSettings.notificationType == index) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }

    }

    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.floatationCloseImage:
                dismiss();
                break;
            case R.id.defaultRelativeLayout:
            case R.id.defaultNotificationToggleButton:
                selectStyle(R.id.defaultNotificationToggleButton);
                break;
            case R.id.whiteRelativeLayout:
            case R.id.whiteToggleButton:
                selectStyle(R.id.whiteToggleButton);
                break;
            case R.id.greenRelativeLayout:
            case R.id.greenToggleButton:
                selectStyle(R.id.greenToggleButton);
                break;
            case R.id.orangeRelativeLayout:
            case R.id.orangeToggleButton:
                selectStyle(R.id.orangeToggleButton);
                break;
            case R.id.blueRelativeLayout:
            case R.id.blueToggleButton:
                selectStyle(R.id.blueToggleButton);
                break;
            case R.id.kittyRelativeLayout:
            case R.id.kittyToggleButton:
                selectStyle(R.id.kittyToggleButton);
                break;
            case R.id.circlegreenRelativeLayout:
            case R.id.circlegreenToggleButton:
                selectStyle(R.id.circlegreenToggleButton);
                break;
            default:
                break;
        }
    }

    /**
     * Walks all seven radios so only the matching one stays checked; for the match at index j, j
     * is committed to preferences and mirrored in AppSettings. For example, the blue radio sits at
     * index 4, so 4 is saved. The broadcast goes out even if checkedId matches nothing.
     */
    private void selectStyle(int checkedId) {
        int i = toggleButtonIds.length;
        for (int j = 0; j < i; j++) {
            RadioButton radioButton = (RadioButton) findViewById(toggleButtonIds[j]);
            int toggleButtonId = toggleButtonIds[j];
            SharedPreferences.Editor editor;
            if (checkedId == toggleButtonId) {
                radioButton.setChecked(true);
                editor = preferences.edit();
                editor.putInt("NotificationType", j);
                // commit writes synchronously, so the value is stored before the broadcast below
                // is sent.
                editor.commit();
                AppSettings.notificationType = j;
            } else {
                radioButton.setChecked(false);
            }
        }
        Intent intent = new Intent("action.onequick.REFRESH_BATTERY");
        getContext().sendBroadcast(intent);
    }
}
