/*
 * Loads the change records of one certificate and lists them. type_id and a0100 come from the
 * extras in initView, where the adapter is also attached, and changeRecords reads both and posts a
 * signed pm.diploma.changeRecords request. On "000", the data.list entries replace the adapter
 * rows, and the empty image shows when there are none; "002" shows only the empty image; other
 * codes show the server description. Each row shows the record's changeTime and content, left
 * blank when a value is missing.
 */
package com.privaria.certification.certification.mycertificate;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.base.ListBaseAdapter;
import com.privaria.certification.certification.base.SuperViewHolder;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书变更记录: pm.diploma.changeRecords 的每条记录显示时间和内容
 */
public class Change_RecordsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.rv_list_view)
    RecyclerView rvListView;
    @BindView(R.id.nodata)
    ImageView nodata;
    /**
     * Created in initView; the response handler writes to it, so the request has to run after
     * initView.
     */
    ChangeRecordsAdapter changeRecordsAdapter;
    private String type_id;
    private String a0100;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_change_records;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.change_records);
        Bundle bundle = getIntent().getExtras();
        // Requires that extras are present; either value may be missing and is then sent as empty.
        type_id = bundle.getString("type_id");
        a0100 = bundle.getString("a0100");
        changeRecordsAdapter = new ChangeRecordsAdapter(this);
        rvListView.setLayoutManager(new LinearLayoutManager(this));
        rvListView.setAdapter(changeRecordsAdapter);
    }

    @Override
    protected void initData() {
        changeRecords();
    }

    @Override
    protected void initSetListener() {

    }

    public void changeRecords() {
        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.changeRecords");
        // Missing values are sent as empty strings instead of being left out, so both keys are
        // always in the signed map.
        params.put("type_id", type_id == null ? "" : type_id);
        params.put("a0100", a0100 == null ? "" : a0100);
        // Computed after all other params so the signature covers them; sign is not part of its
        // own input.
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));
        OkGo.<String>post("https://api.certsvc.example/dzzz/api?method=pm.diploma.changeRecords")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("变更记录 = " + response.body());
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        String code = jsonObject.getString("code");
                        if ("000".equals(code)) {
                            List<JSONObject> list = new ArrayList<>();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A missing data or list gives an empty list, which ends in the empty
                            // image.
                            JSONArray array = data == null ? null : data.getJSONArray("list");
                            if (array != null) {
                                for (int i = 0; i < array.size(); i++) {
                                    list.add(array.getJSONObject(i));
                                }
                            }
                            // For example, a list of 3 gives showEmpty(false) and 3 rows; an empty
                            // list shows the image and hides the list.
                            showEmpty(list.isEmpty());
                            // Cleared before addAll, so a repeated load replaces the rows instead
                            // of appending to them.
                            changeRecordsAdapter.clear();
                            changeRecordsAdapter.addAll(list);
                        } else if ("002".equals(code)) {
                            // Leaves the adapter's existing rows in place and only hides the list.
                            showEmpty(true);
                        } else {
                            // Visibility and rows stay unchanged here; only the message is shown.
                            ToastUtil.showErrorWithToast(Change_RecordsActivity.this, jsonObject.getString("description"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only logged; the rows and both views stay as they were.
                        LogUtils.d("变更记录error = " + response.body());
                    }
                });
    }

    /**
     * The two views are always set together, so exactly one of them is visible after each call.
     */
    private void showEmpty(boolean empty) {
        nodata.setVisibility(empty ? View.VISIBLE : View.GONE);
        rvListView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Rows are the raw JSONObjects from the answer, with no bean mapping, so each field is read by
     * key name.
     */
    class ChangeRecordsAdapter extends ListBaseAdapter<JSONObject> {
        public ChangeRecordsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_change_record;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {
            TextView tvTime = holder.getView(R.id.tv_change_time);
            TextView tvContent = holder.getView(R.id.tv_change_content);
            JSONObject item = mDataList.get(position);
            // A missing key gives "" instead of null.
            tvTime.setText(item.getString("changeTime") == null ? "" : item.getString("changeTime"));
            tvContent.setText(item.getString("content") == null ? "" : item.getString("content"));
        }
    }
}
