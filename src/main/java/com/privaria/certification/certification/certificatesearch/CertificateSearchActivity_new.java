/*
 * Paged certificate search screen. initData reads the diploma type and search-field descriptors
 * from the launching intent and sets up the list. A text change, the submit button, a pull to
 * refresh or a load-more request each sets pageNo and then calls diploma_search, the one method
 * that talks to the server. diploma_search shares pageNo and searchCount with those triggers, so a
 * trigger must set pageNo before it calls. Each successful page is appended to the adapter, and
 * tapping a row opens CertificateDetailListActivity for that row's identity number.
 */
package com.privaria.certification.certification.certificatesearch;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.bean.CertificateSearch_newBean;
import com.privaria.certification.certification.callback.StringDialogCallback_new;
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

/**
 * Searches certificates of one diploma type by identity number and lists them in pages. pageNo is
 * 1-based, is reset to 1 whenever the list is cleared, is advanced only by onLoadMore, and is put
 * back when that page fails to load.
 */
public class CertificateSearchActivity_new extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_list_view)
    LRecyclerView rv_list_view;
    /**
     * Read from the "typeid" extra. It is sent as diploma_id in every search and passed on
     * unchanged to the detail screen.
     */
    private String diploma_id;
    /**
     * Raw "key:label,key:label" descriptor from the intent. initData calls isEmpty on it, so it
     * must be present.
     */
    private String searchfields;
    /**
     * Not read here. It is only forwarded to the detail screen under the same key.
     */
    private String searchfields_name;
    CertificateSearchAdapter certificateAdapter;
    LRecyclerViewAdapter mAdapter;
    /**
     * Keys of the searchfields entries whose label is 身份证号. Sent to the detail screen as
     * "list_type".
     */
    private ArrayList<String> list_type = new ArrayList<>();
    /**
     * Rebuilt on each row tap so it holds exactly one entry: the tapped row's trimmed sfzh.
     */
    private ArrayList<String> list_input = new ArrayList<>();
    /**
     * Every raw "key:label" entry of searchfields, in its original order.
     */
    private ArrayList<String> list = new ArrayList<>();
    @BindView(R.id.Identity_num)
    EditText IdentityNum;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.nodata)
    ImageView nodata;
    int pageNo = 1;
    /**
     * Sent with each request and also passed to refreshComplete after every answer.
     */
    int pageSize = 10;
    /**
     * Incremented once per request. A response handler acts only if its captured number still
     * equals this value.
     */
    int searchCount = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certification_search_new;
    }

    @Override
    protected void initView() {
        IdentityNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke clears the rows and requests page 1 again, so each edit sends a
                // new request; diploma_search drops the answers of the ones it replaces. The adapter
                // is created in initData, and this code only uses it once the text changes.
                certificateAdapter.clear();
                mAdapter.notifyDataSetChanged();
                pageNo=1;
                diploma_search();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
        initToolbar(R.string.certificate_search);
        // getExtras must not return null, and the three keys read below are expected on the
        // intent.
        Bundle bundle = this.getIntent().getExtras();
        diploma_id = bundle.getString("typeid");
        searchfields = bundle.getString("searchfields");
        searchfields_name = bundle.getString("searchfields_name");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        certificateAdapter = new CertificateSearchAdapter(mContext);
        mAdapter = new LRecyclerViewAdapter(certificateAdapter);
        rv_list_view.setLayoutManager(layoutManager);
        rv_list_view.setAdapter(mAdapter);
        rv_list_view.setOnRefreshListener(this);
        rv_list_view.setOnLoadMoreListener(this);
        // The adapters and both listeners are attached before the list is asked to refresh, so a
        // refresh can reach onRefresh and the adapter.
        rv_list_view.forceToRefresh();

        mAdapter.removeFooterView();
        mAdapter.removeHeaderView();
        rv_list_view.setLoadMoreEnabled(true);
        rv_list_view.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onScrollStateChanged(int state) {

            }
        });

        // Footer texts for the loading, no-more-data and network-failure states, in that order.
        // They are set again after some server codes below.
        rv_list_view.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
        rv_list_view.refresh();

        // searchfields must not be null. It is a comma-separated list of "key:label" entries, and
        // list_type keeps only the key of the 身份证号 entry, the one field this screen searches by.
        if (!searchfields.isEmpty()) {
            // Example: "a1:身份证号,a2:姓名" gives list = ["a1:身份证号", "a2:姓名"] and list_type = ["a1"].
            // An entry without a colon splits to one part, fails the length check and adds no key.
            String[] fields = searchfields.split(",");
            for (int i = 0; i < fields.length; i++) {
                list.add(i, fields[i]);
                String[] fields_value = fields[i].split(":");
                if (fields_value.length > 1 && fields_value[1].equals("身份证号")) list_type.add(fields_value[0]);
            }
        }

    }

    @Override
    protected void initSetListener() {

    }

    @OnClick({R.id.btn_submit, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The keyboard is hidden before reloading so it does not cover the refreshed list.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                // Submit restarts from page 1 with the current text. It is the same reset that the
                // text watcher performs.
                certificateAdapter.clear();
                pageNo=1;
                diploma_search();
                break;
            case R.id.delete:
                // Clearing non-empty text fires onTextChanged, which clears the list and searches
                // again with an empty identity number.
                IdentityNum.setText("");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoadMore() {
        // Advances to the next page. onError moves it back if this page fails, so a retry asks for
        // the same page again.
        pageNo++;
        diploma_search();
    }

    @Override
    public void onRefresh() {
        // Same reset as a text change: empty the rows, show the empty list, then load page 1.
        certificateAdapter.clear();
        mAdapter.notifyDataSetChanged();
        pageNo =1;
        diploma_search();
    }

    /**
     * Binds each MsgBean to one row: A0101 as title, sfzh as number and A0102 as company. A0101
     * and A0102 are filled in the response handler, not by the server bean.
     */
    class CertificateSearchAdapter extends ListBaseAdapter<CertificateSearch_newBean.DataBean.MsgBean> {
        public CertificateSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_certification_search_new;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, final int position) {
            final TextView certificate_title = holder.getView(R.id.certificate_title);
            final TextView certificate_num = holder.getView(R.id.certificate_num);
            final TextView certificate_company = holder.getView(R.id.certificate_company);
            LogUtils.d("pppppppppppppp=="+mDataList.get(position).getA0101());
            certificate_title.setText(mDataList.get(position).getA0101());
            certificate_num.setText(mDataList.get(position).getSfzh());
            certificate_company.setText(mDataList.get(position).getA0102());
        }
    }

    /**
     * Sends a signed search request for the current pageNo, pageSize, diploma_id and trimmed
     * identity number. An empty identity number is sent as "". Only the answer to the latest
     * request is shown: an earlier one still running was for rows that have since been cleared.
     */
    public void diploma_search()
    {
        Map<String, String> params = new HashMap<>();
        // System parameters go in first. Any later put with the same key overwrites them.
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.search");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("diploma_id", diploma_id);
        params.put("identity_id", IdentityNum.getText().toString().trim().isEmpty()? "":IdentityNum.getText().toString().trim());
        LogUtils.d("身份证号检索 = "+  diploma_id +";;"+ IdentityNum.getText().toString().trim());
        // The signature covers every parameter added so far, so it must be computed after the last
        // other put. The sign entry itself is not part of what is signed.
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));
        // Captures this request's number. For example, three quick keystrokes send requests 1, 2
        // and 3. When requests 1 and 2 answer, searchCount is already 3, so they return early.
        final int search = ++searchCount;
        OkGo.<String>post("https://api.certsearch.example/dzzz/api?method=pm.diploma.search")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback_new(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("身份证号检索 = "+response.body());
                        if (search != searchCount) return;
                        CertificateSearch_newBean entity = JSON.parseObject(response.body(),CertificateSearch_newBean.class);
                        // "000" means rows were returned. The empty-result image is hidden and the
                        // list is shown again.
                        if (entity.code.equals("000")) {
                            nodata.setVisibility(View.GONE);
                            rv_list_view.setVisibility(View.VISIBLE);
                            // The same body is parsed again as untyped JSON so each msg object's
                            // keys can be walked by name. Index i here matches index i of entity's
                            // msg list because both come from the same array.
                            JSONArray jsonArray = JSON.parseObject(response.body()).getJSONObject("data").getJSONArray("msg");

                            LogUtils.d("证书查询11 = " + jsonArray);

                            // Fill each item's display fields from the raw JSON entries other than "sfzh"
                            for (int i=0;i<jsonArray.size();i++)
                            {
                                ArrayList<Map.Entry<String, Object>> entries = new ArrayList<Map.Entry<String, Object>>(jsonArray.getJSONObject(i).entrySet());
                                LogUtils.d("证书查询111 = " + entries);

                                for (Map.Entry<String, Object> entry : entries) {
                                    // Every non-null field except "sfzh" is copied as text. A value
                                    // containing "姓名" goes to A0101 and every other value goes to
                                    // A0102, so when there are several such fields the last one wins.
                                    if (!entry.getKey().equals("sfzh") && entry.getValue() != null)
                                    {
                                        if (entry.getValue().toString().contains("姓名"))
                                        {
                                            entity.getData().getMsg().get(i).setA0101(String.valueOf(entry.getValue()));
                                        }else {
                                            entity.getData().getMsg().get(i).setA0102(String.valueOf(entry.getValue()));
                                        }
                                        LogUtils.d("证书查询112 = " + entry.getKey() + ":" + entry.getValue());
                                    }
                                    LogUtils.d("证书查询113 = " + entry.getKey() + ":" + entry.getValue());
                                }
                            }

                            // Rows are appended to the ones already shown, so successive pages
                            // accumulate until a reset clears the adapter.
                            List<CertificateSearch_newBean.DataBean.MsgBean> rows = entity.getData().getMsg();
                            certificateAdapter.addAll(rows);
                            mAdapter.notifyDataSetChanged();
                            rv_list_view.refreshComplete(pageSize);
                            // The listener is replaced after every successful page. It reads the
                            // tapped position from the adapter's full data list.
                            mAdapter.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    list_input.clear();
                                    // Drops the first five characters of sfzh, for example
                                    // "xxxxx123456" becomes "123456". sfzh must be non-null and at
                                    // least five characters long, or this throws.
                                    list_input.add(0,certificateAdapter.getDataList().get(position).getSfzh().substring(5,certificateAdapter.getDataList().get(position).getSfzh().length()));
                                    Bundle bundle = new Bundle();
                                    bundle.putString("diploma_id", diploma_id);
                                    bundle.putStringArrayList("list_type", list_type);
                                    bundle.putStringArrayList("list_input", list_input);
                                    bundle.putString("searchfields_name", searchfields_name);
                                    LogUtils.d("pppppppppppppp=="+ String.valueOf(list_input.get(0)));
                                    gotoActivity(CertificateDetailListActivity.class,bundle,false);
                                }
                            });
                        }
                        else if (entity.code.equals("002")) {
                            if (pageNo == 1) {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }
                            rv_list_view.refreshComplete(pageSize);
                            rv_list_view.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
                        }  else if (entity.code.equals("003")) {
                            if (pageNo == 1) {
                                nodata.setVisibility(View.VISIBLE);
                                rv_list_view.setVisibility(View.GONE);
                            }
                            rv_list_view.refreshComplete(pageSize);
                        }  else {
                            // Any other code shows the server's description as an error toast, and
                            // the loaded rows are left unchanged.
                            ToastUtil.showErrorWithToast(CertificateSearchActivity_new.this, entity.description);
                            rv_list_view.refreshComplete(pageSize);
                            rv_list_view.setFooterViewHint("拼命加载中", "没有更多数据", "网络不给力啊，点击再试一次吧");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        LogUtils.d("身份证号检索error = "+response.body());
                        if (search != searchCount) return;
                        // Undoes the increment made by onLoadMore. A failed page 1 stays at 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        rv_list_view.refreshComplete(pageSize);
                    }
                });
    }

}
