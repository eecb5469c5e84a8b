/*
 * Starts the photo, about and settings screens directly with intent extras and reads their text.
 * photo() builds Update_PhotoActivity from img, type_update and checkmsg extras, and state() reads
 * the state label. The type mapping shown: "1" approved, "" not uploaded, "0" pending, "2" refused
 * with the reason shown.
 */
package com.privaria.certification.certification.my;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.extras;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.login.RegMobileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Photo, about and settings. */
@RunWith(RobolectricTestRunner.class)
public class MyScreensTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void photoScreenShowsThePhotoAndItsState() {
        Update_PhotoActivity passed = photo("http://files.certs.example/img/U1001-photo.png", "1", "");
        assertEquals("审核通过", state(passed));
        ImageView image = passed.findViewById(R.id.iv_photo);
        // A non-empty img makes the screen load a remote image; -1 marks a drawable not created
        // from a resource.
        waitFor("the photo", () -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);

        Update_PhotoActivity none = photo("", "", "");
        assertEquals("未上传", state(none));
        // With an empty img, the view keeps a resource drawable, so its resource id is not -1.
        assertNotEquals(-1, shadowOf(((ImageView) none.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
        assertEquals("待审核", state(photo("", "0", "x")));
        Update_PhotoActivity refused = photo("", "2", "照片背景不是白色");
        assertEquals("不通过", state(refused));
        TextView why = refused.findViewById(R.id.tv_checkmsg);
        // Only for the refused state is the reason view checked as visible and holding checkmsg.
        assertEquals(View.VISIBLE, why.getVisibility());
        assertEquals("照片背景不是白色", why.getText().toString());
    }

    @Test
    public void aboutShowsNameAndVersionAndSettingsResetsThePassword() {
        AbortUsActivity about = start(AbortUsActivity.class, null);
        assertEquals("电子证书", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("v 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        SetActivity set = start(SetActivity.class, null);
        click(set.findViewById(R.id.modify_pwd_layout));
        Intent reset = shadowOf(set).getNextStartedActivity();
        assertEquals(RegMobileActivity.class.getName(), reset.getComponent().getClassName());
        // Settings opens the password reset with button_type "1", the same type the change path in
        // LoginActivityTest uses.
        assertEquals("1", reset.getStringExtra("button_type"));
    }

    private static Update_PhotoActivity photo(String img, String type, String checkmsg) {
        return start(Update_PhotoActivity.class, extras("img", img, "type_update", type, "checkmsg", checkmsg));
    }

    private static String state(Update_PhotoActivity photo) {
        return ((TextView) photo.findViewById(R.id.tv_photo_state)).getText().toString();
    }
}
