package com.app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.app.event.EventManager;
import com.elravia.quick.R;
import com.elravia.quick.gui.dialog.FloatationWindowSettingDialog;
import com.elravia.stub.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs the Android classes on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageReportTest implements SendCallback {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> replies = new ArrayList<String>();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own StandInServer, stopped in tearDown.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public void onSent(String reply, boolean withEvents) {
        // Reply and flag go into one string, so the order of callbacks can be asserted as a list.
        replies.add(reply + " " + withEvents);
    }

    /** EventManager counts on its own thread: waits until the stored events read as expected. */
    private static String awaitEvents(String expected) throws InterruptedException {
        String events = null;
        // Polls at most 500 times, 10 ms apart, so about 5 seconds; on a timeout the last reading
        // is returned, so the assertion shows what was there.
        for (int i = 0; i < 500 && !expected.equals(events); i++) {
            Thread.sleep(10);
            // Sorting by name makes the string independent of the order the events are loaded in.
            TreeMap<String, String> sorted = new TreeMap<String, String>();
            for (Object event : EventManager.loadEvents()) {
                sorted.put(((NameValuePair) event).getName(), ((NameValuePair) event).getValue());
            }
            events = sorted.toString();
        }
        return events;
    }

    @Test
    public void settingsCountTheirEvents() throws Exception {
        // Clicking the always-on-top row counts EventBatteryWinType once.
        new FloatationWindowSettingDialog(app).findViewById(R.id.alwaysTopRelativeLayout).performClick();
        EventManager.getInstance().increment("EventBatteryWifi");
        EventManager.getInstance().increment("EventBatteryWifi");

        assertEquals("{EventBatteryWifi=2, EventBatteryWinType=1}", awaitEvents("{EventBatteryWifi=2, EventBatteryWinType=1}"));
    }

    @Test
    public void infoReportIsAnsweredInfoOk() {
        SInfoReporter reporter = new SInfoReporter(app, false, false);
        reporter.setCallback(this);
        reporter.run();

        // The reply is passed on with the withEvents flag, false here.
        assertEquals("[info=ok false]", replies.toString());
        assertEquals("info", server.reports().get(0).get("type"));
    }

    @Test
    public void aliveReportCarriesTheEventsOnlyWhenAsked() throws Exception {
        EventManager.getInstance().increment("EventBatteryGPS");
        // Waits until the event is stored, so both reports can include it.
        awaitEvents("{EventBatteryGPS=1}");
        for (boolean withEvents : new boolean[] { false, true }) {
            SInfoReporter reporter = new SInfoReporter(app, true, withEvents);
            reporter.setCallback(this);
            reporter.run();
        }

        assertEquals("[alive=ok false, alive=ok true]", replies.toString());
        // The first report was sent without events, so it lacks the key; the second carries the
        // count as text.
        assertFalse(server.reports().get(0).containsKey("EventBatteryGPS"));
        assertEquals("1", server.reports().get(1).get("EventBatteryGPS"));
    }

    @Test
    public void unreachableServerHandsOnNoReply() {
        // Stopped before the run, so the report gets no answer and the callback receives null.
        server.stop();
        SInfoReporter reporter = new SInfoReporter(app, false, false);
        reporter.setCallback(this);
        reporter.run();

        assertEquals("[null false]", replies.toString());
    }
}
