/*
 * A single-line text view that scrolls its text sideways without end, because it always reports
 * itself focused.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * One-line text that scrolls when too long, focused or not.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs a marquee only for a focused or selected view, so this override starts
     * scrolling without real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
