/*
 * Shows the signed-in user's profile page. Each time the fragment is lazily initialised it reads
 * cached login values from shared preferences. It lays the page out for a company account
 * (companyid "1") or a personal account ("0"). For a personal account with a stored user id, a
 * signed POST request fetches the account's verification data, which fills the name, ID number,
 * photo review status and head image. That response also sets enable, img, type_update and
 * checkmsg, which the photo button reads later. onResume repeats the request using the user_id
 * that intData stored. Logout clears the cached keys and swaps the container to a HomeFragment.
 */
package com.privaria.certification.certification.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.bumptech.glide.Glide;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseFragment;
import com.privaria.certification.certification.bean.LoginBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.my.AbortUsActivity;
import com.privaria.certification.certification.my.SetActivity;
import com.privaria.certification.certification.my.Update_PhotoActivity;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.DataCleanManager;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe: 我的Fragmnet
 */

public class MyFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    /**
     * Holds the ButterKnife binding made in onCreateView; the bound view fields are only usable
     * until onDestroyView releases it.
     */
    Unbinder unbinder;
    @BindView(R.id.img_headImage)
    ImageView imgHeadImage;
    @BindView(R.id.tv_userName)
    TextView tvUserName;
    @BindView(R.id.tv_duty)
    TextView tvDuty;
    @BindView(R.id.rl_user_info)
    RelativeLayout rlUserInfo;
    @BindView(R.id.update_layout)
    RelativeLayout updateLayout;
    @BindView(R.id.about_layout)
    RelativeLayout aboutLayout;
    @BindView(R.id.set_layout)
    RelativeLayout setLayout;
    @BindView(R.id.quit_layout)
    RelativeLayout quitLayout;
    @BindView(R.id.frgment_my_layout)
    LinearLayout frgmentMyLayout;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.quit_img)
    ImageView quitImg;
    @BindView(R.id.tv_now_version)
    TextView tvNowVersion;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.nameText)
    TextView nameText;
    @BindView(R.id.codenumber)
    TextView codenumber;
    @BindView(R.id.identityText)
    TextView identityText;
    @BindView(R.id.update_photo)
    TextView updatePhoto;
    @BindView(R.id.name_layout)
    RelativeLayout nameLayout;
    @BindView(R.id.head_layout)
    RelativeLayout headLayout;
    @BindView(R.id.photo_tv)
    TextView photo_tv;
    @BindView(R.id.Certification_photo_review_status)
    TextView CertificationPhotoReviewStatus;

    /**
     * Cached "userId", read in intData; onResume reuses this value, so before intData has run it
     * is null and no request is made.
     */
    private String user_id;
    /**
     * Chooses the page layout: "1" for a company account, "0" for a personal one; any other value
     * skips both layout branches.
     */
    private String companyid;
    private String com_useid;
    private String operator_name, operator_number;
    private String credentials;
    private String com_userName;
    /**
     * Copied from the response's enabled flag; it stays null until a request succeeds, and while
     * null the photo button does nothing.
     */
    private String enable;
    /**
     * Photo URL passed to the photo screen; set to "" when the server sends none or when the
     * review was rejected.
     */
    private String img;
    /**
     * Review type from the server, passed to the photo screen; "" when no photo has been uploaded.
     */
    private String type_update;
    private boolean update_img_flag = false;
    /**
     * Reset to "" on every successful response except a rejected review, where it takes the server
     * text or a fixed fallback.
     */
    private String checkmsg;//不通过时显示的文字

    /**
     * Arguments are attached but empty, so the fragment reads all of its state from shared
     * preferences.
     */
    public static MyFragment newInstance() {
        Bundle args = new Bundle();
        MyFragment fragment = new MyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MyFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates fragment_my and binds the annotated views; every bound field is null before this
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        intData();
    }

    /**
     * Fills the page from cached values and, for a personal account, starts the network fetch;
     * called from onLazyInitView.
     */
    private void intData() {

        user_id = SharePrefUtil.getString(getActivity(), "userId", "");//可能为空,不为空时后面要调接口获取参数

        com_useid = SharePrefUtil.getString(getActivity(), "com_useid", "");
        // The default "0" means that when the key is missing the page is treated as a personal
        // account.
        companyid = SharePrefUtil.getString(getActivity(), "companyid", "0");
        operator_name = SharePrefUtil.getString(getActivity(), "operator_name", "");
        operator_number = SharePrefUtil.getString(getActivity(), "operatore_credentials_number", "");
        credentials = SharePrefUtil.getString(getActivity(), "credentials", "");
        com_userName = SharePrefUtil.getString(getActivity(), "com_userName", "");

        // A company account with an empty com_useid keeps the layout's default labels and skips
        // the fetch; only the title and version below are set.
        if (companyid.equals("1")) {
            if (!TextUtils.isEmpty(com_useid)) {
                // The duty line and the photo upload button are hidden for companies, and the
                // status is shown as a fixed verified label instead of coming from the server.
                tvDuty.setVisibility(View.GONE);
                name.setText("法人姓名");
                codenumber.setText("社会统一信用代码");
                photo_tv.setText("企业类型");
                updatePhoto.setVisibility(View.GONE);
                CertificationPhotoReviewStatus.setText("已认证");
                identityText.setText("" + credentials);
                nameText.setText("" + operator_name);

                // A company account always shows the default icon; pic is loaded only through the
                // personal-account request.
                imgHeadImage.setImageResource(R.mipmap.user_icon);
                tvUserName.setText("" + com_userName);
            }
        } else if (companyid.equals("0")) {
            tvDuty.setVisibility(View.VISIBLE);

            name.setText("姓名");
            codenumber.setText("身份证号");
            photo_tv.setText("证件照片");

            // Without a user id only the labels change; the request needs the id as its user_id
            // parameter.
            if (!TextUtils.isEmpty(user_id)) {
                enabled();
            }
        }

        // The title and version are set for every companyid value, including those that skip both
        // branches.
        toolbarTitle.setText("我的");
        tvNowVersion.setText("v " + DataCleanManager.getLocalVersionName(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads companyid so a value written elsewhere, such as the "0" written by logout, is
        // seen here.
        companyid = SharePrefUtil.getString(getActivity(), "companyid", "0");
        if (companyid.equals("0")) {
            // TextUtils.isEmpty treats null as empty, so when onResume runs before intData no
            // request is sent.
            if (!TextUtils.isEmpty(user_id)) {
                enabled();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Handles every tappable row; the id decides which screen opens or which action runs.
     */
    @OnClick({R.id.quit_layout, R.id.head_layout, R.id.set_layout, R.id.update_layout, R.id.about_layout, R.id.name_layout, R.id.update_photo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.update_layout:
                // Only shows a toast; no version check is made here.
                Toast.makeText(getActivity(), "当前为最新版本", Toast.LENGTH_SHORT).show();
                break;
            case R.id.about_layout:
                Intent intent = new Intent(getActivity(), AbortUsActivity.class);
                startActivity(intent);
                break;
            case R.id.set_layout:
                Intent intent1 = new Intent(getActivity(), SetActivity.class);
                startActivity(intent1);
                break;
            // Logout writes "" to each cached login key, except companyid, which is set to "0" so
            // the next intData takes the personal branch and skips the fetch because userId is now
            // empty.
            case R.id.quit_layout:
                //清空数据
                SharePrefUtil.saveString(MyFragment.this.getContext(), "userId", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "password", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "telephone", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "enabled", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "truename", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "status", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "roleid", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "credentials", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "comuserName", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "com_userName", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "operator_name", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "operatore_credentials_number", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "com_useid", "");
                SharePrefUtil.saveString(MyFragment.this.getContext(), "companyid", "0");
                //退出登录
                changeToAnotherFragment();
                break;
            case R.id.update_photo:
                // A tap before any successful response is ignored silently, because enable is
                // still null.
                if (enable!=null){
                    if (enable.equals("1")){//已实名认证,可以查看或上传
                        // Sends the values left by the last successful response; an earlier
                        // response's values may be passed if a newer request failed.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("img", img);
                        bundle1.putString("type_update", type_update);
                        bundle1.putString("checkmsg", checkmsg);
                        gotoActivity(Update_PhotoActivity.class, bundle1);
                    }else {
                        ToastUtil.showErrorWithToast(getActivity(), "实名认证后才能上传照片");
                    }
                }
                break;
        }
    }

    /**
     * Builds the request map from the system parameters, the method name and the cached user id,
     * signs it, and posts it; the callback writes the fields that the photo button reads and
     * updates the views.
     */
    public void enabled() {
        Map<String, String> maps = new HashMap();
        maps.putAll(SystemApparm.getSystemParams());
        maps.put(SystemApparm.METHOD, "pm.sysuser.enabled");
        maps.put("user_id", SharePrefUtil.getString(getActivity(), "userId", ""));
        // The signature is computed over every entry added so far and is added afterwards, so it
        // does not cover itself; any parameter added after this line is not signed.
        String sign = AopUtils.sign(maps, SystemApparm.SECRET_VALUE);
        maps.put("sign", sign);
        // Tagging with the fragment lets OkGo cancel this request by tag.
        OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.sysuser.enabled").tag(this)
                .params(maps, false).execute(new StringDialogCallback(getActivity()) {

            // Parses the body twice: first as a generic object to check code, then into LoginBean
            // for the fields.
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("认证信息11 = " + response.body());
                try {
                    JSONObject jsonObject = JSON.parseObject(response.body());
                    LogUtils.d("认证信息11 = " + jsonObject);
                    Object resultCode = jsonObject.get("code");
                    // Only "000" fills the page; "003" and every other code show the server's
                    // description as an error toast.
                    if (resultCode.equals("000")) {//请求成功

                        LoginBean loginBean = JSON.parseObject(response.body(), LoginBean.class);
                        tvUserName.setText(loginBean.getData().getMsg().getMobile());
                        tvDuty.setText(loginBean.getData().getMsg().getTruename());
                        nameText.setText(loginBean.getData().getMsg().getUsername());
                        identityText.setText(loginBean.getData().getMsg().getSfzh());
                        // An empty type means no photo is uploaded; "1" means approved, "0"
                        // pending, and any other value, for example "2", means rejected.
                        if (TextUtils.isEmpty(loginBean.getData().getMsg().getType())) {// 未上传
                            CertificationPhotoReviewStatus.setText("未上传");
                            updatePhoto.setText(MyFragment.this.getResources().getString(R.string.update_Certification_photo));
                            type_update = "";
                            checkmsg = "";
                            if (TextUtils.isEmpty(loginBean.getData().getMsg().getImg())) {
                                img ="";
                            } else {
                                img = loginBean.getData().getMsg().getImg();
                            }
                        } else {//已上传
                            type_update = loginBean.getData().getMsg().getType();
                            checkmsg = "";
                            if (loginBean.getData().getMsg().getType().equals("1")) {// 审核通过
                                CertificationPhotoReviewStatus.setText("审核通过");
                                // Only an approved photo switches the button to the see-photo
                                // text; the other states keep the upload text.
                                updatePhoto.setText(MyFragment.this.getResources().getString(R.string.see_Certification_photo));
                                if (TextUtils.isEmpty(loginBean.getData().getMsg().getImg())) {
                                    img ="";
                                } else {
                                    img = loginBean.getData().getMsg().getImg();
                                }
                            } else if (loginBean.getData().getMsg().getType().equals("0")) {// 待审核
                                CertificationPhotoReviewStatus.setText("待审核");
                                updatePhoto.setText(MyFragment.this.getResources().getString(R.string.update_Certification_photo));
                                if (TextUtils.isEmpty(loginBean.getData().getMsg().getImg())) {
                                    img = "";
                                } else {
                                    img = loginBean.getData().getMsg().getImg();
                                }
                            } else {// 审核不通过
                                // A rejected photo clears img, so the photo screen starts without
                                // the old picture, and checkmsg carries the reason.
                                CertificationPhotoReviewStatus.setText("不通过");
                                if (TextUtils.isEmpty(loginBean.getData().getCheckmsg())) {
                                    checkmsg = "免冠证件照不标准，请按下面要求上传";
                                } else {
                                    checkmsg = loginBean.getData().getCheckmsg();
                                }
                                updatePhoto.setText(MyFragment.this.getResources().getString(R.string.update_Certification_photo));
                                img = "";
                            }
                        }

                        // Stored before the branch so the photo button sees the same flag; "1"
                        // shows pic (or the default icon if pic is empty), any other value shows
                        // the no-icon image.
                        enable = loginBean.getData().getMsg().getEnabled();
                        if (loginBean.getData().getMsg().getEnabled().equals("1")) {
                            if (TextUtils.isEmpty(loginBean.getData().getMsg().getPic())) {
                                imgHeadImage.setImageResource(R.mipmap.user_icon);
                            } else {
                                Glide.with(getActivity()).load(loginBean.getData().getMsg().getPic()).into(imgHeadImage);
                            }
                        } else {
                            imgHeadImage.setImageResource(R.mipmap.user_noicon);
                        }

                    }else if (resultCode.equals("003")) {
                        ToastUtil.showErrorWithToast(getActivity(), (String) jsonObject.get("description"));
                    } else {
                        ToastUtil.showErrorWithToast(getActivity(), (String) jsonObject.get("description"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            // Failures are logged only; the page keeps its current values.
            @Override
            public void onError(Response<String> response) {
                LogUtils.d("认证信息11error = " + response.body());
            }
        });
    }

    /**
     * Uses the host activity's support FragmentManager; the activity must contain fl_container.
     */
    private void changeToAnotherFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        HomeFragment homeFragment = HomeFragment.newInstance();
        fragmentManager.beginTransaction().replace(R.id.fl_container, homeFragment).commit();
    }


}
