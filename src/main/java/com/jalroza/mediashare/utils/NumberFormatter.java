/*
 * Pads numbers to four digits and deletes the app's stored data. clearAll empties, in this order,
 * the external and internal cache directories, the databases directory, the shared_prefs directory
 * and the files directory. Every step goes through deleteFilesInDirectory, which removes the
 * contents of a directory recursively but keeps the directory itself.
 */
package com.jalroza.mediashare.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class NumberFormatter {
    private static long cacheTimestamp = 0;

    public static String padToFour(int number) {
        String input = String.valueOf(number);
        int length = input.length();
        if (length < 4) {
            // Prepends four zeros and takes four characters starting at the original length. For
            // 42, "000042".substring(2, 6) gives "0042"; for -5, "0000-5" gives "00-5". Inputs of
            // four or more characters, such as 12345, are returned unchanged.
            return ("0000" + input).substring(length, length + 4);
        }
        return input;
    }

    public static void clearAll(Context context) {
        clearAllCache(context);
        clearDatabases(context);
        clearSharedPreferences(context);
        clearFilesDir(context);
    }

    public static void clearAllCache(Context context) {
        Log.d("CommonUtilits", "clearAllCache() called with: context = [" + context + "]");
        clearExternalCache(context);
        clearInternalCache(context);
    }

    private static void clearInternalCache(Context context) {
        Log.d("CommonUtilits", "clearInternalCache() called with: context = [" + context + "]");
        deleteFilesInDirectory(context.getCacheDir());
    }

    private static void clearSharedPreferences(Context context) {
        Log.d("CommonUtilits", "clearSharedPreference() called with: context = [" + context + "]");
        // The path is built from /data/data/ plus the package name, not taken from a Context
        // method.
        File spFileDir = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteFilesInDirectory(spFileDir);
    }

    private static void clearDatabases(Context context) {
        Log.d("CommonUtilits", "clearDatabases() called with: context = [" + context + "]");
        File dbDir = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteFilesInDirectory(dbDir);
    }

    private static void clearFilesDir(Context context){
        File fileDir =context.getFilesDir();
        deleteFilesInDirectory(fileDir);
    }

    private static void clearExternalCache(Context context) {
        Log.d("CommonUtilits", "clearExternalCache() called with: context = [" + context + "]");
        // External cache is touched only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteFilesInDirectory(context.getExternalCacheDir());
        }
    }


    /**
     * Subdirectories are emptied before delete is called on them, because File.delete fails on a
     * non-empty directory. Results of delete are not checked, and a missing or non-directory path
     * does nothing.
     */
    private static void deleteFilesInDirectory(File directory) {
        Log.d("CommonUtilits", "deleteFilesByDirectory() called with: directory = [" + directory + "]");
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                Log.e("CommonUtilits", "deleteFilesByDirectory: **************");
                if (item.isDirectory()) {
                    deleteFilesInDirectory(item);
                }
                item.delete();
            }
        }
    }
}
