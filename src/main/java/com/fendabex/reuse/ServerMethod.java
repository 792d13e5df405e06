/*
 * Sends blocking GET and form-encoded POST requests and returns the reply body as UTF-8 text. Both
 * public methods open their connection through open, which sets the timeouts, and read it through
 * readBody, which also disconnects; any IOException is printed and becomes an empty string.
 */
package com.fendabex.reuse;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls made from the screens' AsyncTasks. Both return the reply's body, or "" when
 * the server cannot be reached, so that the callers' JSON parsing fails into their error path.
 */
public class ServerMethod {
    /**
     * Applies to connecting and to reading alike, so a stalled server can block the caller up to
     * 30 seconds in each phase.
     */
    private static final int TIMEOUT_MS = 30000;

    /** GET of the URL. */
    public static String getSourceCode(String url) {
        try {
            HttpURLConnection connection = open(url);
            return readBody(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** POST of the map as a form (application/x-www-form-urlencoded). */
    public static String postParams(Context ctx, String url, Map<String, String> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every entry but the first, so a=1 and b=2 give
                // a=1&b=2, in the map's iteration order.
                if (form.length() > 0) form.append('&');
                // A null value is sent as an empty field, so key k becomes k=.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = open(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            return readBody(connection);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        return connection;
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        try {
            // Status 400 or above reads the error stream, so the server's error body is returned
            // rather than an exception; a null stream gives an empty string.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) return "";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs whether reading succeeds or throws, so each opened connection is released.
            connection.disconnect();
        }
    }
}
