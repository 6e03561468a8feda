package com.elravia.quick.gui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elravia.base.ui.widgets.DiscreteSeekBar;
import com.elravia.base.ui.widgets.DiscreteSeekBar.OnProgressChangeListener;
import com.elravia.quick.AppSettings;
import com.elravia.quick.R;

import java.io.File;

/**
 * Settings screen for the bottom bar: the strip's height, the sheet's style, and the control-centre
 * sheet's opacity, blur and background picture. Each change is saved and broadcast to
 * BottomBarService; the sheet reads the background files that this screen writes.
 */
public class BottomBarSettingsFragment extends Fragment implements OnClickListener, OnProgressChangeListener,
		CompoundButton.OnCheckedChangeListener {

	Handler handler = new BottomBarSettingsHandler(this);
	private SharedPreferences preferences;
	private DiscreteSeekBar heightSeekBar;
	private DiscreteSeekBar alphaSeekBar;
	private CheckBox blurCheckBox;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bottombarsettingslayout, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.the_bottom_bar);

		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		// The static fields are reloaded from preferences each time the screen opens. The defaults
		// are 40 for the height, style 0, alpha 0.80, blur off and the default background.
		AppSettings.bottomTouchHeight = preferences.getInt("BottomTouchHeight", 40);
		AppSettings.bottomStyleType = preferences.getInt("BottomStyleType", 0);
		AppSettings.bottomIphoneAlpha = preferences.getFloat("BottomIphoneAlpha", 0.80f);
		AppSettings.bottomIphoneBlur = preferences.getBoolean("BottomIphoneBlur", false);
		AppSettings.iphoneBackgroundDefault = preferences.getBoolean("IphoneBackgroundDefault", true);
		// useDefaultBlurImage is copied only here. The default button and applySettings change
		// iphoneBackgroundDefault alone, so refreshPreview keeps the choice read on entry.
		AppSettings.useDefaultBlurImage = AppSettings.iphoneBackgroundDefault;

		heightSeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.barHeightSeekBar);
		// Both bars run from 0 to 100. Height is stored as the raw value and alpha as value / 100;
		// for example, 80 saves 0.80f.
		heightSeekBar.setMax(100);
		alphaSeekBar = (DiscreteSeekBar) getActivity().findViewById(R.id.alphaSeekBar);
		alphaSeekBar.setMax(100);
		blurCheckBox = (CheckBox) getActivity().findViewById(R.id.blurCheckBox);
		// The controls are set before the listeners are attached. Loading the saved values
		// therefore does not trigger a save and broadcast.
		refreshList();
		refreshPreview();
		heightSeekBar.setOnProgressChangeListener(this);
		alphaSeekBar.setOnProgressChangeListener(this);
		blurCheckBox.setOnCheckedChangeListener(this);
		getActivity().findViewById(R.id.barStyleRadio).setOnClickListener(this);
		getActivity().findViewById(R.id.sheetStyleRadio).setOnClickListener(this);
		getActivity().findViewById(R.id.defaultBackgroundButton).setOnClickListener(this);
		getActivity().findViewById(R.id.pickBackgroundButton).setOnClickListener(this);
	}

	// The sheet (BarDialogStyleOne) builds these paths the same way.
	private File imageFile(String name) {
		// The name is appended to the directory's path string with no separator added. A changed
		// name must still match the path the sheet builds.
		return new File(getActivity().getFilesDir() + name);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.barStyleRadio || v.getId() == R.id.sheetStyleRadio) {
			// Only the sheet radio gives style 1; the bar radio gives 0.
			AppSettings.bottomStyleType = v.getId() == R.id.sheetStyleRadio ? 1 : 0;
			saveAndBroadcast();
		} else if (v.getId() == R.id.defaultBackgroundButton) {
			AppSettings.iphoneBackgroundDefault = true;
			saveAndBroadcast();
			// The preference is already saved when the blurred default file is written. The work
			// runs on its own thread so the UI thread is not held.
			new Thread(new BlurImageRunnable(this, imageFile("default_blurred_image.png"))).start();
		} else if (v.getId() == R.id.pickBackgroundButton) {
			// The picked picture is cropped into cache.png, which ImageSaveRunnable reads.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), "cache.png")));
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the picture pick started in onClick. The three files are written on a
		// worker thread while the loading view shows.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			getActivity().findViewById(R.id.loadingLinearLayout).setVisibility(View.VISIBLE);
			new Thread(new ImageSaveRunnable(this, imageFile("normal_image.png"), imageFile("preview_image.png"),
					imageFile("blurred_image.png"))).start();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		AppSettings.bottomIphoneBlur = isChecked;
		saveAndBroadcast();
	}

	/**
	 * Nothing is saved while the thumb moves. The value is taken once, on release, in
	 * onStopProgressTouch.
	 */
	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
	}

	@Override
	public void onStartProgressTouch(DiscreteSeekBar seekBar) {
	}

	@Override
	public void onStopProgressTouch(DiscreteSeekBar seekBar) {
		// Any bar other than the height bar is treated as the alpha bar.
		if (seekBar.getId() == R.id.barHeightSeekBar) {
			AppSettings.bottomTouchHeight = seekBar.getProgress();
		} else {
			// For example, progress 65 stores 0.65f.
			AppSettings.bottomIphoneAlpha = seekBar.getProgress() / 100f;
		}
		saveAndBroadcast();
	}

	/**
	 * A custom picture has been saved: the sheet shows it from now on.
	 */
	final void applySettings() {
		AppSettings.iphoneBackgroundDefault = false;
		saveAndBroadcast();
	}

	/**
	 * Shows the custom picture's preview, or the bundled picture for the default background.
	 */
	final void refreshPreview() {
		ImageView preview = (ImageView) getActivity().findViewById(R.id.previewImage);
		File file = imageFile("preview_image.png");
		// The bundled picture shows whenever the default background was chosen on entry, or no
		// preview file has been saved yet.
		if (!AppSettings.useDefaultBlurImage && file.exists()) {
			preview.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} else {
			preview.setImageResource(R.drawable.blur_image);
		}
	}

	/**
	 * Sets the controls from the current settings.
	 */
	final void refreshList() {
		heightSeekBar.setProgress(AppSettings.bottomTouchHeight);
		// Truncated back to a whole percent, the reverse of the / 100f in onStopProgressTouch.
		alphaSeekBar.setProgress((int) (AppSettings.bottomIphoneAlpha * 100));
		blurCheckBox.setChecked(AppSettings.bottomIphoneBlur);
		((RadioButton) getActivity().findViewById(AppSettings.bottomStyleType == 1 ? R.id.sheetStyleRadio
				: R.id.barStyleRadio)).setChecked(true);
	}

	private void saveAndBroadcast() {
		// Every field is written on each change, so one save covers whichever setting moved.
		Editor editor = preferences.edit();
		editor.putInt("BottomTouchHeight", AppSettings.bottomTouchHeight);
		editor.putInt("BottomStyleType", AppSettings.bottomStyleType);
		editor.putFloat("BottomIphoneAlpha", AppSettings.bottomIphoneAlpha);
		editor.putBoolean("BottomIphoneBlur", AppSettings.bottomIphoneBlur);
		editor.putBoolean("IphoneBackgroundDefault", AppSettings.iphoneBackgroundDefault);
		// Committed before the broadcast, so the service sees the stored values when it reacts.
		editor.commit();
		// BottomBarService moves its strip; the sheet reads the rest when it is next opened.
		getActivity().sendBroadcast(new Intent("action.onequick.show.updatesidebottombar.window"));
	}
}
