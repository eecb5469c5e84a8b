/*
 * Shows a pull-to-refresh list of certificate types from pm.diploma.qiyelist with dipType "0", and
 * opens CertificateSearchActivity_common for a tapped type. onCreateView wraps
 * ComCertificateAdapter in an LRecyclerViewAdapter, binds rv_list_view and the nodata image, and
 * calls com_diploma_list() for the first load. onRefresh clears the adapter and requests again.
 * The callback appends the returned types, toggles between list and nodata, and ends the refresh
 * state. Unlike the credit-code lists, this request sends no stored credentials, and its parsing
 * runs inside a try block.
 */
package com.privaria.certification.certification;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.adapter.ComCertificateAdapter;
import com.privaria.certification.certification.base.BaseFragment;
import com.privaria.certification.certification.bean.QiyeBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.certificatesearch.CertificateSearchActivity_common;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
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

public class ComtypeAllFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {


    View viewlayout;
    LRecyclerView com_list_view;
    LRecyclerViewAdapter mAdapter;
    ComCertificateAdapter myCertificateAdapter;
    ImageView nodata;
    /**
     * Holds the list from the latest response with code "000"; taps read from the adapter's data
     * list, not from this field.
     */
    List<QiyeBean.DataBean.QiyelistBean> comlist;

    public ComtypeAllFragment() {
        // Required empty public constructor
    }

    public static ComtypeAllFragment newInstance() {
        ComtypeAllFragment fragment = new ComtypeAllFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewlayout = inflater.inflate(R.layout.activity_type_list, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        myCertificateAdapter = new ComCertificateAdapter(getActivity());
        mAdapter = new LRecyclerViewAdapter(myCertificateAdapter);
        com_list_view = viewlayout.findViewById(R.id.rv_list_view);
        nodata = viewlayout.findViewById(R.id.nodata);
        com_list_view.setLayoutManager(linearLayoutManager);
        com_list_view.setAdapter(mAdapter);
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        com_list_view.setOnRefreshListener(this);
        // Sends the tapped type's setid as "setId" together with a fixed "type" of "1" to the
        // search screen.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("setId", myCertificateAdapter.getDataList().get(position).setid);
                bundle.putString("type","1");
                gotoActivity(CertificateSearchActivity_common.class, bundle);
            }
        });
        // The first request starts only once the views and listeners are ready, because the
        // callback writes to nodata and com_list_view.
        com_diploma_list();
        return viewlayout;
    }

    @Override
    public void onRefresh() {
        // Clearing is needed because the success path appends with addAll; without it a refresh
        // would show every type twice.
        myCertificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        com_diploma_list();
    }

    @Override
    public void onLoadMore() {


    }
    /**
     * Puts dipType "0" into the map first and then adds the system parameters and method name, so
     * a system parameter with the same key would replace it. The map is signed with
     * SystemApparm.SECRET_VALUE before "sign" is added.
     */
    public void com_diploma_list() {
        Map<String, String> params = new HashMap<>();
        params.put("dipType","0");
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.qiyelist");
        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);
        OkGo.<String>post("https://api.certsvc.example/dzzz/api?method=pm.diploma.qiyelist")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书类型 = " + response.body());
                        // Catches any exception from parsing or the branches below and still calls
                        // refreshComplete(10), so a malformed body cannot leave the refresh
                        // running.
                        try {
                            QiyeBean bean = JSON.parseObject(response.body(), QiyeBean.class);
                            // Code "000" fills the list, "002" shows only nodata, and any other
                            // code toasts bean.description using getContext().
                            if (bean.code.equals("000")) {
                                comlist = bean.data.qiyelist;
                                // For example, 4 returned types hide nodata and show the list,
                                // while 0 types show nodata and hide the list.
                                if (comlist.size() > 0) {
                                    nodata.setVisibility(View.GONE);
                                    com_list_view.setVisibility(View.VISIBLE);
                                } else {
                                    nodata.setVisibility(View.VISIBLE);
                                    com_list_view.setVisibility(View.GONE);
                                }
                                myCertificateAdapter.addAll(comlist);
                                mAdapter.notifyDataSetChanged();
                                com_list_view.refreshComplete(10);
                            } else if (bean.code.equals("002")) {
                                nodata.setVisibility(View.VISIBLE);
                                com_list_view.setVisibility(View.GONE);
                                com_list_view.refreshComplete(10);
                            } else {
                                ToastUtil.showErrorWithToast(getContext(), bean.description);
                                com_list_view.refreshComplete(10);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            com_list_view.refreshComplete(10);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("证书类型error = " + response.body());
                        // A failed request only logs the body and ends the refresh, leaving the
                        // adapter as it was.
                        com_list_view.refreshComplete(10);
                    }
                });
    }
}
