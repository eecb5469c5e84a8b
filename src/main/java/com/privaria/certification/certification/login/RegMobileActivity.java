/*
 * Runs the first screen of sign-up or password reset: it collects a phone number, SMS code and
 * password, and the "button_type" extra chooses the mode ("0" means register, any other value
 * means reset). The SMS-code button sends a signed request. When that request succeeds, a one-shot
 * Timer posts message 1 to the handler. The handler then drives a 60-second countdown on the code
 * button by re-posting message 0 to itself once a second. The register button checks the fields in
 * order and calls register() or modifypwd(). The next button instead hands the phone, code and
 * type to RegSetPasswordActivity. All three requests merge the system parameters with their own
 * fields, sign that map with AopUtils.sign, and add the result under "sign" last.
 */
package com.privaria.certification.certification.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import butterknife.ButterKnife;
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
import com.privaria.certification.certification.util.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RegMobileActivity extends BaseActivity {
    @BindView(R.id.phone_numb)
    EditText phoneNumb;
    @BindView(R.id.sms_code)
    EditText smsCode;
    @BindView(R.id.pass_numb)
    EditText passNumb;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_right)
    TextView toolbarRight;
    @BindView(R.id.repass_code)
    EditText repassCode;
    @BindView(R.id.show_pwd)
    ImageView showPwd;
    @BindView(R.id.check_agreement)
    ImageView checkAgreement;
    @BindView(R.id.tv_show_agreemnet)
    TextView tvShowAgreemnet;
    @BindView(R.id.agreement_layout)
    LinearLayout agreementLayout;
    @BindView(R.id.get_auth_code)
    TextView getAuthCode;
    @BindView(R.id.btn_reg)
    Button btnReg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * Seconds left in the SMS countdown. Each message 0 decrements it, and it goes back to 60 when
     * it reaches zero, so the next countdown starts full.
     */
    private int time = 60;

    /**
     * True while the password field shows plain text; the show_pwd click flips it.
     */
    private boolean seeflag = false;
    private boolean agreeflag = false;
    private String title_name;

    /**
     * Taken from the launching intent's extras in initView. "1" makes the register button call
     * modifypwd(), and getSmsCode() sends this value as "status".
     */
    private String button_type;

    /**
     * Runs on the main thread, so it can update getAuthCode directly; the Timer thread in
     * getSmsCode reaches the views only through this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // One tick: with time at 60, the first tick shows 59s. The tick that brings time
                // to 0 restores the label and clickability and posts nothing more, which ends the
                // loop.
                case 0:
                    time--;
                    if (time == 0)
                    {
                        getAuthCode.setClickable(true);
                        getAuthCode.setText("获取验证码");
                        time = 60;
                    } else {
                        getAuthCode.setClickable(false);
                        getAuthCode.setText("获取验证码(" + time + "s)");

                        // Re-posting itself is the only thing that keeps the countdown going; each
                        // tick schedules exactly one next tick.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }

                    break;
                // Starts a countdown. Removing pending message 0 first stops a second start from
                // running two tick chains, which would decrement time twice per second.
                case 1:
                    getAuthCode.setClickable(false);
                    getAuthCode.setText("获取验证码");
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
            }
        }
    };

    @Override
    protected int setLayoutId() {
        return R.layout.activity_reg_mobile;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // The intent must carry extras holding "button_type", because the equals call below is
        // made on that value without a null check.
        Bundle bundle = getIntent().getExtras();
        title_name = bundle.getString("button_name");
        button_type = bundle.getString("button_type");

        // Both branches below call initToolbar again, with a string resource.
        initToolbar(title_name);

        // "0" selects registration labels; any other value uses the reset labels. Both branches
        // hide the agreement row.
        if (button_type.equals("0"))
        {
            initToolbar(R.string.app_reg);
            btnReg.setText(getResources().getString(R.string.now_reg));
            agreementLayout.setVisibility(View.GONE);
        }
        else {
            initToolbar(R.string.app_reset_pwd_new);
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
        // Passing null drops every pending countdown message, so no tick touches the views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Connects the @BindView fields and the @OnClick method to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * One listener for five views, dispatched by view id.
     */
    @OnClick({R.id.btn_next, R.id.show_pwd, R.id.agreement_layout,R.id.get_auth_code,R.id.btn_reg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only checks that the phone and code are non-empty, with no format check. The bundle
            // keys must match the ones RegSetPasswordActivity reads: phoneNum, smscode and
            // button_type.
            case R.id.btn_next:
                if (TextUtils.isEmpty(phoneNumb.getText().toString())) {
                    ToastUtil.showError(this,phoneNumb,"请输入手机号");
                    return;
                }


                if (TextUtils.isEmpty(smsCode.getText().toString())) {
                    ToastUtil.showError(this,smsCode,"请输入验证码");
                    return;
                }

                Bundle bundle =new Bundle();
                bundle.putString("phoneNum",phoneNumb.getText().toString());
                bundle.putString("smscode",smsCode.getText().toString());
                bundle.putString("button_type",button_type);

                gotoActivity(RegSetPasswordActivity.class, bundle,false);
                break;
            // The checks run in this order, and the first one that fails shows an error on its
            // field and returns. The two passwords are compared exactly, so "abc" and "abc " count
            // as different.
            case R.id.btn_reg:

                if (TextUtils.isEmpty(phoneNumb.getText().toString())) {
                    ToastUtil.showError(this,phoneNumb,"请输入手机号");
                    return;
                }


                if (TextUtils.isEmpty(smsCode.getText().toString())) {
                    ToastUtil.showError(this,smsCode,"请输入验证码");
                    return;
                }

                if (TextUtils.isEmpty(passNumb.getText().toString())) {
                    ToastUtil.showError(this,passNumb,"登录密码不能为空");
                    return;
                }

                if (TextUtils.isEmpty(repassCode.getText().toString())) {
                    ToastUtil.showError(this,repassCode,"密码确认不能为空");
                    return;
                }

                if (!passNumb.getText().toString().equals(repassCode.getText().toString()))
                {
                    ToastUtil.showError(this,repassCode,"两次输入的密码不同");
                    return;
                }

                // "1" changes the password; every other value, including "0", registers.
                if (button_type.equals("1"))
                    modifypwd();
                else
                    register();


                break;
            // The phone must pass both a non-empty check and Utils.isMobileNO before any SMS
            // request is sent.
            case R.id.get_auth_code:
                if (TextUtils.isEmpty(phoneNumb.getText().toString())) {
                    ToastUtil.showError(this,phoneNumb,"请输入手机号");
                    return;
                }

                if (!Utils.isMobileNO(phoneNumb.getText().toString())) {
                    ToastUtil.showError(this,phoneNumb,"请输入正确的手机号");
                    return;
                }

                getSmsCode();

                break;
            // Switches passNumb between masked (PasswordTransformationMethod) and plain
            // (HideReturnsTransformationMethod) and swaps the eye icon; repassCode is left as it
            // is.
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

            // Flips agreeflag and swaps the check icon; the agreement row is hidden in both modes
            // set by initView.
            case R.id.agreement_layout:
                if (agreeflag) {
                    checkAgreement.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_not_agree));
                    agreeflag = false;
                } else {
                    checkAgreement.setImageDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_agree));
                    agreeflag = true;
                }
                break;

        }
    }



    /**
     * The method, phone and status are put after the system parameters, so they overwrite any
     * entries with the same name. The signature covers every entry except "sign", so "sign" has to
     * be added last.
     */
    private void getSmsCode() {
        Map<String, String> para = new HashMap<>();
        para.putAll(SystemApparm.getSystemParams());

        para.put(SystemApparm.METHOD, "pm.sysuser.sms");
        para.put("phone", phoneNumb.getText().toString());
        para.put("status",button_type);

        String sign = AopUtils.sign(para, SystemApparm.SECRET_VALUE);
        LogUtils.d("valuse===" + sign);
        para.put("sign", sign);

        // The request is tagged with this activity, and the map built above is posted as its
        // parameters.
        OkGo.<String>post("https://api.vendor.example/dzzz/api?method=pm.sysuser.sms")
                .tag(this)
                .params(para, false)
                .execute(new StringDialogCallback(this) {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 LogUtils.d("获取短息验证码 = " + response.body());

                                 // A response code of "000" counts as success; any other code only
                                 // shows the server's message.
                                 RegesterBean bean = JSON.parseObject(response.body(), RegesterBean.class);
                                 if (bean.code.equals("000"))
                                 {

                                     // The countdown starts one second after success. The
                                     // TimerTask runs off the main thread, so it posts message 1
                                     // instead of touching views, and timer.cancel() ends the
                                     // timer after its single run.
                                     Timer timer = new Timer();
                                     timer.schedule(new TimerTask() {
                                         @Override
                                         public void run() {
                                             Message message = Message.obtain();
                                             message.what = 1;
                                             handler.sendMessage(message);
                                             timer.cancel();
                                         }
                                     }, 1000);
                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());

                                 }else {
                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());
                                 }

                             }


                             // Only logs the body: no countdown starts and the code button stays
                             // clickable.
                             @Override
                             public void onError(Response<String> response) {
                                 LogUtils.d("获取短息验证码error = " + response.body());

                             }
                         }
                );

    }

    /**
     * 用户注册
     */
    private void register() {
        // Same signing pattern as getSmsCode, but the phone, password and code are read from this
        // screen's fields.
        Map<String, String> para = new HashMap<>();
        para.putAll(SystemApparm.getSystemParams());

        para.put(SystemApparm.METHOD, "pm.sysuser.register");
        para.put("phone", phoneNumb.getText().toString());
        para.put("password", passNumb.getText().toString());
        para.put("code", smsCode.getText().toString());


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
                                 // On "000" it shows the server message and opens LoginActivity;
                                 // any other code shows the message and stays on this screen.
                                 if (bean.code.equals("000"))
                                 {

                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());
                                     gotoActivity(LoginActivity.class, true);

                                 }else {
                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());
                                 }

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
        // Sends the same fields as register() under the modifypwd method, with the same success
        // handling.
        Map<String, String> para = new HashMap<>();
        para.putAll(SystemApparm.getSystemParams());

        para.put(SystemApparm.METHOD, "pm.sysuser.modifypwd");
        para.put("phone", phoneNumb.getText().toString());
        para.put("password", passNumb.getText().toString());
        para.put("code", smsCode.getText().toString());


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
                                 if (bean.code.equals("000"))
                                 {
                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());
                                     gotoActivity(LoginActivity.class, true);
                                 }else {
                                     ToastUtil.showErrorWithToast(RegMobileActivity.this,bean.getData().getMsg());
                                 }

                             }


                             @Override
                             public void onError(Response<String> response) {
                                 LogUtils.d("修改密码error = " + response.body());

                             }
                         }
                );

    }

}
