package com.privaria.certification.certification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ComcertifiDetailActivity_ViewBinding implements Unbinder {
  private ComcertifiDetailActivity target;

  @UiThread
  public ComcertifiDetailActivity_ViewBinding(ComcertifiDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComcertifiDetailActivity_ViewBinding(ComcertifiDetailActivity target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbarRight = Utils.findRequiredViewAsType(source, R.id.toolbar_right, "field 'toolbarRight'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.com_opname = Utils.findRequiredViewAsType(source, R.id.com_opname, "field 'com_opname'", TextView.class);
    target.com_date = Utils.findRequiredViewAsType(source, R.id.com_date, "field 'com_date'", TextView.class);
    target.com_number = Utils.findRequiredViewAsType(source, R.id.com_number, "field 'com_number'", TextView.class);
    target.com_name = Utils.findRequiredViewAsType(source, R.id.com_name, "field 'com_name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComcertifiDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarRight = null;
    target.toolbar = null;
    target.com_opname = null;
    target.com_date = null;
    target.com_number = null;
    target.com_name = null;
  }
}
