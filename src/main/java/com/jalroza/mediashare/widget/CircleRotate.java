/*
 * A loading indicator that draws a white 3 dp arc covering 270 degrees and spins it around its
 * centre once per second. The spin starts when the view is attached to a window and runs until
 * stopAnimation clears it.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.jalroza.mediashare.utils.DensityUtils;

/**
 * Loading view: an arc turning round until stopAnimation().
 */
public class CircleRotate extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF bounds = new RectF();

    public CircleRotate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dp2px(context, 3));
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pivots at half the view's width and height, so the arc spins in place.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        // INFINITE keeps the rotation going until clearAnimation is called.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopAnimation() {
        clearAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the stroke inside the view bounds so its edges are
        // not clipped.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at 0 degrees (three o'clock) and sweeps 270 degrees clockwise, leaving a quarter
        // gap; false draws only the arc, without lines to the centre.
        canvas.drawArc(bounds, 0, 270, false, paint);
    }
}
