/*
 * A title bar view that inflates its layout into itself, finds the back button, menu button and
 * title text, and sends clicks on the two buttons to one listener set from outside. Callers set
 * the title, the button visibility and the listener after construction; clicks that arrive before
 * a listener is set are dropped.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalroza.mediashare.R;

/**
 * The top bar of a screen: back button, title and menu button.
 */
public class TitleLayout extends LinearLayout implements View.OnClickListener {

    private ImageButton backButton = null;
    private ImageButton menuButton = null;
    private TextView titleView = null;
    private OnTitleBarClickListener listener = null;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this);
        backButton = findViewById(R.id.img_btn_back);
        menuButton = findViewById(R.id.img_btn_menu);
        titleView = findViewById(R.id.tv_title_bar);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    // visibility of the back and menu buttons
    public void setButtons(int backVisibility, int menuVisibility) {
        // Values are View visibility constants, e.g. View.GONE hides a button and frees its space.
        backButton.setVisibility(backVisibility);
        menuButton.setVisibility(menuVisibility);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener == null) {
            return;
        }
        // Only the two buttons register this handler, so any view other than the back button is
        // taken to be the menu button.
        if (view == backButton) {
            listener.onBackClick();
        } else {
            listener.onMenuClick();
        }
    }

    public interface OnTitleBarClickListener {
        void onBackClick();

        void onMenuClick();
    }
}
