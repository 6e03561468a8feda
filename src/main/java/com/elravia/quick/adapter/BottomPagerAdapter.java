package com.elravia.quick.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.quick.R;
import com.elravia.quick.settings.BrightnessMode;

import java.util.List;

/**
 * The bottom bar's pages: 0 the brightness slider, 1 the camera, calculator and clock, 2 the
 * recent apps. A tapped icon plays the press animation and then starts its target; the listener
 * hears when the start has been asked for. The recent apps' clicks go to the listener (the dialog).
 */
public final class BottomPagerAdapter extends PagerAdapter implements View.OnClickListener,
		DiscreteSeekBar.OnProgressChangeListener {
	Context context;
	Handler uiHandler;
	OnFinishedListener listener;
	private List<RecentAppItem> items;

	public BottomPagerAdapter(Context context, List<RecentAppItem> items, OnFinishedListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
		uiHandler = new ToastHandler(this);
	}

	@Override
	public final int getCount() {
		// There are always three pages; instantiateItem treats every position past 1 as the recent
		// apps page.
		return 3;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its LinearLayout, as instantiateItem returns it.
		return view == object;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		LinearLayout page = new LinearLayout(context);
		page.setGravity(Gravity.CENTER);
		if (position == 0) {
			DiscreteSeekBar seekBar = new DiscreteSeekBar(context);
			seekBar.setMax(100);
			// Starts at the current brightness, scaled into the slider's 0 to 100 range.
			seekBar.setProgress(BrightnessMode.brightnessToPercent(BrightnessMode.getInstance().getBrightness()));
			// keep the pager from taking the slider's drags
			seekBar.setOnTouchListener(new SeekBarTouchListener(this, seekBar));
			seekBar.setOnProgressChangeListener(this);
			page.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (position == 1) {
			addIcon(page, context.getResources().getDrawable(R.drawable.ios_camera),
					new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
			addIcon(page, context.getResources().getDrawable(R.drawable.ios_calculator),
					Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALCULATOR));
			addIcon(page, context.getResources().getDrawable(R.drawable.ios_time), new Intent(AlarmClock.ACTION_SHOW_ALARMS));
		} else {
			PackageManager packageManager = context.getPackageManager();
			for (RecentAppItem item : items) {
				ActivityInfo info = item.getResolveInfo().activityInfo;
				// the dialog starts the pressed runningImage's "package/activity"
				ImageView view = addIcon(page, item.getResolveInfo().loadIcon(packageManager), info.packageName + "/" + info.name);
				view.setId(R.id.runningImage);
				// This replaces the listener that addIcon set, so this adapter's onClick, which
				// casts tags that are not Intents to ResolveInfo, never gets the String tag.
				view.setOnClickListener((View.OnClickListener) listener);
			}
		}
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The target is an Intent to start, the ResolveInfo of an app to launch, or a recent app's
	 * "package/activity".
	 */
	private ImageView addIcon(LinearLayout page, Drawable icon, Object target) {
		ImageView view = new ImageView(context);
		view.setImageDrawable(icon);
		view.setTag(target);
		view.setOnClickListener(this);
		// Icons are 48 dp square; at density 2.0 that is 96 px.
		int size = (int) (48 * context.getResources().getDisplayMetrics().density);
		page.addView(view, new LinearLayout.LayoutParams(size, size));
		return view;
	}

	@Override
	public final void onClick(View view) {
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.press);
		if (view.getTag() instanceof Intent) {
			Intent intent = (Intent) view.getTag();
			// NEW_TASK lets the start work from a context that is not an activity; adding it again
			// on later taps changes nothing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The activity starts only when the press animation ends, in the listener.
			animation.setAnimationListener(new IntentAnimationListener(this, intent));
		} else {
			// Any tag that is not an Intent must be a ResolveInfo here, or the cast throws.
			animation.setAnimationListener(new LaunchAnimationListener(this, (ResolveInfo) view.getTag()));
		}
		view.startAnimation(animation);
	}

	/**
	 * Brightness is applied only when the drag stops, not at each step.
	 */
	@Override
	public final void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public final void onStartProgressTouch(DiscreteSeekBar seekBar) {
	}

	/**
	 * The picked level ends automatic brightness.
	 */
	@Override
	public final void onStopProgressTouch(DiscreteSeekBar seekBar) {
		// Automatic mode goes off first, so the automatic level does not replace the one picked.
		BrightnessMode.setAutoMode(false);
		BrightnessMode.setBrightness(BrightnessMode.percentToBrightness(seekBar.getProgress()));
	}
}
