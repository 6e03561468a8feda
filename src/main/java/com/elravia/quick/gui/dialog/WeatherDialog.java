/*
 * Shows a weather forecast for a city in a floating system-alert dialog. A worker thread running
 * run fetches a JSON reply over HTTP, and parseWeather turns it into the forecast fields and
 * weatherItems and posts to WeatherHandler, which draws them on the main thread. The constructor
 * first parses the reply saved under weatherdata, then starts a fetch for the saved location.
 * Saving a typed city starts another fetch, and that city replaces the saved location only on a
 * reply parseWeather accepts. onStop sets stopped, which the fetch and parse loops check so they
 * quit without posting.
 */
package com.elravia.quick.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.util.MessageSender;
import com.common.util.StringUtils;
import com.elravia.base.ui.CustomizeToast;
import com.elravia.quick.R;
import com.elravia.quick.adapter.ItemInfo;
import com.elravia.quick.control.TaskListener;
import com.elravia.quick.image2.QuickUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherDialog extends Dialog implements View.OnClickListener, Runnable {
    /**
     * run builds the request as prefix, URL-encoded city, suffix; for the city New York the middle
     * part is New+York, as URLEncoder turns a space into a plus.
     */
    public static String weatherUrlPrefix = "http://api.map.baidu.com/telematics/v3/weather?location=";
    public static String weatherUrlSuffix = "&output=json&ak=YOUR_API_KEY";
    /**
     * Set from the reply and shown by WeatherHandler as the dialog's heading.
     */
    String currentCity;
    private Handler handler;
    LinearLayout weatherLayout;
    /**
     * Set by onStop; run and the parse loops check it to stop before posting or saving.
     */
    private boolean stopped;
    List weatherItems;
    private String reportDate;
    private EditText cityInput;
    /**
     * The text typed when Save was pressed; while citySearchPending is true, run queries this
     * instead of location.
     */
    private String inputCity;
    private boolean citySearchPending;
    private String location;
    private SharedPreferences preferences;
    /**
     * The newest fetch thread; run compares itself with it to drop older replies, and volatile
     * makes the main thread's change visible to workers.
     */
    private volatile Thread fetchThread;
    /**
     * Taken from the part of a day's date after its first two characters; each day overwrites it,
     * so the last day with a long enough date wins.
     */
    String titleTip;
    private TaskListener dismissListener;
    /**
     * PM2.5 as the reply's string; WeatherHandler parses it to choose the air-quality band.
     */
    String pm25;
    /**
     * Title and description pairs from the index entries; WeatherHandler shows each pair as a tip
     * row only when both strings are non-empty.
     */
    String index0Desc;
    String index0Title;
    String index2Desc;
    String index2Title;
    String index3Desc;
    String index3Title;
    String index4Desc;
    String index4Title;
    String index5Desc;
    String index5Title;

    public WeatherDialog(Context context) {
        super(context, R.style.DimDialog);
        handler = new WeatherHandler(this);
        location = "";
        setContentView(R.layout.weatherlayout);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        findViewById(R.id.editImage).setOnClickListener(this);
        cityInput = (EditText) findViewById(R.id.cityEidt);
        findViewById(R.id.saveButton).setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupwindowInStyle;
        // A system alert window, so the dialog can show without an activity window.
        getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        weatherLayout = (LinearLayout) findViewById(R.id.weatherLinearLayout);
        setCanceledOnTouchOutside(true);
        // The saved location falls back to a built-in default city and also serves as the input's
        // hint.
        location = preferences.getString("location", "\u4E0A\u6D77");
        cityInput.setHint(location);
        findViewById(R.id.floatationCloseImage).setOnClickListener(this);
		weatherItems = new ArrayList();
        try {
            if (QuickUtil.isNetworkAvailable(getContext())) {
                // The saved reply is parsed on this thread before the fetch starts, so the last
                // forecast shows while the new one loads.
                String savedWeatherData = preferences.getString("weatherdata", "");
                if (!StringUtils.isEmpty(savedWeatherData))
                    parseWeather(savedWeatherData);
                fetchThread = new Thread(this);
                fetchThread.start();
            } else {
                // Without a network no thread starts, and the handler shows the connection error.
                MessageSender.sendMessage(handler, 2, 1);
            }
        } catch (Exception exception) {
            // A saved reply that fails to parse lands here, so the fetch is never started and the
            // invalid-city text shows.
            MessageSender.sendMessage(handler, 2, 2);
        }
    }

    public final void setDismissListener(TaskListener taskListener) {
        dismissListener = taskListener;
    }

    /**
     * The listener hears every dismiss, including the one from the close image.
     */
    public final void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onComplete();
        }
    }

    protected final void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Runs on the worker thread; fills fields the handler reads, then posts message 1. Any missing
     * key throws JSONException, which run reports as error 2/2. Synchronized with the handler's
     * drawing, so it never sees a half-filled forecast.
     */
    private synchronized void parseWeather(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // A nonzero error field sends message 2 with 2 and saves nothing.
        if (jsonObject.getInt("error") == 0) {
            JSONArray resultArray = jsonObject.getJSONArray("results");
            reportDate = jsonObject.getString("date");
            boolean success = false;
            int size = resultArray.length();
            // A reply with zero or several results shows the invalid-city text and is not kept.
            weatherItems.clear();
            if (size == 1) {
                success = true;
            }
            if (success) {
                JSONObject cityResult = (JSONObject) resultArray.get(0);
                pm25 = cityResult.getString("pm25");
                currentCity = cityResult.getString("currentCity");
                JSONArray dailyArray = cityResult.getJSONArray("weather_data");
                size = dailyArray.length();
                for (int i = 0; i < size; i++) {
                    // Returning here leaves weatherItems partly filled and posts nothing; the
                    // saved reply and location stay as they were.
                    if (stopped) {
                        return;
                    }
                    JSONObject daily = dailyArray.getJSONObject(i);
                    String wind = daily.getString("wind");
                    String weather = daily.getString("weather");
                    String date = daily.getString("date");
                    String nightPictureUrl = daily.getString("nightPictureUrl");
                    String dayPictureUrl = daily.getString("dayPictureUrl");
                    // Splits the date: for a five-character date ABCDE the row title becomes AB
                    // and titleTip becomes CDE; dates of two characters or fewer stay whole and
                    // leave titleTip unchanged.
                    if (!StringUtils.isEmpty(date) && date.length() > 2) {
                        titleTip = date.substring(2);
                        date = date.substring(0, 2);
                    }

                    String temperature = daily.getString("temperature");
                    // The fields are reused as holders: uri holds the weather text, category the
                    // wind, type the temperature, title the date, path the night icon URL and
                    // summary the day icon URL.
                    ItemInfo dailyInfo = new ItemInfo();
                    dailyInfo.uri = weather;
                    dailyInfo.category = wind;
                    dailyInfo.type = temperature;
                    dailyInfo.title = date;
                    dailyInfo.path = nightPictureUrl;
                    dailyInfo.summary = dayPictureUrl;
                    weatherItems.add(dailyInfo);
                }
                // Index entries 0 and 2 to 5 fill the tip rows; entry 1 is not shown
                JSONArray indexArray = cityResult.getJSONArray("index");
                size = indexArray.length();
                for (int i = 0; i < size; i++) {
                    if (stopped) {
                        return;
                    }
                    JSONObject indexInfo = indexArray.getJSONObject(i);
                    if (i == 0) {
                        index0Title = indexInfo.getString("tipt");
                        index0Desc = indexInfo.getString("des");
                    } else if (i == 2) {
                        index2Title = indexInfo.getString("tipt");
                        index2Desc = indexInfo.getString("des");
                    } else if (i == 3) {
                        index3Title = indexInfo.getString("tipt");
                        index3Desc = indexInfo.getString("des");
                    } else if (i == 4) {
                        index4Title = indexInfo.getString("tipt");
                        index4Desc = indexInfo.getString("des");
                    } else if (i == 5) {
                        index5Title = indexInfo.getString("title");
                        index5Desc = indexInfo.getString("des");
                    }
                }
                // The draw message is posted before the preferences below are written; the handler
                // cannot draw until this synchronized method returns.
                MessageSender.sendEmptyMessage(handler, 1);
            } else {
                MessageSender.sendMessage(handler, 2, 2);
                return;
            }
            SharedPreferences.Editor editor = preferences.edit();
            // The searched city becomes the saved location only after a reply with error 0 and one
            // result, so a failed search keeps the old city.
            if (citySearchPending) {
                citySearchPending = false;
                location = inputCity;
                editor.putString("location", inputCity);
            }
            // The reply is what the next open parses first.
            editor.putString("weatherdata", result);
            editor.commit();
        } else {
            MessageSender.sendMessage(handler, 2, 2);
        }
    }

    /**
     * Fetches with a one-minute connect and read timeout, collects the body line by line, and
     * hands it to parseWeather only if this thread is still the newest. A timeout or refused
     * connection sends message 2 with 1; anything else thrown, parse errors included, is logged
     * and sends 2 with 2.
     */
    public final void run() {
        InputStream inputStream = null;
        StringBuffer responseBuffer = new StringBuffer();
        try {
            if (stopped) {
                return;
            }
            URL url = new URL(new StringBuilder(String.valueOf(weatherUrlPrefix)).append(URLEncoder.encode(citySearchPending ? inputCity : location, "UTF-8")).append(weatherUrlSuffix)
                    .toString());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setConnectTimeout(60000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            while (true) {
                String str = bufferedReader.readLine();
                if (null == str) {
                    break;
                }
                // A stopped dialog drops the partial response without parsing it
                if (stopped) {
                    return;
                }
                // Each line gets a newline back, since readLine strips it.
                responseBuffer.append(str).append("\n");
            }
            String str = responseBuffer.toString();
            // A thread that a later save replaced drops its reply; the newer thread answers.
            if (Thread.currentThread() != fetchThread) {
                return;
            }
            parseWeather(str);
        } catch (SocketTimeoutException timeoutException) {
            MessageSender.sendMessage(handler, 2, 1);
        } catch (ConnectException connectException) {
            // A refused connection shows the network error, as a timeout does.
            MessageSender.sendMessage(handler, 2, 1);
        } catch (Throwable throwable) {
            Log.e("Throwable", "Throwable", throwable);
            MessageSender.sendMessage(handler, 2, 2);
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
            } catch (Exception exception) {
            }
        }
    }

    /**
     * Used by close, by a second tap on the edit image and by Save, so the soft keyboard goes away
     * together with the editor row.
     */
    private void hideCityEditor() {
        cityInput.clearFocus();
        findViewById(R.id.editLayout).setVisibility(View.GONE);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
    }

    public final void onClick(View view) {
        if (view.getId() == R.id.floatationCloseImage) {
            hideCityEditor();
            dismiss();
        } else if (view.getId() == R.id.editImage) {
            // The edit image toggles the editor row; opening it focuses the input and forces the
            // keyboard up.
            if (findViewById(R.id.editLayout).getVisibility() == View.GONE) {
                findViewById(R.id.editLayout).setVisibility(View.VISIBLE);
                cityInput.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(cityInput, InputMethodManager.SHOW_FORCED);
            } else {
                hideCityEditor();
            }
        } else if (view.getId() == R.id.saveButton) {
            // An empty input only shows a toast; no fetch starts and the pending flag stays as it
            // was.
            inputCity = cityInput.getText().toString();
            if (!StringUtils.isEmpty(inputCity)) {
                hideCityEditor();
                citySearchPending = true;
                // The loading row stays up and the forecast stays hidden until WeatherHandler
                // answers with message 1 or 2.
                findViewById(R.id.loadingLinearLayout).setVisibility(View.VISIBLE);
                weatherLayout.setVisibility(View.GONE);
                // Each save starts a new thread; an earlier one still running drops its reply.
                fetchThread = new Thread(this);
                fetchThread.start();
            } else {
                CustomizeToast.makeText(getContext(), R.string.city_is_invalid, Toast.LENGTH_SHORT, R.drawable.dialog_error_icon)
                        .show();
            }
        }
    }
}
