/*
 * Drives the company certificate screens under Robolectric against the test server, which is
 * started once per class. Each test sets the companyid and credentials preferences, starts
 * ComTypeActivity and follows the intents it fires by starting each one in turn. filled waits for
 * an exact row count, because lists load asynchronously. The default time zone is pinned to
 * Asia/Shanghai around each test so that formatted dates give fixed strings.
 */
package com.privaria.certification.certification;

import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.prefs;
import static com.privaria.certification.certification.TestSupport.pullDown;
import static com.privaria.certification.certification.TestSupport.rows;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.texts;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.certification.certification.mycertificate.ComMyCertificateDetailActivity_pdf;
import com.privaria.certification.certification.mycertificate.ComMyCertificateDetailListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Company search, company certificates in progress, company certificates issued. */
@RunWith(RobolectricTestRunner.class)
public class ComTypeActivityTest {

    /**
     * Credentials value of the company the server holds data for; the empty-list test uses a
     * different value.
     */
    private static final String CODE = "91110108MA01TEST1X";
    private TimeZone zone;

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Before
    public void chinaTime() {
        zone = TimeZone.getDefault();
        // The screens format dates in the default time zone, so without pinning, an expected day
        // such as "2019-01-01" could shift on a machine in another zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTime() {
        // Puts back the JVM default so later test classes are unaffected.
        TimeZone.setDefault(zone);
    }

    @Test
    public void companySearchShowsTheFoundCertificate() throws Exception {
        prefs("companyid", "1", "credentials", CODE);
        ComTypeActivity com = start(ComTypeActivity.class, null);
        // Three type rows; the load-more footer is not counted.
        List<View> types = filled(com, R.id.rv_list_view, 3);
        assertEquals("[建筑业企业资质证书, 安全生产许可证, 工程设计资质证书]", String.valueOf(textsOf(types)));
        // The first type leads to the search screen with extras type "1" and setId "Q001".
        click(types.get(0));
        Intent intent = waitForStarted(com);
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals("Q001", intent.getStringExtra("setId"));

        Activity search = start(intent);
        // Tapping the factor field opens a choice list in rv_list_view; its first row sets the
        // field to "法人".
        click(search.findViewById(R.id.search_factor));
        List<View> factors = rows((RecyclerView) search.findViewById(R.id.rv_list_view));
        click(factors.get(0));
        assertEquals("法人", ((TextView) search.findViewById(R.id.search_factor)).getText().toString());
        ((EditText) search.findViewById(R.id.search_info)).setText("钱七");
        click(search.findViewById(R.id.btn_submit));
        Activity detail = start(waitForStarted(search));
        assertTrue(detail instanceof ComcertifiDetailActivity);
        assertEquals("北京示例建设有限公司", text(detail, R.id.com_name));
        assertEquals("D211000001", text(detail, R.id.com_number));
        assertEquals("钱七", text(detail, R.id.com_opname));
        assertEquals("2023-12-31", text(detail, R.id.com_date));
        // The search screen finishes itself once it opens the detail.
        assertTrue(search.isFinishing());

        // an unknown company
        search = start(intent);
        click(search.findViewById(R.id.search_factor));
        // Factor row 3, then a name the server does not know: no detail opens, only the "暂无数据"
        // toast.
        click(rows((RecyclerView) search.findViewById(R.id.rv_list_view)).get(3));
        ((EditText) search.findViewById(R.id.search_info)).setText("不存在的公司");
        click(search.findViewById(R.id.btn_submit));
        waitForToast("暂无数据");

        // not logged in: the screen's type, not the login, makes it a company search
        prefs("companyid", "0");
        ComTypeActivity anonymous = start(ComTypeActivity.class, null);
        click(filled(anonymous, R.id.rv_list_view, 3).get(1));
        search = start(waitForStarted(anonymous));
        click(search.findViewById(R.id.search_factor));
        // Factor row 2 searches by certificate number, and the detail shows that number back
        // unchanged.
        click(rows((RecyclerView) search.findViewById(R.id.rv_list_view)).get(2));
        ((EditText) search.findViewById(R.id.search_info)).setText("(京)JZ安许证字[2019]000123");
        click(search.findViewById(R.id.btn_submit));
        detail = start(waitForStarted(search));
        assertEquals("(京)JZ安许证字[2019]000123", text(detail, R.id.com_number));
    }

