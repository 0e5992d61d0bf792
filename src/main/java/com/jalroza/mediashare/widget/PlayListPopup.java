/*
 * A thin wrapper around one PopupWindow. The Builder creates the window and sets focus, outside
 * touch, content and size on it, and create() hands that same window to a PlayListPopup, which can
 * only show it at a location or dismiss it.
 */
package com.jalroza.mediashare.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The fullscreen play list window, made by its Builder.
 */
public class PlayListPopup {

    private PopupWindow window = null;

    private PlayListPopup(PopupWindow window) {
        this.window = window;
    }

    public PlayListPopup showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * Each setter returns the builder for chaining; create() passes the builder's own window, so
     * setters called after create() still change the window being shown.
     */
    public static class Builder {

        private PopupWindow window = null;

        public Builder(Context context) {
            window = new PopupWindow(context);
        }

        public Builder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public Builder setView(View view) {
            window.setContentView(view);
            return this;
        }

        public Builder setSize(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        public PlayListPopup create() {
            return new PlayListPopup(window);
        }
    }
}
