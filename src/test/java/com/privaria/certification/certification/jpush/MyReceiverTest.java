/*
 * Feeds JPush-style broadcasts into the app through Application.sendBroadcast and checks what the
 * app does with them. jpush() builds an intent with the action prefix and the app's category, and
 * send() broadcasts it and idles the looper so the receiver runs first. opened() sends
 * NOTIFICATION_OPENED with a JSON extra and returns the activity intent started from the
 * application. customMessage() sends MESSAGE_RECEIVED and returns the app's own re-broadcast, if
 * any, from the application shadow's record. No server is started here.
 */
package com.privaria.certification.certification.jpush;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.my.Update_PhotoActivity;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The broadcasts the JPush service sends to MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
    /**
     * customMessage and appMessages filter the recorded broadcasts on this action to find the
     * app's re-sent custom message.
     */
    private static final String APP_MESSAGE = "com.privaria.certification.certification.MESSAGE_RECEIVED_ACTION";

    /**
     * The application's shadow records every started activity and sent broadcast; these tests read
     * both from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void openedNotificationOpensTheScreenItNames() throws Exception {
        // A "message" id with no "sta" opens the news detail screen, and starting that screen
        // shows its WebView loading the detail URL for id 401.
        Intent web = opened("{\"message\":\"401\"}");
        assertEquals(MsgWebActivity_details.class.getName(), web.getComponent().getClassName());
        MsgWebActivity_details page = (MsgWebActivity_details) start(web);
        assertEquals("https://api.certification.example/dzzz/news/detail.do?id=401",
                shadowOf((WebView) page.findViewById(R.id.wv_msg)).getLastLoadedUrl());

        // With sta "2" and message "2", the photo screen opens with img, type_update and the
        // refusal reason copied from the JSON into extras.
        Intent photo = opened("{\"sta\":\"2\",\"message\":\"2\",\"img\":\"http://files.certs.example/img/U1003.jpg\",\"CheckMsg\":\"照片模糊\"}");
        assertEquals(Update_PhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("http://files.certs.example/img/U1003.jpg", photo.getStringExtra("img"));
        assertEquals("2", photo.getStringExtra("type_update"));
        assertEquals("照片模糊", photo.getStringExtra("checkmsg"));

        // With sta "1" and message "3", the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), opened("{\"sta\":\"1\",\"message\":\"3\"}").getComponent().getClassName());
    }

    @Test
    public void customMessageIsPassedOnOnlyWhileHomeIsInFront() {
        // MainActivity must be started and showing its home tab for a custom message to be passed
        // on.
        MainActivity main = start(MainActivity.class, null);
        Intent passed = customMessage();
        assertEquals("证书已更新", passed.getStringExtra("message"));
        assertEquals("{\"sta\":\"1\"}", passed.getStringExtra("extras"));

        click(main.findViewById(R.id.tab_my));
        // After switching to the my tab, the same message produces no re-broadcast.
        assertNull(customMessage());

        // the other actions are only logged
        send(jpush("REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "reg1"));
        send(jpush("NOTIFICATION_RECEIVED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        send(jpush("CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        // None of the three logged actions starts an activity or sends the app's message. The
        // count covers broadcasts since the last clear, and the second customMessage() above
        // yielded none.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, appMessages());
    }

    private Intent opened(String extra) {
        send(jpush("NOTIFICATION_OPENED").putExtra("cn.jpush.android.EXTRA", extra));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The flags are compared for equality, so every opened notification must carry exactly
        // these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        return next;
    }

    /** Sends a custom message and gives the app's re-broadcast of it, if any. */
    private Intent customMessage() {
        // Clears the record first, so a re-broadcast from an earlier call cannot be returned.
        shadowOf(app).clearBroadcastIntents();
        send(jpush("MESSAGE_RECEIVED").putExtra("cn.jpush.android.MESSAGE", "证书已更新")
                .putExtra("cn.jpush.android.EXTRA", "{\"sta\":\"1\"}"));
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> APP_MESSAGE.equals(i.getAction())).findFirst().orElse(null);
    }

    private long appMessages() {
        return shadowOf(app).getBroadcastIntents().stream().filter(i -> APP_MESSAGE.equals(i.getAction())).count();
    }

    private static Intent jpush(String action) {
        // The intents carry the app's package as their category, as a JPush broadcast to this app
        // would.
        return new Intent("cn.jpush.android.intent." + action).addCategory("com.privaria.certification.certification");
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Idling runs the receiver and anything it posts before the caller makes its assertions.
        TestSupport.idle();
    }
}
