package com.app.info;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.app.event.EventManager;
import com.elravia.quick.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts one usage report to the report server (R.string.report_url): the device info, or an alive
 * report that carries EventManager's counted events when withEvents is set. The server's reply and
 * withEvents go to the callback; the reply is null when the server could not be reached.
 */
public final class SInfoReporter implements Runnable {

    private final Context context;
    private final boolean alive;
    private final boolean withEvents;
    private SendCallback callback;

    public SInfoReporter(Context context, boolean alive, boolean withEvents) {
        this.context = context;
        this.alive = alive;
        this.withEvents = withEvents;
    }

    public void setCallback(SendCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        DeviceInfo info = new DeviceInfo(context);
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("type", alive ? "alive" : "info"));
        fields.add(new BasicNameValuePair("deviceid", info.getDeviceId()));
        if (!alive) {
            fields.add(new BasicNameValuePair("serial", DeviceInfo.getSerialNumber()));
            fields.add(new BasicNameValuePair("model", Build.MODEL));
            fields.add(new BasicNameValuePair("release", Build.VERSION.RELEASE));
        } else if (withEvents) {
            fields.addAll(EventManager.loadEvents());
        }
        String reply = null;
        try {
            reply = post(context.getString(R.string.report_url), fields);
        } catch (IOException e) {
            Log.e("SInfoReporter", "report not sent", e);
        }
        if (callback != null) {
            callback.onSent(reply, withEvents);
        }
    }

    private static String post(String address, List<NameValuePair> fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair field : fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = field.getValue() == null ? "" : field.getValue();
            form.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) != -1;) {
                reply.write(buffer, 0, count);
            }
            in.close();
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
