/*
 * Shows a pull-to-refresh list of certificates for the credit code stored under the "credentials"
 * preference, and opens a detail screen when a row is tapped. onCreateView wires the LRecyclerView
 * to an LRecyclerViewAdapter wrapping ComMyCertificateWaitAdapter, then calls diploma() for the
 * first load. onRefresh empties the adapter and calls diploma() again. The asynchronous callback
 * appends the returned rows, switches between the list and the comnodata image, and ends the
 * refresh state. The wrapped adapter holds the rows shown, while the list field keeps only the
 * latest successful response's list.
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
import com.privaria.certification.certification.adapter.ComMyCertificateWaitAdapter;
import com.privaria.certification.certification.base.BaseFragment;
import com.privaria.certification.certification.bean.ComCertifiBean;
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

public class ComCertifiProFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    View viewlayout;
    LRecyclerView com_list_view;
    LRecyclerViewAdapter mAdapter;
    ComMyCertificateWaitAdapter myCertificateAdapter;
    List<ComCertifiBean.DataBean.ListBeanX> list;
    ImageView comnodata;


    public ComCertifiProFragment() {
        // Required empty public constructor
    }

    public static ComCertifiProFragment newInstance() {
        ComCertifiProFragment fragment = new ComCertifiProFragment();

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
        viewlayout = inflater.inflate(R.layout.fragment_com_certifi_all, container, false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        myCertificateAdapter = new ComMyCertificateWaitAdapter(getActivity());
        // The LRecyclerView receives the wrapper, so row data goes to myCertificateAdapter while
        // notifyDataSetChanged is called on mAdapter.
        mAdapter = new LRecyclerViewAdapter(myCertificateAdapter);

        com_list_view = viewlayout.findViewById(R.id.com_list_view);
        comnodata = viewlayout.findViewById(R.id.comnodata);
        com_list_view.setLayoutManager(linearLayoutManager);
        com_list_view.setAdapter(mAdapter);
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();

        com_list_view.setOnRefreshListener(this);
        // Reads the tapped row from the wrapped adapter's data list and passes its setId and id to
        // BookdetailActivity under the keys "setid" and "id".
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("setid", myCertificateAdapter.getDataList().get(position).setId);
                bundle.putString("id", myCertificateAdapter.getDataList().get(position).id);
                gotoActivity(BookdetailActivity.class, bundle);
            }
        });
        // The first load runs only after the views and refresh listener are set up, because the
        // response callback writes to comnodata and com_list_view.
        diploma();
        return viewlayout;
    }

    @Override
    public void onRefresh() {
        // Clearing first matters because the success callback uses addAll; without it each refresh
        // would append the same certificates again after the old ones.
        myCertificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        diploma();
    }


    @Override
    public void onLoadMore() {


    }

    /**
     * Builds a signed request. System parameters, the method name and the stored credit code go
     * into the map, then AopUtils.sign is computed over that map with SystemApparm.SECRET_VALUE
     * and added as "sign", so any parameter put in after signing would not be covered.
     */
    public void diploma() {
        Map<String, String> params = new HashMap<>();

        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.operation");
        params.put("creditCode", SharePrefUtil.getString(getActivity(), "credentials", ""));
        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);

        OkGo.<String>post("https://api.certsvc.example/dzzz/api?method=pm.diploma.operation")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(getActivity()) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人证书 = " + response.body());
                        ComCertifiBean comCertifiBean = JSON.parseObject(response.body(), ComCertifiBean.class);
                        // Branches on the response code: "000" loads the list, "002" shows only
                        // the empty image, and any other code toasts the server's description.
                        // Every branch calls refreshComplete(10), so a refresh started by
                        // onRefresh always ends.
                        if (comCertifiBean.code.equals("000")) {
                            list = comCertifiBean.data.list;
                            // For example, 3 returned items hide comnodata and show the list,
                            // while 0 items show comnodata and the following addAll adds nothing.
                            if (list.size() > 0) {
                                comnodata.setVisibility(View.GONE);
                                com_list_view.setVisibility(View.VISIBLE);
                            } else {
                                comnodata.setVisibility(View.VISIBLE);
                                com_list_view.setVisibility(View.GONE);
                            }
                            myCertificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            com_list_view.refreshComplete(10);
                        } else if (comCertifiBean.code.equals("002")) {
                            comnodata.setVisibility(View.VISIBLE);
                            com_list_view.setVisibility(View.GONE);
                            com_list_view.refreshComplete(10);
                        } else {
                            ToastUtil.showErrorWithToast(getActivity(),comCertifiBean.description);
                            com_list_view.refreshComplete(10);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only logs the body and ends the refresh, leaving the
                        // adapter's contents unchanged.
                        LogUtils.d("个人证书error = " + response.body());
                        com_list_view.refreshComplete(10);
                    }
                });
    }
}
