/*
 * Builds a one-button dialog showing the installed app's version name, read from the package
 * manager for the app's own package.
 */
package com.jalroza.mediashare.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalroza.mediashare.R;

/**
 * Shown by the update button: the installed software version.
 */
public class UpdateApkDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        // Starts empty so that, if the lookup fails, the message shows only the software_version
        // string with nothing after it.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Passing null as the button listener lets the OK button simply close the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(getString(R.string.software_version) + versionName)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
