/*
 * Stand-in for GSYVideoPlayer's GSYBaseVideoPlayer (GSYVideoPlayer is not served in a support-library
 * form). A renderer stand-in: it decodes and draws nothing. It keeps the url, title and callback it is
 * given and its play state, calls the callbacks as a player would, and shows its controls (title,
 * back, fullscreen, start and lock buttons) as plain views. Fullscreen is a second player of the same
 * class over the activity's content; the players share one playback, which reports to the player shown.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class GSYBaseVideoPlayer extends FrameLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 5;

    //The one playback the players share, the player it reports to, and its start count
    private static GSYBaseVideoPlayer current;
    private static int playId;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideControls = () -> setControlsVisibility(INVISIBLE);

    private final ViewGroup controls;
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final ImageView startButton;
    private final ImageView lockButton;

    private String url;
    private String title;
    private VideoAllCallBack callBack;
    private LockClickListener lockClickListener;
    private int dismissControlTime = 2500;
    private int state = STATE_NORMAL;
    private boolean locked;

    private GSYBaseVideoPlayer fullPlayer;
    private GSYBaseVideoPlayer smallPlayer;
    private View focusBeforeFullscreen;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    /**
     * The controls are built in code from platform icons, whereas GSYVideoPlayer inflates them
     * from its own layout and drawables.
     */
    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> onClickBlank());

        controls = new FrameLayout(context);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout topBar = new LinearLayout(context);
        controls.addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        LinearLayout bottomBar = new LinearLayout(context);
        controls.addView(bottomBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(backButton);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        topBar.addView(titleTextView);
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(getEnlargeImageRes());
        bottomBar.addView(fullscreenButton);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> onClickStart());
        controls.addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        lockButton = new ImageView(context);
        lockButton.setImageResource(android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> onClickLock());
        controls.addView(lockButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    //What the option builder hands over
    public void setUp(String url, String title, VideoAllCallBack callBack, int dismissControlTime) {
        this.url = url;
        this.title = title;
        this.callBack = callBack;
        this.dismissControlTime = dismissControlTime;
        titleTextView.setText(title);
    }

    public void setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
    }

    //Preparing now, playing once the main looper gets to it (unless released, paused or started again)
    public void startPlayLogic() {
        final int id = ++playId;
        current = this;
        setState(STATE_PREPARING);
        if (callBack != null) callBack.onStartPrepared(url, title, this);
        // Playing follows on the next turn of the main looper without the url ever being opened,
        // unlike GSYVideoPlayer, whose onPrepared waits until its decoder has prepared the media.
        handler.post(() -> {
            GSYBaseVideoPlayer player = current;
            if (id != playId || player == null || player.state != STATE_PREPARING) return;
            player.setState(STATE_PLAYING);
            if (player.callBack != null) player.callBack.onPrepared(player.url, player.title, player);
        });
    }

    /**
     * Only the state and the start icon change here, whereas GSYVideoPlayer's pause also pauses
     * its decoder.
     */
    public void onVideoPause() {
        if (state == STATE_PREPARING || state == STATE_PLAYING) setState(STATE_PAUSE);
    }

    public void onVideoResume() {
        if (state == STATE_PAUSE) setState(STATE_PLAYING);
    }

    /**
     * Only the shared playback pointer and the state are cleared here, whereas GSYVideoPlayer's
     * release also releases its decoder.
     */
    public void release() {
        if (current == this) current = null;
        setState(STATE_NORMAL);
    }

    public int getCurrentState() {
        return state;
    }

    public boolean isInPlayingState() {
        return state != STATE_NORMAL;
    }

    //The fullscreen player while it shows, else this one
    public GSYBaseVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public boolean isIfCurrentIsFullscreen() {
        return smallPlayer != null;
    }

    /**
     * The actionBar and statusBar flags are ignored here, whereas GSYVideoPlayer hides the action
     * bar and status bar when they ask it to.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        //Started again while fullscreen: a new fullscreen player replaces the shown one, as GSY does
        if (fullPlayer != null) {
            View focus = focusBeforeFullscreen;
            fullPlayer.handler.removeCallbacks(fullPlayer.hideControls);
            ((ViewGroup) fullPlayer.getParent()).removeView(fullPlayer);
            fullPlayer = null;
            GSYBaseVideoPlayer player = startWindowFullscreen(context, actionBar, statusBar);
            focusBeforeFullscreen = focus;
            return player;
        }
        Activity activity = (Activity) context;
        try {
            fullPlayer = getClass().getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        focusBeforeFullscreen = activity.getCurrentFocus();
        fullPlayer.smallPlayer = this;
        fullPlayer.copyState(this);
        if (current == this) current = fullPlayer;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(fullPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer.showAsFullscreen();
        if (callBack != null) callBack.onEnterFullscreen(url, title, fullPlayer);
        return fullPlayer;
    }

    //Rotation is left to the screen's orientation helper: no sensor here
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public View getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public int getShrinkImageRes() {
        return android.R.drawable.ic_menu_close_clear_cancel;
    }

    public int getEnlargeImageRes() {
        return android.R.drawable.ic_menu_zoom;
    }

    private void showAsFullscreen() {
        OnClickListener back = v -> smallPlayer.clearFullscreen();
        backButton.setOnClickListener(back);
        fullscreenButton.setOnClickListener(back);
        fullscreenButton.setImageResource(getShrinkImageRes());
        lockButton.setVisibility(VISIBLE);
        //The remote's keys come to the fullscreen player, not to its buttons
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        setControlsVisibility(VISIBLE);
    }

    private void clearFullscreen() {
        GSYBaseVideoPlayer player = fullPlayer;
        if (player == null) return;
        fullPlayer = null;
        player.handler.removeCallbacks(player.hideControls);
        ((ViewGroup) player.getParent()).removeView(player);
        copyState(player);
        if (current == player) current = this;
        if (focusBeforeFullscreen != null) focusBeforeFullscreen.requestFocus();
        focusBeforeFullscreen = null;
        if (callBack != null) callBack.onQuitFullscreen(url, title, this);
    }

    private void copyState(GSYBaseVideoPlayer from) {
        setUp(from.url, from.title, from.callBack, from.dismissControlTime);
        lockClickListener = from.lockClickListener;
        setState(from.state);
    }

    private void setState(int state) {
        this.state = state;
        startButton.setImageResource(state == STATE_PLAYING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    //In fullscreen the controls show and hide again after the dismiss time
    private void setControlsVisibility(int visibility) {
        controls.setVisibility(visibility);
        handler.removeCallbacks(hideControls);
        if (visibility == VISIBLE && isIfCurrentIsFullscreen()) handler.postDelayed(hideControls, dismissControlTime);
    }

    private void onClickBlank() {
        if (isIfCurrentIsFullscreen()) {
            setControlsVisibility(VISIBLE);
            if (callBack != null) callBack.onClickBlankFullscreen(url, title, this);
        } else if (callBack != null) {
            callBack.onClickBlank(url, title, this);
        }
    }

    private void onClickStart() {
        if (state == STATE_NORMAL) startPlayLogic();
        else if (state == STATE_PAUSE) onVideoResume();
        else onVideoPause();
    }

    private void onClickLock() {
        locked = !locked;
        lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
        if (lockClickListener != null) lockClickListener.onClick(lockButton, locked);
    }
}
