/*
 * Appends a GET query to a base URL with the request mode, the optional access code, the wlan0 MAC
 * without colons and the telephony device id as sn. buildUrlWithExtra also adds catid for
 * movies_list and getList, or movie_id for movies_info. Each value is URL-encoded as UTF-8 and the
 * pairs are joined with &. For example, buildUrl(U, "packages", null) returns U followed by
 * "?mode=packages&mac=<mac>&sn=<sn>".
 */
package com.jalroza.mediashare.utils;

import android.util.Log;

import com.jalroza.mediashare.IptvApplication;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class UrlBuilder {
    public static String buildUrl(String url, String mode,String code) {
        // LinkedHashMap keeps insertion order, so the parameters always appear as mode, code, mac,
        // sn.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mode", mode);
        if (code != null) {
            map.put("code", code);
        }
        String mac =  DeviceUtils.getMacAddress(false);
        String sn = DeviceUtils.getDeviceId(IptvApplication.getContext());
        // If mac or sn is null, URLEncoder.encode throws NullPointerException. The catch below
        // leaves encodedValue null, and StringBuilder appends the text "null".
        map.put("mac", mac);
        map.put("sn", sn);
        Iterator<String> keys = map.keySet().iterator();
        Iterator<String> values = map.values().iterator();
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        // The key and value iterators come from the same map and advance together, so each name
        // stays paired with its value.
        for (int i = 0; i < map.size(); i++) {
            String encodedValue = null;
            try {
                encodedValue = URLEncoder.encode(values.next(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(keys.next());
            sb.append("=");
            sb.append(encodedValue);
            // No separator follows the last pair.
            if (i != map.size() - 1) {
                sb.append("&");
            }
        }

        // the query carries the access code and device identifiers, so only the base url is logged
        Log.e("HttpUtils", "attachHttpGetParams: ======" + url);
        return url + sb.toString();
    }

    public static String buildUrlWithExtra(String url, String mode,String code,String extraParams) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("mode", mode);
        if (code != null) {
            map.put("code", code);
        }
        String mac =  DeviceUtils.getMacAddress(false);
        String sn = DeviceUtils.getDeviceId(IptvApplication.getContext());
        map.put("mac", mac);
        map.put("sn", sn);

        if("movies_list".equals(mode) || "getList".equals(mode)){ // videos list
            // A null or empty category id is sent as "0".
            if(extraParams ==null|| extraParams.equals(""))extraParams = "0";
            map.put("catid",extraParams);
        }else if("movies_info".equals(mode)) {
            // The movie id is sent as given. For modes other than these three, extraParams is
            // ignored.
            map.put("movie_id", extraParams);
        }
        Iterator<String> keys = map.keySet().iterator();
        Iterator<String> values = map.values().iterator();
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (int i = 0; i < map.size(); i++) {
            String encodedValue = null;
            try {
                encodedValue = URLEncoder.encode(values.next(), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            sb.append(keys.next());
            sb.append("=");
            sb.append(encodedValue);
            if (i != map.size() - 1) {
                sb.append("&");
            }
        }
        Log.e("HttpUtils", "attachHttpGetParams: "+url);
        return url + sb.toString();
    }
}
