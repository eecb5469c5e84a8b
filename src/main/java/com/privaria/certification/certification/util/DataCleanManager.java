/*
 * Reads the app's own versionName from PackageManager and never returns null.
 */
package com.privaria.certification.certification.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DataCleanManager {

    /**
     * The installed app's versionName, or "" when the package cannot be read.
     */
    public static String getLocalVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none, and that case is mapped to "" just
            // like an unreadable package.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
