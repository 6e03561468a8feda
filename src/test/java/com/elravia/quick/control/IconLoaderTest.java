package com.elravia.quick.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elravia.quick.bubble.BubbleItem;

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
		// The label comes from nonLocalizedLabel, so the row needs no label resource.
		app.nonLocalizedLabel = "Quick app";
		ImageView icon = new ImageView(context);
		TextView label = new TextView(context);

		// The icon arrives later on the main thread; the loop polls the looper for up to 5 s.
		new IconLoader(context).loadIcon(context.getPackageName(), 0, icon, label, app);
		for (int i = 0; i < 250 && icon.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		assertEquals("Quick app", label.getText().toString());
	}

	private static BubbleItem file(long id, String path) {
		BubbleItem bubble = new BubbleItem();
		bubble.id = id;
		bubble.kind = 6;
		bubble.intentUri = path;
		return bubble;
	}

	private static void awaitIcon(ImageView view) throws Exception {
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(view.getDrawable());
	}

	@Test
	public void bubbleIconStillLoadingForAReusedViewDoesNotReplaceItsNewIcon() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader loader = new ImageLoader(context);
		ImageView fileView = new ImageView(context);
		// Bubble 2 is loaded first, so its icon is ready before the reused view asks for it.
		loader.display(file(2, "/notes.txt"), fileView);
		awaitIcon(fileView);

		ImageView reused = new ImageView(context);
		// The reused view first gets bubble 1 and then, at once, bubble 2. Bubble 1's load, if
		// still running, must not overwrite bubble 2's icon.
		loader.display(file(1, context.getCacheDir().getPath()), reused);
		loader.display(file(2, "/notes.txt"), reused);
		ImageView last = new ImageView(context);
		// Waiting for a later load gives bubble 1's load time to land before the check.
		loader.display(file(3, "/todo.txt"), last);
		awaitIcon(last);
		// The same bitmap instance means bubble 2's icon is what stayed on the reused view.
		assertSame(((BitmapDrawable) fileView.getDrawable()).getBitmap(), ((BitmapDrawable) reused.getDrawable()).getBitmap());
	}
}
