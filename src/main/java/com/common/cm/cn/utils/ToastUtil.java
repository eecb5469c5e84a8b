package com.common.cm.cn.utils;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

public class ToastUtil {

    /**
     * Shows the message as the field's error and moves the focus to it.
     */
    public static void showError(Context context, EditText editText, String msg) {
        editText.setError(msg);
        editText.requestFocus();
    }

    public static void showErrorWithToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
