/*
 * Settings screen whose only action opens RegMobileActivity with the reset-password button label
 * and a button_type of "1", so changing the password reuses that flow.
 */
package com.privaria.certification.certification.my;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.login.RegMobileActivity;

/**
 * 设置: 修改密码 (按忘记密码的流程重置)
 */
public class SetActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    protected void initView() {
        initToolbar("设置");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }

    @OnClick(R.id.modify_pwd_layout)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // The label comes from resources, so the target screen's button shows the reset text.
        bundle.putString("button_name", getResources().getString(R.string.app_reset_pwd));
        // button_type "1" is passed as a string; the receiving screen decides what it selects.
        bundle.putString("button_type", "1");
        gotoActivity(RegMobileActivity.class, bundle, false);
    }
}
