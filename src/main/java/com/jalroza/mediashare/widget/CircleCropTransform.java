/*
 * A Glide transformation that centre-crops the image to the requested size and redraws it as a
 * rectangle with rounded corners. The corner radius is converted from dp to pixels once. equals,
 * hashCode and updateDiskCacheKey all combine ID with that pixel radius, so Glide's memory and
 * disk caches treat transforms with the same radius as interchangeable.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.jalroza.mediashare.utils.DensityUtils;

import java.security.MessageDigest;

/**
 * Glide transformation: crops the image to the view and rounds its corners by the given radius (dp).
 */
public class CircleCropTransform extends BitmapTransformation {

    private static final String ID = "com.jalroza.mediashare.widget.CircleCropTransform";

    private int radius;

    public CircleCropTransform(Context context, float radius) {
        // The radius is stored in pixels, so the cache keys depend on the device density as well
        // as the dp value.
        this.radius = DensityUtils.dp2px(context, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The output comes from Glide's bitmap pool and uses ARGB_8888 with alpha, so the corners
        // outside the rounded rectangle stay transparent.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the cropped pixels inside the rounded rectangle; CLAMP only matters at
        // the edges, because the rectangle matches the bitmap size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the pixel radius, keeping it consistent with hashCode and the
        // disk cache key.
        return o instanceof CircleCropTransform && ((CircleCropTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is ID followed by the radius digits, e.g. a 16 px radius appends "16".
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
