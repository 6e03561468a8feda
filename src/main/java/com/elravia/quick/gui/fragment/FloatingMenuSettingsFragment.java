/*
 * Configures the floating menu through icon size and icon margin seek bars, a background colour
 * swatch that opens a colour picker, a sort screen and an edit position row. An add action opens
 * ShortcutActivity with type 6. Each change is written to its shared AppSettings field and
 * committed to the default preferences. After that, a floating menu update broadcast is sent; the
 * position row sends an editable broadcast instead. Seek bar changes take effect only when a drag
 * ends. refreshBackgroundPreview redraws the swatch bitmap from AppSettings.floatMenuBgColor
 * during setup and after a background colour pick.
 */
package com.elravia.quick.gui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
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
import android.widget.ImageView;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.base.ui.widgets.DiscreteSeekBar.OnProgressChangeListener;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.colorpicker.ColorPickListener;
import com.elravia.quick.gui.colorpicker.ColorPickerDialog;
import com.elravia.quick.gui.colorpicker.RoundedBackgroundDrawable;
import com.elravia.quick.image2.QuickUtil;

public class FloatingMenuSettingsFragment extends Fragment implements
		OnClickListener, OnProgressChangeListener, ColorPickListener {
	private SharedPreferences preferences;
	private ImageView bgImage;
	/**
	 * Pixels per dp, read in onActivityCreated before refreshBackgroundPreview first uses it.
	 */
	private float density = 0;
	
	private DiscreteSeekBar iconSizeSeekBar;
	private DiscreteSeekBar iconMarginSeekBar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		ActionBarActivity actionBarActivity = (ActionBarActivity) (getActivity());
		ActionBar actionBar = actionBarActivity.getSupportActionBar();
		actionBar.setTitle(R.string.the_floating_menu_settings);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		density = getResources().getDisplayMetrics().density;
		// Both bars are looked up in the activity's hierarchy, so the layout from onCreateView
		// must already be attached.
		iconSizeSeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.iconSizeSeekBar);
		iconMarginSeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.iconMarginSeekBar);

		getActivity().findViewById(R.id.sortLineBgLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.positionLayout).setOnClickListener(this);
		bgImage = (ImageView) getActivity().findViewById(R.id.sideBarBgImage);
		bgImage.setOnClickListener(this);

		iconMarginSeekBar.setOnProgressChangeListener(this);
		iconSizeSeekBar.setOnProgressChangeListener(this);
		
		AppSettings.floatingMenuIconSize = preferences.getInt("FloatingMenuIconSize", 32);
		AppSettings.floatMenuBgColor = preferences.getInt("FloatMenuBgColor", 0xCC000000);
		iconSizeSeekBar.setMax(100);
		// Margin progress equals the stored margin, from 0 to 12.
		iconMarginSeekBar.setMax(12);
		AppSettings.floatingMenuIconMargin = preferences.getInt("FloatingMenuIconMargin", 12);
		iconMarginSeekBar.setProgress(AppSettings.floatingMenuIconMargin);
		// Size maps linearly, so 32 gives progress 0 and 64 gives 100. For example, a stored 48
		// becomes (48 - 32) * 100 / 32 = 50.
		iconSizeSeekBar.setProgress((AppSettings.floatingMenuIconSize - 32) * 100 / 32);
		refreshBackgroundPreview();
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
			// Type 6 is the extra passed to ShortcutActivity for this screen, with request code
			// 1008.
			intent.putExtra("type", 6);
			startActivityForResult(intent, 1008);
			isResult = true;
			break;
		default:
			isResult = super.onOptionsItemSelected(item);
			break;
		}
		return isResult;
	}
	
	private void refreshBackgroundPreview() {
		// The background drawable is built with 5 dp converted to pixels.
		bgImage.setBackgroundDrawable(new RoundedBackgroundDrawable((int) (5 * getResources().getDisplayMetrics().density)));
		ImageView imageView = bgImage;
		int color = AppSettings.floatMenuBgColor;
		// The swatch is 31 dp square, which is 93 pixels at density 3.
		int size = (int) (31 * density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		if (bitmap != null && !bitmap.isRecycled()) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Fill the swatch with the colour inside a two-pixel grey frame
			for (int i = 0; i < width; i++) {
				// Only cells with j >= i are visited, and each one is mirrored to (j, i). The
				// frame test is symmetric in i and j and the bitmap is square, so every pixel is
				// set with about half the loop passes.
				for (int j = i; j < height; j++) {
					int colorPixel = color;
					if (i <= 1 || j <= 1 || i >= width - 2 || j >= height - 2) {
						colorPixel = 0xFF888888;
					}
					bitmap.setPixel(i, j, colorPixel);
					// A diagonal pixel is its own mirror, so it is written only once.
					if (i != j) {
						bitmap.setPixel(j, i, colorPixel);
					}
				}
			}
		}
		imageView.setImageBitmap(bitmap);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.floatingmenusettingslayout, null);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.sortLineBgLayout) {
			if (getActivity() != null) {
				SortFloatingMenuFragment sortFragment = new SortFloatingMenuFragment();
				QuickActivity quickActivity = (QuickActivity) getActivity();
				quickActivity.showFragment(sortFragment);
			}
		} else if (viewId == R.id.sideBarBgImage || viewId == R.id.sideBarBgLayout) {

			ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
					getActivity(), AppSettings.floatMenuBgColor, 0);
			colorPickerDialog.setListener(this);
			colorPickerDialog.initView();
			colorPickerDialog.show();
		} else if (viewId == R.id.positionLayout) {
			// Asks the floating menu to become editable so it can be moved, instead of sending a
			// redraw.
			Intent editIntent = new Intent("action.onequick.show.updatefloatingmenu.editable");
			getActivity().sendBroadcast(editIntent);
		}
	}

	@Override
	public final void onColorSelected(int which, int value) {
		// Any other which value is ignored.
		if (which == 0) {
			AppSettings.floatMenuBgColor = value;
			Editor editor = preferences.edit();
			editor.putInt("FloatMenuBgColor",
					AppSettings.floatMenuBgColor);
			editor.commit();
			Intent updateIntent = new Intent(
					"action.onequick.show.updatefloatingmenu.window");
			getActivity().sendBroadcast(updateIntent);
			// The preview is redrawn after the save so the swatch matches the stored colour.
			refreshBackgroundPreview();
		}
	}

	@Override
	public void onStartProgressTouch(DiscreteSeekBar seekBar) {
		
	}

	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value,
			boolean fromUser) {
		
	}

	@Override
	public void onStopProgressTouch(DiscreteSeekBar seekBar) {
		// Only the bar whose drag ended is saved, and each branch commits before broadcasting so
		// the receiving side reads the new value.
		if (seekBar.getId() == R.id.iconMarginSeekBar) {
			AppSettings.floatingMenuIconMargin = iconMarginSeekBar.getProgress();
			Editor editor = preferences.edit();
			editor.putInt("FloatingMenuIconMargin",
					AppSettings.floatingMenuIconMargin);
			editor.commit();
			Intent updateIntent = new Intent(
					"action.onequick.show.updatefloatingmenu.window");
			this.getActivity().sendBroadcast(updateIntent);
		} else if (seekBar.getId() == R.id.iconSizeSeekBar) {
			// Uses the same QuickUtil conversion as the bubble size screen to turn 0 to 100
			// progress into a size.
			AppSettings.floatingMenuIconSize = QuickUtil.toDisplayValue(iconSizeSeekBar.getProgress());
			Editor editor = preferences.edit();
			editor.putInt("FloatingMenuIconSize",
					AppSettings.floatingMenuIconSize);
			editor.commit();
			Intent updateIntent = new Intent(
					"action.onequick.show.updatefloatingmenu.window");
			this.getActivity().sendBroadcast(updateIntent);
		}
	}
}
