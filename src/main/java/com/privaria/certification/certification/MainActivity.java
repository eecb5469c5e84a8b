/*
 * Hosts the four bottom tabs. Each tab click creates a new fragment for that tab and shows it in
 * fl_container, and initView opens the home tab at start. The tab views come from ButterKnife,
 * which BaseActivity binds before initView, so they are ready when the first tab is shown.
 * showFragment keeps exactly one tab selected by comparing the given tab with each field, then
 * replaces the container's fragment.
 */
package com.privaria.certification.certification;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.home.HomeFragment;
import com.privaria.certification.certification.home.InfomationFragment;
import com.privaria.certification.certification.home.MessageFragment;
import com.privaria.certification.certification.home.MyFragment;

/**
 * 主页面: fl_container 放当前标签的 Fragment, 底部四个标签 首页/资讯/消息/我的
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.tab_home)
    TextView tabHome;
    @BindView(R.id.tab_information)
    TextView tabInformation;
    @BindView(R.id.tab_message)
    TextView tabMessage;
    @BindView(R.id.tab_my)
    TextView tabMy;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        showFragment(HomeFragment.newInstance(), tabHome);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSetListener() {

    }

    /**
     * ButterKnife wires the four tab ids to this method at bind time, which is why initSetListener
     * has nothing to do.
     */
    @OnClick({R.id.tab_home, R.id.tab_information, R.id.tab_message, R.id.tab_my})
    public void onViewClicked(View view) {
        // Each branch builds a new fragment, so clicking the current tab again replaces it with a
        // fresh instance; an id outside the four does nothing.
        switch (view.getId()) {
            case R.id.tab_home:
                showFragment(HomeFragment.newInstance(), tabHome);
                break;
            case R.id.tab_information:
                showFragment(InfomationFragment.newInstance(), tabInformation);
                break;
            case R.id.tab_message:
                showFragment(MessageFragment.newInstance(), tabMessage);
                break;
            case R.id.tab_my:
                showFragment(MyFragment.newInstance(), tabMy);
                break;
        }
    }

    private void showFragment(Fragment fragment, TextView tab) {
        // selected is set on all four tabs, true only for the given one, so the previous tab is
        // cleared without having to track it.
        tabHome.setSelected(tab == tabHome);
        tabInformation.setSelected(tab == tabInformation);
        tabMessage.setSelected(tab == tabMessage);
        tabMy.setSelected(tab == tabMy);
        // commit does not run the transaction at once; the fragment is swapped later on the main
        // thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }
}
