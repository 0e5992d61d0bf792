/*
 * Forwards request results to an object held only through a weak reference, so pending requests do
 * not keep it alive; results are dropped once it is collected or if it does not implement
 * ApiCallback.
 */
package com.jalroza.mediashare.activity;

import android.util.Log;

import com.android.volley.VolleyError;
import com.jalroza.mediashare.callback.ApiCallback;

import java.lang.ref.WeakReference;

public class VolleyCallbackImpl<T> implements ApiCallback {
    private final WeakReference<T> activityRef;

    public VolleyCallbackImpl(T activity) {
        Log.e("VolleyCallBackImpl", "VolleyCallBackImpl: " );
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(String response, String reqTag) {
        T activity = activityRef.get();
        // instanceof is false for null, so a cleared reference also skips the call.
        if (activity instanceof ApiCallback) {
            ((ApiCallback)activity).onResponse(response, reqTag);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error, String reqTag) {
        T activity = activityRef.get();
        if (activity instanceof ApiCallback) {
            ((ApiCallback)activity).onErrorResponse(error, reqTag);
        }
    }
}
