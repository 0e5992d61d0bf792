/*
 * Stand-in for GSYVideoPlayer's LockClickListener (GSYVideoPlayer is not served in a support-library
 * form): told when the fullscreen player's lock button locks or unlocks the screen.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
