/*
 * Callback pair for Volley requests, each result carrying the request's tag.
 */
package com.jalroza.mediashare.callback;

import com.android.volley.VolleyError;

public interface ApiCallback {
    void onResponse(String response, String reqTag);

    void onErrorResponse(VolleyError error, String reqTag);
}
