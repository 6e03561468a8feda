/*
 * Lets the user set the floating bubble's icon size with a seek bar, open the bubble app sort
 * screen, and add a shortcut through ShortcutActivity with type 3. onActivityCreated reads the
 * stored size into the shared AppSettings.iconBubbleSize and turns it into seek bar progress with
 * QuickUtil.fromDisplayValue. Nothing is applied while the bar is dragged. When a drag ends,
 * onStopProgressTouch converts the progress back and moves the bubble in the shared BubbleConfig
 * fields so it fits the new size. It then commits size and position to the default preferences and
 * broadcasts an update action for the bubble window. Views are looked up through the host
 * activity, so its layout must already hold them when onActivityCreated runs.
 */
package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.base.ui.widgets.DiscreteSeekBar.OnProgressChangeListener;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.bubble.BubbleConfig;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.image2.QuickUtil;

public class BubbleTouchSettingsFragment extends Fragment implements
		OnClickListener, OnProgressChangeListener {
	
	private DiscreteSeekBar seekBar;
	private SharedPreferences preferences;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Without this call onCreateOptionsMenu is not invoked and the add item does not appear.
		setHasOptionsMenu(true);
		// The host must be an ActionBarActivity, otherwise this cast throws.
		ActionBarActivity actionBarActivity = (ActionBarActivity) (getActivity());
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		actionBar.setTitle(R.string.the_bubble_toucher_settings);
		
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		
		// Views are found in the activity's hierarchy, which holds them once the layout from
		// onCreateView is attached.
		getActivity().findViewById(R.id.sortLineBgLayout).setOnClickListener(this);
		seekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.iconSizeSeekBar);
		// Progress runs from 0 to 100 in seek bar units, and QuickUtil converts between these
		// units and the stored size.
		seekBar.setMax(100);
		seekBar.setOnProgressChangeListener(this);
		// 40 is used when no size has been saved yet, and the read value also refreshes the shared
		// setting.
		AppSettings.iconBubbleSize = preferences.getInt("IconBubbleSize", 40);
		seekBar.setProgress(QuickUtil.fromDisplayValue(AppSettings.iconBubbleSize));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout params are not resolved against a
		// container.
		return inflater.inflate(R.layout.bubbletouchprofilelayout, null);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		inflater.inflate(R.menu.addmenulayout, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isResult;
		switch (item.getItemId()) {
		case R.id.menu_add:
			Intent intent = new Intent(getActivity().getBaseContext(),
					ShortcutActivity.class);
			// The type extra 3 selects what ShortcutActivity adds, and 1008 is the request code.
			intent.putExtra("type", 3);
			startActivityForResult(intent, 1008);
			isResult = true;
			break;
		default:
			isResult = super.onOptionsItemSelected(item);
			break;
		}
		return isResult;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sortLineBgLayout) {
			if (getActivity() != null) {
				SortBubbleAppFragment sortFragment = new SortBubbleAppFragment();
				// The host must be a QuickActivity, which displays the sort fragment.
				QuickActivity quickActivity = (QuickActivity) getActivity();
				quickActivity.showFragment(sortFragment);
			}
		}
	}

	/**
	 * Left empty because the size is applied only when the drag ends.
	 */
	@Override
	public void onStartProgressTouch(DiscreteSeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value,
			boolean fromUser) {
		
	}

	@Override
	public void onStopProgressTouch(DiscreteSeekBar seekBar) {
		if (seekBar.getId() == R.id.iconSizeSeekBar) {
			// Converts the 0 to 100 progress back into the stored size unit.
			int progress = QuickUtil.toDisplayValue(this.seekBar.getProgress());

			Configuration cf = getResources().getConfiguration();
			int orientation = cf.orientation;

			// The saved position keys "BubbleXPosition" and "BubbleYPosition" are loaded into
			// bubbleX and bubbleY, the bubble's x and y.
			BubbleConfig.bubbleX = preferences.getInt("BubbleXPosition", -1);
			BubbleConfig.bubbleY = preferences.getInt("BubbleYPosition", -1);

			float density = getResources().getDisplayMetrics().density;

			// If both keys are -1, no position was ever saved, so the bubble goes to the left edge
			// and is centred vertically using the previous size. For example, a 1920-pixel
			// portrait height with size 40 at density 3 gives y = (1920 - 120) / 2 = 900.
			if (BubbleConfig.bubbleX == -1 && BubbleConfig.bubbleY == -1) {
				BubbleConfig.bubbleX = 0;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					BubbleConfig.bubbleY = (int) ((getResources().getDisplayMetrics().heightPixels - AppSettings.iconBubbleSize
							* density) / (float) 2);
				} else {
					// In landscape, widthPixels is used for the centring.
					BubbleConfig.bubbleY = (int) ((getResources().getDisplayMetrics().widthPixels - AppSettings.iconBubbleSize
							* density) / (float) 2);
				}
			}

			// Keep the bubble on screen at its new size
			int newX = BubbleConfig.bubbleX + (int) (progress * density);
			int newY = BubbleConfig.bubbleY + (int) (progress * density);

			// A far edge past the screen edge is pulled back so it sits on that edge. For example,
			// width 1080 with x 1000, size 40 and density 3 gives 1000 + 120 = 1120, which is over
			// 1080, so x becomes 960.
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				int maxWidth = getResources().getDisplayMetrics().widthPixels;
				int maxHeight = getResources().getDisplayMetrics().heightPixels;
				if (newX > maxWidth) {
					BubbleConfig.bubbleX = maxWidth - (int) (progress * density);
				}
				if (newY > maxHeight) {
					BubbleConfig.bubbleY = maxHeight - (int) (progress * density);
				}
			} else {
				int maxHeight = getResources().getDisplayMetrics().heightPixels;
				int maxWidth = getResources().getDisplayMetrics().widthPixels;
				if (newX > maxHeight) {
					BubbleConfig.bubbleX = maxHeight
							- (int) (progress * density);
				}
				if (newY > maxWidth) {
					BubbleConfig.bubbleY = maxWidth - (int) (progress * density);
				}
			}

			// The size is stored only after the position is worked out, so the default centring
			// above used the old size.
			AppSettings.iconBubbleSize = progress;
			Editor editor = preferences.edit();
			editor.putInt("IconBubbleSize", AppSettings.iconBubbleSize);
			editor.putInt("BubbleXPosition", BubbleConfig.bubbleX);
			editor.putInt("BubbleYPosition", BubbleConfig.bubbleY);
			// commit writes synchronously, so the preferences hold the new values before the
			// broadcast goes out.
			editor.commit();
			Intent updateIntent = new Intent(
					"action.onequick.show.updatebubble.window");
			this.getActivity().sendBroadcast(updateIntent);
		}
	}
}
