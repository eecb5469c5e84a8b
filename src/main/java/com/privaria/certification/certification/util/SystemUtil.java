/*
 * Static Android helpers that read the app label, find the package currently in the foreground,
 * open the system settings page for a package and print every installed package. The foreground
 * lookup compares the SDK level from SystemInfo with Lollipop to pick a strategy. Older devices
 * use the running-task list. Newer ones scan running processes and read a hidden field by
 * reflection. Each helper takes a Context supplied by the caller and keeps no state between calls.
 */
package com.privaria.certification.certification.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.List;

public class SystemUtil {
    /**
     * 用户获取应用名称
     */
    public static String getAppName(Context context)
    {
        // Appending an empty string turns the CharSequence label into a String.
        return context.getApplicationInfo().loadLabel(context.getPackageManager())+"";
    }
    /**
     * 获取前台应用的包名，获取不到时返回空字符串
     */
    public static  String getTopAppInfoPackageName(Context
                                                       context)
    {
        if (SystemInfo.apiVersion < Build.VERSION_CODES.LOLLIPOP)
        { // lollipop前的版本
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Requests at most one task, so only the first entry of the list is inspected.
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
            if(runningTasks!=null && runningTasks.size()>0)
            {
                return runningTasks.get(0).baseActivity.getPackageName();
            }

            else
                return "";
        }
        else
        { // lollipop及新的版本
            // Any exception in this block, including a failed reflection lookup or a null process
            // list, is swallowed and control falls through to the empty-string return.
            try
            {
                // processState 为隐藏字段，需通过反射读取
                Field processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                ActivityManager activityManager = (ActivityManager)
                        context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : processes)
                {
                    // Keeps only processes at foreground importance
                    // that have no importance reason code.
                    if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.importanceReasonCode ==
                            ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN)
                    {
                        int state = processStateField.getInt(process);
                        // Only a process whose hidden state field reads exactly 2 is accepted. The
                        // loop returns the first such match, so list order decides ties.
                        if (state == 2)
                        {
                            // Returns only the first package in the process's package list, even
                            // if the process hosts several.
                            return process.pkgList[0];
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }
        // Reached when no candidate process matched or the reflective scan threw.
        return "";
    }


    /**
     * 跳转应用详情界面
     */
    @SuppressLint("InlinedApi") public static void
    showInstalledAppDetails(Context context, String packageName) throws Exception
    {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package:" scheme URI tells the settings screen which app's details page to show.
        Uri uri = Uri.parse("package:"+packageName);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Only prints each installed app's label and package name to standard output and returns
     * nothing, so it is useful only for debugging.
     */
    public static   void getAllAppNames(Context ctx)
    {
        String appName;
        final PackageManager pm = ctx.getPackageManager();
        // GET_UNINSTALLED_PACKAGES also includes packages removed but still holding data, so the
        // loop may cover more than what is currently installed.
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo packageInfo : packages)
        {
            appName = packageInfo.applicationInfo.loadLabel(ctx.getPackageManager()).toString();
            String str_pkg = packageInfo.packageName;//应用的包名
            System.out.println("appName = "+appName+":应用的包名字="+str_pkg);
        }
    }


}
