/*
 * Stand-in, on this machine, for the three outside servers that the app calls:
 *
 * - The weather service, http://api.map.baidu.com/telematics/v3/weather?location=CITY&output=json&ak=KEY
 *   (WeatherDialog, HttpFetchTask). It answers from weather-cities.properties beside this file: error 0,
 *   today's date and the city's air quality, four days from today and its tips. A city that the file
 *   lacks gets {"error":1,"status":"city is invalid"}; one listed with an empty line gets error 0 and
 *   no results.
 * - The price endpoint, http://www.vendor.example/quick/key/paymentspecial.php, with ?lang=zh for Chinese
 *   (PaymentDialog). It answers line 1 "1" and line 2 the price from stand-in.properties (price, or
 *   price.zh for lang=zh).
 * - The usage-report server that com.app.info.SInfoReporter posts to, at the address of the app's
 *   R.string.report_url (http://localhost:8765/quick/report.php). type=info is answered "info=ok",
 *   type=alive "alive=ok"; every report's fields are recorded (reports()).
 *
 * It listens on the loopback address only, port PORT (8765). The app's own URLs stay as written: the test
 * JVM gets -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8765 (pom.xml, surefire argLine), so each plain-http
 * request for another host comes here as a proxy request and is answered by its path. https and localhost
 * addresses are not proxied, so Maven's and Robolectric's downloads go their usual way.
 *
 * A test starts it and stops it after:
 *     StandInServer server = StandInServer.start();
 *     ...
 *     server.stop();
 */
package com.elravia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class StandInServer implements HttpHandler {
    public static final int PORT = 8765;

    private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

    private final HttpServer server;
    private final Properties cities = load("weather-cities.properties");
    private final Properties settings = load("stand-in.properties");
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this);
    }

    public static StandInServer start() throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The fields of each report received so far, oldest first. */
    public List<Map<String, String>> reports() {
        return reports;
    }

    private static Properties load(String name) {
        Properties properties = new Properties();
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
        return properties;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        int status = 200;
        String reply;
        try {
            if (path.equals("/telematics/v3/weather")) {
                reply = weather(query.get("location"));
            } else if (path.equals("/quick/key/paymentspecial.php")) {
                reply = "1\n" + settings.getProperty("zh".equals(query.get("lang")) ? "price.zh" : "price") + "\n";
            } else if (path.equals("/quick/report.php")) {
                Map<String, String> fields = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reports.add(fields);
                String type = fields.get("type");
                if ("info".equals(type) || "alive".equals(type)) {
                    reply = type + "=ok";
                } else {
                    status = 400;
                    reply = "type is invalid";
                }
            } else {
                status = 404;
                reply = "not found";
            }
        } catch (JSONException e) {
            status = 500;
            reply = e.toString();
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A city's line is: pm25 | temperature now | one "weather,icon,wind,temperature" per day from today.
     * Its tips line, CITY.index, is one "title,level,advice" per tip.
     */
    private String weather(String city) throws JSONException {
        Calendar day = Calendar.getInstance();
        JSONObject reply = new JSONObject();
        reply.put("date", String.format("%tF", day));
        String line = city == null ? null : cities.getProperty(city);
        if (line == null) {
            return reply.put("error", 1).put("status", "city is invalid").toString();
        }
        if (line.isEmpty()) {
            return reply.put("error", 0).put("status", "success").put("results", new JSONArray()).toString();
        }
        String[] parts = line.split("\\|");
        JSONArray days = new JSONArray();
        for (int i = 2; i < parts.length; i++) {
            String[] fields = parts[i].split(",");
            String date = WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
            if (i == 2) {
                date += String.format(" %1$tm月%1$td日 (实时：%2$s)", day, parts[1]);
            }
            days.put(new JSONObject().put("date", date).put("weather", fields[0])
                    .put("dayPictureUrl", "http://api.map.baidu.com/images/weather/day/" + fields[1] + ".png")
                    .put("nightPictureUrl", "http://api.map.baidu.com/images/weather/night/" + fields[1] + ".png")
                    .put("wind", fields[2]).put("temperature", fields[3]));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONArray index = new JSONArray();
        for (String tip : cities.getProperty(city + ".index", "").split("\\|")) {
            String[] fields = tip.split(",", 3);
            if (fields.length == 3) {
                index.put(new JSONObject().put("title", fields[0]).put("zs", fields[1])
                        .put("tipt", fields[0] + "指数").put("des", fields[2]));
            }
        }
        JSONObject result = new JSONObject().put("currentCity", city).put("pm25", parts[0])
                .put("index", index).put("weather_data", days);
        return reply.put("error", 0).put("status", "success").put("results", new JSONArray().put(result)).toString();
    }

    private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return fields;
    }
}
