/*
 * Lists every certificate record matching a search and opens the detail screen for a tapped row.
 * initData reads the query extras and posts the signed details request. onSuccess scans each
 * record's raw fields for a certificate-number entry, whose label depends on diploma_id, and
 * stores it on the bean with setZsbh before the records go to the adapter. Pull-to-refresh clears
 * the adapter and repeats the request; load-more does nothing, so all results arrive in one
 * response. A tap forwards the same extras plus the row position, and the detail screen repeats
 * the query and indexes the same record.
 */
package com.privaria.certification.certification.certificatesearch;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.CertificateDetailListAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.CertificaionDetailBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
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

public class CertificateDetailListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    CertificateDetailListAdapter certificateAdapter;
    /**
     * certificateAdapter holds the data, while this wrapper is what the LRecyclerView displays.
     * For that reason, data changes are followed by notifyDataSetChanged on mAdapter.
     */
    LRecyclerViewAdapter mAdapter;
    @BindView(R.id.nodata)
    ImageView nodata;
    private  String diploma_id,searchfields_name;
    private ArrayList list_input=new ArrayList();
    private ArrayList list_type=new ArrayList();
    /**
     * Records of the last successful response; this same list is handed to addAll.
     */
    List<CertificaionDetailBean.DataBean.MsgBean> list;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_list;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.certificate_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        certificateAdapter = new CertificateDetailListAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(layoutManager);
        rv_list_view.setAdapter(mAdapter);

    }

    @Override
    protected void initSetListener() {
        rv_list_view.setOnRefreshListener(this);
        rv_list_view.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                // The detail screen uses this position as an index into its own msg array. It
                // therefore relies on the repeated query returning records in the same order.
                bundle.putInt("position",position);
                bundle.putString("diploma_id",diploma_id);
                // The query extras are forwarded unchanged, so the detail request carries the same
                // parameters as this one.
                bundle.putStringArrayList("list_type",list_type);
                bundle.putStringArrayList("list_input",list_input);
                bundle.putString("searchfields_name",searchfields_name);

                gotoActivity(CertificateDetailActivity.class,bundle,false);
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle=getIntent().getExtras();
        diploma_id = bundle.getString("diploma_id");
        list_type = bundle.getStringArrayList("list_type");
        list_input = bundle.getStringArrayList("list_input");
        searchfields_name = bundle.getString("searchfields_name");
        diploma_details();


    }

    @Override
    public void onRefresh() {
        // Cleared before the new request because onSuccess appends with addAll; without this, a
        // refresh would duplicate rows.
        certificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        diploma_details();

    }

    /**
     * No paging request is made here.
     */
    @Override
    public void onLoadMore() {

    }
    public void diploma_details(){

        Map<String, String> map = new HashMap<String, String>();
        // The parameters are built in the same order as on the detail screen: system parameters,
        // method, diploma_id, the name/value pairs, and the signature last.
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.details");
        map.put("diploma_id", diploma_id);
        for (int i=0 ;i < list_type.size();i++ ){
            map.put(String.valueOf(list_type.get(i)), String.valueOf(list_input.get(i)));
            LogUtils.d("pppppppppppppp=="+ list_type.get(i)+";;;;"+ list_input.get(i));

        }

        // The signature is put last so it covers every other parameter.
        map.put("sign", AopUtils.sign(map, SystemApparm.SECRET_VALUE));

        OkGo.<String>post("https://api.certquery.example/dzzz/api?method=pm.diploma.details")
                .tag(this)
                .params(map, false)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书查询 = " + response.body());
                        CertificaionDetailBean certificaionDetailBean = JSON.parseObject(response.body(), CertificaionDetailBean.class);
                        // Code "000" fills the list, "002" is shown as no results, and any other
                        // code shows the server's description.
                        if (certificaionDetailBean.code.equals("000")) {
                            list=certificaionDetailBean.getData().getMsg();
                            // With an empty msg list, the nodata image replaces the list, and
                            // addAll below still runs, adding nothing.
                            if (list.size()>0){
                                nodata.setVisibility(View.GONE);
                                rv_list_view.setVisibility(View.VISIBLE);
                                // Raw JSON is read because the certificate-number label lives
                                // inside field values, not in mapped bean fields.
                                JSONArray msg=JSON.parseObject(response.body()).getJSONObject("data").getJSONArray("msg");
                                LogUtils.d("证书查询11 = " + msg+":;;"+diploma_id);
                                // j indexes both the raw array and the bean list, which come from
                                // the same msg array.
                                for (int j=0 ;j < list.size();j++ ) {
                                    List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(msg.getJSONObject(j).entrySet());
                                        for (Map.Entry<String, Object> entry : infoIds
                                                ) {
                                            // For diploma ids other than C001 and C003 the label
                                            // is 证书编号; for those two it is 注册证书编号. The whole
                                            // string, label included, is stored, so "证书编号:X123"
                                            // with id "B002" gives zsbh "证书编号:X123". If several
                                            // entries match, the last one iterated wins.
                                            if (!diploma_id.equals("C001")&&!diploma_id.equals("C003") ) {
                                                // The colon check keeps indexOf from returning -1
                                                // and making substring throw.
                                                if (String.valueOf(entry.getValue()).contains(":")) {
                                                    if (String.valueOf(entry.getValue()).substring(0, String.valueOf(entry.getValue()).indexOf(":")).equals("证书编号")){
                                                        //在这里放置证书编号

                                                        certificaionDetailBean.getData().getMsg().get(j).setZsbh(String.valueOf(entry.getValue()));
                                                        LogUtils.d("证书查询114 = " + entry.getKey() + ":" + entry.getValue());
                                                    }
                                                }
                                            } else {
                                                if (String.valueOf(entry.getValue()).contains(":")) {
                                                    if (String.valueOf(entry.getValue()).substring(0, String.valueOf(entry.getValue()).indexOf(":")).equals("注册证书编号")){
                                                        //在这里放置注册证书编号
                                                        certificaionDetailBean.getData().getMsg().get(j).setZsbh(String.valueOf(entry.getValue()));
                                                        LogUtils.d("证书查询113 = " + entry.getKey() + ":" + entry.getValue());
                                                    }
                                                }
                                            }
                                            LogUtils.d("证书查询11 = " + entry.getKey() + ":" + entry.getValue());
                                        }
                                }
                            }else{
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }

                            // The beans were changed in place and list refers to the same beans,
                            // so the added rows carry their zsbh values.
                            certificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // refreshComplete is called on every outcome, including errors, so the
                            // pull-to-refresh state always ends.
                            rv_list_view.refreshComplete(10);
                        }else if (certificaionDetailBean.code.equals("002")){
                            nodata.setVisibility(View.VISIBLE);
                            rv_list_view.setVisibility(View.GONE);
                            rv_list_view.refreshComplete(10);
                        }else{

                            ToastUtil.showErrorWithToast(CertificateDetailListActivity.this,certificaionDetailBean.description);
                            rv_list_view.refreshComplete(10);

                        }

                    }


                    @Override
                    public void onError(Response<String> response) {

                        LogUtils.d("证书查询error = " + response.body());
                        // After onRefresh has cleared the adapter, a failure leaves the list empty
                        // without showing the nodata image.
                        rv_list_view.refreshComplete(10);

                    }
                });
    }

}
