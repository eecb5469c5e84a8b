package com.privaria.certification.certification.callback;

import android.app.Activity;

import com.lzy.okgo.callback.StringCallback;

/**
 * String callback without a loading dialog, for the search that runs on every keystroke: a
 * dialog would take the focus from the field being typed in.
 */
public abstract class StringDialogCallback_new extends StringCallback {

    public StringDialogCallback_new(Activity activity) {
    }
}
