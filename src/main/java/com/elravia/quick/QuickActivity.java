package com.elravia.quick;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elravia.quick.gui.fragment.NotifierSettingsFragment;
import com.elravia.quick.gui.fragment.RightFragment;
import com.elravia.quick.gui.fragment.SideBarSettingsFragment;
import com.elravia.quick.gui.fragment.ToucherPropFragment;
import com.elravia.quick.gui.tablet.QuickTabletManagerFragment;

/**
 * The app's screen: the home screen, and the settings screens that it opens on top of it; back
 * returns to the screen before. The options menu reaches the screens that the home screen has no
 * row for.
 */
public class QuickActivity extends ActionBarActivity {

	/**
	 * Menu item ids; onOptionsItemSelected maps each to its screen, so they must stay distinct.
	 */
	private static final int MENU_NOTIFIER = 1;
	private static final int MENU_PROPS = 2;
	private static final int MENU_STATUS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quickactivitylayout);
		// Only on a fresh start: after a restore the fragment manager brings back the screens and
		// back stack itself, so adding again would stack a second home screen.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragmentContainer, new QuickTabletManagerFragment())
					.commit();
			// With ExtraSideBarSettings the side bar settings open above the home screen, so back
			// goes to home.
			if (getIntent().getBooleanExtra("ExtraSideBarSettings", false)) {
				showFragment(new SideBarSettingsFragment());
			}
		}
	}

	/**
	 * The replaced screen goes on the back stack, so back shows it again.
	 */
	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentContainer, fragment)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_NOTIFIER, Menu.NONE, R.string.notifier);
		menu.add(Menu.NONE, MENU_PROPS, Menu.NONE, R.string.toucher_props);
		menu.add(Menu.NONE, MENU_STATUS, Menu.NONE, R.string.status_panel);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_NOTIFIER:
			showFragment(new NotifierSettingsFragment());
			return true;
		case MENU_PROPS:
			showFragment(new ToucherPropFragment());
			return true;
		case MENU_STATUS:
			showFragment(new RightFragment());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
