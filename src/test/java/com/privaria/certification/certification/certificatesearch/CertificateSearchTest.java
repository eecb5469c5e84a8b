/*
 * Drives the certificate screens through Robolectric against the server TestSupport starts,
 * checking what each screen shows and which intent it sends on. Most tests start a screen with
 * string extras, then wait for its rows or toasts by idling the main looper. They then read the
 * next started intent, and some start it to follow the flow onward. Login state is shared through
 * prefs, which stay saved within a test. Several tests make the server unavailable inside
 * try/finally, so failed loads can be checked without leaving later steps offline.
 */
package com.privaria.certification.certification.certificatesearch;

import static com.privaria.certification.certification.TestSupport.rowCount;
import static com.privaria.certification.certification.TestSupport.scrollToEnd;
import static com.privaria.certification.certification.TestSupport.pullDown;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.certificatechange.CertificateChangeActivity;
import com.privaria.certification.certification.mycertificate.Change_RecordsActivity;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Certificate types, the three searches, result list and detail, change records, certificate change. */
@RunWith(RobolectricTestRunner.class)
public class CertificateSearchTest {
    /**
     * With a user id saved, this role id still leads to the common search, unlike the other role
     * id saved in the same test.
     */
    private static final String SPECIAL_ROLE = "402848b26593ed1300000167d6efe66500000002";
    /**
     * Id number the searches below find results for; it also appears among the certificate detail
     * fields.
     */
    private static final String ZHANG_ID = "110101199001011234";

