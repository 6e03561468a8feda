package com.elravia.quick.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.elravia.base.ui.ExtendView;
import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.bubble.BubbleItem;
import com.elravia.quick.gui.ShortcutActivity;
import com.elravia.quick.gui.dialog.BubbleDialog;
import com.elravia.quick.gui.fragment.BubbleTouchSettingsFragment;
import com.elravia.quick.gui.fragment.FloatingMenuSettingsFragment;
import com.elravia.quick.gui.fragment.SortFloatingMenuFragment;
import com.elravia.quick.shortcut.ShortcutDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The bubble (BubbleTouchService, BubbleDialog) and the floating menu (FloatingMenuService), each
 * started as the home screen's switches will start them, with their settings screens in QuickActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BubbleMenuServicesTest {
	private static final ComponentName NOTES = new ComponentName("com.example.notes", "com.example.notes.Notes");

	private Context context;
	private ShortcutDatabase database;

	@Before
	public void installNotes() {
		context = RuntimeEnvironment.getApplication();
		// Notes is registered as a launcher activity so shortcuts pointing at it resolve.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(NOTES);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(NOTES, launcher);
		database = new ShortcutDatabase(context);
		// Kept open so each test can insert its shortcuts before starting a service.
		database.openWritableDatabase();
	}

	private static String notesUri() {
		// toUri(0) is the stored launch form; the flattened component name is what the table is
		// searched by.
		return new Intent(Intent.ACTION_MAIN).setComponent(NOTES).toUri(0);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		boolean met = done.getAsBoolean();
		// Up to 250 rounds of a 20 ms sleep and 100 ms of looper time: the sleep lets background
		// threads run, the idle delivers what they post. Fails if the condition never holds.
		for (int i = 0; i < 250 && !met; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			met = done.getAsBoolean();
		}
		assertTrue(met);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	private List<View> overlays() {
		return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
	}

	private Intent nextStarted() throws InterruptedException {
		Intent[] started = new Intent[1];
		// The array carries the intent out of the lambda, which can only capture effectively final
		// locals.
		waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private ExtendView startFloatingMenu() throws InterruptedException {
		database.insertFloatingMenuIntentShortcut("Notes", NOTES.flattenToString(), notesUri(), 0);
		FloatingMenuService service = Robolectric.buildService(FloatingMenuService.class).create().startCommand(0, 1).get();
		// The menu fills its list off the main thread, so this waits for the first row.
		waitFor(() -> service.shortcutList.getChildCount() > 0);
		return (ExtendView) service.shortcutList.getParent();
	}

	private QuickActivity showScreen(android.support.v4.app.Fragment screen) {
		QuickActivity activity = Robolectric.buildActivity(QuickActivity.class).setup().get();
		activity.showFragment(screen);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void bubbleShowsItsGuideOnceThenAMenuOfTheTableShortcutsThatLaunchesOne() throws Exception {
		database.insertBubbleIntentShortcut("Notes", NOTES.flattenToString(), notesUri(), 40, 60);
		BubbleTouchService service = Robolectric.buildService(BubbleTouchService.class).create().startCommand(0, 1).get();
		View bubble = service.bubbleView;
		assertTrue(overlays().contains(bubble));

		tap(bubble.findViewById(R.id.moveBubbleLayout), 5, 5);
		// Only the first tap starts the guide; the same tap again opens the menu.
		Intent guide = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShortcutActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(3, guide.getIntExtra("type", 0));

		tap(bubble.findViewById(R.id.moveBubbleLayout), 5, 5);
		BubbleDialog dialog = (BubbleDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The bubble's window is removed while the menu shows and comes back when it closes.
		assertFalse(overlays().contains(bubble));
		// Two seconds of looper time let the menu's delayed layout run before its children are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ViewGroup menu = (ViewGroup) dialog.findViewById(R.id.bubbleLayout);
		View notes = menu.getChildAt(0);
		assertEquals("Notes", ((BubbleItem) notes.getTag()).title);

		int[] at = new int[2];
		notes.getLocationOnScreen(at);
		// The tap goes to the menu group at the item's centre, so the menu's own touch handling
		// has to pick the item.
		tap(menu, at[0] + notes.getWidth() / 2, at[1] + notes.getHeight() / 2);
		assertEquals(NOTES, nextStarted().getComponent());
		assertFalse(dialog.isShowing());
		assertTrue(overlays().contains(bubble));
	}

	@Test
	public void bubbleSizeSetInItsScreenReachesTheRunningBubble() throws Exception {
		BubbleTouchService service = Robolectric.buildService(BubbleTouchService.class).create().startCommand(0, 1).get();
		float density = context.getResources().getDisplayMetrics().density;
		// The bubble starts at 40 dp, truncated to whole pixels.
		assertEquals((int) (40 * density), service.bubbleView.getLayoutParams().width);

		QuickActivity activity = showScreen(new BubbleTouchSettingsFragment());
		View seekBar = activity.findViewById(R.id.iconSizeSeekBar);
		// Dragged to the end of the slider: the largest size, 64 dp.
		tap(seekBar, seekBar.getWidth() - 1, seekBar.getHeight() / 2);
		// Idling lets the new size reach the running service's window.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals((int) (64 * density), service.bubbleView.getLayoutParams().width);
	}

	@Test
	public void bubbleMenuOpensOnRequestAndARingingCallClosesItAndBringsTheBubbleBack() {
		BubbleTouchService service = Robolectric.buildService(BubbleTouchService.class).create().startCommand(0, 1).get();
		// This broadcast opens the menu without a tap, so no guide is started.
		context.sendBroadcast(new Intent("action.onequick.show.openbubble.window"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.bubbleDialog.isShowing());
		assertFalse(overlays().contains(service.bubbleView));

		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setCallState(TelephonyManager.CALL_STATE_RINGING);
		context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.bubbleDialog.isShowing());
		assertTrue(overlays().contains(service.bubbleView));
	}

	/** In landscape the stored position is transposed, as the bubble's drag and re-add use it. */
	@Test
	@Config(qualifiers = "land")
	public void landscapeBubbleFirstAppearsAtTheRightEdgeHalfWayDown() {
		BubbleTouchService service = Robolectric.buildService(BubbleTouchService.class).create().startCommand(0, 1).get();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) service.bubbleView.getLayoutParams();
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		assertTrue(width > height);
		// x puts the bubble flush with the right edge and y centres it: with an 800 × 480 screen
		// and a 100 px bubble, x is 700 and y 190.
		assertEquals(width - params.width, params.x);
		assertEquals((height - params.height) / 2, params.y);
	}

	@Test
	public void floatingMenuListsTheTableShortcutsAndLaunchesOne() throws Exception {
		ExtendView menu = startFloatingMenu();
		assertTrue(overlays().contains(menu));
		ListView list = (ListView) menu.findViewById(R.id.floatList);
		// One row per inserted shortcut.
		assertEquals(1, list.getCount());

		list.getChildAt(0).performClick();
		assertEquals(NOTES, nextStarted().getComponent());
	}

	@Test
	public void floatingMenuColourChosenInItsScreenReachesTheRunningMenu() throws Exception {
		ExtendView menu = startFloatingMenu();
		QuickActivity activity = showScreen(new FloatingMenuSettingsFragment());
		activity.findViewById(R.id.sideBarBgImage).performClick();
		// The palette is the first child of the dialog's content; its children are rows, and each
		// row's children are swatches.
		ViewGroup palette = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// Green, third swatch of the third row, with the alpha of the colour in use.
		((ViewGroup) palette.getChildAt(2)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xCC4CAF50, ((GradientDrawable) menu.getBackground()).getColors()[0]);
	}

	@Test
	public void floatingMenuEditModeMovesTheBarByItsBodyAndNotByItsLeftEdge() throws Exception {
		ExtendView menu = startFloatingMenu();
		context.sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.editable"));
		shadowOf(Looper.getMainLooper()).idle();
		// Only after the editable broadcast does a point inside the bar count as its body.
		assertEquals(ExtendView.MOVE, menu.getHit(25, 60));

		touch(menu, MotionEvent.ACTION_DOWN, 25, 60);
		touch(menu, MotionEvent.ACTION_MOVE, 120, 60);
		touch(menu, MotionEvent.ACTION_UP, 120, 60);
		// The new x is kept both in the window and in FloatingMenuBarTouchX.
		assertEquals(100, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
		assertEquals(100, PreferenceManager.getDefaultSharedPreferences(context).getInt("FloatingMenuBarTouchX", 0));

		assertEquals(ExtendView.GROW_LEFT_EDGE, menu.getHit(5, 60));
		touch(menu, MotionEvent.ACTION_DOWN, 5, 60);
		touch(menu, MotionEvent.ACTION_MOVE, 200, 60);
		// A drag from the left edge leaves x where the body drag put it.
		assertEquals(100, ((WindowManager.LayoutParams) menu.getLayoutParams()).x);
	}

	/** Window y counts from below the status bar, so an edge follows the finger's raw y less that height. */
	@Test
	public void floatingMenuEditModeResizesTheBarByItsBottomAndTopEdges() throws Exception {
		ExtendView menu = startFloatingMenu();
		context.sendBroadcast(new Intent("action.onequick.show.updatefloatingmenu.editable"));
		shadowOf(Looper.getMainLooper()).idle();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) menu.getLayoutParams();
		int statusBar = context.getResources().getDimensionPixelSize(
				context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		// top and bottom are window y values; the finger's y below adds statusBar because the
		// touch carries screen y.
		int top = params.y, bottom = params.y + params.height;

		assertEquals(ExtendView.GROW_BOTTOM_EDGE, menu.getHit(25, params.height - 5));
		touch(menu, MotionEvent.ACTION_DOWN, 25, params.height - 5);
		touch(menu, MotionEvent.ACTION_MOVE, 25, statusBar + bottom + 20);
		assertEquals(top, params.y);
		// Dragging the bottom edge 20 px down grows the height by 20 and leaves the top where it
		// was.
		assertEquals(bottom + 20 - top, params.height);

		touch(menu, MotionEvent.ACTION_DOWN, 25, 5);
		touch(menu, MotionEvent.ACTION_MOVE, 25, statusBar + top - 30);
		touch(menu, MotionEvent.ACTION_UP, 25, statusBar + top - 30);
		assertEquals(top - 30, params.y);
		// Raising the top by 30 adds 30 more: with top 100 and bottom 300, y becomes 70 and the
		// height 250.
		assertEquals(bottom + 20 - (top - 30), params.height);
		// The height is saved on release.
		assertEquals(params.height, PreferenceManager.getDefaultSharedPreferences(context).getInt("FloatingMenuBarTouchHeight", 0));
	}

	@Test
	public void shortcutRemovedInTheSortScreenLeavesTheTableAndTheRunningMenu() throws Exception {
		ExtendView menu = startFloatingMenu();
		QuickActivity activity = showScreen(new SortFloatingMenuFragment());
		ListView rows = (ListView) activity.findViewById(R.id.shortcutListView);
		waitFor(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.deleteIcon).performClick();
		// The sort list drops the row at once.
		assertEquals(0, rows.getCount());

		ListView list = (ListView) menu.findViewById(R.id.floatList);
		// The running menu learns of the removal later, so its list is waited for.
		waitFor(() -> list.getCount() == 0);
		database.openWritableDatabase();
		// -1 means no row is left for that intent.
		assertEquals(-1, database.findFloatingMenuIdByIntent(NOTES.flattenToString()));
	}
}
