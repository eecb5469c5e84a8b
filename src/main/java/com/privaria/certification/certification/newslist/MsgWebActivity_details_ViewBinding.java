package com.privaria.certification.certification.newslist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privaria.certification.certification.R;

public class MsgWebActivity_details_ViewBinding implements Unbinder {
  private MsgWebActivity_details target;

  @UiThread
  public MsgWebActivity_details_ViewBinding(MsgWebActivity_details target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MsgWebActivity_details_ViewBinding(MsgWebActivity_details target, View source) {
    this.target = target;

    target.wvMsg = Utils.findRequiredViewAsType(source, R.id.wv_msg, "field 'wvMsg'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgWebActivity_details target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvMsg = null;
  }
}
