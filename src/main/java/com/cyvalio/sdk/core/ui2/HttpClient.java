/*
 * Sends JSON by HTTP POST through HttpURLConnection and reads the whole reply body into memory.
 * post decodes the body as UTF-8 text; postBinary keeps the raw bytes and also stores that decoded
 * text as the payload name. One shared instance is created lazily. It holds no fields, so calls
 * from several threads do not interfere.
 */
package com.cyvalio.sdk.core.ui2;

import android.content.Context;

import com.cyvalio.sdk.core.model.BinaryPayload;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the platform server and returns the reply. Blocking: call it off the main
 * thread. Any failure (no network, bad address, HTTP error status) gives null.
 */
public class HttpClient {

    public static HttpClient instance;

    /**
     * Synchronized so that two first callers cannot create two instances.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * POST the JSON text; returns the reply text, or null on failure.
     */
    public String post(String url, String jsonBody) {
        byte[] reply = send(url, jsonBody);
        return reply == null ? null : new String(reply, StandardCharsets.UTF_8);
    }

    /**
     * POST the JSON text; returns the reply bytes with the reply text as name, or null on failure.
     */
    public BinaryPayload postBinary(String url, String jsonBody) {
        byte[] reply = send(url, jsonBody);
        if (reply == null) {
            return null;
        }
        BinaryPayload payload = new BinaryPayload();
        payload.setData(reply);
        payload.setName(new String(reply, StandardCharsets.UTF_8));
        return payload;
    }

    private byte[] send(String url, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Waits up to 15 s to connect and 30 s between reads before failing with null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
            out.close();
            // Only exactly 200 counts as success; any other status, 201 or 204 included, gives
            // null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until end of stream, so a reply of any length is joined
            // whole.
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path: success, error status or exception.
                conn.disconnect();
            }
        }
    }
}
