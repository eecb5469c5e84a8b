/*
 * Each call opens the private "certification_config" file afresh.
 */
package com.privaria.certification.certification.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's one SharedPreferences file.
 */
public class SharePrefUtil {
    private static final String FILE_NAME = "certification_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background. A
        // following getString in the same process sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
