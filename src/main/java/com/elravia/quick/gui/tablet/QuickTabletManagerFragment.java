/*
 * Shows the tablet home screen that switches six background services on and off and opens their
 * settings pages. Each toggle click copies the button's checked state into a static AppSettings
 * flag, commits it to default shared preferences, then starts or stops the matching service. Each
 * settings row passes a new fragment to the host QuickActivity. onActivityCreated must run before
 * any click, since it sets prefs and the toggle fields that onClick reads. Sharing goes from
 * onClick to a background thread, then back through messageHandler to shareApp, which builds a
 * send chooser.
 */
package com.elravia.quick.gui.tablet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.util.MessageSender;
import com.common.util.PathUtils;
import com.common.util.StorageUtils;
import com.elravia.base.ui.TextToggleButton;
import com.elravia.quick.AppSettings;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.QuickApplication;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.WelcomeDialog;
import com.elravia.quick.gui.fragment.AssistiveTouchSettingsFragment;
import com.elravia.quick.gui.fragment.BottomBarSettingsFragment;
import com.elravia.quick.gui.fragment.BubbleTouchSettingsFragment;
import com.elravia.quick.gui.fragment.FloatingMenuSettingsFragment;
import com.elravia.quick.gui.fragment.FloatWindowSettingsFragment;
import com.elravia.quick.gui.fragment.OtherSettingsFragment;
import com.elravia.quick.gui.fragment.SideBarSettingsFragment;
import com.elravia.quick.image2.ImageUtil;
import com.elravia.quick.service.BottomBarService;
import com.elravia.quick.service.BubbleTouchService;
import com.elravia.quick.service.FloatingMenuService;
import com.elravia.quick.service.IphoneService;
import com.elravia.quick.service.QuickService;
import com.elravia.quick.service.SideBarService;

import java.io.File;

/**
 * One listener serves every row and toggle wired below, so onClick dispatches purely on view id.
 */
