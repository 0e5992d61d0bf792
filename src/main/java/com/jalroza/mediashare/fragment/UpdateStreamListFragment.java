/*
 * Shows a waiting dialog and swaps its message when a success or failure broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens for the
 * fragment's whole life, including before the dialog exists.
 */
package com.jalroza.mediashare.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalroza.mediashare.R;

/**
 * Shown while UpdateStreamListService updates the channel list; its broadcast tells how it ended.
 */
public class UpdateStreamListFragment extends DialogFragment {

    /**
     * Any action other than the success one shows the failure text; by the filter, that can only
     * be the failure action.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog dialog = (AlertDialog) getDialog();
            // getDialog is null before onCreateDialog has run, so a broadcast arriving then
            // changes nothing.
            if (dialog != null) {
                dialog.setMessage(getString("com.iptv.live.UPDATE_SUCCESS".equals(intent.getAction())
                        ? R.string.update_success : R.string.update_data_failed));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iptv.live.UPDATE_SUCCESS");
        filter.addAction("com.iptv.live.UPDATE_FAILURE");
        getActivity().registerReceiver(updateReceiver, filter);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.update_channels)
                .setMessage(R.string.please_wait)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(updateReceiver);
    }
}
