/*
 * Runs the second step after RegMobileActivity's next button. It takes the phone number, SMS code
 * and mode from the intent extras and lets the user enter a password twice. initView reads the
 * extras and sets titles by mode. The register button checks the two password fields, then sends a
 * signed register or modifypwd request that combines the received phone and code with the typed
 * password. A response code of "000" opens LoginActivity; any other code shows the server's
 * message.
 */
package com.privaria.certification.certification.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.RegesterBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class RegSetPasswordActivity extends BaseActivity {

    /**
     * Bound to the view with id sms_code; in this class it holds the password confirmation.
     */
    @BindView(R.id.sms_code)
    EditText repassCode;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Bound to the view with id phone_numb; in this class it holds the new password.
     */
    @BindView(R.id.phone_numb)
    EditText passNumb;
    @BindView(R.id.show_pwd)
    ImageView showPwd;
    @BindView(R.id.check_agreement)
    ImageView checkAgreement;
    @BindView(R.id.tv_show_agreemnet)
    TextView tvShowAgreemnet;
    @BindView(R.id.btn_reg)
    Button btnReg;
    @BindView(R.id.agreement_layout)
    LinearLayout agreementLayout;

    /**
     * Both fields are filled in initView from the extras "phoneNum" and "smscode" that
     * RegMobileActivity writes; they stay "" until then.
     */
    public String phone_num = "";
    public String sms_code = "";
    @Override
    protected int setLayoutId() {
        return R.layout.activity_reg_setpwd;
    }

    @Override
    protected void initData() {

    }

    /**
     * "1" makes the register button call modifypwd(); any other value registers. initView also
     * uses it to choose titles.
     */
    public String button_type;

    @Override
    protected void initView() {
        // The extras must include "button_type", because the equals call below is made on it
        // directly.
        Bundle bundle = getIntent().getExtras();
        phone_num = bundle.getString("phoneNum");
        sms_code = bundle.getString("smscode");
        button_type = bundle.getString("button_type");

        // "0" shows registration labels and anything else shows reset labels; both hide the
        // agreement row.
        if (button_type.equals("0")) {
            initToolbar(R.string.app_set_pwd);
            btnReg.setText(getResources().getString(R.string.now_reg));
            agreementLayout.setVisibility(View.GONE);
        }
        else {
            initToolbar(R.string.app_reset_pwd);
            btnReg.setText(getResources().getString(R.string.app_reset_pwd));
            agreementLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private boolean seeflag = false;
    private boolean agreeflag = false;
    /**
     * One listener for three views, dispatched by id.
     */
    @OnClick({R.id.show_pwd, R.id.btn_reg,R.id.agreement_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only passNumb changes masking; the confirmation field keeps its own transformation.
            case R.id.show_pwd:
                if (seeflag) {
                    showPwd.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_no_see));
                    passNumb.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    seeflag = false;
                } else {
                    showPwd.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_can_see));
                    passNumb.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    seeflag = true;
                }
                break;

            // Flips agreeflag and swaps the check icon.
            case R.id.agreement_layout:
                if (agreeflag) {
                    checkAgreement.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_not_agree));
                    agreeflag = false;
                } else {
                    checkAgreement.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_agree));
                    agreeflag = true;
                }
                break;
            // The first failing check shows an error on its field and returns. The match check
            // compares the strings exactly, so trailing spaces count.
            case R.id.btn_reg:
                if (TextUtils.isEmpty(passNumb.getText().toString())) {
                    ToastUtil.showError(this, passNumb, "登录密码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(repassCode.getText().toString())) {
                    ToastUtil.showError(this, repassCode, "密码确认不能为空");
                    return;
                }

                if (!passNumb.getText().toString().equals(repassCode.getText().toString())) {
                    ToastUtil.showError(this, repassCode, "两次输入的密码不同");
                    return;
                }

                // "1" changes the password; every other value registers.
                if (button_type.equals("1"))
                    modifypwd();
                else
                    register();

                break;
        }
    }


    /**
     * 用户注册
     */
    private void register() {
        // The phone and code come from the previous screen's extras; only the password is taken
        // from this screen.
        Map<String, String> para = new HashMap<>();
        para.putAll(SystemApparm.getSystemParams());

        para.put(SystemApparm.METHOD, "pm.sysuser.register");
        para.put("phone", phone_num);
        para.put("password", passNumb.getText().toString());
        para.put("code", sms_code);


        // The signature covers every parameter except "sign", which must be added after signing.
        String sign = AopUtils.sign(para, SystemApparm.SECRET_VALUE);
        LogUtils.d("valuse===" + sign);
        para.put("sign", sign);
        OkGo.<String>post("https://api.vendor.example/dzzz/api?method=pm.sysuser.register")
                .tag(this)
                .params(para, false)
                .execute(new StringDialogCallback(this) {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 LogUtils.d("用户注册 = " + response.body());
                                 RegesterBean bean = JSON.parseObject(response.body(), RegesterBean.class);
                                 // Success opens LoginActivity; other codes only show the server
                                 // message.
                                 if (bean.code.equals("000")) {
                                     ToastUtil.showErrorWithToast(RegSetPasswordActivity.this, bean.getData().getMsg());
                                     gotoActivity(LoginActivity.class, true);
                                 } else
                                     ToastUtil.showErrorWithToast(RegSetPasswordActivity.this, bean.getData().getMsg());

                             }


                             @Override
                             public void onError(Response<String> response) {
                                 LogUtils.d("用户注册error = " + response.body());

                             }
                         }
                );

    }

    /**
     * 修改密码
     */
    private void modifypwd() {
        // Same parameters as register() but sent under the modifypwd method.
        Map<String, String> para = new HashMap<>();
        para.putAll(SystemApparm.getSystemParams());

        para.put(SystemApparm.METHOD, "pm.sysuser.modifypwd");
        para.put("phone", phone_num);
        para.put("password", passNumb.getText().toString());
        para.put("code", sms_code);


        String sign = AopUtils.sign(para, SystemApparm.SECRET_VALUE);
        LogUtils.d("valuse===" + sign);
        para.put("sign", sign);
        OkGo.<String>post("https://api.vendor.example/dzzz/api?method=pm.sysuser.modifypwd")
                .tag(this)
                .params(para, false)
                .execute(new StringDialogCallback(this) {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 LogUtils.d("修改密码 = " + response.body());
                                 RegesterBean bean = JSON.parseObject(response.body(), RegesterBean.class);
                                 // Same handling as register(): "000" goes to login, and other
                                 // codes show the server message.
                                 if (bean.code.equals("000")) {
                                     ToastUtil.showErrorWithToast(RegSetPasswordActivity.this, bean.getData().getMsg());
                                     gotoActivity(LoginActivity.class, true);
                                 } else
                                     ToastUtil.showErrorWithToast(RegSetPasswordActivity.this, bean.getData().getMsg());

                             }


                             @Override
                             public void onError(Response<String> response) {
                                 LogUtils.d("修改密码error = " + response.body());

                             }
                         }
                );

    }
}
