/*
 * Lists the member's certificates of one type and opens the PDF screen for a tapped entry.
 * member_details posts a signed request; on success it reads the entries through the bean and
 * walks the raw JSON of each entry to find the field labelled as the certificate number, storing
 * that string on the bean before handing the list to the adapter. Pull-to-refresh clears the
 * adapter and repeats the request, and every response path ends the refresh indicator.
 */
package com.privaria.certification.certification.mycertificate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.MyCertificateDetailListAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.Member_detailsBean;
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

public class MyCertificateDetailListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    @BindView(R.id.nodata)
    ImageView nodata;

    MyCertificateDetailListAdapter certificateAdapter;
    /**
     * Wrapper around certificateAdapter that the LRecyclerView is given; item clicks are set on
     * the wrapper but the data is read from certificateAdapter.
     */
    LRecyclerViewAdapter mAdapter;
    List<Member_detailsBean.DataBean.MsgBean> list ;


    @Override
    protected void initView() {
        initToolbar(R.string.certificate_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        certificateAdapter = new MyCertificateDetailListAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(manager);
        rv_list_view.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        // The extras must carry type_id, since the request and the label choice in member_details
        // both use it.
        Bundle bundle = getIntent().getExtras();
        type_id=bundle.getString("type_id");
        position=bundle.getInt("position");
        member_details();
    }

    @Override
    protected void initSetListener() {
        rv_list_view.setOnRefreshListener(this);
        rv_list_view.setOnLoadMoreListener(this);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Entries carrying an error text are not opened; the error is shown as a toast
                // instead.
                if (TextUtils.isEmpty(certificateAdapter.getDataList().get(position).getError())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type_id", type_id);
                    // The detail screen sends the same request and reads the entry at this
                    // position, so the index only matches while the server returns the list in the
                    // same order.
                    bundle.putInt("position", position);
                    // Strips the label and colon from a0100, so "label:value" passes "value".
                    bundle.putString("a0100",certificateAdapter.getDataList().get(position).getA0100().substring(certificateAdapter.getDataList().get(position).getA0100().indexOf(":")+1, certificateAdapter.getDataList().get(position).getA0100().length()));
                    gotoActivity(MyCertificateDetailActivity_new.class, bundle, false);
                }else {
                    ToastUtil.showErrorWithToast(MyCertificateDetailListActivity.this,certificateAdapter.getDataList().get(position).getError());
                }
            }
        });
    }


    @Override
    public void onRefresh() {
        // The adapter is emptied before the request because onSuccess appends with addAll rather
        // than replacing.
        certificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        member_details();
    }

    public void member_details(){
        Map<String, String> params = new HashMap<>();
        params.putAll ( SystemApparm.getSystemParams () );
        params.put ( SystemApparm.METHOD, "pm.member.details" );
        params.put("user_id",SharePrefUtil.getString(this,"userId",""));
        params.put("type_id",type_id) ;
        // The signature is computed from the map as filled at this point.
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));//插入sign需放到方法的最后一行
        OkGo.<String>post("https://api.vendor.example/dzzz/api?method=pm.member.details")
                .tag(this)
                .params(params,false)
                .execute(new StringDialogCallback(MyCertificateDetailListActivity.this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("个人信息 = " + response.body());
                        final Member_detailsBean member_detailsBean = JSON.parseObject(response.body(), Member_detailsBean.class);
                        if (member_detailsBean.code.equals("000")) {
                            // Holds the same objects as member_detailsBean's list, so setting Zsbh
                            // on those below also changes the entries added to the adapter.
                            list = member_detailsBean.getData().getMsg();
                            if (list.size() > 0) {
                                nodata.setVisibility(View.GONE);
                                rv_list_view.setVisibility(View.VISIBLE);
                                // The body is parsed a second time as plain JSON so every field of
                                // an entry can be walked by key, which the typed bean does not
                                // offer.
                                JSONObject jsonObject = JSON.parseObject(response.body());
                                JSONObject data = jsonObject.getJSONObject("data");
                                JSONArray msg=data.getJSONArray("msg");
                                // Pick the certificate number out of the raw "label:value" fields of each entry
                                for (int i = 0; i < list.size(); i++) {
                                    ArrayList<Map.Entry<String,Object>> entryArrayList=new ArrayList<>(msg.getJSONObject(i).entrySet());
                                    for (Map.Entry<String,Object> me:entryArrayList){

                                        // Types C001 and C003 label the number as "注册证书编号", all
                                        // others as "证书编号"; only the text before the first colon
                                        // is compared.
                                        if (type_id.equals("C001") || type_id.equals("C003"))
                                        {
                                            if (String.valueOf(me.getValue()).contains(":")){
                                                if (String.valueOf(me.getValue()).substring(0,String.valueOf(me.getValue()).indexOf(":")).equals("注册证书编号")) {
                                                    // The whole "label:value" string is stored, e.g.
                                                    // "证书编号:123" stays as is, not just "123".
                                                    member_detailsBean.getData().getMsg().get(i).setZsbh(String.valueOf(me.getValue()));
                                                    LogUtils.d("证书查询113 = " + me.getKey()+":"+me.getValue() );
                                                }
                                            }
                                        }else
                                        {
                                            if(String.valueOf(me.getValue()).contains(":")){
                                                if (String.valueOf(me.getValue()).substring(0,String.valueOf(me.getValue()).indexOf(":")).equals("证书编号")) {
                                                    member_detailsBean.getData().getMsg().get(i).setZsbh(String.valueOf(me.getValue()));
                                                    LogUtils.d("证书查询114 = " + me.getKey()+":"+me.getValue());
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }
                            // Runs for an empty list too, after the no-data view is shown.
                            certificateAdapter.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            rv_list_view.refreshComplete(10);
                        } else if (member_detailsBean.code.equals("002")){
                            nodata.setVisibility(View.VISIBLE);
                            rv_list_view.setVisibility(View.GONE);
                            rv_list_view.refreshComplete(10);
                        }else {
                            ToastUtil.showErrorWithToast(MyCertificateDetailListActivity.this, member_detailsBean.description);
                            rv_list_view.refreshComplete(10);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d ( "个人信息error = " + response.body () );
                        // refreshComplete is called on every path, so the pull-to-refresh
                        // indicator always stops.
                        rv_list_view.refreshComplete(10);

                    }
                });

    }

    private String type_id;
    private int position;
    /**
     * Nothing is loaded here; each request already returns the whole list.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_list;
    }
}
