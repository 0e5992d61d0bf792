/*
 * A vertical, centred, focusable layout built in code. It reads android:src and android:text from
 * its XML attributes, stacks an ImageView above a TextView, and forwards clicks on the whole
 * layout to an optional ButtonClickListener.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button: image (android:src) with text (android:text) below.
 */
public class BottomTextImageView extends LinearLayout implements View.OnClickListener {

    private TextView textView = null;
    private ButtonClickListener clickListener = null;

    public BottomTextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        // Index 0 is android:src and index 1 is android:text, following the order of the attribute
        // array passed here.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src, android.R.attr.text});
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(a.getDrawable(0));
        textView = new TextView(context);
        textView.setText(a.getText(1));
        // The TypedArray is recycled only after both reads, and it must not be used after this
        // line.
        a.recycle();
        addView(imageView);
        addView(textView);
        // Registering itself makes a click anywhere on the layout, image or text, reach onClick.
        setOnClickListener(this);
    }

    public void setTextString(String text) {
        textView.setText(text);
    }

    public void setClickListener(ButtonClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener the click is ignored.
        if (clickListener != null) {
            clickListener.onClick();
        }
    }

    public interface ButtonClickListener {
        void onClick();
    }
}
