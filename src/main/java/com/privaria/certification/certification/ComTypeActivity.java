/*
 * Company-certificate screen with three tabs, each of which swaps a new fragment into
 * com_container. initView finds the tab views and opens the first tab. initSetListener, which
 * BaseActivity runs after initView, then routes every tab click to showTab. showTab picks the
 * fragment by comparing the clicked view with the three fields, marks only that tab selected and
 * replaces the container's content.
 */
package com.privaria.certification.certification;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.privaria.certification.certification.base.BaseActivity;

/**
 * 企业证书: 证书查询 / 办理中 / 已发证 三个标签
 */
public class ComTypeActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Found with findViewById rather than ButterKnife; they must be set before initSetListener
     * attaches the listeners.
     */
    private TextView tabAll, tabPro, tabNot;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_com_type;
    }

    @Override
    protected void initView() {
        initToolbar("企业证书");
        tabAll = findViewById(R.id.com_tab_all);
        tabPro = findViewById(R.id.com_tab_pro);
        tabNot = findViewById(R.id.com_tab_not);
        showTab(tabAll);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {
        tabAll.setOnClickListener(this);
        tabPro.setOnClickListener(this);
        tabNot.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the three tabs get this listener, so the cast to TextView holds.
        showTab((TextView) view);
    }

    private void showTab(TextView tab) {
        Fragment fragment;
        // Any view other than tabPro or tabNot, including tabAll, falls to the all-certificates
        // fragment.
        if (tab == tabPro) {
            fragment = ComCertifiProFragment.newInstance();
        } else if (tab == tabNot) {
            fragment = ComCertifinotFragment.newInstance();
        } else {
            fragment = ComtypeAllFragment.newInstance();
        }
        tabAll.setSelected(tab == tabAll);
        tabPro.setSelected(tab == tabPro);
        tabNot.setSelected(tab == tabNot);
        // replace drops the previous fragment, so each click, even on the tab already shown,
        // builds and shows a fresh instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.com_container, fragment).commit();
    }
}
