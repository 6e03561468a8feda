/*
 * Shows a floating list of launcher apps, split into third-party and system groups, and reports
 * the one tapped. The constructor builds the window and starts a background thread that runs
 * run(). run() queries launcher activities and keeps those QuickUtil.isAllowed accepts. It sorts
 * each group with AppItemComparator, appends a header plus items for each non-empty group into
 * displayItems, and posts message 1 to the ListHandler. Taps go to AppPickedListener if one is
 * set, otherwise to AppSelectionListener along with targetType, which also decides which stored
 * app preference the clean button resets.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.util.MessageSender;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppItemComparator;
import com.elravia.quick.adapter.AppListAdapter;
import com.elravia.quick.adapter.NamedEntry;
import com.elravia.quick.adapter.RecentAppItem;
import com.elravia.quick.adapter.Selectable;
import com.elravia.quick.control.AppSelectionListener;
import com.elravia.quick.image2.QuickUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog listing the launcher apps to pick one from.
 */
public final class AppListDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener,
	Runnable {

	private AppPickedListener pickedListener;
	private Thread loaderThread;
	private Handler handler = new ListHandler (this);

	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences (getContext ());

	ListView appListView;
	AppSelectionListener listener;
	/**
	 * Built only by run(): for each group, a NamedEntry header followed by that group's items,
	 * with the third-party group first.
	 */
	List displayItems = new ArrayList ();

	private List systemApps = new ArrayList ();
	private List thirdPartyApps = new ArrayList ();
	private List pendingApps = new ArrayList ();

	private int targetType;

	int touchPosition;

	AppListAdapter adapter;

	public AppListDialog (Context context) {

		super (context, R.style.DimDialog);

		// TYPE_SYSTEM_ALERT lets the dialog appear over other apps even when the context is not an
		// activity.
		getWindow ().getAttributes ().type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		setContentView (R.layout.quicksettingsdialoglayout);

		findViewById (R.id.cleanButton).setOnClickListener (this);
		findViewById (R.id.floatationCloseImage).setOnClickListener (this);

		setCanceledOnTouchOutside (true);

		appListView = (ListView)findViewById (R.id.mAppListView);
		// The loading layout stays visible for as long as the list view has no items.
		appListView.setEmptyView (findViewById (R.id.loadingLinearLayout));
		appListView.setOnItemClickListener (this);

		touchPosition = prefs.getInt ("TouchPosition", 0);

		// Loading starts here, before any setter can run, so targetType and the listeners are read
		// only later, at click time.
		loaderThread = new Thread (this);
		loaderThread.start ();
	}

	public final void setAppSelectionListener (final AppSelectionListener listener, final int targetType) {
		this.listener = listener;
		this.targetType = targetType;
	}

	public final void setAppPickedListener (final AppPickedListener listener) {
		pickedListener = listener;
	}

	@Override
	public final void run () {

		final Intent mainIntent = new Intent (Intent.ACTION_MAIN, null);
		mainIntent.addCategory (Intent.CATEGORY_LAUNCHER);

		// There is one ResolveInfo per launcher activity, so an app with two launcher activities
		// can produce two items.
		final List<ResolveInfo> appList = getContext ().getPackageManager ().queryIntentActivities (mainIntent, 0);
		if (appList != null) {
			final int count = appList.size ();
			for (int i = 0; i < count; i++) {
				try {
					final ResolveInfo info = appList.get (i);
					final String applicationTitle = (info.loadLabel (getContext ().getPackageManager ())).toString ();
					final RecentAppItem recentAppItem = new RecentAppItem (info, applicationTitle);
					final String packageName = info.activityInfo.packageName;
					// Apps flagged FLAG_SYSTEM go to the system group, and all others go to the
					// third-party group.
					if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						// contains() drops an item only if RecentAppItem's equality treats it as
						// already listed.
						if (!systemApps.contains (recentAppItem) && QuickUtil.isAllowed (packageName, prefs)) {
							systemApps.add (recentAppItem);
						}

					} else {
						if (!thirdPartyApps.contains (recentAppItem) && QuickUtil.isAllowed (packageName, prefs)) {
							thirdPartyApps.add (recentAppItem);
						}
					}
				} catch (final Exception e) {
					// skip apps whose info cannot be read
				}
			}

			/* -- Sort both groups -- */
			Collections.sort (thirdPartyApps, new AppItemComparator ());
			Collections.sort (systemApps, new AppItemComparator ());

			// Example: 3 allowed third-party apps and 2 system apps give 7 entries: header, 3
			// items, header, 2 items. An empty group gets no header.
			if (!thirdPartyApps.isEmpty ()) {
				displayItems.add (new NamedEntry (getContext ().getString (R.string.thirdparty_applications)));
				displayItems.addAll (thirdPartyApps);
			}
			if (!systemApps.isEmpty ()) {
				displayItems.add (new NamedEntry (getContext ().getString (R.string.system_application)));
				displayItems.addAll (systemApps);
			}

		}
		// This is sent even when the query returned null, so message 1 goes out whether or not any
		// apps were found.
		MessageSender.sendMessage (handler, 1);
	}

	@Override
	public final void onItemClick (final AdapterView<?> parent, final View v, final int position, final long id) {
		// A null entry leaves the dialog open and notifies neither listener.
		final Selectable entry = adapter.getEntry (position);
		if (entry != null) {
			dismiss ();
			if (pickedListener != null) {
				pickedListener.onAppPicked (entry);

			} else if (listener != null) {
				listener.onAppSelected (entry, targetType);
			}
		}
	}

	@Override
	public final void onClick (final View v) {
		if (v.getId () == R.id.cleanButton) {
			// targetType 0 to 3 each clear one preference key to an empty string with a
			// synchronous commit, then notify the listener and close. Any other value changes
			// nothing and leaves the dialog open.
			if (targetType == 0) {
				final SharedPreferences.Editor editor = prefs.edit ();
				editor.putString ("FlashlightApp", "");
				editor.commit ();
				if (listener != null) {
					listener.onAppCleared (targetType);
				}
				dismiss ();
			} else if (targetType == 1) {
				final SharedPreferences.Editor editor = prefs.edit ();
				editor.putString ("TimeApp", "");
				editor.commit ();
				if (listener != null) {
					listener.onAppCleared (targetType);
				}
				dismiss ();
			} else if (targetType == 2) {
				final SharedPreferences.Editor editor = prefs.edit ();
				editor.putString ("CalculatorApp", "");
				editor.commit ();
				if (listener != null) {
					listener.onAppCleared (targetType);
				}
				dismiss ();
			} else if (targetType == 3) {
				final SharedPreferences.Editor editor = prefs.edit ();
				editor.putString ("CameraApp", "");
				editor.commit ();
				if (listener != null) {
					listener.onAppCleared (targetType);
				}
				dismiss ();
			}
		} else if (v.getId () == R.id.floatationCloseImage) {
			dismiss ();
		}
	}
}
