/*
 * Splash screen that plays the Lottie asset "data.json" once, 800 ms after setup, and then hands
 * off to LoginActivity. When the animation ends, message 0 goes to BootHandler, which starts the
 * login screen and finishes this activity. On the first launch, marked by a loading flag of 0,
 * initData clears NumberFormatter data and sets the flag to 1, so the clearing happens only once.
 * onDestroy stops the animation, drops its listeners and clears the handler, so no queued play or
 * hand-off runs after destruction.
 */
package com.jalroza.mediashare.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.jalroza.mediashare.R;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.NumberFormatter;

import java.lang.ref.WeakReference;

public class BootActivity extends BaseActivity {

    private LottieAnimationView animationView;
    private BootHandler handler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boot;
    }

    @Override
    protected void initViews() {
        // The handler is created first because the delayed play below is posted on it.
        handler = new BootHandler(this);

        animationView = findViewById(R.id.animation_view);
        animationView.setAnimation("data.json");
        animationView.useHardwareAcceleration(true);
        // With looping off, onAnimationEnd fires once after a single playthrough.
        animationView.loop(false);

        // Posting through the handler lets onDestroy cancel the play if the activity goes away
        // within the 800 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationView.playAnimation();
            }
        }, 800);

        // Move on to the login screen once the boot animation has finished
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Serve the audio service from the application context instead of the activity
        Context context = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                // Only the audio service is redirected; every other lookup goes through the
                // wrapped base context unchanged.
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("lbc", "onDestroy: ");
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeAllAnimatorListeners();
        }
        // A null token removes every pending callback and message, covering both the delayed play
        // runnable and a queued message 0.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initData() {
        Log.e("BootActivity", "initData: -------------------------" );
        // A flag of 0 means the one-time clearing has not yet happened on this install.
        if (DeviceUtils.getLoadingFlag(this) == 0) {
            NumberFormatter.clearAll(getApplicationContext());
            DeviceUtils.saveLoadingFlag(this, 1);
        }
    }

    @Override
    protected void initListeners() {

    }

    private static class BootHandler extends Handler {
        /**
         * A weak reference means messages still in the queue do not keep a destroyed activity in
         * memory.
         */
        private final WeakReference<BootActivity> activityRef;

        private BootHandler(BootActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BootActivity activity = activityRef.get();

            // Only what code 0, sent from onAnimationEnd, triggers the move to the login screen.
            if (msg.what == 0) {
                final Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }

    // All key presses, including back, are swallowed during boot
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return true;
    }
}
