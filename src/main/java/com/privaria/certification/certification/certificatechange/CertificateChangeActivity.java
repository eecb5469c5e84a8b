/*
 * Builds a query form from the "key:label" search fields passed in, checks that each field has
 * text, and posts a signed pm.diploma.details request. The three lists are filled together in
 * initView and read by the same index later, so index i of each refers to the same field. On a
 * "000" answer with at least one record, it takes the value after "主键:" from the first record and
 * opens Change_RecordsActivity with that value and the type id. Any other answer shows the
 * server's description.
 */
package com.privaria.certification.certification.certificatechange;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.mycertificate.Change_RecordsActivity;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 证书变更: 按证书类型的查询字段查到证书, 再看它的变更记录
 */
public class CertificateChangeActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ll_search_fields)
    LinearLayout llSearchFields;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * typeid comes from the extras, is sent as diploma_id, and is passed on as type_id.
     */
    private String typeid, searchfields;
    private List<String> list_type = new ArrayList<>();
    private List<String> list_value = new ArrayList<>();
    /**
     * list_type holds request keys, list_value the labels used in error messages, and list_edit
     * the inputs; all three grow in one step, so their sizes stay equal.
     */
    private List<EditText> list_edit = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.activity_certificate_change;
    }

    @Override
    protected void initView() {
        initToolbar("证书变更");
        // Requires that the starting intent carries extras; typeid and searchfields may still be
        // absent and then stay null.
        Bundle bundle = getIntent().getExtras();
        typeid = bundle.getString("typeid");
        searchfields = bundle.getString("searchfields");
        // When searchfields is empty or missing, no inputs are added, and submit sends only
        // diploma_id and the system params.
        if (!TextUtils.isEmpty(searchfields)) {
            // each field is "key:label", separated by commas
            String[] fields = searchfields.split(",");
            for (String field : fields) {
                String[] fields_value = field.split(":");
                // A field without a colon uses its whole text as both key and label: "no" gives
                // key "no" and hint "no", while "no:Number" gives key "no" and hint "Number".
                String label = fields_value.length > 1 ? fields_value[1] : fields_value[0];
                EditText editText = new EditText(this);
                editText.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                editText.setSingleLine(true);
                editText.setHint(label);
                llSearchFields.addView(editText);
                // The key is the part before the first colon; "a:b:c" splits into three parts,
                // giving key "a" and label "b", and the rest is dropped.
                list_type.add(fields_value[0]);
                list_value.add(label);
                list_edit.add(editText);
            }
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }

    @OnClick(R.id.btn_submit)
    public void onViewClicked(View view) {
        for (int i = 0; i < list_edit.size(); i++) {
            // Trimmed first, so a field holding only spaces counts as empty; the check stops at
            // the first empty field in layout order and shows its label.
            if (TextUtils.isEmpty(list_edit.get(i).getText().toString().trim())) {
                ToastUtil.showError(this, list_edit.get(i), "请输入" + list_value.get(i));
                return;
            }
        }
        // Reached only when every generated field has non-blank text.
        diploma_details();
    }

    public void diploma_details() {
        Map<String, String> map = new HashMap<String, String>();
        // System params go in first, so the per-call keys added below override any entry of the
        // same name.
        map.putAll(SystemApparm.getSystemParams());
        map.put(SystemApparm.METHOD, "pm.diploma.details");
        map.put("diploma_id", typeid);
        for (int i = 0; i < list_type.size(); i++) {
            // Duplicate keys in searchfields collapse into one map entry, and the later field's
            // trimmed value wins.
            map.put(list_type.get(i), list_edit.get(i).getText().toString().trim());
        }
        // The sign is computed last over all the other entries, so any param put after this line
        // would not be covered by it.
        map.put("sign", AopUtils.sign(map, SystemApparm.SECRET_VALUE));

        OkGo.<String>post("https://api.certquery.example/dzzz/api?method=pm.diploma.details")
                .tag(this)
                .params(map, false)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("证书变更查询 = " + response.body());
                        JSONObject jsonObject = JSON.parseObject(response.body());
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A missing data or msg becomes null here, so the check below treats it as
                        // no result instead of throwing.
                        JSONArray msg = data == null ? null : data.getJSONArray("msg");
                        if ("000".equals(jsonObject.getString("code")) && msg != null && msg.size() > 0) {
                            String a0100 = "";
                            // Scans every value of the first record only, as text; if several
                            // values carry the prefix, the last one in map iteration order wins,
                            // and if none does, a0100 stays "".
                            for (Object value : msg.getJSONObject(0).values()) {
                                String text = String.valueOf(value);
                                if (text.startsWith("主键:")) {
                                    // Takes everything after the first colon; for example,
                                    // "主键:12345" yields "12345".
                                    a0100 = text.substring(text.indexOf(":") + 1);
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("type_id", typeid);
                            bundle.putString("a0100", a0100);
                            gotoActivity(Change_RecordsActivity.class, bundle, false);
                        } else {
                            // Covers both a code other than "000" and a "000" answer with no
                            // records, showing whatever description the answer carries.
                            ToastUtil.showErrorWithToast(CertificateChangeActivity.this, jsonObject.getString("description"));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only logged; the loading dialog is closed by the callback's finish
                        // handling, and no message reaches the user.
                        LogUtils.d("证书变更查询error = " + response.body());
                    }
                });
    }
}
