package com.jalroza.mediashare.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows or hides a screen's top bar, e.g. while its player is fullscreen.
 */
public class ActivityHelper {

    private Activity activity = null;
    private View topBar = null;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    // finds the screen's top bar once its layout is set
    public void init() {
        topBar = findTitleLayout(activity.getWindow().getDecorView());
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. It does nothing when init found no TitleLayout or was
     * never called.
     */
    public void setVisibility(int visibility) {
        if (topBar != null) {
            topBar.setVisibility(visibility);
        }
    }

    /**
     * Depth-first search of the view tree that returns the first TitleLayout found, or null.
     */
    private static View findTitleLayout(View view) {
        if (view instanceof TitleLayout) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTitleLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
