/*
 * Provides shared fullscreen and rotation handling for video screens built on a GSY player.
 * Subclasses supply the player, its option builder and a rotate policy, then call
 * initVideoBuilderMode(). That call creates the OrientationUtils with rotation disabled, wires the
 * fullscreen button, applies the builder with this activity as the player's callback, and starts
 * playback. onPrepared then enables rotation and sets videoStarted, which onConfigurationChanged
 * and onDestroy check before they touch the player. onPause and onResume keep the paused flag in
 * step with the player.
 */
package com.jalroza.mediashare.activity;

import android.content.res.Configuration;
import android.view.View;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 播放页基类，处理全屏切换与屏幕旋转
 */
public abstract class GSYDefaultBaseActivity<T extends GSYBaseVideoPlayer> extends BaseActivity implements VideoAllCallBack {


    /**
     * Null until initOrientationUtils() runs. Back press, fullscreen exit and destroy check it for
     * null, while onPrepared and enterFullscreen need it to be set already.
     */
    protected OrientationUtils orientationUtils;
    /**
     * videoStarted is set true in onPrepared. paused mirrors the most recent onPause or onResume.
     */
    protected boolean videoStarted, paused;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The current player is released only once it has reached onPrepared.
        if (videoStarted) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    public abstract T getVideoPlayer();

    public abstract com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder getVideoOptionBuilder();

    public abstract void onFullscreenChanged();

    public abstract boolean isRotateEnabled();

    public boolean isRotateLocked() {
        return false;
    }

    public boolean showStatusBar() {
        return true;
    }

    public boolean showActionBar() {
        return true;
    }

    public void initOrientationUtils() {
        orientationUtils = new OrientationUtils(this, getVideoPlayer());
        // Auto-rotation stays off until onPrepared, so the screen does not turn before the video
        // is ready.
        orientationUtils.setEnable(false);
        if (getVideoPlayer().getFullscreenButton() != null)
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onFullscreenChanged() runs after the fullscreen window has been requested,
                    // so subclasses react to the new state.
                    enterFullscreen();
                    onFullscreenChanged();
                }
            });
    }

    public void initVideoBuilderMode() {
        // This must run before playback reports prepared. onPrepared throws if orientationUtils is
        // still null, and registering this activity as the callback is what makes onPrepared fire
        // at all.
        initOrientationUtils();
        getVideoOptionBuilder().setVideoAllCallBack(this).build(getVideoPlayer());
        getVideoPlayer().startPlayLogic();
    }

    /**
     * 全屏
     */
    public void enterFullscreen() {
        // When getIsLand() returns anything but 1, resolveByClick() rotates first. The player then
        // opens its fullscreen window using this activity's action bar and status bar settings.
        if (orientationUtils.getIsLand() != 1) orientationUtils.resolveByClick();
        getVideoPlayer().startWindowFullscreen(this, showActionBar(), showStatusBar());
    }

    @Override
    public void onBackPressed() {
        // The screen goes back to portrait first. If backFromWindowFull() reports that it closed a
        // fullscreen window, the press is consumed; otherwise the activity handles back as usual.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
        if (GSYVideoManager.backFromWindowFull(this)) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        getVideoPlayer().getCurrentPlayer().onVideoPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getVideoPlayer().getCurrentPlayer().onVideoResume();
        paused = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Skipped before the first onPrepared and while paused, so rotation events at those times
        // leave the player untouched.
        if (videoStarted && !paused) getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, showActionBar(), showStatusBar());
    }

    @Override
    public void onClickBlank(String url, Object... objects) {

    }

    //播放器正常开始播放
    @Override
    public void onPrepared(String url, Object... objects) {
        if (orientationUtils == null) throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
        // For example, isRotateEnabled() true with isRotateLocked() false turns auto-rotation on.
        // If either check fails, it stays off.
        orientationUtils.setEnable(isRotateEnabled() && !isRotateLocked());
        videoStarted = true;
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    //退出全屏
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // Leaving fullscreen also puts the screen back into portrait.
        if (orientationUtils != null) orientationUtils.backToProtVideo();
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {

    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {

    }

    @Override
    public void onClickStartError(String url, Object... objects) {

    }

    @Override
    public void onClickStop(String url, Object... objects) {

    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickResume(String url, Object... objects) {

    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {

    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {

    }

    @Override
    public void onAutoComplete(String url, Object... objects) {

    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {

    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {

    }

    @Override
    public void onPlayError(String url, Object... objects) {

    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {

    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {

    }
}
