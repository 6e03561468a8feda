package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.app.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void isEmptyTakesNullAndEmptyText() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
    }

    @Test
    public void daysBetweenCountsWholeDays() {
        Date evening = new Date(2026 - 1900, 0, 1, 23, 0);
        assertEquals(0, DateUtil.daysBetween(new Date(2026 - 1900, 0, 2, 22, 59), evening));
        assertEquals(1, DateUtil.daysBetween(new Date(2026 - 1900, 0, 2, 23, 0), evening));
        assertEquals(7, DateUtil.daysBetween(new Date(2026 - 1900, 0, 8, 23, 30), evening));
    }

    @Test
    public void intValueTravelsInArg1AndObjectInObj() {
        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
            }
        };
        String price = "1.99";
        MessageSender.sendMessage(handler, 2, 1);
        MessageSender.sendMessage(handler, 1, price);
        MessageSender.send(handler, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, received.get(0).what);
        assertEquals(1, received.get(0).arg1);
        assertNull(received.get(0).obj);
        assertSame(price, received.get(1).obj);
        assertEquals(5, received.get(2).what);
    }

    @Test
    public void launchFallsThroughToTheFirstAnsweredIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent missing = new Intent("com.elravia.quick.test.NOBODY");
        Intent answered = new Intent("com.elravia.quick.test.SOMEBODY");
        ResolveInfo somebody = new ResolveInfo();
        somebody.activityInfo = new ActivityInfo();
        somebody.activityInfo.packageName = app.getPackageName();
        somebody.activityInfo.name = "Somebody";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(answered, somebody);
        shadowOf(app).checkActivities(true);
        answered.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        missing.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        assertTrue(IntentLauncher.launch(app, missing, answered));
        assertEquals("com.elravia.quick.test.SOMEBODY", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(IntentLauncher.launch(app, missing));
    }
}
