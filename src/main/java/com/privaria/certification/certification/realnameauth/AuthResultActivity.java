/*
 * Fixed success screen, titled "认证结果" and showing "认证成功". Its button returns to MainActivity and
 * closes this screen.
 */
package com.privaria.certification.certification.realnameauth;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;

/**
 * 实名认证结果
 */
public class AuthResultActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_auth_result)
    TextView tvAuthResult;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_auth_result;
    }

    @Override
    protected void initView() {
        initToolbar("认证结果");
        tvAuthResult.setText("认证成功");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }

    @OnClick(R.id.btn_back_main)
    public void onViewClicked() {
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP removes every activity above it, so
        // Back does not lead into the authentication screens again.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
