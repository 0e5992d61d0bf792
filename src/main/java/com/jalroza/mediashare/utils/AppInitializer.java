package com.jalroza.mediashare.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are open: each one registers on create and leaves on destroy.
 */
public class AppInitializer {

    /**
     * Holds activity references until release is called; duplicates are kept, and remove drops
     * only the first match.
     */
    private static final List<Activity> activities = new ArrayList<>();

    public static void init(Activity activity) {
        activities.add(activity);
    }

    public static void release(Activity activity) {
        activities.remove(activity);
    }

    // the screen opened last starts afresh: every screen opened before it closes
    public static void init() {
        // Starting at the second-last index spares the newest entry; with fewer than two entries
        // nothing happens.
        for (int i = activities.size() - 2; i >= 0; i--) {
            activities.get(i).finish();
        }
    }
}
