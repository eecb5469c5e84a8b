/*
 * Lists the certificate types of the signed-in member, fetched with the user id kept in shared
 * preferences. initData makes the first request, and pull-to-refresh clears the adapter and makes
 * it again. On code "000" the reply's diploma list fills the adapter or shows the placeholder. A
 * tap passes the tapped row's type id to MyCertificateDetailListActivity.
 */
package com.privaria.certification.certification.mycertificate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.MyCertificateAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.Member_DiplomaBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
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

public class MyCertificateActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    @BindView(R.id.nodata)
    ImageView nodata;

    MyCertificateAdapter myCertificateAdapter;
    /**
     * Wrapper around myCertificateAdapter; the click listener goes on this wrapper, while row data
     * is read from the inner adapter.
     */
    LRecyclerViewAdapter mAdapter;
    List<Member_DiplomaBean.DataBean.DiplomaBean> list;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_certificate;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.title_my_certificate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        myCertificateAdapter = new MyCertificateAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(myCertificateAdapter);
        rv_list_view.setLayoutManager(linearLayoutManager);
        rv_list_view.setAdapter(mAdapter);
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
    }

    @Override
    protected void initData() {
        member_diploma();
    }

    @Override
    protected void initSetListener() {
        // A pull calls onRefresh below, which clears the adapter and refetches.
        rv_list_view.setOnRefreshListener(this);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // position indexes the inner adapter's data list, and that row's type id is sent
                // as "type_id".
                bundle.putString("type_id", myCertificateAdapter.getDataList().get(position).getTypeid());
                gotoActivity(MyCertificateDetailListActivity.class, bundle, false);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parameters are the system parameters, the method name and user_id from the preference
     * "userId" (empty if unset). The signature is computed over these before "sign" is added.
     */
    public void member_diploma() {

        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.member.diploma");
        params.put("user_id", SharePrefUtil.getString(this, "userId", ""));
        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);
        OkGo.<String>post("https://api.certhub.example/dzzz/api?method=pm.member.diploma")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人证书 = " + response.body());
                        Member_DiplomaBean bean = JSON.parseObject(response.body(), Member_DiplomaBean.class);
                        // Every outcome, including onError, ends with refreshComplete, so the
                        // indicator from a pull stops whether the reply lists rows, shows the
                        // placeholder for "002" or toasts an error.
                        if (bean.code.equals("000")) {
                            list = bean.getData().getDiploma();
                            if (list.size() > 0) {
                                nodata.setVisibility(View.GONE);
                                rv_list_view.setVisibility(View.VISIBLE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }


                            // Appends to the adapter; the list does not double because onRefresh
                            // clears it before each reload.
                            myCertificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            rv_list_view.refreshComplete(10);


                        } else if (bean.code.equals("002")) {
                            nodata.setVisibility(View.VISIBLE);
                            rv_list_view.setVisibility(View.GONE);
                            rv_list_view.refreshComplete(10);
                        } else {
                            ToastUtil.showErrorWithToast(MyCertificateActivity.this, bean.description);
                            rv_list_view.refreshComplete(10);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Failure is logged and the refresh indicator stopped; rows already shown
                        // stay in place.
                        LogUtils.d("个人证书error = " + response.body());
                        rv_list_view.refreshComplete(10);
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Clear and notify before refetching, so old rows disappear at once and the success
        // callback's addAll starts from empty: with 3 rows shown and 3 returned, the list ends
        // with 3 rows, not 6.
        myCertificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        member_diploma();
    }

    @Override
    public void onLoadMore() {

    }

}
