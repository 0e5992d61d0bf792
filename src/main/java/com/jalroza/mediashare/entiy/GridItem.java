/*
 * Mutable grid cell model: a background resource id, bottom caption text and a centre Drawable.
 */
package com.jalroza.mediashare.entiy;

import android.graphics.drawable.Drawable;

public class GridItem {
    /**
     * A resource id, 0 until setBgResource is called.
     */
    private int bgResource;
    private String bottomCtx;
    private Drawable centerImage;

    public int getBgResource() {
        return bgResource;
    }

    public void setBgResource(int bgResource) {
        this.bgResource = bgResource;
    }

    public String getBottomCtx() {
        return bottomCtx;
    }

    public void setBottomCtx(String bottomCtx) {
        this.bottomCtx = bottomCtx;
    }

    public Drawable getCenterImage() {
        return centerImage;
    }

    public void setCenterImage(Drawable centerImage) {
        this.centerImage = centerImage;
    }
}
