/*
 * Shows the certificate types fetched from the server and sends a tap on an enabled type to either
 * a search screen or a change screen, chosen by the "flag" extra the activity was started with.
 * initData reads the flag and the stored company id, user id and role id, then wraps
 * CertificateAdapter in an LRecyclerViewAdapter and calls diploma_list. diploma_list posts a
 * signed request, and its success callback puts the parsed items both in list and in the adapter.
 * Because of that, the positions the click listener receives index into list directly.
 * Pull-to-refresh clears the adapter and repeats the same request.
 */
package com.privaria.certification.certification.certificatesearch;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.CertificateAdapter;
import com.privaria.certification.certification.adapter.ComCertificateAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.Diploma_ListBean;
import com.privaria.certification.certification.bean.QiyeBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.certificatechange.CertificateChangeActivity;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Items from the latest successful type-list response; the click handler indexes into it, so
     * it has to hold the same items, in the same order, as certificateAdapter.
     */
    List<Diploma_ListBean.DataBean.DiplomasBean> list;
    /**
     * Filled by com_diploma_list from the enterprise-list response.
     */
    List<QiyeBean.DataBean.QiyelistBean> comlist;
    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    CertificateAdapter certificateAdapter;
    ComCertificateAdapter comcertificateAdapter;
    /**
     * Wrapper the list view actually holds; item clicks and change notifications go through it
     * rather than through certificateAdapter.
     */
    LRecyclerViewAdapter mAdapter;
    @BindView(R.id.nodata)
    ImageView nodata;
    private String userId, roleid, companyid;
    /**
     * Set from the "flag" extra in initData; "search" and "change" pick the click target, and any
     * other value makes taps on enabled items do nothing.
     */
    private String flagStr = "";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_list;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.certificate_type);
    }

    @Override
    protected void initData() {
        // The starting intent must carry extras; a missing "flag" leaves flagStr null, which the
        // click handler then calls equals on.
        flagStr = getIntent().getExtras().getString("flag");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Falls back to "0" when no company id has been stored.
        companyid = SharePrefUtil.getString(this, "companyid", "0");
        certificateAdapter = new CertificateAdapter(mContext);
        comcertificateAdapter = new ComCertificateAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(linearLayoutManager);
        rv_list_view.setAdapter(mAdapter);
        // An empty userId later sends searches to the common search screen and is posted as an
        // empty user_id.
        userId = SharePrefUtil.getString(this, "userId", "");
        roleid = SharePrefUtil.getString(this, "roleid", "");
        // Called only after userId is read, because the request sends it as user_id.
        diploma_list();
    }

    @Override
    protected void initSetListener() {
        rv_list_view.setOnRefreshListener(this);
        rv_list_view.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                // Only items whose enabled value is "1" open a screen; any other value shows an
                // error toast and nothing else.
                if (list.get(i).getEnabled().equals("1")) {
                    if (flagStr.equals("search")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "0");
                        bundle.putString("typeid", list.get(i).getTypeid());
                        bundle.putString("searchfields", list.get(i).getSearchfields());
                        bundle.putString("searchfields_name", list.get(i).getDescription());
                        // Users with no stored id, or with the one hard-coded role id, get
                        // CertificateSearchActivity_common; every other logged-in role gets
                        // CertificateSearchActivity_new, and all three receive the same bundle.
                        if (TextUtils.isEmpty(userId)) {
                            gotoActivity(CertificateSearchActivity_common.class, bundle, false);
                        } else if (!roleid.equals("402848b26593ed1300000167d6efe66500000002")) {
                            gotoActivity(CertificateSearchActivity_new.class, bundle, false);
                        } else {
                            gotoActivity(CertificateSearchActivity_common.class, bundle, false);
                        }
                    } else if (flagStr.equals("change")) {
                        // The change screen gets only the type id and search fields, not the type
                        // marker or the description.
                        Bundle bundle = new Bundle();
                        bundle.putString("typeid", list.get(i).getTypeid());
                        bundle.putString("searchfields", list.get(i).getSearchfields());
                        gotoActivity(CertificateChangeActivity.class, bundle, false);
                    }
                } else {
                    ToastUtil.showErrorWithToast(CertificateListActivity.this, "暂未启用");
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // diploma_list appends with addAll, so clearing first keeps a reload from showing the old
        // items followed by the new ones.
        certificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        diploma_list();
    }

    /**
     * Requests the enterprise certificate list with the same signing steps as diploma_list but
     * without a user id; on success the items go into comlist and comcertificateAdapter.
     */
    public void com_diploma_list() {
        Map map = new HashMap<>();
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.qiyelist");
        // The signature covers only the parameters already in the map, so it is computed after
        // every other parameter has been put and added last.
        String sn = AopUtils.sign(map, SystemApparm.SECRET_VALUE);
        map.put("sign", sn);
        OkGo.<String>post("https://api.certs.example/dzzz/api?method=pm.diploma.qiyelist")
                .tag(this)
                .params(map, false)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书类型 = " + response.body());
                        try {
                            QiyeBean qiyeBean = JSON.parseObject(response.body(), QiyeBean.class);
                            // Code "000" carries data, "002" is treated as no data and shows the
                            // empty image, and any other code shows the server's description in a
                            // toast.
                            if (qiyeBean.code.equals("000")) {
                                comlist = qiyeBean.data.qiyelist;
                                if (comlist.size() > 0) {
                                    nodata.setVisibility(View.GONE);
                                    rv_list_view.setVisibility(View.VISIBLE);
                                } else {
                                    nodata.setVisibility(View.VISIBLE);
                                    rv_list_view.setVisibility(View.GONE);
                                }
                                comcertificateAdapter.addAll(comlist);
                                mAdapter.notifyDataSetChanged();
                                rv_list_view.refreshComplete(10);
                            } else if (qiyeBean.code.equals("002")) {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                                rv_list_view.refreshComplete(10);
                            } else {
                                ToastUtil.showErrorWithToast(CertificateListActivity.this, qiyeBean.description);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("证书类型error = " + response.body());
                    }
                });
    }

    public void diploma_list() {
        Map map = new HashMap<>();
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.list");
        map.put("user_id", userId);
        String sn = AopUtils.sign(map, SystemApparm.SECRET_VALUE);
        map.put("sign", sn);
        OkGo.<String>post("https://api.certs.example/dzzz/api?method=pm.diploma.list")
                .tag(this)
                .params(map, false)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书类型 = " + response.body());
                        try {
                            // fastjson maps the body onto Diploma_ListBean; a body that is not
                            // JSON throws and goes to the catch below.
                            Diploma_ListBean diploma_listBean = JSON.parseObject(response.body(), Diploma_ListBean.class);
                            if (diploma_listBean.code.equals("000")) {
                                list = diploma_listBean.getData().getDiplomas();
                                // An empty list swaps the list view for the nodata image, but it
                                // is still added to the adapter, so adapter and list stay in step.
                                if (list.size() > 0) {
                                    nodata.setVisibility(View.GONE);
                                    rv_list_view.setVisibility(View.VISIBLE);
                                } else {
                                    nodata.setVisibility(View.VISIBLE);
                                    rv_list_view.setVisibility(View.GONE);
                                }
                                certificateAdapter.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // refreshComplete stops the pull-to-refresh indicator so a later
                                // pull can start; each outcome below also calls it.
                                rv_list_view.refreshComplete(10);
                            } else if (diploma_listBean.code.equals("002")) {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                                rv_list_view.refreshComplete(10);
                            } else {
                                // Unlike the enterprise request, this branch also ends the
                                // refresh, so a failed reload does not leave the indicator
                                // running.
                                ToastUtil.showErrorWithToast(CertificateListActivity.this, diploma_listBean.description);
                                rv_list_view.refreshComplete(10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Ends the refresh after a parse or null-field failure as well.
                            rv_list_view.refreshComplete(10);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("证书类型error = " + response.body());
                        // A network or HTTP failure only logs the body and stops the refresh; the
                        // list keeps whatever the adapter held.
                        rv_list_view.refreshComplete(10);
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }
}