    /**
     * Runs once before the tests of this class, so all of them share one server.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void typesOpenTheSearchThatLoginAndRoleCallFor() {
        // No user is saved yet, so the first type opens the common search.
        assertEquals(CertificateSearchActivity_common.class, openedSearch());
        prefs("userId", "U1001", "roleid", "402848b26593ed1300000167d6efe66500000001");
        // With a user id and this role saved, the same tap opens the new search instead.
        assertEquals(CertificateSearchActivity_new.class, openedSearch());
        // Only the role changes here; the user id saved above is still in prefs.
        prefs("roleid", SPECIAL_ROLE);
        assertEquals(CertificateSearchActivity_common.class, openedSearch());

        // In the search type list, the fourth row (index 3) only shows a toast and starts nothing.
        CertificateListActivity types = typeList("search");
        click(rows(list(types)).get(3));
        waitForToast("暂未启用");
        assertNull(shadowOf(types).getNextStartedActivity());
    }

    @Test
    public void conditionSearchOpensTheResultPage() {
        // a company user searching personal certificates: the screen's type, not the login, decides
        prefs("companyid", "1");
        CertificateSearchActivity_common search = start(CertificateSearchActivity_common.class,
                extras("type", "0", "typeid", "C001", "searchfields", "A0107:身份证号", "searchfields_name", "一级建造师注册证书"));
        EditText info = search.findViewById(R.id.search_info);
        info.setText(ZHANG_ID);
        click(search.findViewById(R.id.btn_submit));
        // A text without a chosen condition is refused with a toast before any request is made.
        waitForToast("请选择搜索条件");

        // Tapping the factor fills this screen's rv_list_view with the four conditions. Choosing
        // index 1 writes its name into the factor and hides the list's divider line.
        click(search.findViewById(R.id.search_factor));
        List<View> conditions = rows(list(search));
        assertEquals(Arrays.asList("姓名", "身份证号", "证书编号", "单位名称"), rowTexts(conditions));
        click(conditions.get(1));
        assertEquals("身份证号", texts(search.findViewById(R.id.search_factor)).get(0));
        assertEquals(View.GONE, search.findViewById(R.id.rv_list_view_line).getVisibility());

        info.setText("");
        click(search.findViewById(R.id.btn_submit));
        // With a condition chosen but an empty text, a different toast shows. So the condition is
        // checked before the content.
        waitForToast("请输入搜索内容");

        info.setText("110101000000000000");
        click(search.findViewById(R.id.btn_submit));
        // An id with no match gives the no-data toast and opens no page.
        waitForToast("搜索不到相关数据！");

        info.setText(ZHANG_ID);
        click(search.findViewById(R.id.btn_submit));
        // A match opens a web page rather than a list. load_url carries the type id, condition=2
        // for the second condition row chosen above, and the typed text.
        Intent web = waitForStarted(search);
        assertEquals(MsgWebActivity_details.class.getName(), web.getComponent().getClassName());
        assertEquals("https://api.certquery.example/dzzz/search.do?type=C001&condition=2&content=" + ZHANG_ID,
                web.getStringExtra("load_url"));
    }

    @Test
    public void idNumberSearchPagesAndOpensTheResultList() throws Exception {
        CertificateSearchActivity_new search = start(CertificateSearchActivity_new.class,
                extras("typeid", "C003", "searchfields", "A0107:身份证号", "searchfields_name", "二级建造师注册证书"));
        RecyclerView list = list(search);
        // Page 1 holds 10 rows, and scrolling to the end adds page 2 with one more (11). A second
        // scroll adds nothing, so page 2 was the last. A pull then replaces both pages with page 1
        // alone.
        waitFor("page 1", () -> rowCount(list) == 10);
        scrollToEnd(list);
        waitFor("page 2", () -> rowCount(list) == 11);
        scrollToEnd(list);
        // A plain idle is used because the expected count stays at 11; this only proves no further
        // page was loaded.
        TestSupport.idle();
        assertEquals(11, rowCount(list));
        pullDown(list);
        waitFor("page 1 again", () -> rowCount(list) == 10);

        ((EditText) search.findViewById(R.id.Identity_num)).setText("3201");
        // Typing into Identity_num filters without a submit tap; "3201" leaves one person.
        waitFor("filtered rows", () -> rowCount(list) == 1);
        List<String> row = texts(rows(list).get(0));
        assertEquals(Arrays.asList("姓名:王五", "身份证号:320102199203035678", "工作单位:南京示范工程有限公司"), row);
        click(rows(list).get(0));
        Intent next = waitForStarted(search);
        assertEquals(CertificateDetailListActivity.class.getName(), next.getComponent().getClassName());
        // The row tap hands on the key from searchfields and the row's full id number, not the
        // typed "3201".
        assertEquals(Arrays.asList("A0107"), next.getStringArrayListExtra("list_type"));
        assertEquals(Arrays.asList("320102199203035678"), next.getStringArrayListExtra("list_input"));

        ((EditText) search.findViewById(R.id.Identity_num)).setText("999");
        // A text that matches nobody shows the nodata image.
        waitFor("the empty image", () -> search.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        // a type searched by name and id number hands on the id number's key alone
        CertificateSearchActivity_new twoFields = start(CertificateSearchActivity_new.class,
                extras("typeid", "C002", "searchfields", "A0101:姓名,A0107:身份证号", "searchfields_name", "安全生产考核合格证书"));
        // Waits only for more than one row, since this type's page size is not checked here.
        waitFor("page 1", () -> rowCount(list(twoFields)) > 1);
        ((EditText) twoFields.findViewById(R.id.Identity_num)).setText("1101011988");
        // "1101011988" matches only 李四 among this type's persons.
        waitFor("李四", () -> rowCount(list(twoFields)) == 1);
        assertTrue(texts(rows(list(twoFields)).get(0)).contains("姓名:李四"));
        click(rows(list(twoFields)).get(0));
        next = waitForStarted(twoFields);
        assertEquals(Arrays.asList("A0107"), next.getStringArrayListExtra("list_type"));
        // Starting the sent intent follows the flow into the result list, which finds one
        // certificate for that id number.
        Activity results = start(next);
        waitFor("the result", () -> rowCount(list(results)) == 1);
        assertEquals(Arrays.asList("证书编号:京建安C(2019)0000202"), texts(rows(list(results)).get(0)));
    }

    @Test
    public void fieldSearchWantsEveryField() {
        // This screen builds one input row per searchfields entry, in order: name at index 0, id
        // number at index 1.
        CertificateSearchActivity search = start(CertificateSearchActivity.class,
                extras("typeid", "C002", "searchfields", "A0101:姓名,A0107:身份证号", "searchfields_name", "安全生产考核合格证书"));
        List<View> fields = rows(list(search));
        ((EditText) fields.get(0).findViewById(R.id.certificate_num)).setText("张三");
        click(search.findViewById(R.id.btn_submit));
        // The toast names the empty field, and nothing is started until every field is filled.
        waitForToast("请输入身份证号");
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) fields.get(1).findViewById(R.id.certificate_num)).setText(ZHANG_ID);
        click(search.findViewById(R.id.btn_submit));
        Intent next = waitForStarted(search);
        assertEquals(CertificateDetailListActivity.class.getName(), next.getComponent().getClassName());
        // Keys and typed values go on as two parallel lists in field order.
        assertEquals(Arrays.asList("A0101", "A0107"), next.getStringArrayListExtra("list_type"));
        assertEquals(Arrays.asList("张三", ZHANG_ID), next.getStringArrayListExtra("list_input"));

        // a field typed in and cleared again is empty
        ((EditText) fields.get(1).findViewById(R.id.certificate_num)).setText("");
        // The earlier refusal left a toast with the same text, so without a reset waitForToast
        // would pass on the old toast at once.
        ShadowToast.reset();
        click(search.findViewById(R.id.btn_submit));
        waitForToast("请输入身份证号");
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void idNumberSearchShowsTheLatestAnswerAndEndsFailedLoads() {
        CertificateSearchActivity_new search = start(CertificateSearchActivity_new.class,
                extras("typeid", "C003", "searchfields", "A0107:身份证号", "searchfields_name", "二级建造师注册证书"));
        RecyclerView list = list(search);
        waitFor("page 1", () -> rowCount(list) == 10);
        // settle lets any late answer land, so the recheck shows that page 1 alone stays.
        settle();
        assertEquals(10, rowCount(list));

        // a failed load more ends its footer; a failed refresh lets the next pull refresh
        StandInServer.setUnavailable(true);
        try {
            scrollToEnd(list);
            // Rows are present and the loading text is gone, so the failed load more ended its
            // footer.
            waitFor("the load to end", () -> !rows(list).isEmpty() && !texts(list).contains("拼命加载中"));
            pullDown(list);
            settle();
        } finally {
            StandInServer.setUnavailable(false);
        }
        // With the server back, this pull must refresh again, proving the failed refresh did not
        // leave the list stuck.
        pullDown(list);
        waitFor("page 1 again", () -> rowCount(list) == 10);

        // typed fast: only the answer for the last text shows
        EditText id = search.findViewById(R.id.Identity_num);
        // Three quick edits send the texts "3", "32" and "320". After settle, the test expects the
        // single row for "320".
        id.setText("3");
        id.append("2");
        id.append("0");
        waitFor("the rows", () -> rowCount(list) > 0);
        settle();
        assertEquals(1, rowCount(list));
    }

    @Test
    public void numberFieldsShowInTheSearchAndTheDetail() throws Exception {
        CertificateSearchActivity_new search = start(CertificateSearchActivity_new.class,
                extras("typeid", "C004", "searchfields", "A0107:身份证号", "searchfields_name", "特种作业操作证"));
        // Type C004 gives two persons. The id number row text shows how number fields appear in
        // the search list.
        waitFor("both persons", () -> rowCount(list(search)) == 2);
        assertTrue(texts(list(search)).contains("身份证号:510101199505050505"));

        // The detail is started directly from the extras built by found, without going through the
        // result list.
        Activity detail = start(CertificateDetailActivity.class, found("C004", "A0107", "510101199505050505"));
        RecyclerView fields = detail.findViewById(R.id.rv_list_view);
        // A set adapter marks that the detail answer arrived. A numeric field value then shows as
        // the text "5".
        waitFor("the detail", () -> fields.getAdapter() != null);
        assertTrue(rowTexts(rows(fields)).contains("5"));
    }

    @Test
    public void resultListRefreshesAgainAfterAFailedRefresh() {
        // A pull while the server is down is followed by settle, then another pull with the server
        // up. That pull must reload the one result.
        CertificateDetailListActivity results = start(CertificateDetailListActivity.class, found("C002", "A0101", "张三"));
        RecyclerView list = list(results);
        waitFor("the results", () -> rowCount(list) == 1);
        StandInServer.setUnavailable(true);
        try {
            pullDown(list);
            settle();
        } finally {
            StandInServer.setUnavailable(false);
        }
        pullDown(list);
        waitFor("the results again", () -> rowCount(list) == 1);

        // an error answer ends the refresh too
        CertificateDetailListActivity blank = start(CertificateDetailListActivity.class, found("C002", "A0101", ""));
        // An empty value makes the server send an error, which shows as this toast already when
        // the screen starts.
        waitForToast("请输入查询条件");
        // Each of two more pulls shows the toast again, so each error answer ended its refresh.
        // The reset before each pull stops the previous toast from satisfying the wait.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            pullDown(list(blank));
            waitForToast("请输入查询条件");
        }
    }

    @Test
    public void resultListAndDetailShowTheCertificate() throws Exception {
        // A saved user and role make the detail show its change-records button.
        prefs("userId", "U1001", "roleid", "402848b26593ed1300000167d6efe66500000001");
        CertificateDetailListActivity results = start(CertificateDetailListActivity.class, found("C002", "A0101", "张三"));
        RecyclerView list = list(results);
        waitFor("the results", () -> rowCount(list) == 1);
        // A result row shows only the certificate number, under its label.
        assertEquals(Arrays.asList("证书编号:京建安B(2019)0000101"), texts(rows(list).get(0)));
        click(rows(list).get(0));
        // Follows the row tap into the detail. Its fields come as label/value pairs, the last
        // being 主键 with A200001, which the records button then passes on as a0100.
        Activity detail = start(waitForStarted(results));
        RecyclerView fields = detail.findViewById(R.id.rv_list_view);
        waitFor("the detail", () -> fields.getAdapter() != null);
        assertEquals(Arrays.asList("姓名", "张三", "证书编号", "京建安B(2019)0000101", "性别", "男", "身份证号", ZHANG_ID,
                "工作单位", "北京示例建设有限公司", "人员类别", "项目负责人", "发证日期", "2019-06-10", "有效期至", "2022-06-09",
                "主键", "A200001"), rowTexts(rows(fields)));
        assertEquals("安全生产考核合格证书", texts(detail.findViewById(R.id.tv_name)).get(0));
        waitFor("the photo", () -> ((ImageView) detail.findViewById(R.id.iv_photo)).getDrawable() != null);
        click(detail.findViewById(R.id.toolbar_right));
        // Read without waiting: the click itself starts the records screen, with the type id and
        // a0100 from the detail.
        Intent records = shadowOf(detail).getNextStartedActivity();
        assertEquals(Change_RecordsActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("C002", records.getStringExtra("type_id"));
        assertEquals("A200001", records.getStringExtra("a0100"));

        // With the user id emptied, the same detail hides the records button.
        prefs("userId", "");
        Activity anonymous = start(CertificateDetailActivity.class, found("C002", "A0101", "张三"));
        assertEquals(View.GONE, anonymous.findViewById(R.id.toolbar_right).getVisibility());

        // For C001, the row label is 注册证书编号 rather than 证书编号.
        CertificateDetailListActivity registered = start(CertificateDetailListActivity.class, found("C001", "A0107", ZHANG_ID));
        waitFor("the results", () -> rowCount(list(registered)) == 1);
        assertEquals(Arrays.asList("注册证书编号:京111201900001"), texts(rows(list(registered)).get(0)));

        // A name with no certificates shows the empty image.
        CertificateDetailListActivity none = start(CertificateDetailListActivity.class, found("C002", "A0101", "赵六"));
        waitFor("the empty image", () -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void changeRecordsListTimeAndContent() {
        // A100001 has two records. Each row shows the change time first, then the change text.
        Change_RecordsActivity records = start(Change_RecordsActivity.class, extras("type_id", "C001", "a0100", "A100001"));
        RecyclerView list = records.findViewById(R.id.rv_list_view);
        waitFor("the records", () -> rowCount(list) == 2);
        assertEquals(Arrays.asList("2020-05-12 09:30:00", "工作单位由“北京旧址建筑有限公司”变更为“北京示例建设有限公司”"),
                texts(rows(list).get(0)));

        // A100003 has no records, so the empty image shows and the list is hidden.
        Change_RecordsActivity none = start(Change_RecordsActivity.class, extras("type_id", "C001", "a0100", "A100003"));
        waitFor("the empty image", () -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.rv_list_view).getVisibility());
    }

    @Test
    public void changeFindsTheCertificateThenItsRecords() throws Exception {
        // In the change list, index 1 is the second type. Its id, C002, comes back later as
        // type_id.
        CertificateListActivity types = typeList("change");
        click(rows(list(types)).get(1));
        Activity change = start(waitForStarted(types));
        assertTrue(change instanceof CertificateChangeActivity);
        LinearLayout inputs = change.findViewById(R.id.ll_search_fields);
        // The change screen adds one EditText per search field directly to ll_search_fields, in
        // order: name, then id number.
        assertEquals(2, inputs.getChildCount());
        EditText name = (EditText) inputs.getChildAt(0);
        EditText id = (EditText) inputs.getChildAt(1);
        name.setText("张三");
        click(change.findViewById(R.id.btn_submit));
        // An empty field is flagged with setError on its EditText, not with a toast, and nothing
        // starts.
        assertEquals("请输入身份证号", String.valueOf(id.getError()));
        assertNull(shadowOf(change).getNextStartedActivity());

        id.setText("110101198802024321");
        click(change.findViewById(R.id.btn_submit));
        // An id with no certificate gives a toast and stays on the screen.
        waitForToast("未查询到相关证书信息");

        id.setText(ZHANG_ID);
        click(change.findViewById(R.id.btn_submit));
        // A found certificate goes straight on to its change records, with C002 and A200001.
        Intent records = waitForStarted(change);
        assertEquals(Change_RecordsActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("C002", records.getStringExtra("type_id"));
        assertEquals("A200001", records.getStringExtra("a0100"));
    }

    /** Taps the first type (C001) of the search list and gives the screen it opens. */
    private static Class<?> openedSearch() {
        // Builds a fresh type list on each call, so the prefs saved between calls decide the
        // target. It also checks the extras the tap sends. ClassNotFoundException is rethrown as
        // AssertionError because the method declares no exceptions.
        CertificateListActivity types = typeList("search");
        click(rows(list(types)).get(0));
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("type"));
        assertEquals("C001", next.getStringExtra("typeid"));
        assertEquals("A0107:身份证号", next.getStringExtra("searchfields"));
        try {
            return Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The flag decides what tapping a type does. The method waits for all four types and checks
     * their order, which fixes the row indexes callers tap.
     */
    private static CertificateListActivity typeList(String flag) {
        CertificateListActivity types = start(CertificateListActivity.class, extras("flag", flag));
        waitFor("the types", () -> rowCount(list(types)) == 4);
        assertEquals(Arrays.asList("一级建造师注册证书", "安全生产考核合格证书", "二级建造师注册证书", "特种作业操作证"),
                rowTexts(rows(list(types))));
        return types;
    }

    /**
     * Builds the extras the result list and the detail read. The lists hold one key and one value,
     * and are ArrayLists because putStringArrayList requires that type. searchfields_name is the
     * same for every type passed in.
     */
    private static Bundle found(String type, String key, String value) {
        Bundle bundle = extras("diploma_id", type, "searchfields_name", "安全生产考核合格证书");
        bundle.putStringArrayList("list_type", new ArrayList<>(Arrays.asList(key)));
        bundle.putStringArrayList("list_input", new ArrayList<>(Arrays.asList(value)));
        return bundle;
    }

    /** Lets the stand-in's answers arrive. */
    private static void settle() {
        // Runs 40 rounds of idle and a 25 ms sleep, about one second. Unlike waitFor it has no
        // condition, so it suits checks that nothing more changes.
        for (int i = 0; i < 40; i++) {
            TestSupport.idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Every screen here uses the same rv_list_view id for its list.
     */
    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list_view);
    }


    /**
     * Skips rows that are not ViewGroups, as rowCount does for the load-more footer. It flattens
     * the texts of all rows into one list.
     */
    private static List<String> rowTexts(List<View> rows) {
        List<String> all = new ArrayList<>();
        for (View row : rows) {
            if (row instanceof ViewGroup) {
                all.addAll(texts(row));
            }
        }
        return all;
    }


}
