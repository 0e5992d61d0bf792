/*
 * Builds a message dialog for the two info rows: the contact type shows a fixed string resource,
 * and any other type shows an about text assembled from the app version, device code, account
 * expiry, MAC address and device id.
 */
package com.jalroza.mediashare.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalroza.mediashare.R;
import com.jalroza.mediashare.entiy.Account;
import com.jalroza.mediashare.utils.DeviceUtils;
import com.jalroza.mediashare.utils.cache.CacheProvider;

/**
 * Info dialog of the settings menu rows: "Type" 5 contact us, 6 about.
 */
public class ShowInfoDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Needs arguments with an int "Type": missing arguments throw NullPointerException, and a
        // missing key reads as 0, which shows the about text.
        boolean contact = getArguments().getInt("Type") == 5;
        return new AlertDialog.Builder(getActivity())
                .setTitle(contact ? R.string.contact_us : R.string.about)
                .setMessage(contact ? getString(R.string.contact_http) : getAbout())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    private String getAbout() {
        Context context = getActivity().getApplicationContext();
        // Stays empty if the package lookup fails, so that line shows only its label.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The cache is initialised before reading, as IptvApplication.isLoggedIn also does.
        CacheProvider.init(context);
        Account account = CacheProvider.getAccountCache().getAccount();
        // With no cached account the expiry line ends right after its label.
        return getString(R.string.software_version) + versionName + "\n"
                + getString(R.string.code_number) + DeviceUtils.getCode(context) + "\n"
                + getString(R.string.code_expired_time) + (account != null ? account.getExpire() : "") + "\n"
                + getString(R.string.mac_address) + DeviceUtils.getMacAddress(true) + "\n"
                + getString(R.string.imei) + DeviceUtils.getDeviceId(context);
    }
}
