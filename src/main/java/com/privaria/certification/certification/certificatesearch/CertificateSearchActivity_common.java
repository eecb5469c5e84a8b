/*
 * Lets a user pick a search condition from a pop-up list, type a query and look up a certificate
 * on a remote service. The starting intent's "type" extra chooses the mode: "1" means company
 * search and "0" means personal search, and it decides both the condition labels and which request
 * runs. initData fills the picker and its click listener stores the chosen label and the condition
 * code in positions. onViewClicked shows or hides the picker, checks both inputs and dispatches to
 * comsearch_do or search_do. Company results open a detail screen, while personal results open a
 * web page built from the same query.
 */
package com.privaria.certification.certification.certificatesearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.ComcertifiDetailActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 证书搜索
 */

public class CertificateSearchActivity_common extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.search_factor)
    TextView               searchFactor;
    @BindView(R.id.search_info)
    EditText               searchInfo;
    @BindView(R.id.btn_submit)
    Button                 btnSubmit;
    @BindView(R.id.rv_list_view)
    LRecyclerView          rv_list_view;
    @BindView(R.id.rv_list_view_line)
    LinearLayout           rvListViewLine;
    /**
     * Company mode only; sent as the setId parameter of the company request.
     */
    private String setId;
    /**
     * Personal mode only; sent as the type parameter of both personal search URLs.
     */
    private String diploma_id;
    private ArrayList list_type = new ArrayList();
    private ArrayList list_value = new ArrayList();
    private ArrayList list_input = new ArrayList();
    private String    searchfields;
    private String    searchfields_name;
    private ArrayList list               = new ArrayList();
    private ArrayList list_factor        = new ArrayList();
    /**
     * True while the condition picker is shown; the search_factor click flips it and choosing an
     * item resets it to false.
     */
    private boolean   search_factor_flag = false;
    /**
     * Condition code sent to the server. In company mode it is the picker index, so index 2 "证书编号"
     * sends setType=2. In personal mode it is index + 1, so index 2 (certificate_no) sends
     * condition=3.
     */
    private int     positions = 0;
    /**
     * Read from the extras; any value other than "1" leaves the picker empty and submits through
     * search_do.
     */
    String          type;
    String          companyid;
    CertificateSearchAdapter certificateAdapter;
    LRecyclerViewAdapter     mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_search_common;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        initToolbar(R.string.certificate_search);
        companyid = SharePrefUtil.getString(this, "companyid", "0");
        Bundle bundle = this.getIntent().getExtras();
        // The launching intent must carry extras with a "type" string, because type.equals is
        // called on it below without a null check.
        type = bundle.getString("type");

        if (type.equals("1")) {//企业查询
            setId = bundle.getString("setId");
            //搜索条件
            list_factor.add(0, "法人");
            list_factor.add(1, "统一社会信用代码");
            list_factor.add(2, "证书编号");
            list_factor.add(3, "企业名");
        } else if (type.equals("0")) {//个人查询
            diploma_id = bundle.getString("typeid");
            searchfields = bundle.getString("searchfields");
            searchfields_name = bundle.getString("searchfields_name");
            //搜索条件
            list_factor.add(0, getResources().getString(R.string.username));
            list_factor.add(1, getResources().getString(R.string.Identity_no));
            list_factor.add(2, getResources().getString(R.string.certificate_no));
            list_factor.add(3, getResources().getString(R.string.company_no));

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(CertificateSearchActivity_common.this);
        certificateAdapter = new CertificateSearchAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);

        rv_list_view.setLayoutManager(layoutManager);
        rv_list_view.setAdapter(mAdapter);
        // The list is used only as a fixed picker, so header, footer, pull-to-refresh and
        // load-more are all turned off.
        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rv_list_view.setLoadMoreEnabled(false);
        rv_list_view.setPullRefreshEnabled(false);

        certificateAdapter.addAll(list_factor);
        mAdapter.notifyDataSetChanged();
        rv_list_view.refreshComplete(10);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Showing the label fills searchFactor, which the submit check needs to be
                // non-empty before any request is sent.
                searchFactor.setText(String.valueOf(certificateAdapter.getDataList().get(position)));
                rvListViewLine.setVisibility(View.GONE);
                search_factor_flag = false;
                if (type.equals("1")) {
                    positions = position;
                } else {
                    positions = position + 1;
                }
            }
        });
        LogUtils.d("pppppppppppppp==" + list.size());

    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.search_factor, R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_factor:
                // Each tap toggles the picker's visibility and keeps search_factor_flag in step
                // with it.
                if (search_factor_flag == false) {
                    rvListViewLine.setVisibility(View.VISIBLE);

                } else {
                    rvListViewLine.setVisibility(View.GONE);
                }
                search_factor_flag = !search_factor_flag;
                break;
            case R.id.btn_submit://提交
                // The condition is checked before the query text, so only the first missing input
                // is reported.
                if (TextUtils.isEmpty(searchFactor.getText().toString())) {
                    Toast.makeText(CertificateSearchActivity_common.this, "请选择搜索条件", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(searchInfo.getText().toString())) {
                    Toast.makeText(CertificateSearchActivity_common.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "1" routes to the company request; every other type value uses the
                    // personal URL request.
                    if (type.equals("1")) {
                        comsearch_do();
                    } else {
                        search_do();
                    }
                }

                break;
        }

    }

    public void comsearch_do() {
        // Collects the system parameters plus the method, setId, setType and query text, then
        // signs the whole map.
        Map<String, String> map = new HashMap<String, String>();
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.qiyedetails");
        map.put("setId", setId);
        map.put("setType", positions + "");
        map.put("count", searchInfo.getText().toString());
        // The signature is computed over every entry already in the map, so any parameter put
        // after this line would not be covered by it.
        map.put("sign", AopUtils.sign(map, SystemApparm.SECRET_VALUE));
        PostRequest request = OkGo.<String>post("https://api.certquery.example/dzzz/api?method=pm.diploma.qiyedetails")// 请求方式和请求url
                .tag(this)
                .params(map, false);
        request.execute(new StringDialogCallback(CertificateSearchActivity_common.this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("证书列表 = " + response.body());
                JSONObject object = JSON.parseObject(response.body());
                String code = object.getString("code");
                // "000" is the success code. Only the first entry of data.list is read, and its
                // name, number, legal person and end time are passed on to
                // ComcertifiDetailActivity.
                if ("000".equals(code)) {
                    JSONObject object_data = object.getJSONObject("data");
                    JSONArray object_list = object_data.getJSONArray("list");
                    JSONObject jsonObject = object_list.getJSONObject(0);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", jsonObject.getString("name"));
                    bundle.putString("number", jsonObject.getString("number"));
                    bundle.putString("faren", jsonObject.getString("faren"));
                    bundle.putLong("endTime", jsonObject.getLong("endTime"));
                    gotoActivity(ComcertifiDetailActivity.class, bundle, true);
                } else {
                    // Any other code, including a valid reply with no match, shows a no-data
                    // toast.
                    Toast.makeText(CertificateSearchActivity_common.this, "暂无数据", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                LogUtils.d("证书列表error = " + response.body());
            }
        });
    }

    public void search_do() {

        // The query is sent in the URL. Only the typed content is escaped with Uri.encode;
        // diploma_id and the numeric condition are added as they are.
        PostRequest request = OkGo.<String>post("https://api.certquery.example/dzzz/appSearch.do?type=" + diploma_id + "&condition=" + positions + "&content=" + Uri.encode(searchInfo.getText().toString()))// 请求方式和请求url
                .tag(this);
        request.execute(new StringDialogCallback(CertificateSearchActivity_common.this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("证书列表 = " + response.body());
                JSONObject object = JSON.parseObject(response.body());
                // The msg field is cast to int, so the reply must hold an integer there; 0 means
                // matches exist.
                int status = (int) object.get("msg");
                LogUtils.d("证书列表 = " + status);
                if (status == 0) {
                    Intent i = new Intent(CertificateSearchActivity_common.this, MsgWebActivity_details.class);
                    // CLEAR_TOP reuses an existing web screen in the task and clears the
                    // activities above it, instead of stacking a new copy.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Same type, condition and encoded content as the appSearch.do check, but
                    // pointed at search.do, so the page shows the results that were just
                    // confirmed.
                    i.putExtra("load_url", "https://api.certquery.example/dzzz/search.do?type=" + diploma_id + "&condition=" + positions + "&content=" + Uri.encode(searchInfo.getText().toString()));
                    i.putExtra("type", 1);
                    startActivity(i);
                } else {
                    ToastUtil.showErrorWithToast(CertificateSearchActivity_common.this, "搜索不到相关数据！");

                }
            }

            @Override
            public void onError(Response<String> response) {
                LogUtils.d("证书列表error = " + response.body());
            }
        });
    }

    /**
     * Renders each condition label in the picker; items are turned into text with String.valueOf,
     * so plain strings display as they are.
     */
    class CertificateSearchAdapter extends ListBaseAdapter<ArrayList<String>> {
        public CertificateSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_certification_search_common;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            TextView certificate_title = holder.getView(R.id.certificate_title);
            LogUtils.d("pppppppppppppp==" + String.valueOf(mDataList.get(position)));
            // The row text matches what the item click copies into searchFactor, so the shown
            // label and the chosen label are the same.
            certificate_title.setText(String.valueOf(mDataList.get(position)));
        }

    }

}
