package com.elravia.quick.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elravia.quick.R;
import com.elravia.quick.adapter.BottomPagerAdapter;
import com.elravia.quick.adapter.RecentAppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BottomBarDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A recent app pressed on the bar's third page is started, and the bar closes. */
    @Test
    public void pressedRecentAppStartsAndBarCloses() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        ResolveInfo info = new ResolveInfo();
        // The registered activity gives the item something to resolve and start.
        info.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
        BottomBarDialog bar = new BottomBarDialog(app);
        bar.show();
        ViewPager pager = (ViewPager) bar.findViewById(R.id.bottomPager);
        // The real adapter is replaced by one holding a single recent app.
        pager.setAdapter(new BottomPagerAdapter(app, Collections.singletonList(new RecentAppItem(null, info)), bar));
        // Per the note above, recent apps sit on the third page, at index 2.
        pager.setCurrentItem(2);
        // Idling lets the pager build its pages before runningImage is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        pager.findViewById(R.id.runningImage).performClick();
        // The start and close happen later than the click: at most 100 rounds of 10 ms sleep plus
        // 100 ms of looper time.
        for (int i = 0; i < 100 && bar.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(notes, shadowOf(app).getNextStartedActivity().getComponent());
        assertFalse(bar.isShowing());
    }
}
