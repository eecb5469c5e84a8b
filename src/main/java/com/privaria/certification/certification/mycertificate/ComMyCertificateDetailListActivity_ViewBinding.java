package com.privaria.certification.certification.mycertificate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.privaria.certification.certification.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class ComMyCertificateDetailListActivity_ViewBinding implements Unbinder {
  private ComMyCertificateDetailListActivity target;

  @UiThread
  public ComMyCertificateDetailListActivity_ViewBinding(ComMyCertificateDetailListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComMyCertificateDetailListActivity_ViewBinding(ComMyCertificateDetailListActivity target,
      View source) {
    this.target = target;

    target.rv_list_view = Utils.findRequiredViewAsType(source, R.id.rv_list_view, "field 'rv_list_view'", LRecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComMyCertificateDetailListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_list_view = null;
    target.nodata = null;
  }
}
