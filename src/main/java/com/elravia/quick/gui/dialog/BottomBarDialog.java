/*
 * Shows a full-width bar docked at the bottom of the screen that pages through recently used apps,
 * sliding in when started and animating out on close requests. The constructor fixes the window
 * height from screen density and registers the dialog as the global hide target, so outside code
 * can ask it to close. Each onStart rebuilds the recent-app list (below API 21 only), installs a
 * fresh pager adapter and starts the slide-in. Back, touch down, hide requests and the adapter's
 * finished callback all go through slideOut. Its closing flag lets the exit animation start only
 * once per showing, and dismiss notifies the controller and clears the hide registration.
 */
package com.elravia.quick.gui.dialog;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.common.util.StringUtils;
import com.elravia.quick.R;
import com.elravia.quick.adapter.BottomPagerAdapter;
import com.elravia.quick.adapter.OnFinishedListener;
import com.elravia.quick.adapter.RecentAppItem;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.control.VectorHolder;
import com.elravia.quick.image2.QuickUtil;

import java.util.ArrayList;
import java.util.List;

public final class BottomBarDialog extends BottomLeftDialog implements View.OnClickListener, OnFinishedListener,
		HideCallback {

	private VectorHolder stateHelper = new VectorHolder();
	private float densityScale = 1.0f;
	/**
	 * Package-visible so the static launchRecentTask can hand it to QuickUtil.launchApp;
	 * BottomBarHandler turns code 2 into a cannot-run toast and code 1 into a pager refresh.
	 */
	Handler handler = new BottomBarHandler(this);
	private TaskListener controller;
	private BottomPagerAdapter adapter;
	/**
	 * Set by slideOut and cleared in onStart, so repeated close requests during one exit animation
	 * start it only once.
	 */
	private boolean closing = false;
	/**
	 * Holds RecentAppItem entries; each adapter built by updatePager reads this same list, which
	 * onStart clears and refills.
	 */
	private List items;
	private ResolveInfo homeInfo;
	private ActivityManager activityManager;
	private ViewPager pager;
	private int barHeight;

	public BottomBarDialog(Context context) {
		super(context);
		// One global slot: this dialog replaces any earlier registrant, and dismiss sets the slot
		// back to null.
		HideCallbackHolder.getInstance().setListener(this);
		items = new ArrayList();
		homeInfo = getContext()
				.getPackageManager()
				.resolveActivity(
						new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
						0);
		activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// The scale is 320 over the density, and barHeight is 160 divided by it, so the bar is
		// half the density in pixels: 640 dpi gives 0.5 and 320 px, 160 dpi gives 2.0 and 80 px. A
		// non-positive scale falls back to 1.0.
		densityScale = 320f / getContext().getResources().getDisplayMetrics().densityDpi;
		if (densityScale <= 0) {
			densityScale = 1.0f;
		}
		barHeight = (int) (160 / densityScale);
		// Inflated without a parent, so the root is given explicit layout params to carry
		// barHeight.
		View bar = getLayoutInflater().inflate(R.layout.bottombarlayout, null);
		((LinearLayout) bar).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, barHeight));
		setContentView(bar);
		pager = (ViewPager) findViewById(R.id.bottomPager);
		// The width is MATCH_PARENT, so the bar spans the screen while its height is fixed to
		// barHeight.
		getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getAttributes().height = barHeight;
		// Shadow fades from translucent black at the bottom to fully transparent at the top.
		GradientDrawable bgDraw = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0x33000000, 0x11000000, 0 });
		// setBackground exists from API 16; older releases need the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.shadowImage).setBackground(bgDraw);
		} else {
			findViewById(R.id.shadowImage).setBackgroundDrawable(bgDraw);
		}
	}

	/**
	 * A new adapter is built on every call rather than notifying the old one; the start page is 2
	 * when recent apps exist and 1 when the list is empty.
	 */
	final void updatePager() {
		adapter = new BottomPagerAdapter(getContext(), items, this);
		pager.setAdapter(adapter);
		if (!items.isEmpty()) {
			pager.setCurrentItem(2);
		} else {
			pager.setCurrentItem(1);
		}
	}

	@Override
	public final void slideOut() {
		// Only the first call per showing starts the animation; SlideOutListener takes over when
		// it runs.
		if (!closing) {
			closing = true;
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
			animation.setAnimationListener(new SlideOutListener(this));
			findViewById(R.id.bottomLayout).startAnimation(animation);
		}
	}

	@Override
	protected final void onStart() {
		super.onStart();
		// Reset so the dialog can close again after being shown anew.
		closing = false;
		// getRecentTasks is only queried below API 21, and the list is rebuilt on each show; from
		// 21 on items stays empty and the pager shows page 1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			items.clear();
			// Asks for at most 21 tasks; RECENT_IGNORE_UNAVAILABLE is passed only from API 11, and
			// no flags are passed below that.
			final List<ActivityManager.RecentTaskInfo> taskList = activityManager.getRecentTasks(21, 
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? ActivityManager.RECENT_IGNORE_UNAVAILABLE : 0);
			if (taskList != null && taskList.size() != 0) {
				for (ActivityManager.RecentTaskInfo taskInfo : taskList) {
					// Copies the base intent; when origActivity is set, it replaces the component.
					Intent intent = new Intent(taskInfo.baseIntent);
					if (taskInfo.origActivity != null) {
						intent.setComponent(taskInfo.origActivity);
					}
					Context context = getContext();
					ComponentName component = intent.getComponent();
					PackageManager packageManager = context.getPackageManager();
					// Tasks belonging to the home screen activity are skipped
					ActivityInfo homeActivity = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
							.resolveActivityInfo(packageManager, 0);
					boolean isHome = homeActivity != null && homeActivity.packageName.equals(component.getPackageName())
							&& homeActivity.name.equals(component.getClassName());
					if (!isHome) {
						final ResolveInfo resolveInfo = getContext().getPackageManager().resolveActivity(intent,
								PackageManager.MATCH_DEFAULT_ONLY);
						// Tasks whose intent no longer resolves, and tasks of this app's own
						// package, are left out.
						if (resolveInfo != null && !"com.elravia.quick".equals(resolveInfo.activityInfo.packageName)) {
							items.add(new RecentAppItem(taskInfo, resolveInfo));
						}
					}
				}
			}
		}
		// Runs on every API level, so from 21 on the pager is built over an empty list.
		updatePager();
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
		animation.setAnimationListener(new SlideInListener(this));
		findViewById(R.id.bottomLayout).startAnimation(animation);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		// Any touch down that reaches the dialog closes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			slideOut();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public final void onClick(View view) {
		// Only the running-app image with a tag reacts; the tag carries a "package/activity"
		// string.
		if (view.getId() == R.id.runningImage && view.getTag() != null) {
			final String component = (String) view.getTag();
			Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.press);
			// Launch is deferred until the press animation ends, via PressAnimationListener.
			animation.setAnimationListener(new PressAnimationListener(this, component));
			view.startAnimation(animation);
		}
	}

	// Launches a component given as "package/activity"
	static void launchRecentTask(BottomBarDialog dialog, String component) {
		// Anything that does not split into exactly two parts is ignored: "a.b/a.b.Main" gives
		// package "a.b" and activity "a.b.Main", while "a.b" does nothing. Code 2 is what
		// BottomBarHandler maps to the cannot-run toast.
		if (!StringUtils.isEmpty(component)) {
			String[] parts = component.split("/");
			if (parts != null && parts.length == 2) {
				QuickUtil.launchApp(dialog.getContext(), parts[0], parts[1], dialog.handler, 2);
			}
		}
	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back animates the bar out instead of dismissing at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			slideOut();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onHideRequested() {
		slideOut();
	}

	@Override
	public final void dismiss() {
		// The window goes first, then the controller is told, then the hide slot is cleared.
		super.dismiss();
		if (controller != null) {
			controller.onComplete();
		}
		HideCallbackHolder.getInstance().setListener(null);
	}
	@Override
	public final void onFinished() {
		// The adapter's finished signal closes the bar through the same animated path.
		slideOut();
	}
}
