/*
 * Dialog for entering a new code: it hands the typed text to a SubmitListener and lets the caller
 * show the outcome by toggling rows, enabling input and setting the result text. The view fields
 * are filled in onCreateView, so setItemVisibility, setResultMessage and setInputEnabled throw
 * NullPointerException if called before the view exists.
 */
package com.jalroza.mediashare.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalroza.mediashare.R;

/**
 * Change of activation code: input row (0), progress row (1) and result row (2).
 * A platform DialogFragment: the screens show it with getFragmentManager().
 */
public class ChangeCodeDialogFragment extends DialogFragment {

    private SubmitListener listener = null;
    private View[] rows = null;
    private EditText codeInput = null;
    private Button submitButton = null;
    private TextView resultText = null;

    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_code, container, false);
        codeInput = view.findViewById(R.id.et_change_code);
        submitButton = view.findViewById(R.id.btn_change_code_submit);
        resultText = view.findViewById(R.id.tv_change_code_result);
        // The result text view is itself row 2, so hiding row 2 also hides the message.
        rows = new View[]{view.findViewById(R.id.ll_change_code_input),
                view.findViewById(R.id.ll_change_code_progress), resultText};
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever is typed, including an empty string; nothing is checked here.
                if (listener != null) {
                    listener.onSubmit(codeInput.getText().toString());
                }
            }
        });
        return view;
    }

    public void setItemVisibility(int row, int visibility) {
        // A row outside 0..2 throws ArrayIndexOutOfBoundsException; visibility takes View.VISIBLE,
        // INVISIBLE or GONE.
        rows[row].setVisibility(visibility);
    }

    public void setResultMessage(String message) {
        resultText.setText(message);
    }

    public void setInputEnabled(boolean enabled) {
        // Both change together, so while disabled no further submit click reaches the listener.
        codeInput.setEnabled(enabled);
        submitButton.setEnabled(enabled);
    }

    public interface SubmitListener {
        void onSubmit(String code);
    }
}
