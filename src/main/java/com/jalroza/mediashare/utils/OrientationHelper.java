/*
 * Drives landscape rotation for a video player from the device orientation sensor. The listener is
 * enabled in the constructor and acts only when system auto-rotate is on. Readings from 230 to 310
 * degrees request landscape, and readings above 30 and below 95 request reverse landscape; in both
 * cases the fullscreen button switches to the shrink icon. switchOrientation forces landscape and
 * sets forceOrientation, which makes the listener ignore readings until they agree with the
 * current state or userOverride is set.
 */
package com.jalroza.mediashare.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationHelper {
    private GSYBaseVideoPlayer player;
    private Activity activity;
    private OrientationEventListener orientationListener;

    // 0: none, 1: landscape, 2: reverse landscape
    private int currentOrientation = 0;
    private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean listenerEnabled = true;
    /**
     * While true, a sensor reading is honored only if it matches currentOrientation or
     * userOverride is set; matching readings clear this flag.
     */
    private boolean forceOrientation = false;
    private boolean orientationChanged = false;
    /**
     * When true, a forced state accepts a reading of either landscape direction.
     */
    private boolean userOverride = false;
    private boolean fullscreenLocked = true;

    public OrientationHelper(Activity activity, GSYBaseVideoPlayer player){
        this.activity = activity;
        this.player = player;
        // The listener is enabled right away, so rotation events arrive as soon as the helper is
        // built.
        initOrientationListener();
    }

    private void initOrientationListener(){
        orientationListener =new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                // The auto-rotate setting is read again on every callback, so turning it off in
                // system settings stops this listener at once.
                int autoRotate = Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if( autoRotate == 0 )
                    return; //auto-rotate is off

                // check sensor
                if( rotation >= 230 && rotation <=310 ){
                    // rotate to landscape
                    if( forceOrientation  ){//player force the screen to switch
                        // Example: after switchOrientation sets currentOrientation to 1, a reading
                        // of 270 sets orientationChanged and clears the force flag. A reading of
                        // 60 in the same state returns early, unless userOverride is set.
                        if( currentOrientation == 1 || userOverride ){
                            orientationChanged = true;
                            forceOrientation = false;
                            currentOrientation = 1;
                        }
                        else{
                            return;	 //keep waiting for fullscreen
                        }
                    }
                    else if( currentOrientation != 1 ){
                        // Reached only without forcing and when not already in landscape, so
                        // repeated readings in range do not request the orientation again.
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                        currentOrientation = 1;
                        forceOrientation = false;
                    }
                }
                else if( rotation > 30 && rotation < 95 ){
                    // rotate to reverse landscape
                    if( forceOrientation ){
                        if( currentOrientation == 2 || userOverride ){
                            orientationChanged = true;
                            forceOrientation = false;
                            currentOrientation = 2;
                        }
                        else{
                            return;	 //keep waiting for fullscreen
                        }
                    }
                    else if( currentOrientation != 2 ){
                        // requestedOrientation stores the plain landscape constant here, while the
                        // activity itself is set to reverse landscape.
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        player.getFullscreenButton().setImageResource(player.getShrinkImageRes());
                        currentOrientation = 2;
                        forceOrientation = false;
                    }
                }
            }
        };
        orientationListener.enable();
    }

    public void switchOrientation(){

        // Setting the force flag keeps the listener from switching to reverse landscape until the
        // sensor matches.
        forceOrientation = true;
        currentOrientation = 0;
        // currentOrientation is reset to 0 just before this check, so this call takes the
        // landscape branch.
        if( currentOrientation == 0){ // rotate to landscape
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            player.getFullscreenButton().setImageResource( player.getShrinkImageRes() );
            currentOrientation = 1;
            orientationChanged = false;
        }
        else{ //rotate to portrait
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (player.isIfCurrentIsFullscreen())
                player.getFullscreenButton().setImageResource( player.getShrinkImageRes());
            else
                player.getFullscreenButton().setImageResource( player.getEnlargeImageRes());
            currentOrientation = 0;
            userOverride = false;
        }
    }
    /**
     * Toggles sensor callbacks and records the choice in listenerEnabled.
     */
    public void setListenerEnabled(boolean enabled) {
        listenerEnabled = enabled;
        if( listenerEnabled ){
            orientationListener.enable();
        }
        else{
            orientationListener.disable();
        }
    }

    /**
     * Turns off callbacks without changing listenerEnabled.
     */
    public void disableListener(){
        if( orientationListener != null )
            orientationListener.disable();
    }

    /**
     * Lets the caller sync the state using the codes 0 for none, 1 for landscape and 2 for reverse
     * landscape.
     */
    public void setCurrentOrientation(int orientation){
        currentOrientation = orientation;
    }
}
