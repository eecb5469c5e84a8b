/*
 * Login screen with a personal and a company mode; the chosen mode is stored in shared preferences
 * under "companyid", with "1" meaning company and anything else meaning personal. The change
 * toggle swaps logos, hints and visible links, and saves that value. The login button checks that
 * both fields are non-empty, then takes the company path (comlogin, then cominfo) or the personal
 * path (login). Each request merges the system params with a method name and form fields, adds a
 * sign computed by AopUtils, and posts with OkGo. A "000" code stores user details in preferences
 * and moves to MainActivity.
 */
package com.privaria.certification.certification.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.apkfuns.logutils.LogUtils;
import com.common.cm.cn.utils.ToastUtil;
import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.base.BaseActivity;
import com.privaria.certification.certification.bean.LoginBean;
import com.privaria.certification.certification.bean.comLoginBean;
import com.privaria.certification.certification.callback.StringDialogCallback;
import com.privaria.certification.certification.util.AopUtils;
import com.privaria.certification.certification.util.RippleView.SystemApparm;
import com.privaria.certification.certification.util.SharePrefUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面 包括 注册 忘记密码 跳转
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.im_logo)
    ImageView im_logo;
    @BindView(R.id.im_logo_v)
    ImageView im_logo_v;
    @BindView(R.id.text_back)
    TextView text_back;
    @BindView(R.id.change)
    TextView change;
    @BindView(R.id.logoname)
    TextView logoname;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_reg)
    TextView tvReg;
    @BindView(R.id.phone_numb)
    EditText phoneNumb;
    @BindView(R.id.sms_code)
    EditText passNumb;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    /**
     * Starts as "0" (personal) and is re-read from preferences on every login tap.
     */
    private String companyid = "0";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Pre-fills the form from the telephone and password entries that login() saves after a
        // successful personal login.
        phoneNumb.setText(SharePrefUtil.getString(this, "telephone", ""));
        passNumb.setText(SharePrefUtil.getString(this, "password", ""));
    }

    @Override
    protected void initSetListener() {

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.btn_login, R.id.change, R.id.tv_forget_pwd, R.id.tv_reg, R.id.text_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                if (TextUtils.isEmpty(phoneNumb.getText().toString())) {
                    ToastUtil.showError(this, phoneNumb, "请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(passNumb.getText().toString())) {
                    ToastUtil.showError(this, passNumb, "请输入密码");
                    return;
                }
                // The path follows the saved preference, not the current button label, so it
                // reflects the last value the change toggle wrote; the default "0" selects
                // personal login.
                companyid = SharePrefUtil.getString(this, "companyid", "0");
                if (companyid.equals("1")) {
                    comlogin();
                } else {
                    login();
                }

                break;
            case R.id.tv_forget_pwd:
                // Reset-password and register both open RegMobileActivity and differ only in the
                // button_name and button_type ("1" reset, "0" register) passed in the bundle.
                Bundle bundle = new Bundle();
                bundle.putString("button_name", getResources().getString(R.string.app_reset_pwd));
                bundle.putString("button_type", "1");
                gotoActivity(RegMobileActivity.class, bundle, false);
                break;
            case R.id.tv_reg:
                // Reuses the bundle variable declared in the previous case, since all switch cases
                // share one scope.
                bundle = new Bundle();
                bundle.putString("button_name", getResources().getString(R.string.app_reg));
                bundle.putString("button_type", "0");
                gotoActivity(RegMobileActivity.class, bundle, false);
                break;
            case R.id.text_back:
                finish();
                break;
            case R.id.change:
                // The action is chosen by the label's current text, and each branch writes the
                // other label, so repeated taps alternate; a label matching neither string does
                // nothing.
                String tname = change.getText().toString();
                if ("切换企业登陆".equals(tname)) {
                    change.setText("切换个人登陆");
                    logoname.setText(R.string.com_name);
                    //企业
                    im_logo.setImageResource(R.drawable.com_logo);
                    im_logo_v.setImageResource(R.drawable.com_logo_v);
                    // Company mode hides the register and forgot-password links and asks for a
                    // unified social credit code in the account field.
                    tvReg.setVisibility(View.GONE);
                    tvForgetPwd.setVisibility(View.GONE);
                    phoneNumb.setHint("请输入统一社会信用代码");
                    SharePrefUtil.saveString(this, "companyid", "1");
                } else if ("切换个人登陆".equals(tname)) {
                    change.setText("切换企业登陆");
                    logoname.setText(R.string.per_name);
                    //个人
                    im_logo.setImageResource(R.mipmap.logo);
                    im_logo_v.setImageResource(R.mipmap.logo_v);
                    tvReg.setVisibility(View.VISIBLE);
                    tvForgetPwd.setVisibility(View.VISIBLE);
                    phoneNumb.setHint("请输入您的账号");
                    SharePrefUtil.saveString(this, "companyid", "0");
                }
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void comlogin() {
        // Held in a final local so the callback below can pass it on to cominfo.
        final String passWord = passNumb.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.business.loginAuthport");
        params.put("userName", phoneNumb.getText().toString());
        params.put("passWord", passWord);
        params.put("userType", "1");
        // The sign is put last so that every other entry is already in the map given to
        // AopUtils.sign.
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));
        PostRequest<String> request = OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.business.loginAuthport").
                tag(this).
                params(params, false);

        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject = JSON.parseObject(response.body());
                // the response carries the access token, so only the result code is logged
                LogUtils.d("认证信息 code = " + jsonObject.get("code"));
                // Only the code is checked here; on "000" the access token from data is needed for
                // the second step, so a user is not logged in until cominfo succeeds.
                if (jsonObject.get("code").equals("000")) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    String token = object.getString("accessToken");
                    cominfo(token, passWord);
                } else {
                    // This call reads its error text from "description", whereas cominfo uses
                    // "message" and login uses data.msg.
                    String message = (String) jsonObject.get("description");
                    ToastUtil.showErrorWithToast(LoginActivity.this, message);
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Failures only log the body, message and status code; the user gets no toast.
                LogUtils.d("用户登录error = " + response.body() + ";" + response.message() + ";" + response.code());
            }
        });
    }


    /**
     * Second step of company login: exchanges the access token (plus the password) for the user
     * record and stores it in preferences.
     */
    public void cominfo(String token, final String passWord) {

        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.business.userInfo");
        params.put("token", token);
        params.put("passWord", passWord);
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));
        PostRequest<String> request = OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.business.userInfo").
                tag(this).
                params(params, false);

        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("用户登录 = " + response.body());
                JSONObject jsonObject = JSON.parseObject(response.body());
                LogUtils.d("认证信息 = " + jsonObject);
                if (jsonObject.get("code").equals("000")) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    // The stored values are read from data.loginUser in the raw JSON; the parsed
                    // comLoginBean serves only as a non-null check before saving.
                    JSONObject user = object.getJSONObject("loginUser");
                    comLoginBean info = JSON.parseObject(response.body(), comLoginBean.class);
                    if (info != null && info.data != null) {
                        SharePrefUtil.saveString(LoginActivity.this, "credentials", user.getString("unit_credentials_number"));
                        // The same userName is written under both comuserName and com_userName.
                        SharePrefUtil.saveString(LoginActivity.this, "comuserName", user.getString("userName"));
                        SharePrefUtil.saveString(LoginActivity.this, "operator_name", user.getString("operator_name"));
                        SharePrefUtil.saveString(LoginActivity.this, "operatore_credentials_number", user.getString("operatore_credentials_number"));
                        //企业认证
                        SharePrefUtil.saveString(LoginActivity.this, "com_useid", user.getString("userId"));
                        SharePrefUtil.saveString(LoginActivity.this, "com_userName", user.getString("userName"));
                    }
                    // Navigation happens on any "000" response, even when the bean check above
                    // skips saving.
                    gotoActivity(MainActivity.class, true);
                } else {
                    ToastUtil.showErrorWithToast(LoginActivity.this, (String) jsonObject.get("message"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                LogUtils.d("用户登录error = " + response.body() + ";" + response.message() + ";" + response.code());
            }
        });
    }

    public void login() {
        // Personal login in a single signed request, sending the phone and password fields.
        Map<String, String> params = new HashMap<>();
        params.putAll(SystemApparm.getSystemParams());
        params.put(SystemApparm.METHOD, "pm.sysuser.login");
        params.put("phone", phoneNumb.getText().toString());
        params.put("password", passNumb.getText().toString());
        params.put("sign", AopUtils.sign(params, SystemApparm.SECRET_VALUE));
        PostRequest<String> request = OkGo.<String>post("https://api.certification.example/dzzz/api?method=pm.sysuser.login").
                tag(this).
                params(params, false);
        request.execute(new StringDialogCallback(this) {


            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.d("用户登录 = " + response.body());
                JSONObject jsonObject = JSON.parseObject(response.body());
                LogUtils.d("认证信息 = " + jsonObject);


                if (jsonObject.get("code").equals("000")) {
                    // On success the user fields come from data.msg of the parsed LoginBean, and
                    // the password is taken from the input field rather than the response.
                    LoginBean bean = JSON.parseObject(response.body(), LoginBean.class);
                    SharePrefUtil.saveString(LoginActivity.this, "userId", bean.getData().getMsg().getId());
                    SharePrefUtil.saveString(LoginActivity.this, "telephone", bean.getData().getMsg().getMobile());
                    SharePrefUtil.saveString(LoginActivity.this, "truename", bean.getData().getMsg().getTruename());
                    SharePrefUtil.saveString(LoginActivity.this, "status", bean.getData().getMsg().getStatus());
                    SharePrefUtil.saveString(LoginActivity.this, "enabled", bean.getData().getMsg().getEnabled());
                    SharePrefUtil.saveString(LoginActivity.this, "password", passNumb.getText().toString());
                    SharePrefUtil.saveString(LoginActivity.this, "roleid", bean.getData().getMsg().getRoleid());
                    gotoActivity(MainActivity.class, true);
                } else {
                    // On failure the error text is read from data.msg, so this branch expects a
                    // data object in error responses too.
                    JSONObject object = jsonObject.getJSONObject("data");
                    ToastUtil.showErrorWithToast(LoginActivity.this, (String) object.get("msg"));
                }
            }

            @Override
            public void onError(Response<String> response) {
                LogUtils.d("用户登录error = " + response.body() + ";" + response.message() + ";" + response.code());
            }
        });
    }


}
