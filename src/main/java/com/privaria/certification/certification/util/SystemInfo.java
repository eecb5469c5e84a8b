/*
 * Caches the device's Android SDK level once, for other utilities' version checks.
 */
package com.privaria.certification.certification.util;

import android.os.Build;

public class SystemInfo {
    /**
     * 当前手机版本号
     */
    public static final int apiVersion = Build.VERSION.SDK_INT;
}
