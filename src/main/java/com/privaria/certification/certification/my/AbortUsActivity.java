/*
 * Shows the app name and a version line on the about screen; the title is set in initView and both
 * texts are filled in initData.
 */
package com.privaria.certification.certification.my;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.util.DataCleanManager;
import com.privaria.certification.certification.util.SystemUtil;

/**
 * 关于我们: 应用名称和版本
 */
public class AbortUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_app_name)
    TextView tvAppName;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_abort_us;
    }

    @Override
    protected void initView() {
        initToolbar("关于我们");
    }

    @Override
    protected void initData() {
        tvAppName.setText(SystemUtil.getAppName(this));
        // Prefixed with "v ", so a version name of 1.2.0 shows as "v 1.2.0".
        tvVersion.setText("v " + DataCleanManager.getLocalVersionName(this));
    }

    @Override
    protected void initSetListener() {

    }
}
