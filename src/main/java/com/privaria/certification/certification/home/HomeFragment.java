/*
 * Shows the home screen and routes each entry tap to its screen, putting a flag, a news state or a
 * label into a Bundle when the target reads one. The static isForeground is true only between
 * onResume and onPause of this fragment. Views are bound in onCreateView and unbound in
 * onDestroyView, so bound fields are usable only between those two calls.
 */
package com.privaria.certification.certification.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.privaria.certification.certification.ComTypeActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseFragment;
import com.privaria.certification.certification.certificatesearch.CertificateListActivity;
import com.privaria.certification.certification.certificatesearch.ScoreDetailActivity;
import com.privaria.certification.certification.login.LoginActivity;
import com.privaria.certification.certification.mycertificate.MyCertificateActivity;
import com.privaria.certification.certification.newslist.NewsListActivity;

/**
 * @Describe: 首页Fragment, 各功能入口
 */
public class HomeFragment extends BaseFragment {

    /**
     * 首页在前台时为 true, MyReceiver 据此转发自定义消息
     */
    public static boolean isForeground = false;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Kept so onDestroyView can release the bindings made in onCreateView.
     */
    Unbinder unbinder;

    /**
     * The arguments bundle is empty; no state enters the fragment through it.
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding has to come before the title is set, because toolbarTitle is null until it is
        // bound.
        unbinder = ButterKnife.bind(this, view);
        toolbarTitle.setText("首页");
        return view;
    }

    @Override
    public void onResume() {
        // The flag is static, so it is shared by all instances; whichever instance paused or
        // resumed last decides its value.
        isForeground = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the bound view fields must not be touched until the next onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.home_login, R.id.home_certificate_search, R.id.home_certificate_change, R.id.home_my_certificate,
            R.id.home_company_certificate, R.id.home_notice, R.id.home_score})
    public void onViewClicked(View view) {
        // A fresh bundle is made for each tap; targets that need no extras are started without it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.home_login:
                gotoActivity(LoginActivity.class);
                break;
            case R.id.home_certificate_search:
                // Search and change open the same list screen and are told apart only by the flag
                // value "search" or "change".
                bundle.putString("flag", "search");
                gotoActivity(CertificateListActivity.class, bundle);
                break;
            case R.id.home_certificate_change:
                bundle.putString("flag", "change");
                gotoActivity(CertificateListActivity.class, bundle);
                break;
            case R.id.home_my_certificate:
                gotoActivity(MyCertificateActivity.class);
                break;
            case R.id.home_company_certificate:
                gotoActivity(ComTypeActivity.class);
                break;
            case R.id.home_notice:
                // NewsListActivity receives news_state "5" and a btn_name label, both passed on as
                // given.
                bundle.putString("news_state", "5");
                bundle.putString("btn_name", "通知公告");
                gotoActivity(NewsListActivity.class, bundle);
                break;
            case R.id.home_score:
                gotoActivity(ScoreDetailActivity.class);
                break;
        }
    }
}