public class QuickTabletManagerFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onActivityCreated; onResume and the toggle branches read it, so they rely on that
	 * call having run first.
	 */
	private SharedPreferences prefs;
	private final String TAG = "QuickTabletManagerFragment";
	private TextToggleButton sideBarToggle;
	private TextToggleButton floatWindowToggle;
	private TextToggleButton iphoneToggle;
	private TextToggleButton bottomToggle;
	private TextToggleButton bubbleToggle;
	private TextToggleButton floatingMenuToggle;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
		// Views are found through the activity, not the fragment root, so these ids must already
		// be in the activity's view tree, which holds once the inflated layout is attached.
		getActivity().findViewById(R.id.floatWindowSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.sidebarWindowSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.floatWindowSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.shareIcon).setOnClickListener(this);
		getActivity().findViewById(R.id.otherLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.touchSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.bottomSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.bubbleSettingsLayout).setOnClickListener(this);
		getActivity().findViewById(R.id.floatingMenuSettingsLayout).setOnClickListener(this);
		sideBarToggle = (TextToggleButton) getActivity().findViewById(R.id.sidebarWindowToggleButton);
		floatWindowToggle = (TextToggleButton) getActivity().findViewById(R.id.floatingWindowToggleButton);
		iphoneToggle = (TextToggleButton) getActivity().findViewById(R.id.assistiveTouchToggleButton);
		bottomToggle = (TextToggleButton) getActivity().findViewById(R.id.bottomToggleButton);
		bubbleToggle = (TextToggleButton) getActivity().findViewById(R.id.bubbleToggleButton);
		floatingMenuToggle = (TextToggleButton) getActivity().findViewById(R.id.floatingMenuToggleButton);
		iphoneToggle.setOnClickListener(this);
		sideBarToggle.setOnClickListener(this);
		floatWindowToggle.setOnClickListener(this);
		bottomToggle.setOnClickListener(this);
		bubbleToggle.setOnClickListener(this);
		floatingMenuToggle.setOnClickListener(this);
		
		// With nothing stored, only the side bar counts as on and every other service starts off;
		// the static flags are refreshed so other readers of AppSettings see the persisted state.
		AppSettings.floatWindowOn= prefs.getBoolean("FloatWindowOn", false);
		AppSettings.sideWindowOn=prefs.getBoolean("SideWindowOn", true);
		AppSettings.iphoneWindowOn=prefs.getBoolean("IphoneWindowOn", false);
		
		AppSettings.bottomWindowOn=prefs.getBoolean("BottomWindowOn", false);
		AppSettings.bubbleWindowOn = prefs.getBoolean("BubbleWindowOn", false);
		AppSettings.floatingMenuWindowOn = prefs.getBoolean("FloatingMenuWindowOn", false);
		
		// The toggles only display the loaded state; no service is started or stopped here.
		sideBarToggle.setChecked(AppSettings.sideWindowOn);
		floatWindowToggle.setChecked(AppSettings.floatWindowOn);
		iphoneToggle.setChecked(AppSettings.iphoneWindowOn);
		bottomToggle.setChecked(AppSettings.bottomWindowOn);
		bubbleToggle.setChecked(AppSettings.bubbleWindowOn);
		floatingMenuToggle.setChecked(AppSettings.floatingMenuWindowOn);
		
		//welcome
		boolean isFirstRun = prefs.getBoolean("RUNNEWFIRST", true);
		
		// The welcome dialog appears on every creation while RUNNEWFIRST is true or absent;
		// nothing in this class writes that key.
		if(isFirstRun){
			WelcomeDialog welcomeDialog=new WelcomeDialog(getActivity());
			if (!welcomeDialog.isShowing()
					&& !getActivity().isFinishing()) {
				welcomeDialog.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from a container are not applied to the root.
		return inflater.inflate(R.layout.quicktabletlayout, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume can arrive while the fragment is detached or the activity is closing, when the
		// header views below are not usable.
		if (getActivity() == null || getActivity().isFinishing())
			return;
		// The stored index is used unchecked, so it must stay within themeColors or the
		// lookup throws.
		AppSettings.themeIndex = prefs.getInt("ThemeNewBackground", 0);
		Drawable headerBackground = new ColorDrawable(AppSettings.themeColors[AppSettings.themeIndex]);
		Drawable headerBottom = getResources().getDrawable(R.drawable.actionbar_bottom);
		// Layer 0 is drawn first, so the theme color fills the header and actionbar_bottom is
		// painted over it.
		Drawable layers[] = new Drawable[2];
		layers[0] = headerBackground;
		layers[1] = headerBottom;
		LayerDrawable layerDrawable = new LayerDrawable(layers);

		getActivity().findViewById(R.id.heardLayout).setBackgroundDrawable(layerDrawable);
		// On large screens the menu icon is hidden, but its click listener is still attached
		// below.
		if (QuickApplication.app != null && QuickApplication.app.isLargeScreen()) {
			getActivity().findViewById(R.id.menuIcon).setVisibility(View.GONE);
		}
		getActivity().findViewById(R.id.menuIcon).setOnClickListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Settings rows push a new settings fragment through the host, which must be a
		// QuickActivity or the cast throws.
		if (v.getId() == R.id.floatWindowSettingsLayout) {
			if (getActivity() != null) {
				FloatWindowSettingsFragment fragment = new FloatWindowSettingsFragment();
				((QuickActivity) getActivity()).showFragment(fragment);
			}
		} else if (v.getId() == R.id.sidebarWindowToggleButton) {
			// The checked state at click time is the wanted state; it is committed, which writes
			// synchronously, before the service is started or stopped.
			AppSettings.sideWindowOn = sideBarToggle.isChecked();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("SideWindowOn", AppSettings.sideWindowOn);
			edit.commit();
			if (AppSettings.sideWindowOn) {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), SideBarService.class);
				getActivity().startService(serviceIntent);
			} else {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), SideBarService.class);
				getActivity().stopService(serviceIntent);
			}
		} else if (v.getId() == R.id.floatingWindowToggleButton) {
			// Same save-then-switch order as the side bar, using the FloatWindowOn key and
			// QuickService.
			AppSettings.floatWindowOn = floatWindowToggle.isChecked();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("FloatWindowOn", AppSettings.floatWindowOn);
			edit.commit();
			if (AppSettings.floatWindowOn) {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), QuickService.class);
				getActivity().startService(serviceIntent);
			} else {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), QuickService.class);
				getActivity().stopService(serviceIntent);
			}
		} else if (v.getId() == R.id.touchSettingsLayout) {
			if (getActivity() != null) {
				AssistiveTouchSettingsFragment fragment = new AssistiveTouchSettingsFragment();
				((QuickActivity) getActivity()).showFragment(fragment);
			}
		}else if(v.getId() == R.id.assistiveTouchToggleButton){
			toggleIphoneService();
		}else if(v.getId() == R.id.otherLayout){
			if(getActivity()!=null){
				OtherSettingsFragment fragment=new OtherSettingsFragment();
				((QuickActivity) getActivity()).showFragment(fragment);
			}
		}
		else if(v.getId() == R.id.assistiveTouchToggleButton){
			toggleIphoneService();
		}
		else if (v.getId() == R.id.sidebarWindowSettingsLayout) {
			if(getActivity()!=null)
				((QuickActivity) getActivity()).showFragment(new SideBarSettingsFragment());;
		}else if (v.getId() == R.id.bottomSettingsLayout) {
			if (getActivity() != null) {
				BottomBarSettingsFragment fragment = new BottomBarSettingsFragment();
				((QuickActivity) getActivity()).showFragment(fragment);
			}
		}else if(v.getId() == R.id.bottomToggleButton){
			// Same pattern again, using the BottomWindowOn key and BottomBarService.
			AppSettings.bottomWindowOn = bottomToggle.isChecked();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("BottomWindowOn", AppSettings.bottomWindowOn);
			edit.commit();
			if (AppSettings.bottomWindowOn) {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), BottomBarService.class);
				getActivity().startService(serviceIntent);
			} else {
				Intent serviceIntent = new Intent(getActivity().getBaseContext(), BottomBarService.class);
				getActivity().stopService(serviceIntent);
			}
		} else if (v.getId() == R.id.bubbleToggleButton) {
			AppSettings.bubbleWindowOn = bubbleToggle.isChecked();
			// Bubble and floating menu save their flag the same way, then start or stop their
			// service through switchService.
			prefs.edit().putBoolean("BubbleWindowOn", AppSettings.bubbleWindowOn).commit();
			switchService(BubbleTouchService.class, AppSettings.bubbleWindowOn);
		} else if (v.getId() == R.id.floatingMenuToggleButton) {
			AppSettings.floatingMenuWindowOn = floatingMenuToggle.isChecked();
			prefs.edit().putBoolean("FloatingMenuWindowOn", AppSettings.floatingMenuWindowOn).commit();
			switchService(FloatingMenuService.class, AppSettings.floatingMenuWindowOn);
		} else if (v.getId() == R.id.bubbleSettingsLayout) {
			((QuickActivity) getActivity()).showFragment(new BubbleTouchSettingsFragment());
		} else if (v.getId() == R.id.floatingMenuSettingsLayout) {
			((QuickActivity) getActivity()).showFragment(new FloatingMenuSettingsFragment());
		} else if (v.getId() == R.id.menuIcon) {
			getActivity().openOptionsMenu();
		}else if(v.getId() == R.id.shareIcon){
			// The new thread's runnable only posts message 2 to messageHandler, so shareApp itself
			// runs on the handler's thread.
			new Thread(shareRunnable).start();
		}
	}
	/**
	 * Built while the fragment is constructed and holds this fragment; every share click runs the
	 * same instance on a fresh Thread.
	 */
	private Runnable shareRunnable= new ShareRunnable(this);

	/**
	 * Starts the service when on is true and stops it otherwise; needs an attached activity for
	 * both the context and the call.
	 */
	private void switchService(Class<?> service, boolean on) {
		Intent intent = new Intent(getActivity().getBaseContext(), service);
		if (on) {
			getActivity().startService(intent);
		} else {
			getActivity().stopService(intent);
		}
	}
	/**
	 * Saves IphoneWindowOn from the assistive touch toggle, then starts or stops IphoneService to
	 * match.
	 */
	private void toggleIphoneService() {
		AppSettings.iphoneWindowOn=iphoneToggle.isChecked();
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("IphoneWindowOn", AppSettings.iphoneWindowOn);
		edit.commit();
		if (AppSettings.iphoneWindowOn) {//IphoneService
			Intent serviceIntent = new Intent(getActivity().getBaseContext(), IphoneService.class);
			getActivity().startService(serviceIntent);
		} else {
			Intent serviceIntent = new Intent(getActivity().getBaseContext(), IphoneService.class);
			getActivity().stopService(serviceIntent);
		}
	}
    /**
     * Share the app with other apps via email / sms
     */
    public final void shareApp(Context context){
        // Any exception here, such as failing to open the asset or launch the chooser, becomes
        // message 1, which makes the handler show an error toast.
        try{       	
            File appGraphic;
            String appGFilename;
            // With external storage the image goes to a DCIM folder under its root; otherwise to a
            // path in the app's data directory built from the package name.
            if(StorageUtils.isExternalStorageAvailable()){
            	File dcimDir = new File(PathUtils.getExternalStoragePath()+"/DCIM");
	        	if(!dcimDir.exists()){
	    			// A failed mkdir is ignored; the copy then fails inside copyStreamToFile,
	    			// which only logs, so the share falls back to text.
	    			try{
	    				dcimDir.mkdir();
	    			}catch (Exception e) {
	    			}
	    		}
            	appGFilename=dcimDir.getPath()+"/onetoucher.png";
            	ImageUtil.copyStreamToFile(context.getAssets().open("onetoucher.png"), appGFilename);
            }else{                
	    		appGFilename="/data/data/"+context.getPackageName()+"/onetoucher.png";	
                ImageUtil.copyStreamToFile(context.getAssets().open("onetoucher.png"), appGFilename);
            }
            appGraphic = new File(appGFilename);        
            Intent appIntent = new Intent(Intent.ACTION_SEND);
            if(appGraphic.exists()){           
                appIntent.setType("image/*");
                appIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share));
                appIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile((appGraphic)));
                appIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)+" http://www.sharedapp.example");
                // sms_body repeats the text for messaging apps that read that extra.
                appIntent.putExtra("sms_body", getString(R.string.app_name)+" http://www.sharedapp.example");
            }else{
                appIntent.setType("text/*");
                appIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name)+" http://www.sharedapp.example");
                appIntent.putExtra("sms_body", getString(R.string.app_name)+" http://www.sharedapp.example");
            }
            
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);            
            this.startActivity(Intent.createChooser(appIntent,getString(R.string.share)));
        }catch(Exception ex){
        	MessageSender.send(messageHandler, 1);
        }
    }
    /**
     * Handler's no-argument constructor binds it to the Looper of the thread constructing the
     * fragment; shareRunnable and shareApp both post to it.
     */
    Handler messageHandler = new ShareMessageHandler(this);
}
