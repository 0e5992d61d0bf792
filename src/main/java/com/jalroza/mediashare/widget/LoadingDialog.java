package com.jalroza.mediashare.widget;

import android.app.Dialog;
import android.content.Context;

import com.jalroza.mediashare.R;

/**
 * Wait dialog shown while a request or page loads.
 */
public class LoadingDialog extends Dialog {

    /**
     * Style and layout are fixed here, and this class offers no way to change the content.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.WarringDialog);
        setContentView(R.layout.dialog_loading);
    }
}
