/*
 * Follows the certificate screens from a saved userId. MyCertificateActivity lists certificate
 * types, tapping a type starts the list of that type's certificates, and tapping a certificate
 * either shows a not-ready toast or starts the detail screen with its a0100. The detail screen's
 * PDF load is detected by a toast ending in the page count. filled() polls a screen's RecyclerView
 * until it holds the expected number of rows, skipping the load-more footer.
 */
package com.privaria.certification.certification.mycertificate;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.extras;
import static com.privaria.certification.certification.TestSupport.prefs;
import static com.privaria.certification.certification.TestSupport.rows;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.texts;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** My certificates: types, the certificates of a type, the PDF of one. */
@RunWith(RobolectricTestRunner.class)
public class MyCertificateActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void myCertificatePdfLoadsAndShares() throws Exception {
        // The userId must be saved before the screen starts, because the types request is made for
        // that user.
        prefs("userId", "U1001");
        MyCertificateActivity types = start(MyCertificateActivity.class, null);
        List<View> typeRows = filled(types, 2);
        assertEquals("[一级建造师注册证书]", String.valueOf(texts(typeRows.get(0))));
        click(typeRows.get(0));
        Activity list = start(waitForStarted(types));
        List<View> certs = filled(list, 2);
        assertEquals("[注册证书编号:京111201900001]", String.valueOf(texts(certs.get(0))));
        assertEquals("[注册证书编号:京111201900002]", String.valueOf(texts(certs.get(1))));
        click(certs.get(1));
        // The second certificate is not ready, so its tap shows a toast.
        waitForToast("证书正在制作中，请稍后查看");

        click(certs.get(0));
        Intent intent = waitForStarted(list);
        // The started intent carries the certificate's a0100, which the detail screen uses to
        // fetch its PDF.
        assertEquals("A100001", intent.getStringExtra("a0100"));
        Activity detail = start(intent);
        // The toast text ends with the page count, so matching it against StandInServer.PDF_PAGES
        // proves the whole PDF was read.
        waitFor("the PDF", () -> ShadowToast.showedToast("加载完成" + StandInServer.PDF_PAGES));

        click(detail.findViewById(R.id.share_button));
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent, whose stream Uri names the saved file after the
        // a0100.
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("A100001.pdf", file.getLastPathSegment());
        // The Uri's path is read as a local file path, and the length check proves the PDF was
        // written to disk.
        assertTrue(new File(file.getPath()).length() > 0);

        click(detail.findViewById(R.id.toolbar_right));
        Intent records = shadowOf(detail).getNextStartedActivity();
        assertEquals(Change_RecordsActivity.class.getName(), records.getComponent().getClassName());
        // The change records screen gets the type of the tapped type row and the certificate's
        // a0100.
        assertEquals("C001", records.getStringExtra("type_id"));
        assertEquals("A100001", records.getStringExtra("a0100"));
    }

    @Test
    public void pdfSentWithoutALengthIsShown() {
        prefs("userId", "U1001");
        // The switch is static on the server, so finally turns it back off; otherwise later tests
        // would get files without a length too.
        StandInServer.setChunkedFiles(true);
        try {
            // The detail screen is started directly, with the same type_id and a0100 the list
            // would pass.
            start(MyCertificateDetailActivity_new.class, extras("type_id", "C001", "a0100", "A100001"));
            waitFor("the PDF", () -> ShadowToast.showedToast("加载完成" + StandInServer.PDF_PAGES));
        } finally {
            StandInServer.setChunkedFiles(false);
        }
    }

    @Test
    public void userWithoutCertificatesSeesTheEmptyImage() {
        prefs("userId", "U1004"); // a seed user holding no certificate: "002"
        MyCertificateActivity types = start(MyCertificateActivity.class, null);
        // For a user without certificates, the screen shows its empty image instead of rows.
        waitFor("the empty image", () -> types.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    private static List<View> filled(Activity activity, int count) {
        List<View> found = new ArrayList<>();
        waitFor(count + " rows", () -> {
            // The list is cleared on each poll so rows from an earlier poll are not counted twice;
            // the wait ends only on an exact count.
            found.clear();
            for (View row : rows((RecyclerView) activity.findViewById(R.id.rv_list_view))) {
                // The footer is the only row that is not a TextView, so it is left out of the
                // returned rows.
                if (!(row instanceof TextView)) { // not the load-more footer
                    found.add(row);
                }
            }
            return found.size() == count;
        });
        return found;
    }
}
