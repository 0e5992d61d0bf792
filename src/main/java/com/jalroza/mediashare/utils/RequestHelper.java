/*
 * Builds a server URL from the server_url string resource plus mode and code, then queues a
 * gzip-aware Volley GET request whose success or failure is passed to an ApiCallback. The request
 * is registered with the VolleyController singleton under the mode as its tag. The same mode
 * string is handed back with the response or error, so one ApiCallback can serve several request
 * kinds and tell the answers apart. The methods differ only in which UrlBuilder method they call
 * and in the integer passed as GzipStringRequest's third argument.
 */
package com.jalroza.mediashare.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.utils.gzip.GzipStringRequest;

public class RequestHelper {
    /**
     * Despite its name this sends a GET, and it builds the same request as fetchData.
     */
    public static void postData(Context context, String mode, String code, final ApiCallback apiCallback) {
        String url = UrlBuilder.buildUrl(context.getString(R.string.server_url), mode, code);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, url, 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, mode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, mode);
                    }
                });
        // Only queues the request and returns at once; the result arrives later through the two
        // listeners above.
        VolleyController.getInstance(context).addRequest(stringRequest,mode);
    }

    /**
     * Uses buildUrlWithExtra, so the extra value becomes part of the URL; the request is still a
     * GET with no body.
     */
    public static void postDataWithExtra(Context context, String mode, String code, String extra, final ApiCallback apiCallback) {
        String url = UrlBuilder.buildUrlWithExtra(context.getString(R.string.server_url), mode, code,extra);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, url, 2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, mode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, mode);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,mode);
    }

    public static void fetchData(Context context, String mode, String code, final ApiCallback apiCallback) {
        String url = UrlBuilder.buildUrl(context.getString(R.string.server_url), mode, code);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, url, 1,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, mode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, mode);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,mode);
    }

    /**
     * Builds the same URL as fetchData but passes 2 instead of 1 to GzipStringRequest.
     */
    public static void fetchInfo(Context context,String mode, String code, final ApiCallback apiCallback) {
        String url = UrlBuilder.buildUrl(context.getString(R.string.server_url), mode, code);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, url, 2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response,mode);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error,mode);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,mode);
    }
}
