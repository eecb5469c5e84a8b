/*
 * Checks three SystemUtil helpers against an activity set up by Robolectric: the app label, the
 * intent that opens the system app-details screen for a package, and the listing of installed
 * apps, which is printed to System.out and checked in that output.
 */
package com.privaria.certification.certification.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.privaria.certification.certification.realnameauth.AuthResultActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** App name, the app-details screen and the list of installed apps. */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void appNameDetailsAndList() throws Exception {
        Activity activity = Robolectric.setupActivity(AuthResultActivity.class);
        String pkg = activity.getPackageName();
        assertEquals("电子证书", SystemUtil.getAppName(activity));

        SystemUtil.showInstalledAppDetails(activity, pkg);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The package goes in as a package: URI, which is the form the app-details settings screen
        // expects.
        assertEquals("package:" + pkg, details.getDataString());

        // System.out is swapped for a buffer to capture the printed list and restored in finally,
        // so a failing call does not leave later tests printing into the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            SystemUtil.getAllAppNames(activity);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("appName = 电子证书:应用的包名字=" + pkg));
    }
}
