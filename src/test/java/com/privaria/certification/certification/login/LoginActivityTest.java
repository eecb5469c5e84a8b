/*
 * Drives LoginActivity, RegMobileActivity and the password screen RegMobileActivity opens, against
 * the server from TestSupport.startServer. submit() fills account and password, with the password
 * going in sms_code, and taps login. assertLogsIn() adds that MainActivity was started. fill()
 * sets RegMobileActivity's four fields, and error() fills them, taps a button and returns one
 * field's error after checking nothing started. twoStep() runs the btn_next path, and valid SMS
 * codes come from StandInServer.smsCode for the phone. Each test registers its own new number, so
 * registrations in different tests do not collide.
 */
package com.privaria.certification.certification.login;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.extras;
import static com.privaria.certification.certification.TestSupport.pref;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Personal login, company login, register, reset, two-step password. New phones are 137000004xx. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void personalLoginSavesTheUserAndOpensMain() {
        assertLogsIn(start(LoginActivity.class, null), "13800000001", "zs123456");
        // A successful personal login saves the user's id, real name and password in the
        // preferences that pref() reads.
        assertEquals("U1001", pref("userId"));
        assertEquals("张三", pref("truename"));
        assertEquals("zs123456", pref("password"));
    }

    @Test
    public void personalLoginRefusals() {
        LoginActivity login = start(LoginActivity.class, null);
        // Empty fields are caught on the screen, and the message is set as the field's error
        // rather than shown as a toast.
        submit(login, "", "zs123456");
        assertEquals("请输入手机号", field(login, R.id.phone_numb).getError().toString());
        submit(login, "13800000001", "");
        assertEquals("请输入密码", field(login, R.id.sms_code).getError().toString());
        submit(login, "13800000001", "wrong");
        // A wrong password comes back from the server as a toast, and then no screen is started
        // and no userId is saved.
        waitForToast("密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("userId"));
    }

    @Test
    public void companyLoginSavesTheCompanyAndOpensMain() {
        LoginActivity login = start(LoginActivity.class, null);
        // The mode switch makes the same two fields take a credit code and a password.
        click(login.findViewById(R.id.change));
        submit(login, "91526053PG35KLKW2S", "bad");
        waitForToast("统一社会信用代码或密码错误");
        // The same activity is reused after the refused attempt, so a refusal leaves the screen
        // usable.
        assertLogsIn(login, "91526053PG35KLKW2S", "qy123456");
        assertEquals("91526053PG35KLKW2S", pref("credentials"));
        assertEquals("B2001", pref("com_useid"));
        // A company login saves companyid "1"; logout resets it to "0".
        assertEquals("1", pref("companyid"));
    }

    @Test
    public void registerWithSmsCountdownThenLogIn() throws Exception {
        // button_type "0" leads to registration and "1" to a password change, as the twoStep calls
        // below show.
        RegMobileActivity reg = start(RegMobileActivity.class, extras("button_name", "注册", "button_type", "0"));
        TextView code = reg.findViewById(R.id.get_auth_code);
        sendCode(reg, "13700000401");
        // The countdown starts only after the server accepts the request, so this waits for the
        // button to become unclickable.
        waitFor("countdown start", () -> !code.isClickable());
        // Worked trace: after 1 s the label shows 59 s; after 58 s in total the button is still
        // disabled; after 61 s it is back to the plain label and clickable, so the countdown runs
        // 60 s in one-second ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码(59s)", code.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(57));
        assertFalse(code.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", code.getText().toString());
        assertTrue(code.isClickable());

        // The valid code for this phone comes from StandInServer.smsCode.
        fill(reg, "13700000401", StandInServer.smsCode("13700000401"), "pw401", "pw401");
        // the eye shows and hides the password, and leaves the phone number alone
        click(reg.findViewById(R.id.show_pwd));
        // The first tap shows the password in plain text, and the second tap masks it again.
        assertTrue(field(reg, R.id.pass_numb).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertFalse(field(reg, R.id.phone_numb).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(reg.findViewById(R.id.show_pwd));
        assertTrue(field(reg, R.id.pass_numb).getTransformationMethod() instanceof PasswordTransformationMethod);
        click(reg.findViewById(R.id.btn_reg));
        // The next screen is taken before the toast is awaited; it is then started as
        // LoginActivity to prove the new account logs in.
        Intent next = waitForStarted(reg);
        waitForToast("注册成功");
        assertLogsIn((LoginActivity) TestSupport.start(next), "13700000401", "pw401");
    }

    @Test
    public void registerRefusals() throws Exception {
        RegMobileActivity reg = start(RegMobileActivity.class, extras("button_name", "注册", "button_type", "0"));
        // A 7-digit number is refused on the code button, with the error set on the phone field.
        assertEquals("请输入正确的手机号", error(reg, R.id.get_auth_code, R.id.phone_numb, "1380000", "", "", ""));
        sendCode(reg, "13800000001");
        waitForToast("该手机号已注册");
        // The register checks run in this order: empty phone, then empty password, then two
        // different passwords. Each sets its error on the matching field.
        assertEquals("请输入手机号", error(reg, R.id.btn_reg, R.id.phone_numb, "", "123456", "a1", "a1"));
        assertEquals("登录密码不能为空", error(reg, R.id.btn_reg, R.id.pass_numb, "13700000402", "123456", "", "a1"));
        assertEquals("两次输入的密码不同", error(reg, R.id.btn_reg, R.id.repass_code, "13700000402", "123456", "a1", "a2"));

        sendCode(reg, "13700000402");
        waitForToast("验证码已发送");
        // Picks a code that surely differs from the valid one: "111111" if the valid code is
        // "000000", otherwise "000000".
        String wrong = StandInServer.smsCode("13700000402").equals("000000") ? "111111" : "000000";
        fill(reg, "13700000402", wrong, "a1", "a1");
        click(reg.findViewById(R.id.btn_reg));
        waitForToast("验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivity());

        // in two steps, the password screen waits for the answer and stays open on a refusal
        fill(reg, "13700000402", wrong, "", "");
        // btn_next opens the password screen even with a wrong code, so the code is only judged
        // when that screen submits.
        click(reg.findViewById(R.id.btn_next));
        Activity set = TestSupport.start(shadowOf(reg).getNextStartedActivity());
        field(set, R.id.phone_numb).setText("a1");
        field(set, R.id.sms_code).setText("a1");
        // The same toast text was shown at the one-step refusal above, so the toasts are reset to
        // make waitForToast see a new one.
        ShadowToast.reset();
        click(set.findViewById(R.id.btn_reg));
        waitForToast("验证码错误");
        assertNull(shadowOf(set).getNextStartedActivity());
        assertFalse(set.isFinishing());
    }

    @Test
    public void passwordResetFromLoginAndInTwoSteps() throws Exception {
        // Registers the number in two steps, then resets its password from the login screen's
        // forget link, then changes it again in two steps with type "1".
        twoStep("0", "13700000403", "old403");
        waitForToast("注册成功");
        LoginActivity login = start(LoginActivity.class, null);
        click(login.findViewById(R.id.tv_forget_pwd));
        // The forget link opens RegMobileActivity, taken from the login shadow's queue.
        RegMobileActivity reset = (RegMobileActivity) TestSupport.start(shadowOf(login).getNextStartedActivity());
        sendCode(reset, "13700000403");
        waitForToast("验证码已发送");
        fill(reset, "13700000403", StandInServer.smsCode("13700000403"), "new403", "new403");
        click(reset.findViewById(R.id.btn_reg));
        LoginActivity back = (LoginActivity) TestSupport.start(waitForStarted(reset));
        waitForToast("密码修改成功");
        // The old password must now be refused before the new one logs in.
        submit(back, "13700000403", "old403");
        waitForToast("密码错误");
        assertLogsIn(back, "13700000403", "new403");

        twoStep("1", "13700000403", "two403");
        waitForToast("密码修改成功");
        assertLogsIn(start(LoginActivity.class, null), "13700000403", "two403");
    }

    /** RegMobileActivity btn_next with phone and SMS code, then the password twice on RegSetPasswordActivity. */
    private static void twoStep(String type, String phone, String password) throws Exception {
        // On the password screen, the phone_numb and sms_code ids hold the password and its
        // repeat.
        RegMobileActivity reg = start(RegMobileActivity.class, extras("button_name", "x", "button_type", type));
        sendCode(reg, phone);
        waitForToast("验证码已发送");
        fill(reg, phone, StandInServer.smsCode(phone), "", "");
        click(reg.findViewById(R.id.btn_next));
        Activity set = TestSupport.start(shadowOf(reg).getNextStartedActivity());
        field(set, R.id.phone_numb).setText(password);
        field(set, R.id.sms_code).setText(password);
        click(set.findViewById(R.id.btn_reg));
        // Both the registration and the change path end by starting LoginActivity.
        assertEquals(LoginActivity.class.getName(), waitForStarted(set).getComponent().getClassName());
    }

    private static void sendCode(RegMobileActivity reg, String phone) {
        field(reg, R.id.phone_numb).setText(phone);
        click(reg.findViewById(R.id.get_auth_code));
    }

    private static void fill(RegMobileActivity reg, String phone, String code, String password, String again) {
        field(reg, R.id.phone_numb).setText(phone);
        field(reg, R.id.sms_code).setText(code);
        field(reg, R.id.pass_numb).setText(password);
        field(reg, R.id.repass_code).setText(again);
    }

    private static String error(RegMobileActivity reg, int button, int id, String... values) {
        // values must hold at least four entries, in fill order: phone, code, password, repeat.
        fill(reg, values[0], values[1], values[2], values[3]);
        click(reg.findViewById(button));
        assertNull(shadowOf(reg).getNextStartedActivity());
        return field(reg, id).getError().toString();
    }

    private static void submit(LoginActivity login, String account, String password) {
        field(login, R.id.phone_numb).setText(account);
        field(login, R.id.sms_code).setText(password);
        click(login.findViewById(R.id.btn_login));
    }

    private static void assertLogsIn(LoginActivity login, String account, String password) {
        submit(login, account, password);
        assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    /**
     * The return type is inferred from findViewById, so the cast to EditText fails if the id names
     * another kind of view.
     */
    private static EditText field(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
