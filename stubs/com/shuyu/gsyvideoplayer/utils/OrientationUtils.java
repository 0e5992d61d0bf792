/*
 * Stand-in for GSYVideoPlayer's OrientationUtils (GSYVideoPlayer is not served in a support-library
 * form): turns the screen to landscape and back on request. It has no sensor listener, so enabling
 * and releasing it only keep the flag.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity activity;
    private final GSYBaseVideoPlayer player;
    private boolean enable = true;
    private int isLand = 0;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIsLand() {
        return isLand;
    }

    //Turn to landscape, or back to portrait when already turned
    public void resolveByClick() {
        // Only 0 and 1 occur here; GSY also uses 2 for reverse landscape.
        isLand = isLand == 0 ? 1 : 0;
        activity.setRequestedOrientation(isLand == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        player.getFullscreenButton().setImageResource(isLand == 1 ? player.getShrinkImageRes() : player.getEnlargeImageRes());
    }

    public void backToProtVideo() {
        if (isLand > 0) {
            resolveByClick();
        }
    }

    public void releaseListener() {
        enable = false;
    }
}
