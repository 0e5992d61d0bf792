package com.jalroza.mediashare.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The VolleyController is a singleton class to manage the access of the RequestQueue
 * and add the Request into the RequesetQueue.
 */
public class VolleyController {

    /**
     * The reference instance of the VolleyController class.
     */
    private static VolleyController instance;

    /**
     * The reference instance of the RequestQueue.
     */
    private RequestQueue requestQueue;

    /**
     * The context of the application
     */
    private Context context;

    /**
     * Constructor
     *
     * @param context The context.
     */
    private VolleyController(Context context) {
        // Keeps whichever context the first getInstance call passed.
        this.context = context;
    }

    /**
     * Get the reference instance of the VolleyController class.
     *
     * @param context The context.
     * @return The reference of the VolleyController
     */
    public static VolleyController getInstance(Context context) {
        // Double-checked lock, so only one instance is made. Later calls return it whatever
        // context they pass.
        if (instance == null) {
            synchronized (VolleyController.class) {
                if (instance == null) {
                    instance = new VolleyController(context);
                }
            }
        }
        return instance;
    }

    /**
     * Get the reference instance of the RequestQueue.
     *
     * @return The request queue.
     */
    public RequestQueue getRequestQueue() {
        // The queue is created lazily on first use and only once. It uses the context stored at
        // construction.
        if (requestQueue == null) {
            synchronized (VolleyController.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }
            }
        }
        return requestQueue;
    }

    /**
     * Add a request object into the request queue.
     *
     * @param request The request object.
     * @param tag The tag name.
     * @param <T> The response type of the request.
     */
    public <T> void addRequest(Request<T> request, String tag) {
        // A null or empty tag becomes "VolleyController", so every queued request carries a tag
        // that can be used to cancel it.
        request.setTag(TextUtils.isEmpty(tag) ? "VolleyController" : tag);
        getRequestQueue().add(request);
    }
}
