/*
 * Stores the access code, a loading flag and a display time in the private "share_data"
 * preferences file, and reads two device identifiers. The MAC is taken from the interface named
 * wlan0, and the device id comes from TelephonyManager. Each getter returns a fixed default when
 * nothing is available.
 */
package com.jalroza.mediashare.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 用户数据
 */
public class DeviceUtils {

    public static void saveCode(Context context, String code)
    {
        SharedPreferences shardPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);// 存入数据
        SharedPreferences.Editor editor = shardPreferences.edit();
        editor.putString("code", code);
        editor.apply();
    }

    // 获取code
    public static String getCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Returns null when no code has been saved.
        return preferences.getString("code", null);

    }

    //  保存加载标志
    public static void saveLoadingFlag(Context context, int flag) {
        SharedPreferences shardPreferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);// 存入数据
        SharedPreferences.Editor editor = shardPreferences.edit();
        editor.putInt("loading_flag", flag);
        editor.apply();
    }
    public static int getLoadingFlag(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Returns 0 when no flag has been saved.
        return preferences.getInt("loading_flag", 0);
    }

    public static void saveDisplayTime(Context context, int time) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);// 存入数据
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("display_time", time);
        // commit writes synchronously, while the other setters use apply, which writes in the
        // background.
        editor.commit();
    }
    public static int getDisplayTime(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // Returns 3 when no display time has been saved.
        return preferences.getInt("display_time", 3);
    }

    /**
     * Scans all network interfaces for one named wlan0, ignoring case, and hex-formats its
     * hardware address. For example, the bytes 0x0A and 0xFF give "0A:FF" with useColon and "0AFF"
     * without it; a negative byte such as -1 prints as FF.
     */
    public static String getMacAddress(boolean useColon)
    {
        try
        {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for(NetworkInterface nif : interfaces)
            {
                if(!nif.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] macBytes = nif.getHardwareAddress();

                // A null hardware address on wlan0 returns null at once, without checking any
                // other interface.
                if(macBytes == null)
                    return null;
                StringBuilder macAddress = new StringBuilder();
                for(byte b : macBytes)
                {
                    if(useColon)
                        macAddress.append(String.format("%02X:", b));
                    else
                        macAddress.append(String.format("%02X", b));
                }
                // This removes the trailing colon left by the loop, so "0A:FF:" becomes "0A:FF".
                if(macAddress.length() > 0 && useColon)
                    macAddress.deleteCharAt(macAddress.length() - 1);

                return macAddress.toString();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // Reached when there is no wlan0 interface or when the enumeration throws.
        return null;
    }

    public static String getDeviceId(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            // A SecurityException, thrown when the phone-state permission is missing, is caught
            // and turned into a null result.
            return telephonyManager.getDeviceId();
        }
        catch(SecurityException e)
        {
            e.printStackTrace();
        }
    return null;
    }
}
