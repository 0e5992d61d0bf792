/*
 * Builds an AlertDialog around one single-line EditText and passes its text on when the positive
 * button is pressed.
 */
package com.jalroza.mediashare.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.jalroza.mediashare.R;

/**
 * Asks for a channel name and reports it to the FindListener.
 */
public class FindDialogFragment extends DialogFragment {

    private FindListener listener = null;

    public void setListener(FindListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        // There is no negative button: back or a tap outside closes the dialog and reports
        // nothing.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.find)
                .setView(input)
                .setPositiveButton(R.string.find, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed untrimmed and may be empty.
                        if (listener != null) {
                            listener.onFind(input.getText().toString());
                        }
                    }
                })
                .create();
    }

    public interface FindListener {
        void onFind(String name);
    }
}
