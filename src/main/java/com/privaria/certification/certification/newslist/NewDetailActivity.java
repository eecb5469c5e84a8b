/*
 * Fetches one news item by the id passed in the intent and shows its title in the toolbar and its
 * HTML content as styled text. initView reads news_id and then calls news_details. That method
 * builds the system parameters, adds the method name and id, signs the map and posts it. The JSON
 * reply is parsed with fastjson and handled according to its code string.
 */
package com.privaria.certification.certification.newslist;

import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.News_DetailsBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

public class NewDetailActivity extends BaseActivity {
    @BindView(R.id.new_details)
    TextView newDetails;
    private String news_id = "";
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @Override
    protected int setLayoutId() {
        return R.layout.activity_new_detail;
    }

    @Override
    protected void initView() {
        // news_id must be set before news_details runs, because it goes into the signed
        // parameters.
        news_id = getIntent().getExtras().getString("news_id");

        LogUtils.d("新闻ppppp==" + news_id);
        news_details();
    }

    /**
     * 新闻详情
     */
    public void news_details() {
        Map<String, String> sysParams = new HashMap<>();
        sysParams.putAll(SystemApparm.getSystemParams());
        sysParams.put(SystemApparm.METHOD, "pm.news.details");
        sysParams.put("news_id", news_id);
        // The signature is added after every other entry, so all of them are in the map passed to
        // AopUtils.sign.
        sysParams.put("sign", AopUtils.sign(sysParams, SystemApparm.SECRET_VALUE));
        PostRequest postRequest = OkGo.post("https://api.certnews.example/dzzz/api?method=pm.news.details")
                .tag(this)
                .params(sysParams, false);
        postRequest.execute(new StringDialogCallback(NewDetailActivity.this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("新闻详情 = " + response.body());
                News_DetailsBean detailsBean = JSON.parseObject(response.body(), News_DetailsBean.class);
                // "000" shows the item and "002" is ignored without feedback. Any other code shows
                // the server's description as an error toast.
                if (detailsBean.code.equals("000")) {
                    initToolbar(detailsBean.getData().getSrNews().getTitle());
                    // Html.fromHtml turns the content markup into spans that the TextView can
                    // render.
                    newDetails.setText(Html.fromHtml(detailsBean.getData().getSrNews().getContent()));
                } else if (detailsBean.code.equals("002")) {

                } else {
                    ToastUtil.showErrorWithToast(NewDetailActivity.this, detailsBean.description);
                }


            }


            @Override
            public void onError(Response<String> response) {
                // Failures are only logged, so the screen stays empty.
                LogUtils.d("新闻详情error = " + response.body());
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }
}
