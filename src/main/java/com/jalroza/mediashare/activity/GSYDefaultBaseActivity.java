package com.jalroza.mediashare.activity;

import android.content.res.Configuration;
import android.view.View;

import com.shuyu.gsyvideoplayer.c.h;
import com.shuyu.gsyvideoplayer.d_2;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * 播放页基类，处理全屏切换与屏幕旋转
 */
public abstract class GSYDefaultBaseActivity<T extends GSYBaseVideoPlayer> extends BaseActivity implements h {


    protected OrientationUtils orientationUtils;
    protected boolean videoStarted, paused;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoStarted) {
            getVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }

    public abstract T getVideoPlayer();

    public abstract com.shuyu.gsyvideoplayer.a.a_2 getVideoOptionBuilder();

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
        orientationUtils.setEnable(false);
        if (getVideoPlayer().getFullscreenButton() != null)
            getVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterFullscreen();
                    onFullscreenChanged();
                }
            });
    }

    public void initVideo2() {
        initOrientationUtils();
        getVideoOptionBuilder().setVideoAllCallBack(this).build(getVideoPlayer());
    }

    /**
     * 全屏
     */
    public void enterFullscreen() {
        if (orientationUtils.getIsLand() != 1) orientationUtils.resolveByClick();
        getVideoPlayer().startWindowFullscreen(this, showActionBar(), showStatusBar());
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) orientationUtils.backToProtVideo();
        if (d_2.a(this)) return;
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
        if (videoStarted && !paused) getVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, showActionBar(), showStatusBar());
    }

    @Override
    public void a(String url, Object... objects) {

    }

    //播放器正常开始播放
    @Override
    public void b(String url, Object... objects) {
        if (orientationUtils == null) throw new NullPointerException("initVideo() or initVideoBuilderMode() first");
        orientationUtils.setEnable(isRotateEnabled() && !isRotateLocked());
        videoStarted = true;
    }

    @Override
    public void c(String url, Object... objects) {

    }

    //退出全屏
    @Override
    public void d(String url, Object... objects) {
        if (orientationUtils != null) orientationUtils.backToProtVideo();
    }

    @Override
    public void e(String url, Object... objects) {

    }

    @Override
    public void f(String url, Object... objects) {

    }

    @Override
    public void g(String url, Object... objects) {

    }

    @Override
    public void h(String url, Object... objects) {

    }

    @Override
    public void i(String url, Object... objects) {

    }

    @Override
    public void j(String url, Object... objects) {

    }

    @Override
    public void k(String url, Object... objects) {

    }

    @Override
    public void l(String url, Object... objects) {

    }

    @Override
    public void m(String url, Object... objects) {

    }

    @Override
    public void n(String url, Object... objects) {

    }

    @Override
    public void o(String url, Object... objects) {

    }

    @Override
    public void p(String url, Object... objects) {

    }

    @Override
    public void q(String url, Object... objects) {

    }

    @Override
    public void r(String url, Object... objects) {

    }

    @Override
    public void s(String url, Object... objects) {

    }

    @Override
    public void t(String url, Object... objects) {

    }

    @Override
    public void u(String url, Object... objects) {

    }

    @Override
    public void v(String url, Object... objects) {

    }
}
