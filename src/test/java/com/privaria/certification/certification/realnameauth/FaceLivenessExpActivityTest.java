/*
 * Runs the face check activity end to end against the shared test server, with the liveness step
 * reading its frame from a file named in the face.liveness.frame system property. Each check
 * writes the user id to prefs, writes the frame and the id-card crop to temporary files and starts
 * the activity with name, id number, picture URLs and the crop path. Tests then wait for a toast,
 * the next activity or a new error log entry on StandInServer. The property is cleared after each
 * test so a later check without a frame times out.
 */
package com.privaria.certification.certification.realnameauth;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.extras;
import static com.privaria.certification.certification.TestSupport.idle;
import static com.privaria.certification.certification.TestSupport.prefs;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.my.Update_PhotoActivity;
import com.privaria.certification.certification.widget.DefaultDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Face check: liveness frame -> token -> match -> faceset add/update -> pm.realname.isFace. U1003 becomes checked here. */
@RunWith(RobolectricTestRunner.class)
public class FaceLivenessExpActivityTest {
    /**
     * Front and back id-card picture URLs; the default picture list joins them, and refused checks
     * log them back as zpsh_just and zpsh_back.
     */
    private static final String JUST = "http://files.certs.example/img/U1003-just.png";
    private static final String BACK = "http://files.certs.example/img/U1003-back.png";
    /**
     * Used as both frame and crop, equal bytes count as the same face; "another face" against it
     * is refused.
     */
    private static final byte[] FACE = "face of U1003".getBytes(StandardCharsets.US_ASCII);

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @After
    public void clearFrame() {
        // Without this, a frame path set by one test would feed the next and the timeout case
        // could not happen.
        System.clearProperty("face.liveness.frame");
    }

    @Test
    public void sameFaceChecksTheUserAndMyPageShowsIt() throws Exception {
        // Before the check U1003 is not verified, so the photo entry on the my page opens nothing
        // and only toasts.
        prefs("userId", "U1003", "companyid", "0");
        myPagePhotoEntry(null);
        waitForToast("实名认证后才能上传照片");

        FaceLivenessExpActivity face = check("U1003", FACE, FACE);
        // A progress dialog must show while the requests run and be gone once the success toast
        // appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        Intent next = waitForStarted(face);
        assertEquals(AuthResultActivity.class.getName(), next.getComponent().getClassName());
        waitForToast("实名认证成功");
        assertFalse(loading.isShowing());

        // the user is in the face group now: add answers 222210 and the face is updated instead
        assertEquals(AuthResultActivity.class.getName(), waitForStarted(check("U1003", FACE, FACE)).getComponent().getClassName());

        // After the check the same entry opens the photo update screen, so the verified state
        // reached the my page.
        myPagePhotoEntry(Update_PhotoActivity.class);
    }

    @Test
    public void refusedFacesToastAndLogTheError() throws Exception {
        // Entries logged by this test are found by index from this starting count, which keeps
        // earlier tests' logs out of the way.
        int logs = StandInServer.errorLogs().size();
        FaceLivenessExpActivity other = check("U1003", "another face".getBytes(StandardCharsets.US_ASCII), FACE);
        waitForToast("人脸比对失败，请返回上一步进行重新比对");
        assertNull(shadowOf(other).getNextStartedActivity());

        // The error image for code 222207 makes the server refuse the match with that code, which
        // drives both the toast and the log entry.
        check("U1003", StandInServer.baiduErrorImage(222207), FACE);
        waitForToast("未找到匹配的用户");
        Map<String, String> log = nextLog(logs);
        assertEquals("U1003", log.get("user_id"));
        // The logged text joins 错误码, the code, 错误信息 and the server's message.
        assertEquals("错误码222207错误信息stand-in error 222207", log.get("error_text"));
        assertEquals(JUST, log.get("zpsh_just"));
        assertEquals(BACK, log.get("zpsh_back"));

        // with no id-card pictures named, the error is logged without them
        check("U1003", StandInServer.baiduErrorImage(222207), FACE, "");
        // Index logs+1 is the second entry logged here; with an empty picture list zpsh_back is
        // logged as an empty string, not left out.
        assertEquals("", nextLog(logs + 1).get("zpsh_back"));

        // An unknown user id is refused with code 001, logged as the third entry and opens no next
        // screen.
        FaceLivenessExpActivity unknown = check("U9999", FACE, FACE);
        waitForToast("用户不存在");
        assertEquals("错误码001错误信息用户不存在", nextLog(logs + 2).get("error_text"));
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void noFrameShowsTheTimeoutDialog() throws Exception {
        // No frame property is set, so the liveness step reports a detect timeout and the activity
        // shows its timeout dialog.
        FaceLivenessExpActivity face = check("U1003", null, FACE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DefaultDialog && dialog.isShowing());
        assertEquals("采集超时", ((ShadowAlertDialog) shadowOf(dialog)).getMessage().toString());
        // The negative button of the timeout dialog must finish the activity.
        click(((DefaultDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(face.isFinishing());
    }

    private FaceLivenessExpActivity check(String userId, byte[] frame, byte[] crop) throws Exception {
        // Default picture list: front URL then back URL, each followed by a comma.
        return check(userId, frame, crop, JUST + "," + BACK + ",");
    }

    private FaceLivenessExpActivity check(String userId, byte[] frame, byte[] crop, String pictures) throws Exception {
        prefs("userId", userId, "companyid", "0");
        // The crop is always written; a null frame leaves the property untouched, relying on the
        // @After cleanup to have cleared it.
        File cropFile = tmp.newFile();
        Files.write(cropFile.toPath(), crop);
        if (frame != null) {
            File frameFile = tmp.newFile();
            Files.write(frameFile.toPath(), frame);
            System.setProperty("face.liveness.frame", frameFile.getPath());
        }
        return start(FaceLivenessExpActivity.class, extras("username", "王五", "identity", "320102199203035678",
                "imgString", pictures, "idCardFrontCrop", cropFile.getPath()));
    }

    private static Map<String, String> nextLog(int index) {
        // Logs arrive after the request, so this waits until the entry at this index exists before
        // reading it.
        waitFor("error log " + index, () -> StandInServer.errorLogs().size() > index);
        List<Map<String, String>> logs = StandInServer.errorLogs();
        return logs.get(index);
    }

    /** Opens 我的 and taps the photo entry once the user's state is in; expects that screen, or none. */
    private static void myPagePhotoEntry(Class<?> expected) {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_my));
        TextView phone = main.findViewById(R.id.tv_userName);
        // The phone number showing means the user's data has loaded, so the photo tap sees the
        // current verified state.
        waitFor("my page", () -> "13800000003".equals(phone.getText().toString()));
        click(main.findViewById(R.id.update_photo));
        Intent next = shadowOf(main).getNextStartedActivity();
        // Class names are compared, with null standing for no activity started.
        assertEquals(expected == null ? null : expected.getName(), next == null ? null : next.getComponent().getClassName());
        // Lets posted work run before the caller continues.
        idle();
    }
}
