/*
 * Starts the auth result screen with no extras, checks its success text and taps the back button,
 * which must open MainActivity and finish the result screen.
 */
package com.privaria.certification.certification.realnameauth;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Auth result: "认证成功" and the way back to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AuthResultActivityTest {

    @Test
    public void showsSuccessAndGoesBackToMain() {
        AuthResultActivity result = start(AuthResultActivity.class, null);
        assertEquals("认证成功", ((TextView) result.findViewById(R.id.tv_auth_result)).getText().toString());
        click(result.findViewById(R.id.btn_back_main));
        // Both the start of MainActivity and the finish are checked, so the result screen does not
        // stay on the back stack under main.
        assertEquals(MainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }
}
