package com.privaria.certification.certification.callback;

import android.app.Activity;

import com.common.cm.cn.utils.LoadingUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

/**
 * String callback that shows the loading dialog (with the label, if given) from the start of a
 * request until it finishes.
 */
public abstract class StringDialogCallback extends StringCallback {

    /**
     * LoadingUtils holds one dialog, so requests of one activity that overlap share it: the first
     * shows it, the last to finish dismisses it. A request from another activity starts afresh.
     */
    private static int running = 0;
    private static Activity shownOn;

    private final Activity activity;
    private final String label;

    public StringDialogCallback(Activity activity) {
        this(activity, null);
    }

    public StringDialogCallback(Activity activity, String label) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onStart(PostRequest<String> request) {
        super.onStart(request);
        if (shownOn != activity) {
            shownOn = activity;
            running = 0;
        }
        if (running++ == 0) {
            if (label == null) {
                LoadingUtils.showLoading(activity);
            } else {
                LoadingUtils.showLoading(activity, label);
            }
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (shownOn == activity && running > 0 && --running == 0) {
            shownOn = null;
            LoadingUtils.dismissLoading();
        }
    }
}