    @Test
    public void certificateInProgressIsFoundAgainById() throws Exception {
        prefs("companyid", "1", "credentials", CODE);
        ComTypeActivity com = start(ComTypeActivity.class, null);
        click(com.findViewById(R.id.com_tab_pro));
        // The in-progress tab lists two entries; the second carries id "P2002".
        List<View> entries = filled(com, R.id.com_list_view, 2);
        click(entries.get(1));
        Intent intent = waitForStarted(com);
        assertEquals("P2002", intent.getStringExtra("id"));
        Activity book = start(intent);
        // The entry is fetched again by id asynchronously, so the test waits until the number is
        // filled in. An update time of 0 shows as an empty text.
        waitFor("the entry", () -> text(book, R.id.book_number).length() > 0);
        assertEquals("建筑业企业资质证书（增项）", text(book, R.id.book_name));
        assertEquals("D211000001-Z", text(book, R.id.book_number));
        assertEquals("2020-03-01", text(book, R.id.book_create_time));
        assertEquals("", text(book, R.id.book_update_time));
    }

    @Test
    public void issuedCertificateShowsItsPdfAndDates() throws Exception {
        prefs("companyid", "1", "credentials", CODE);
        ComTypeActivity com = start(ComTypeActivity.class, null);
        click(com.findViewById(R.id.com_tab_not));
        List<View> entries = filled(com, R.id.com_list_view, 2);
        click(entries.get(0));
        Activity list = start(waitForStarted(com));
        assertTrue(list instanceof ComMyCertificateDetailListActivity);
        List<View> certs = filled(list, R.id.rv_list_view, 2);
        // The second issued certificate's row contains the number it is opened with.
        assertTrue(texts(certs.get(1)).contains("D211000001-1"));
        click(certs.get(1));
        Activity pdf = start(waitForStarted(list));
        assertTrue(pdf instanceof ComMyCertificateDetailActivity_pdf);
        assertEquals("2019-01-01", text(pdf, R.id.tv_create_time));
        assertEquals("", text(pdf, R.id.tv_update_time));
        // This toast appears only after the download, the file write and the PDF load have all
        // finished, and its number must match the server's page count.
        waitForToast("加载完成" + StandInServer.PDF_PAGES);
    }

    @Test
    public void companyWithoutDataShowsTheEmptyImage() {
        prefs("companyid", "1", "credentials", "91597032KQ82VIAR7O");
        ComTypeActivity com = start(ComTypeActivity.class, null);
        click(com.findViewById(R.id.com_tab_pro));
        // With credentials the server has no data for, the empty image shows and the list is
        // hidden.
        waitFor("the empty image", () -> com.findViewById(R.id.comnodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, com.findViewById(R.id.com_list_view).getVisibility());
    }

    @Test
    public void listsRefreshAgainAfterAFailedRefresh() {
        prefs("companyid", "1", "credentials", CODE);
        // Each triple is {tab to click, or 0 for the default tab; list id; expected row count}.
        int[][] tabs = {{0, R.id.rv_list_view, 3}, {R.id.com_tab_pro, R.id.com_list_view, 2}, {R.id.com_tab_not, R.id.com_list_view, 2}};
        for (int[] tab : tabs) {
            ComTypeActivity com = start(ComTypeActivity.class, null);
            if (tab[0] != 0) {
                click(com.findViewById(tab[0]));
            }
            filled(com, tab[1], tab[2]);
            RecyclerView list = com.findViewById(tab[1]);
            // The server fails only during the first pull-down. finally re-enables it so an
            // assertion failure cannot leave it down for later tests.
            StandInServer.setUnavailable(true);
            try {
                pullDown(list);
                TestSupport.waitForAnswer();
            } finally {
                StandInServer.setUnavailable(false);
            }
            // A second pull-down must fill the same rows again, so a failed refresh must not block
            // the next refresh.
            pullDown(list);
            filled(com, tab[1], tab[2]);
        }
    }

    private static List<View> filled(Activity activity, int listId, int count) {
        List<View> found = new ArrayList<>();
        // waitFor re-runs this check. found is cleared on each pass so rows are not counted twice,
        // and a list that is not yet inflated is null and gives no rows.
        waitFor(count + " rows", () -> {
            found.clear();
            View list = activity.findViewById(listId);
            if (list != null) {
                for (View row : rows((RecyclerView) list)) {
                    // Any row that is a bare TextView is treated as the footer and skipped.
                    if (!(row instanceof TextView)) { // not the load-more footer
                        found.add(row);
                    }
                }
            }
            return found.size() == count;
        });
        return found;
    }

    /**
     * Joins the texts of all the rows, in row order, into one list.
     */
    private static List<String> textsOf(List<View> rows) {
        List<String> all = new ArrayList<>();
        for (View row : rows) {
            all.addAll(texts(row));
        }
        return all;
    }

    /**
     * The view must be a TextView; any other view makes the cast throw.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
