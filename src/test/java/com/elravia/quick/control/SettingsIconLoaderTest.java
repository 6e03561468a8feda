package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.adapter.AppInfo;
import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsIconLoaderTest {

	/**
	 * Polls up to 5 s for the icon, then reads its top-left pixel.
	 */
	private static int shownPixel(ImageView view) throws Exception {
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void loadsTheIconStoredWithAShortcutFromTheTableOfItsList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A solid red PNG makes the stored icon recognisable at any pixel.
		Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		ShortcutDatabase database = new ShortcutDatabase(context);
		database.openWritableDatabase();
		AppInfo shortcut = new AppInfo();
		shortcut.id = database.insertSideShortcut("Notes", "intent", "uri", png.toByteArray(), 0);
		shortcut.kind = 2;
		shortcut.label = "Notes";

		ImageView sideBarIcon = new ImageView(context);
		TextView title = new TextView(context);
		// The second constructor argument selects the table. 0 reads the side bar table the row
		// was inserted into.
		new SettingsIconLoader(context, 0).loadIcon(shortcut, sideBarIcon, title);
		assertEquals(Color.RED, shownPixel(sideBarIcon));
		assertEquals("Notes", title.getText().toString());

		// the assistive-touch list reads its own table, which holds no such row
		ImageView touchIcon = new ImageView(context);
		new SettingsIconLoader(context, 2).loadIcon(shortcut, touchIcon);
		// Anything but red means the stored icon was not used for this list.
		assertNotEquals(Color.RED, shownPixel(touchIcon));
	}
}
