package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconLoaderTest {

	@Test
	public void loadsTheIconAndLabelOfAnAppRow() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = context.getPackageName();
		app.activityInfo.name = "Main";
		app.activityInfo.applicationInfo = context.getApplicationInfo();
		app.nonLocalizedLabel = "Quick app";
		ImageView icon = new ImageView(context);
		TextView label = new TextView(context);

		new IconLoader(context).loadIcon(context.getPackageName(), 0, icon, label, app);
		for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertEquals("Quick app", label.getText().toString());
	}
}
