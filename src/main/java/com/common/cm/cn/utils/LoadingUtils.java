/*
 * Shows and hides a spinning, cancellable progress overlay. The overlay is kept in one static
 * field, so each show replaces the reference and only the most recent overlay can be dismissed.
 */
package com.common.cm.cn.utils;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;

public class LoadingUtils {
    private static KProgressHUD hud;
    public static void showLoading (Context activity,String msg){
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(msg)
                .setCancellable(true)
                .show();
    }
    public static void showLoading (Context activity){
        hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .show();
    }
    public static void dismissLoading (){
        // Calling this before any showLoading throws NullPointerException because hud is still
        // null.
        hud.dismiss();
    }
}
