/*
 * Shows every field of one certificate record chosen from a search result. initView reads the
 * login state and the intent extras: the diploma id, parallel lists of query field names and
 * values, the tapped position and a display name. initData then repeats the details query.
 * onSuccess picks the record at the stored position, loads its photo, sorts its fields by key and
 * hands their values to the adapter. The same pass copies the value labelled 主键 into a0100, which
 * the change-records button forwards, so that button carries a0100 only after a successful
 * response.
 */
package com.privaria.certification.certification.certificatesearch;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.adapter.CertificateDetailAdapter;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.CertificaionDetailBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.mycertificate.Change_RecordsActivity;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.FullyLinearLayoutManager;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateDetailActivity extends BaseActivity {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.rv_list_view)
    RecyclerView rv_list_view;
    CertificateDetailAdapter certificateAdapter;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    /**
     * diploma_id comes from the extras and a0100 only from the response's 主键 entry. roleid and
     * userId come from shared preferences and only decide the toolbar entry's visibility.
     */
    private String diploma_id,a0100,roleid,userId;
    /**
     * Position of the tapped row on the list screen, used to pick the same record out of the msg
     * array returned by this screen's repeated query.
     */
    private int index;
    /**
     * list_type and list_input are parallel: element i of list_type is a request parameter name
     * and element i of list_input is its value. Both are replaced from the extras in initView.
     */
    private ArrayList list_input=new ArrayList();
    private ArrayList list_type=new ArrayList();
    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_detail;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.certificate_detail);
         // The empty-string default means a missing userId is treated as logged out.
         userId = SharePrefUtil.getString(this, "userId","");
        roleid = SharePrefUtil.getString(this, "roleid","");
        //未登录时隐藏导航栏最右边的变更记录入口
        if (TextUtils.isEmpty(userId)) {
            toolbarRight.setVisibility(View.GONE);

        } else {
            //已登录且不是该角色时才显示变更记录入口
            if (!roleid.equals("402848b26593ed1300000167d6efe66500000002")) {
                    toolbarRight.setVisibility(View.VISIBLE);
            } else {
                toolbarRight.setVisibility(View.GONE);
            }
        }
        // The text is set whatever the visibility, so it is ready if the entry is shown.
        toolbarRight.setText(R.string.change_records);

        Bundle bundle=getIntent().getExtras();
        diploma_id = bundle.getString("diploma_id");
        list_type = bundle.getStringArrayList("list_type");
        list_input = bundle.getStringArrayList("list_input");
        index=bundle.getInt("position");
        tvName.setText(bundle.getString("searchfields_name"));
        // Vertical scrolling is turned off on the layout manager, so the RecyclerView does not
        // scroll its rows by itself.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_list_view.setLayoutManager(layoutManager);
        rv_list_view.setFocusable(false);
    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void initData() {
        // Runs after initView has read diploma_id and the two lists that the request needs.
        diploma_details();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.toolbar_right})
    public void onViewClicked() {
        Bundle bundle=new Bundle();
        bundle.putString("type_id",diploma_id);
        bundle.putString("a0100",a0100);
        gotoActivity(Change_RecordsActivity.class, bundle,false);
        LogUtils.d("diploma_id=="+diploma_id+";;;"+a0100);

    }
    public void diploma_details(){

        Map<String, String> map = new HashMap<String, String>();
        // System parameters go in first, so the fixed keys put after them override any of the same
        // name.
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.details");
        map.put("diploma_id", diploma_id);
        // Each name/value pair becomes one parameter. For example, list_type ["name","idcard"]
        // with list_input ["Li","123"] adds name=Li and idcard=123. A name equal to diploma_id or
        // the method key would overwrite that entry.
        for (int i=0 ;i < list_type.size();i++ ){
            map.put(String.valueOf(list_type.get(i)), String.valueOf(list_input.get(i)));
            LogUtils.d("pppppppppppppp=="+ list_type.get(i)+";;;;"+ list_input.get(i));

        }

        // The signature is computed over everything already in the map, so it must be the last
        // put. Any parameter added after it would not be covered by the sign.
        map.put("sign", AopUtils.sign(map, SystemApparm.SECRET_VALUE));

        OkGo.<String>post("https://api.certquery.example/dzzz/api?method=pm.diploma.details")
                .tag(this)
                .params(map, false)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书查询 = " + response.body());
                        // The body is parsed twice: once into the bean for the code and photo, and
                        // once as raw JSON so every key of the record is kept, including keys the
                        // bean does not map.
                        CertificaionDetailBean certificaionDetailBean = JSON.parseObject(response.body(), CertificaionDetailBean.class);
                        if (certificaionDetailBean.code.equals("000")) {

                            JSONArray msg=JSON.parseObject(response.body()).getJSONObject("data").getJSONArray("msg");
                            LogUtils.d("证书查询11 = " + msg);
                            // The ZP value carries a "照片:" prefix, which is stripped before
                            // loading. When ZP is empty, Glide is not called and ivPhoto keeps its
                            // layout image.
                            if (!TextUtils.isEmpty(certificaionDetailBean.getData().getMsg().get(index).getZP())){
                                    Glide.with(CertificateDetailActivity.this)
                                            .load(certificaionDetailBean.getData().getMsg().get(index).getZP().replace("照片:","").trim())
                                            .into(ivPhoto);
                            }
                            // The same index is used on the raw array as on the bean list; both
                            // come from the same msg array, so they name the same record.
                            List<Map.Entry<String, Object>> infoIds = new ArrayList<Map.Entry<String, Object>>(msg.getJSONObject(index).entrySet());
                            LogUtils.d("证书查询11 = " + infoIds);
                            //排序
                            Collections.sort(infoIds, new Comparator<Map.Entry<String, Object>>() {
                                //升序排序
                                public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                                    return o1.getKey().compareTo(o2.getKey());
                                }
                            });

                            List<Object> lists=new ArrayList<>();
                            for (Map.Entry<String, Object> entry:infoIds
                                    ) {
                                // Values are "label:content" strings. The split limit of 2 makes
                                // only the first colon count, so "主键:12:34" has the label 主键. A
                                // value with no colon becomes its own label and is kept.
                                if (!String.valueOf(entry.getValue()).split(":", 2)[0].equals("照片")){
                                    lists.add(entry.getValue());
                                }
                                // The 主键 entry is also added to lists, since only 照片 entries are
                                // skipped.
                                if (String.valueOf(entry.getValue()).split(":", 2)[0].equals("主键")){
                                    // Everything after the first colon is kept, so "主键:A01" gives
                                    // a0100 = "A01".
                                    a0100=String.valueOf(entry.getValue()).substring(String.valueOf(entry.getValue()).indexOf(":")+1,String.valueOf(entry.getValue()).length());
                                }
                                LogUtils.d("证书查询11 = " + entry.getKey() + ":" + entry.getValue());
                            }
                            // A new adapter is built on each success and replaces the previous
                            // one.
                            certificateAdapter =new CertificateDetailAdapter(CertificateDetailActivity.this,lists);
                            rv_list_view.setAdapter(certificateAdapter);

                        }else{

                            // Any code other than "000" only shows the server's description; the
                            // list and photo stay as they were.
                            ToastUtil.showErrorWithToast(CertificateDetailActivity.this,certificaionDetailBean.description);

                        }

                    }


                    @Override
                    public void onError(Response<String> response) {

                        // Failures are only logged; the screen keeps whatever it showed before.
                        LogUtils.d("证书查询error = " + response.body());

                    }
                });
    }

}
