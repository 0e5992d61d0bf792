package com.jalroza.mediashare.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.callback.ApiCallback;
import com.jalroza.mediashare.utils.gzip.GzipStringRequest;

public class RequestHelper {
    public static void postData(Context context, String url, String o_url, final ApiCallback apiCallback) {
        o_url = UrlBuilder.buildUrl(context.getString(R.string.server_url), url, o_url);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, o_url, Request.Method.POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, url);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,url);
    }

    public static void postDataWithExtra(Context context, String url, String o_url, String extra, final ApiCallback apiCallback) {
        o_url = UrlBuilder.buildUrlWithExtra(context.getString(R.string.server_url), url, o_url,extra);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, o_url, 2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, url);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,url);
    }

    public static void fetchData(Context context, String url, String o_url, final ApiCallback apiCallback) {
        o_url = UrlBuilder.buildUrl(context.getString(R.string.server_url), url, o_url);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, o_url, Request.Method.POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response, url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error, url);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,url);
    }

    public static void fetchInfo(Context context,String url, String o_url, final ApiCallback apiCallback) {
        o_url = UrlBuilder.buildUrl(context.getString(R.string.server_url), url, o_url);
        GzipStringRequest stringRequest = new GzipStringRequest(Request.Method.GET, o_url, 2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        apiCallback.onResponse(response,url);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        apiCallback.onErrorResponse(error,url);
                    }
                });
        VolleyController.getInstance(context).addRequest(stringRequest,url);
    }
}
