/*
 * Downloads the weather text for one city on a worker thread and passes it to
 * QuickService.parseWeather. The city is pendingCity while cityChangePending is set, and
 * savedLocation otherwise. It is URL-encoded as UTF-8 between WeatherDialog's URL prefix and
 * suffix. Failures don't escape run: they are sent to quickService.handler as 5 with 1 for a
 * timeout or refused connection, and 5 with 2 for anything else.
 */
package com.elravia.quick.service;

import android.util.Log;

import com.common.util.MessageSender;
import com.elravia.quick.gui.dialog.WeatherDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

final class HttpFetchTask implements Runnable {
    
    final QuickService quickService;
    
    HttpFetchTask(QuickService quickService) {
        this.quickService = quickService;
    }
    
    @Override
    public final void run() {
        InputStream in = null;
        StringBuffer sb = new StringBuffer();
        try {
            URL url = new URL(WeatherDialog.weatherUrlPrefix
                    + URLEncoder.encode((quickService.cityChangePending ? quickService.pendingCity
                            : quickService.savedLocation), "UTF-8")
                    + WeatherDialog.weatherUrlSuffix);
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Connecting and reading each time out after 60 seconds, which ends in the
            // SocketTimeoutException branch.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.connect();
            in = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    in, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // weatherCancelled is checked once per line. A cancel returns without parsing and
                // without sending any message, and the finally block still closes the stream.
                if  (quickService.weatherCancelled) return; 
                // readLine strips line terminators, so each line gets one "\n" back and the text
                // handed on ends with a newline.
                sb.append(line).append("\n");
            }
             
            String data = sb.toString();
            QuickService.parseWeather(quickService, data);
        } catch (SocketTimeoutException e) {
            MessageSender.send(quickService.handler, 5, 1);
        } catch (ConnectException e) { 
            MessageSender.send(quickService.handler, 5, 1);
        } catch (Throwable t) {
            Log.e("Throwable", "Throwable", t);
            MessageSender.send(quickService.handler, 5, 2);
        } finally {
            if (in != null)
            try {
                in.close();
            } catch (Exception e) {
                // DO NOTHING
            }
        }
    }
}
