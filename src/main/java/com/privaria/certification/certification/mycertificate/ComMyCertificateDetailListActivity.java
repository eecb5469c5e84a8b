/*
 * Shows the certificate entries of one group picked on an earlier screen. initData reads the group
 * index and dipType from the intent extras and fetches the groups from one of two signed
 * endpoints. Both loaders parse the reply into comCertifiBean, take the inner list of the group at
 * that index, and fill the adapter or show the placeholder. A tap opens
 * ComMyCertificateDetailActivity_pdf with fields from the tapped entry plus button and setid from
 * the same group, so the click handler depends on comCertifiBean having been stored by a
 * successful load.
 */
package com.privaria.certification.certification.mycertificate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.ComMyCertificatelistAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.ComCertifiBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComMyCertificateDetailListActivity extends BaseActivity {

    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    @BindView(R.id.nodata)
    ImageView nodata;

    /**
     * Wrapper around certificateAdapter: the click listener is set on this wrapper, while row data
     * is always read from the inner adapter's data list.
     */
    LRecyclerViewAdapter mAdapter;
    ComMyCertificatelistAdapter certificateAdapter;
    private String button;
    private String setId;
    /**
     * Index into the response's top-level group list, taken from the intent. It picks which
     * group's entries are listed and whose button and setid are passed on a tap; it is distinct
     * from the tapped-row position inside the click listener.
     */
    private int position;
    /**
     * Last parsed response, written by whichever loader succeeded and read again by the click
     * handler.
     */
    ComCertifiBean comCertifiBean;
    List<ComCertifiBean.DataBean.ListBeanX.ListBean> list;
    private String dipType;
    Long zscreate ;
    Long zsupdateTime ;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_list;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.certificate_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        certificateAdapter = new ComMyCertificatelistAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(linearLayoutManager);
        rv_list_view.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

        // Requires the launching screen to supply extras; a missing "position" reads as 0, which
        // selects the first group.
        Bundle bundle = getIntent().getExtras();
        setId = bundle.getString("setId");
        button = bundle.getString("button");
        position = bundle.getInt("position");
        dipType = bundle.getString("dipType");


        // dipType "3" is loaded from the operation endpoint, all others from the company list
        if ("3".equals(dipType)) {
            diploma();

        } else {
            member_diploma(dipType);
        }
    }

    @Override
    protected void initSetListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Here position is the tapped row, so zs (sent under the key "zp") and ofd come
                // from the tapped entry.
                bundle.putString("zp", certificateAdapter.getDataList().get(position).zs);
                bundle.putString("ofd",certificateAdapter.getDataList().get(position).ofd);

                // The qualified this.position is the group index from the intent, not the tapped
                // row, so button and setid always come from the group while id comes from the
                // entry.
                bundle.putString("button", comCertifiBean.data.list.get(ComMyCertificateDetailListActivity.this.position).button);
                bundle.putString("setid", comCertifiBean.data.list.get(ComMyCertificateDetailListActivity.this.position).setid);
                bundle.putString("id", certificateAdapter.getDataList().get(position).id);

                // putLong takes a primitive, so passing a null Long would unbox and throw a
                // NullPointerException; a missing time is sent as 0 instead, e.g. zscreateTime
                // null gives "zscreateTime" = 0.
                if (certificateAdapter.getDataList().get(position).zscreateTime != null) {
                    zscreate = certificateAdapter.getDataList().get(position).zscreateTime;
                    bundle.putLong("zscreateTime", zscreate);
                } else {
                    bundle.putLong("zscreateTime", 0);
                }
                if (certificateAdapter.getDataList().get(position).zsupdateTime != null) {
                    zsupdateTime = certificateAdapter.getDataList().get(position).zsupdateTime;
                    bundle.putLong("zsupdateTime", zsupdateTime);
                } else {
                    bundle.putLong("zsupdateTime", 0);
                }

                gotoActivity(ComMyCertificateDetailActivity_pdf.class, bundle, true);
            }
        });

    }

    /**
     * Request parameters are the system parameters plus method name, creditCode from the
     * preference "credentials" (empty string if unset) and dipType. The signature is computed
     * before "sign" is put into the map, so it covers only the other entries.
     */
    public void member_diploma(String dipType) {

        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.companyList");
        params.put("creditCode", SharePrefUtil.getString(this, "credentials", ""));
        params.put("dipType", dipType);

        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);
        OkGo.<String>post("https://api.certhub.example/dzzz/api?method=pm.diploma.companyList")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(this, "证书生成中") {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人证书 = " + response.body());
                        comCertifiBean = JSON.parseObject(response.body(), ComCertifiBean.class);
                        // Code "000" lists the group's entries, "002" shows the placeholder, and
                        // any other code toasts the server description. get(position) needs at
                        // least position + 1 groups in the reply; with fewer it throws
                        // IndexOutOfBoundsException.
                        if (comCertifiBean.code.equals("000")) {
                            list = comCertifiBean.data.list.get(position).list;
                            if (list.size() > 0) {
                                nodata.setVisibility(View.GONE);
                                rv_list_view.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }


                            // addAll appends rather than replaces; each screen instance loads only
                            // once from initData, so the adapter starts empty.
                            certificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            rv_list_view.refreshComplete(10);
                        } else if (comCertifiBean.code.equals("002")) {
                            nodata.setVisibility(View.VISIBLE);
                            rv_list_view.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showErrorWithToast(ComMyCertificateDetailListActivity.this, comCertifiBean.description);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failure is only logged, so the views keep their layout defaults.
                        LogUtils.d("个人证书error = " + response.body());
                    }
                });
    }

    /**
     * Same flow as member_diploma but calls pm.diploma.operation with no dipType and the
     * callback's default dialog. It also stores the reply in comCertifiBean, so the click handler
     * works the same whichever loader ran.
     */
    public void diploma() {

        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.operation");
        params.put("creditCode", SharePrefUtil.getString(this, "credentials", ""));

        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);
        OkGo.<String>post("https://api.certhub.example/dzzz/api?method=pm.diploma.operation")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人证书 = " + response.body());
                        ComCertifiBean bean = JSON.parseObject(response.body(), ComCertifiBean.class);
                        comCertifiBean = bean;
                        if (bean.code.equals("000")) {
                            list = bean.data.list.get(position).list;
                            if (list.size() > 0) {
                                nodata.setVisibility(View.GONE);
                                rv_list_view.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }


                            certificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            rv_list_view.refreshComplete(10);
                        } else if (bean.code.equals("002")) {
                            nodata.setVisibility(View.VISIBLE);
                            rv_list_view.setVisibility(View.GONE);
                        } else {
                            ToastUtil.showErrorWithToast(ComMyCertificateDetailListActivity.this, bean.description);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("个人证书error = " + response.body());
                    }
                });
    }
}
