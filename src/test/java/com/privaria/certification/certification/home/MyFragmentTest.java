/*
 * Checks the user's own tab in MainActivity through Robolectric. Most tests first call login(),
 * which fills LoginActivity's fields, taps login and starts the MainActivity that LoginActivity
 * launched. myTab() then taps tab_my and flushes both the fragment transactions and the main
 * looper, so the fragment's views exist before they are read. Values are read back through text(),
 * and every launched screen is taken from the activity shadow's queue of started intents. The
 * server is started once per class, and menuEntries skips the login.
 */
package com.privaria.certification.certification.home;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.pref;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.login.LoginActivity;
import com.privaria.certification.certification.my.AbortUsActivity;
import com.privaria.certification.certification.my.SetActivity;
import com.privaria.certification.certification.my.Update_PhotoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My page and logout: MyFragment in MainActivity's 我的 tab, after a login on LoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * Runs once before any test in the class, because every login and user-data request in these
     * tests needs the server answering.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void personalPageShowsTheUserAndOpensThePhoto() throws Exception {
        MainActivity main = myTab(login(false, "13800000001", "zs123456"));
        // The user's data comes from an asynchronous answer, so this polls until nameText shows
        // the logged-in name; the other fields are read only after that.
        waitFor("the user's data", () -> "张三".equals(text(main, R.id.nameText)));
        assertEquals("13800000001", text(main, R.id.tv_userName));
        assertEquals("张三", text(main, R.id.tv_duty));
        assertEquals("110101199001011234", text(main, R.id.identityText));
        assertEquals("审核通过", text(main, R.id.Certification_photo_review_status));
        assertEquals("v 1.0", text(main, R.id.tv_now_version));
        ImageView head = main.findViewById(R.id.img_headImage);
        // A drawable not created from a resource id reports -1, so this waits until the layout's
        // resource image has been replaced by a loaded one.
        waitFor("the head image", () -> head.getDrawable() != null && shadowOf(head.getDrawable()).getCreatedFromResId() == -1);

        click(main.findViewById(R.id.update_photo));
        // getNextStartedActivity removes the intent from the shadow's queue; for an approved user
        // the tap starts the photo screen at once.
        Intent photo = shadowOf(main).getNextStartedActivity();
        assertEquals(Update_PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://files.certs.example/img/U1001-photo.png", photo.getStringExtra("img"));
        // type_update "1" is the state that MyScreensTest shows as approved on the photo screen.
        assertEquals("1", photo.getStringExtra("type_update"));
    }

    @Test
    public void photoStatesAndRefusalBeforeRealNameCheck() throws Exception {
        // This account has no photo yet, so the photo entry must be refused with a toast.
        MainActivity main = myTab(login(false, "13800000002", "ls123456"));
        waitFor("the user's data", () -> "李四".equals(text(main, R.id.nameText)));
        assertEquals("未上传", text(main, R.id.Certification_photo_review_status));
        click(main.findViewById(R.id.update_photo));
        waitForToast("实名认证后才能上传照片");
        // A null here proves the refusal path launched nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // A second login in the same test builds a fresh LoginActivity and MainActivity, and this
        // account shows the refused photo state.
        MainActivity other = myTab(login(false, "13800000003", "ww123456"));
        waitFor("the user's data", () -> "王五".equals(text(other, R.id.nameText)));
        assertEquals("不通过", text(other, R.id.Certification_photo_review_status));
    }

    @Test
    public void companyPageShowsTheSavedCompany() throws Exception {
        // login(true, ...) taps the mode switch first, so the credit code and password go into the
        // same two fields. No waitFor precedes these reads, so the company values must already be
        // shown once myTab has idled the looper.
        MainActivity main = myTab(login(true, "91110108MA01TEST1X", "qy123456"));
        assertEquals("北京示例建设有限公司", text(main, R.id.tv_userName));
        assertEquals("赵六", text(main, R.id.nameText));
        assertEquals("91110108MA01TEST1X", text(main, R.id.identityText));
        assertEquals("已认证", text(main, R.id.Certification_photo_review_status));
    }

    @Test
    public void menuEntries() {
        // MainActivity is started without any login, so these menu entries are checked without a
        // user.
        MainActivity main = myTab(start(MainActivity.class, null));
        click(main.findViewById(R.id.update_layout));
        waitForToast("当前为最新版本");
        click(main.findViewById(R.id.about_layout));
        // Each tap is followed by its own getNextStartedActivity, so each assertion sees exactly
        // the intent of that tap.
        assertEquals(AbortUsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.set_layout));
        assertEquals(SetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutClearsTheUserAndShowsHome() throws Exception {
        MainActivity main = myTab(login(false, "13800000001", "zs123456"));
        click(main.findViewById(R.id.quit_layout));
        // Without this, the fragment swap that logout queues would not be applied before
        // findFragmentById reads the container.
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof HomeFragment);
        // Each of these keys must be an empty string after logout; the key is passed as the
        // assertion message, so a failure names the key.
        for (String key : new String[]{"userId", "password", "telephone", "enabled", "com_useid"}) {
            assertEquals(key, "", pref(key));
        }
        // companyid is reset to "0" rather than emptied; a company login sets it to "1" (see
        // LoginActivityTest).
        assertEquals("0", pref("companyid"));
    }

    /** Logs in on LoginActivity as a person or a company and starts the MainActivity it opens. */
    private static MainActivity login(boolean company, String account, String password) throws Exception {
        // The password goes into the sms_code field. waitForStarted returns the intent
        // LoginActivity launched, and TestSupport.start builds it; the cast fails if the login did
        // not open MainActivity.
        LoginActivity login = start(LoginActivity.class, null);
        if (company) {
            click(login.findViewById(R.id.change));
        }
        ((EditText) login.findViewById(R.id.phone_numb)).setText(account);
        ((EditText) login.findViewById(R.id.sms_code)).setText(password);
        click(login.findViewById(R.id.btn_login));
        return (MainActivity) TestSupport.start(waitForStarted(login));
    }

    /**
     * executePendingTransactions commits the tab's fragment switch at once, and idle runs the
     * main-looper work it posts. The same instance is returned so calls can be chained around
     * login().
     */
    private static MainActivity myTab(MainActivity main) {
        click(main.findViewById(R.id.tab_my));
        main.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idle();
        return main;
    }

    /**
     * The cast throws if the id does not name a TextView in the current view tree.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
