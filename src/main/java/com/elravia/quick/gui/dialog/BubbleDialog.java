/*
 * Full-screen overlay that lays saved shortcut bubbles around a central menu bubble and runs the
 * one tapped. onStart reads bubble rows from ShortcutDatabase, builds a BubbleItem for each,
 * deletes rows whose intent no longer resolves, appends the center item at its saved position and
 * expands the BubbleLayout. Stored coordinates are portrait-based: in landscape x and y are
 * swapped on load and swapped back when setAnchor saves a moved bubble. While started, it is
 * CommandDispatcher's callback for command results, root failure and screenshot paths, and each
 * new screenshot is passed to the media scanner.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.adapter.PickerItem;
import com.elravia.quick.bubble.BubbleCallback;
import com.elravia.quick.bubble.BubbleConfig;
import com.elravia.quick.bubble.BubbleItem;
import com.elravia.quick.bubble.BubbleLayout;
import com.elravia.quick.control.CommandDispatcher;
import com.elravia.quick.control.ControlCallback;
import com.elravia.quick.factory.ShortcutFactory;
import com.elravia.quick.image2.ActionDispatcher;
import com.elravia.quick.image2.QuickUtil;
import com.elravia.quick.settingrow.SliderCallback;
import com.elravia.quick.shortcut.ShortcutDatabase;
import com.common.util.MessageSender;
import com.common.util.StringUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public final class BubbleDialog extends Dialog 
implements MediaScannerConnection.MediaScannerConnectionClient,
		   View.OnClickListener,
		   BubbleCallback,
		   ControlCallback,
		   SliderCallback {

	/**
	 * Receives coordinates from setSize, which closes the dialog first, and from setOffset, which
	 * does not.
	 */
	private PositionListener positionListener;
	private MediaScannerConnection mediaScanner;
	/**
	 * Newest screenshot path; the scanner callbacks compare against it.
	 */
	private String screenshotPath = "";
	private ShortcutDatabase database;
	private List bubbleItems = new ArrayList();
	private int orientation = Configuration.ORIENTATION_UNDEFINED;
	private BubbleLayout bubbleLayout;
	private SharedPreferences prefs;
	/**
	 * Set in onStop and checked by both loops in onStart, which stop reading or deleting once it
	 * is true.
	 */
	private boolean stopped = false;
	/**
	 * BubbleDialogHandler shows the cannot-run toast for code 1 only; the code 2 used for intent
	 * launches falls to its default branch.
	 */
	private Handler handler = new BubbleDialogHandler(this);
	public BubbleDialog(Context context, PositionListener positionListener) {
		super(context, R.style.BubbleDialog);
		this.positionListener = positionListener;
		setContentView(R.layout.bubblelayout);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		database = new ShortcutDatabase(getContext());
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		bubbleLayout = (BubbleLayout) findViewById(R.id.bubbleLayout);
		bubbleLayout.setOnClickListener(this);
		bubbleLayout.setListener(this);
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back collapses the bubbles instead of dismissing the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			bubbleLayout.collapse();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected final void onStop() {
		super.onStop();
		stopped = true;
		// Unregistered so command results stop reaching a dialog that is no longer started.
		CommandDispatcher.getInstance(getContext()).setCallback(null);
	}
	@Override
	protected final void onStart() {
		super.onStart();
		stopped = false;
		CommandDispatcher.getInstance(getContext()).setCallback(this);
		// The same list is reused on each start, so old items are dropped first.
		bubbleItems.clear();
		// The keys BubbleXPosition and BubbleYPosition fill bubbleX and bubbleY; -1 when
		// unset.
		BubbleConfig.bubbleX = prefs.getInt("BubbleXPosition", -1);
		BubbleConfig.bubbleY = prefs.getInt("BubbleYPosition", -1);
		orientation = getContext().getResources().getConfiguration().orientation;
		// Any database exception is swallowed: items built before it are kept, and the center
		// bubble is still appended below.
		try {
			// Collects ids of rows whose intent no longer resolves; they are deleted after the
			// cursor is closed.
			final List list = new ArrayList();
			database.openWritableDatabase();
			final Cursor cursor = database.queryBubbleShortcuts();
			if (cursor != null) {
				while (cursor.moveToNext() && !stopped) {
					// Reads columns 0, 1, 3, 4, 5, 6, 8, 9 and 10; columns 2 and 7 are not used
					// here.
					final long id = cursor.getLong(0);
					final int kind = cursor.getInt(1);
					final String title = cursor.getString(3);
					final String packageName = cursor.getString(4);
					final String intentUri = cursor.getString(5);
					final int sortOrder = cursor.getInt(6);
					final int flags = cursor.getInt(8);
					final int x = cursor.getInt(9);
					final int y = cursor.getInt(10);
					// Kind 3 is an action: its title comes from the picker item built from flags,
					// and it has no resolve info. In landscape a stored x of 100 and y of 400
					// become item.x 400 and item.y 100.
					if (kind == 3) {
						final PickerItem pickerItem = ShortcutFactory.createPickerItem(getContext(), flags);
						final BubbleItem item = new BubbleItem();
						item.id = id;
						item.sortOrder = sortOrder;
						item.kind = kind;
						item.flags = flags;
						item.title = pickerItem.getTitle();
						item.type = BubbleItem.TYPE_NORMAL;
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							item.x = x;
							item.y = y;
						} else {
							item.y = x;
							item.x = y;
						}
						bubbleItems.add(item);
					} else if (kind == 6) {
						final File file = new File(intentUri);
						final BubbleItem item = new BubbleItem();
						item.id = id;
						item.sortOrder = sortOrder;
						item.kind = kind;
						item.intentUri = intentUri;
						item.title = file.getName();
						item.type = BubbleItem.TYPE_NORMAL;
						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							item.x = x;
							item.y = y;
						} else {
							item.y = x;
							item.x = y;
						}
						bubbleItems.add(item);
					} else if (StringUtils.isEmpty(intentUri)) {
						continue;
					} else {
						try {
							// A URI that fails to parse is only logged; that row is not queued for
							// deletion.
							final Intent intent = Intent.parseUri(intentUri, 0);
							final ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(
									intent, PackageManager.MATCH_DEFAULT_ONLY);
							if (resolveInfo != null) {
								final BubbleItem item = new BubbleItem();
								item.type = BubbleItem.TYPE_NORMAL;
								item.id = id;
								item.resolveInfo = resolveInfo;
								item.kind = kind;
								item.packageName = packageName;
								item.intentUri = intentUri;
								item.title = title;
								item.sortOrder = sortOrder;
								item.flags = flags;
								if (orientation == Configuration.ORIENTATION_PORTRAIT) {
									item.x = x;
									item.y = y;
								} else {
									item.y = x;
									item.x = y;
								}
								bubbleItems.add(item);
							} else {
								// An intent that resolves to nothing marks its row for deletion.
								list.add(id);
							}
						} catch (Exception e) {
							Log.e("Exception", "Exception", e);
						}
					}
				}
				cursor.close();
			}
			if (!list.isEmpty()) {
				// Deletion stops at the first id reached after stopped is set.
				for(int i = 0, size = list.size(); i != size; ++i) {
					final Long id = (Long)list.get(i);
					if (!stopped) {
						database.deleteBubbleShortcut(id);
					} else {
						break;
					}
				}
			}
			database.close();
		} catch (Exception e) {
			
		}
		// The center bubble is added last, with the same landscape swap applied to the saved
		// position.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			final BubbleItem dashboardItem = new BubbleItem();
			dashboardItem.iconRes = R.drawable.satmenuimage;
			dashboardItem.x = BubbleConfig.bubbleX;
			dashboardItem.y = BubbleConfig.bubbleY;
			dashboardItem.type = BubbleItem.TYPE_CENTER;
			bubbleItems.add(dashboardItem);
		} else {
			final BubbleItem dashboardItem = new BubbleItem();
			dashboardItem.iconRes = R.drawable.satmenuimage;
			dashboardItem.y = BubbleConfig.bubbleX;
			dashboardItem.x = BubbleConfig.bubbleY;
			dashboardItem.type = BubbleItem.TYPE_CENTER;
			bubbleItems.add(dashboardItem);
		}
		bubbleLayout.setItems(bubbleItems);
		bubbleLayout.expand();
	}

	@Override
	public final void onClick(View view) {
		// Each bubble view's tag is its BubbleItem, converted here to the launch form.
		final BubbleItem item = (BubbleItem)view.getTag();
		final AppInfo appInfo = item.toLaunchItem();
		// Kind 1 launches by component, 2 by parsed intent URI, 3 runs an action and 6 opens a
		// file; any other value does nothing.
		if (appInfo.kind == 1) {
			if (!StringUtils.isEmpty(appInfo.packageName)) {
				try {
					// Launches the resolved activity, though the check above is on packageName; a
					// failure toasts at once, and code 1 lets the launcher report one later. The
					// dialog closes only when packageName is non-empty.
					QuickUtil.launchApp(getContext(), appInfo.resolveInfo.activityInfo.packageName, appInfo.resolveInfo.activityInfo.name,
							handler, 1);
				} catch (Exception e) {
					CustomizeToast.makeText(getContext(), R.string.can_not_run_this_app, Toast.LENGTH_SHORT,
							R.drawable.dialog_alert_icon).show();
				}
				dismiss();
			}
		} else if (appInfo.kind == 2) {
			try {
				final Intent intent = Intent.parseUri(appInfo.intentUri, 0);
				QuickUtil.startActivityAsync(getContext(), intent, handler, 2);
			} catch (URISyntaxException e) {
				// A malformed URI is reported through the handler as code 1, which shows the
				// cannot-run toast.
				MessageSender.send(handler, 1);
			}
			dismiss();
		} else if (appInfo.kind == 3) {
			// The dialog stays open here; the callbacks below close it when ActionDispatcher calls
			// them.
			ActionDispatcher.handleAction(appInfo, this, getContext(), handler);
		} else if (appInfo.kind == 6) {
			// Closed before the file is opened.
			dismiss();
			ActionDispatcher.openFile(getContext(), appInfo.intentUri, handler);
		}
	}

	@Override
	public final void dismiss() {
		// The layout is recycled before the window is dismissed.
		bubbleLayout.recycle();
		super.dismiss();
	}

	@Override
	public final void setSize(int x, int y) {
		dismiss();
		if (positionListener != null) {
			positionListener.onPositionChanged(x, y);
		}
	}

	@Override
	public final void setAnchor(BubbleItem anchor) {
		// Saves a moved bubble in portrait coordinates: a landscape anchor at x 400, y 100 is
		// stored as (100, 400). Failures are swallowed.
		try {
			orientation = getContext().getResources().getConfiguration().orientation;
			database.openWritableDatabase();
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				database.updateBubblePosition(anchor.id, anchor.x, anchor.y);
			} else {
				database.updateBubblePosition(anchor.id, anchor.y, anchor.x);
			}
			database.close();
		} catch (Exception e) {
			
		}
	}

	@Override
	public final void sendShellCommand(int commandId) {
		dismiss();
		CommandDispatcher.getInstance(getContext()).sendCommand(commandId);
	}

	@Override
	public final void sendSuCommand(int commandId) {
		// The command and this callback go to the control manager only when both exist; the su
		// command is run either way.
		if (QuickApplication.app != null && QuickApplication.app.getControlManager() != null) {
			QuickApplication.app.getControlManager().setCommand(commandId);
			QuickApplication.app.getControlManager().setCallback(this);
		}
		CommandDispatcher.getInstance(getContext());
		CommandDispatcher.runSuCommand();
	}

	@Override
	public final void onFinished() {
		dismiss();
	}

	@Override
	public final void onValueChanged(int value) {
		dismiss();
		CommandDispatcher.getInstance(getContext()).sendCommand(value);
	}

	@Override
	public final void setOffset(int x, int y) {
		if (positionListener != null) {
			positionListener.onPositionChanged(x, y);
		}
	}

	@Override
	public final void rootFail() {
		dismiss();
		CustomizeToast.makeText(getContext(), R.string.root_fails, Toast.LENGTH_SHORT,
				R.drawable.dialog_alert_icon).show();
	}

	@Override
	public final void screencapCommand(String path) {
		// Shows the path, drops any earlier scanner connection and opens a new one; scanning
		// begins in onMediaScannerConnected.
		if (!StringUtils.isEmpty(path)) {
			CustomizeToast.makeText(getContext(), path, Toast.LENGTH_SHORT).show();
			screenshotPath = path;
			if (mediaScanner != null) {
				mediaScanner.disconnect();
			}
			mediaScanner = new MediaScannerConnection(getContext(), this);
			mediaScanner.connect();
		}
	}

	@Override
	public final void onMediaScannerConnected() {
		// Scans the newest path with an image MIME type.
		if (!StringUtils.isEmpty(screenshotPath)) {
			mediaScanner.scanFile(screenshotPath, "image/*");
		}
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		// An earlier screenshot's late completion leaves the newer connection alone.
		if (path.equals(screenshotPath)) {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
	}
}
