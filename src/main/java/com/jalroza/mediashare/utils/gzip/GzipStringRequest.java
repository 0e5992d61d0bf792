/*
 * A Volley request that asks the server for gzip and delivers the response body as a String.
 * parseNetworkResponse inflates the body with gunzip when Content-Encoding mentions gzip, decodes
 * it with the charset from the headers (falling back to UTF-8) and attaches Volley cache headers.
 * deliverResponse then hands the string to the listener. An IOException during decompression
 * becomes a ParseError for the error listener.
 */
package com.jalroza.mediashare.utils.gzip;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class GzipStringRequest extends Request<String> {

    private final Response.Listener<String> listener;

    public GzipStringRequest(int method, String url, int maxRetries, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // maxRetries is the number of retries after the first attempt, using Volley's default
        // timeout and backoff multiplier.
        setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map is built, so Accept-Encoding is the only header this request supplies.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            String encoding = response.headers == null ? null : response.headers.get("Content-Encoding");
            // The match uses contains, so any Content-Encoding value that includes gzip is
            // inflated; other bodies are decoded as they arrived.
            if (encoding != null && encoding.contains("gzip")) {
                data = gunzip(data);
            }
            // parseCharset takes the charset parameter of Content-Type, or UTF-8 if none is given.
            String body = new String(data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
        } catch (IOException e) {
            return Response.error(new ParseError(e));
        }
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Copies up to 4096 bytes per read until read returns -1 at the end of the stream; a
        // 10000-byte body could arrive as 4096, 4096 and 1808.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
