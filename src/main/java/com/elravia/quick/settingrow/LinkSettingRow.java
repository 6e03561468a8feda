/*
 * Renders a settings row for a MenuEntry that opens something when tapped instead of holding a
 * value. inflateView builds the row from the layout, tints the title, picks a wrench icon to match
 * the text color and registers this object as the click listener; updateViews fills in title, icon
 * and description from the entry. Clicks on a type 8 entry open a VolumeControlDialog. Clicks on a
 * type 11 entry lock the screen or show a LockAdminDialog, depending on ScreenLockMode's admin
 * state and on whether the wrench or the row was tapped.
 */
package com.elravia.quick.settingrow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.StringUtils;
import com.elravia.quick.R;
import com.elravia.quick.control.Marker;
import com.elravia.quick.model.MenuEntry;
import com.elravia.quick.gui.dialog.LockAdminDialog;
import com.elravia.quick.gui.dialog.DialogHost;
import com.elravia.quick.gui.dialog.VolumeControlDialog;
import com.elravia.quick.settings.ScreenLockMode;

public final class LinkSettingRow
		implements
			android.view.View.OnClickListener,
			RowRenderer {

	private Context context;
	private TextView titleView;
	private TextView descrView;
	private ImageView wrenchView;
	private ImageView iconView;
	private VolumeControlDialog dialog;
	private DialogHost dialogListener;
	private MenuEntry setting;
	private Marker changeListener;
	private final String linkTag = "LinkSetting";
	private boolean inDialog;

	public LinkSettingRow() {

	}

	@Override
	public final View inflateView(Window window, LayoutInflater inflater, MenuEntry entry, Context context, boolean inDialog,
			int textColor) {
		this.setting = entry;
		this.context = context;
		// The inDialog flag only decides whether created LockAdminDialogs get the dialog
		// callback.
		this.inDialog = inDialog;
		View row = inflater.inflate(R.layout.rowsettinglinklayout, null);
		titleView = (TextView) row.findViewById(R.id.title_view);
		titleView.setTextColor(textColor);
		descrView = (TextView) row.findViewById(R.id.descr_view);
		iconView = (ImageView) row.findViewById(R.id.icon_view);
		wrenchView = (ImageView) row.findViewById(R.id.wrenchImage);
		// Color.WHITE text gets the ic_wrench_w drawable; any other color gets ic_wrench.
		if (textColor == Color.WHITE) {
			wrenchView.setImageResource(R.drawable.ic_wrench_w);
		} else {
			wrenchView.setImageResource(R.drawable.ic_wrench);
		}
		this.setting = entry;
		row.setOnClickListener(this);
		updateViews();
		return row;
	}

	/**
	 * Title and description are hidden when empty, so the row collapses instead of showing blank
	 * lines; refresh() reruns this after the entry changes.
	 */
	private void updateViews() {
		//set the title to the settings title
		if (!StringUtils.isEmpty(setting.getTitle())) {
			titleView.setText(setting.getTitle());
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		//set the right sided image for the settings icon
		iconView.setImageResource(setting.getIcon());
		//set the description.
		if (!StringUtils.isEmpty(setting.getDescription())) {
			descrView.setText(setting.getDescription());
			descrView.setVisibility(View.VISIBLE);
		} else {
			descrView.setVisibility(View.GONE);
		}
		// Only type 11 rows register the wrench for clicks, and onClick tells a wrench tap from a
		// row tap by view id.
		if (setting.getType() == 11) {
			wrenchView.setOnClickListener(this);
		}
	}

	@Override
	public final void onClick(View v) {
		// Each click creates a new dialog, and the dialog host is told about it before it is
		// shown.
		if (setting.getType() == 8) {
			dialog = new VolumeControlDialog(context);
			if (dialogListener != null) {
				dialogListener.onDialogShown(dialog);
			}
			// When the context is an activity, the dialog is shown only if that activity is not
			// finishing; any other context shows it as long as it is not already showing.
			if (context instanceof FragmentActivity) {
				if (dialog != null && !dialog.isShowing()) {
					// Verify that the host activity is still active before
					// showing dialog
					if (!((FragmentActivity)context).isFinishing()) {
						dialog.show();
					}
				}
			} else if (context instanceof Activity) {
				if (dialog != null && !dialog.isShowing()) {
					// Verify that the host activity is still active before
					// showing dialog
					if (!((Activity)context).isFinishing()) {
						dialog.show();
					}
				}
			} else {
				if (dialog != null && !dialog.isShowing()) {
					dialog.show();
				}
			}
		} else if (setting.getType() == 11) {
			// A wrench tap opens a LockAdminDialog, passing false when device admin is already
			// active and true otherwise; the dialog host is attached as callback only for rows
			// rendered in a dialog.
			if (v.getId() == R.id.wrenchImage) {
				if (ScreenLockMode.getInstance(context).isAdminActive()) {
					LockAdminDialog dialog = new LockAdminDialog(context, false);
					if (inDialog) {
						dialog.setDialogCallback(dialogListener);
					}
					dialog.show();
				} else {
					LockAdminDialog dialog = new LockAdminDialog(context, true);
					if (inDialog) {
						dialog.setDialogCallback(dialogListener);
					}
					dialog.show();
				}
			} else {
				// A row tap locks the screen at once when device admin is active, and otherwise
				// falls back to the same dialog with true.
				if (ScreenLockMode.getInstance(context).isAdminActive()) {
					ScreenLockMode.getInstance(context).lockScreen();
				} else {
					LockAdminDialog dialog = new LockAdminDialog(context, true);
					if (inDialog) {
						dialog.setDialogCallback(dialogListener);
					}
					dialog.show();
				}
			}

		}
	}

	@Override
	public final void setDialogHost(DialogHost dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public final void refresh() {
		updateViews();
	}

	@Override
	public final MenuEntry getSetting() {
		return setting;
	}

	@Override
	public final void setChangeListener(Marker changeListener) {
		this.changeListener = changeListener;
	}
}
