/*
 * Shows one in-progress company certificate, chosen by the "id" extra. BaseActivity runs initView
 * before initData, so id is set before diploma() starts the request. diploma() posts a signed
 * pm.diploma.operation request for the credit code saved under "credentials" and scans the
 * returned list for that id. The first match fills the four text views. No match, or a missing
 * data or list, shows the 暂无数据 toast, and any code other than "000" toasts the server's
 * description.
 */
package com.privaria.certification.certification;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.ComCertifiBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.privaria.certification.certification.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 办理中的企业证书详情: 按 id 在 pm.diploma.operation 的结果里找到该条
 */
public class BookdetailActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.book_name)
    TextView bookName;
    @BindView(R.id.book_number)
    TextView bookNumber;
    @BindView(R.id.book_create_time)
    TextView bookCreateTime;
    @BindView(R.id.book_update_time)
    TextView bookUpdateTime;
    /**
     * Compared with each item's id using equals, so it has to match exactly; it is set in
     * initView.
     */
    private String id;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bookdetail;
    }

    @Override
    protected void initView() {
        initToolbar(R.string.title_bookdetail);
        id = getIntent().getExtras().getString("id");
    }

    @Override
    protected void initData() {
        diploma();
    }

    @Override
    protected void initSetListener() {

    }

    public void diploma() {
        Map<String, String> params = new HashMap<>();
        // The shared system parameters go in first, so the method and creditCode put after them
        // replace any entry with the same key.
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.diploma.operation");
        params.put("creditCode", SharePrefUtil.getString(this, "credentials", ""));
        // The signature is computed from the map as it stands here; sign itself is put in only
        // afterwards.
        String sign = AopUtils.sign(params, SystemApparm.SECRET_VALUE);
        params.put("sign", sign);

        // tag(this) ties the request to this activity.
        OkGo.<String>post("https://api.certsvc.example/dzzz/api?method=pm.diploma.operation")
                .tag(this)
                .params(params, false)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.d("办理中详情 = " + response.body());
                        ComCertifiBean bean = JSON.parseObject(response.body(), ComCertifiBean.class);
                        // Only "000" counts as success; any other code goes to the description
                        // toast.
                        if (bean.code.equals("000")) {
                            if (bean.data != null && bean.data.list != null) {
                                // Linear scan in list order; items with a null id are skipped, and
                                // the first equal id ends the search.
                                for (ComCertifiBean.DataBean.ListBeanX item : bean.data.list) {
                                    if (item.id != null && item.id.equals(id)) {
                                        bookName.setText(item.name == null ? "" : item.name);
                                        bookNumber.setText(item.number == null ? "" : item.number);
                                        // formatTime turns a null or 0 time into empty text, so an
                                        // entry without a date shows a blank field.
                                        bookCreateTime.setText(formatTime(item.createTime));
                                        bookUpdateTime.setText(formatTime(item.zsupdateTime));
                                        // Returning here skips the 暂无数据 toast below, which is
                                        // reached only when nothing matched.
                                        return;
                                    }
                                }
                            }
                            ToastUtil.showErrorWithToast(BookdetailActivity.this, "暂无数据");
                        } else {
                            ToastUtil.showErrorWithToast(BookdetailActivity.this, bean.description);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On failure the body is only logged and the fields keep their layout
                        // text.
                        LogUtils.d("办理中详情error = " + response.body());
                    }
                });
    }

    /**
     * The null check has to come first, because time == 0 unboxes the Long and || stops before
     * that when time is null. Any other value goes to Utils.getDataFormatString with the
     * yyyy-MM-dd pattern.
     */
    private String formatTime(Long time) {
        if (time == null || time == 0) {
            return "";
        }
        return Utils.getDataFormatString(time, "yyyy-MM-dd");
    }
}
