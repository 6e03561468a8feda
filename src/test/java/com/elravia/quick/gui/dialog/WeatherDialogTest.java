package com.elravia.quick.gui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elravia.quick.R;
import com.elravia.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test; the refused-connection test stops it early so that the
        // dialog's first fetch fails.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the fetch thread's answer has replaced the loading view. */
    private static void awaitAnswer(WeatherDialog dialog) throws InterruptedException {
        View loading = dialog.findViewById(R.id.loadingLinearLayout);
        // The wait is capped at 1000 × 10 ms, about 10 s. On timeout it returns quietly and the
        // assertions that follow report the failure. The sleep gives the fetch thread time, and
        // idle() runs the answer it posted to the main looper.
        for (int i = 0; i < 1000 && loading.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the dialog on the saved city, then asks for another through the city editor. */
    private WeatherDialog ask(String city) throws InterruptedException {
        WeatherDialog dialog = new WeatherDialog(app);
        // The constructor already fetches the saved city. Waiting here keeps that answer from
        // landing after, and overwriting, the one for the new city.
        awaitAnswer(dialog);
        dialog.findViewById(R.id.editImage).performClick();
        ((EditText) dialog.findViewById(R.id.cityEidt)).setText(city);
        dialog.findViewById(R.id.saveButton).performClick();
        awaitAnswer(dialog);
        return dialog;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // A view that is neither a TextView nor a group adds nothing. Texts are joined in layout
        // order, one per line, e.g. "PM2.5\n168\n".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void knownCityShowsItsWeatherAndAirQuality() throws Exception {
        WeatherDialog dialog = ask("北京");

        assertEquals("北京", ((TextView) dialog.findViewById(R.id.weatherName)).getText().toString());
        String shown = texts(dialog.weatherLayout);
        assertTrue(shown, shown.contains("PM2.5\n168\n" + app.getString(R.string.air_quality) + "\n"
                + app.getString(R.string.moderate_pollution)));
        assertTrue(shown, shown.contains("晴\n6 ~ -4℃ 北风4-5级"));
        assertEquals("北京", PreferenceManager.getDefaultSharedPreferences(app).getString("location", null));
    }

    @Test
    public void unknownCityOrAReplyWithoutResultsShowsTheErrorAndKeepsTheSavedCity() throws Exception {
        // An unknown name and a reply without results must take the same error path.
        for (String city : new String[] { "Atlantis", "南极" }) {
            WeatherDialog dialog = ask(city);

            assertEquals(city, app.getString(R.string.city_is_invalid) + "\n", texts(dialog.weatherLayout));
            // The title stays on 上海, which is shown while no "location" is saved, and the cached
            // data still holds it.
            assertEquals("上海", ((TextView) dialog.findViewById(R.id.weatherName)).getText().toString());
            assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("location", null));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("weatherdata", "").contains("上海"));
        }
    }

    @Test
    public void refusedConnectionShowsTheNetworkError() throws Exception {
        // Stopped before the dialog is built, so its very first fetch gets a refused connection.
        server.stop();
        WeatherDialog dialog = new WeatherDialog(app);
        awaitAnswer(dialog);

        assertEquals(app.getString(R.string.unable_to_connect_to_the_network) + "\n", texts(dialog.weatherLayout));
    }
}
