/*
 * A dialog with a caller-chosen style whose only content is a message text view, which callers
 * fill and resize through the two setters.
 */
package com.jalroza.mediashare.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jalroza.mediashare.R;

/**
 * Dialog showing a message.
 */
public class WarningDialog extends Dialog {

    private TextView messageView = null;

    public WarningDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.dialog_warning);
        messageView = findViewById(R.id.tv_warning_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * The size goes to TextView.setTextSize, which reads it as scaled pixels.
     */
    public void setTextSize(int size) {
        messageView.setTextSize(size);
    }
}
