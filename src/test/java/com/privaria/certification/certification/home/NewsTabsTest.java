/*
 * Checks the two news lists that MainActivity shows under its tabs. Each test starts MainActivity,
 * taps a tab, gets the shown fragment through content() and its RecyclerView, then drives paging
 * with scrollToEnd and pullDown and waits on row counts. opened() taps a row and returns the
 * load_url of the detail screen it starts, which is compared with DETAIL plus the news id.
 * failThenPull passes TestSupport.assertFailedLoadsEnd the list and a reader for that fragment's
 * own pageNo.
 */
package com.privaria.certification.certification.home;

import static com.privaria.certification.certification.TestSupport.content;
import static com.privaria.certification.certification.TestSupport.rowCount;
import static com.privaria.certification.certification.TestSupport.scrollToEnd;
import static com.privaria.certification.certification.TestSupport.pullDown;
import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.rows;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.texts;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static com.privaria.certification.certification.TestSupport.waitForAnswer;
import static com.privaria.certification.certification.TestSupport.assertFooterEnded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privaria.certification.certification.MainActivity;
import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;
import com.privaria.certification.certification.newslist.MsgWebActivity_details;

import java.util.Arrays;
import java.util.function.ToIntFunction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** News in the 资讯 and 消息 tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabsTest {
    /**
     * The row's news id is appended to this prefix, so the expected id of row n can be checked
     * directly.
     */
    private static final String DETAIL = "https://api.certportal.example/dzzz/news/detail.do?id=";

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void informationTabPagesRefreshesAndOpensTheTappedItem() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_information));
        InfomationFragment tab = (InfomationFragment) content(main);
        RecyclerView list = tab.getView().findViewById(R.id.rv_list_view);
        // A page holds 10 rows, so 10 marks the first page and 20 marks the second appended to it.
        waitFor("page 1", () -> rowCount(list) == 10);
        assertEquals(Arrays.asList("关于开展2019年度建造师继续教育的通知", "管理员", "2019-12-20 09:00:00"),
                texts(rows(list).get(0)));

        scrollToEnd(list);
        waitFor("page 2 after page 1", () -> rowCount(list) == 20);
        // Row 0 opens id 401 and row 19 opens id 420, so ids run in order across the two appended
        // pages.
        assertEquals(DETAIL + "401", opened(main, list, 0));
        assertEquals(DETAIL + "420", opened(main, list, 19));

        // a "002" past the last (full) page leaves the rows, hides no list and ends the loading
        scrollToEnd(list);
        // waitForAnswer lets the answer for the extra page arrive before the list is checked as
        // unchanged.
        waitForAnswer();
        assertEquals(20, rowCount(list));
        assertEquals(View.GONE, tab.getView().findViewById(R.id.nodata).getVisibility());
        assertFooterEnded(list);

        // A pull reloads page 1 and replaces the 20 rows with 10, so row 9 then opens id 410
        // again.
        pullDown(list);
        waitForAnswer();
        waitFor("page 1 again", () -> rowCount(list) == 10);
        assertEquals(DETAIL + "410", opened(main, list, 9));
    }

    @Test
    public void messageTabListsItsOwnNews() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_message));
        RecyclerView list = content(main).getView().findViewById(R.id.rv_list_view);
        waitFor("the messages", () -> rowCount(list) == 10);
        // Row 1 of the message tab opens id 602, a different range from the information tab's ids.
        assertEquals(DETAIL + "602", opened(main, list, 1));
        scrollToEnd(list);
        // A single scroll past the first page already ends the loading footer here.
        waitForAnswer();
        assertFooterEnded(list);
    }

    @Test
    public void failedNewsRequestsEndTheLoadingAndKeepThePage() {
        MainActivity main = start(MainActivity.class, null);
        // Both tabs run in the same MainActivity. pageNo is read through a ToIntFunction because
        // each fragment class has its own field.
        failThenPull(main, R.id.tab_information, tab -> ((InfomationFragment) tab).pageNo);
        failThenPull(main, R.id.tab_message, tab -> ((MessageFragment) tab).pageNo);
    }

    @Test
    public void leavingATabBeforeItsAnswerDropsTheAnswer() {
        MainActivity main = start(MainActivity.class, null);
        // the tabs change with no turn of the main looper between, so the news answer comes after
        main.onViewClicked(main.findViewById(R.id.tab_information));
        // The fragment swap happens inside onViewClicked, so the information fragment is in place
        // before its answer has arrived.
        assertEquals(InfomationFragment.class, content(main).getClass());
        main.onViewClicked(main.findViewById(R.id.tab_message));
        RecyclerView list = content(main).getView().findViewById(R.id.rv_list_view);
        waitFor("the messages", () -> rowCount(list) == 10);
        // By now the late answer for the tab that was left has arrived; the test fails if handling
        // it throws.
        waitForAnswer();
    }

    private static void failThenPull(MainActivity main, int tabId, ToIntFunction<Fragment> pageNo) {
        click(main.findViewById(tabId));
        Fragment tab = content(main);
        TestSupport.assertFailedLoadsEnd(tab.getView().findViewById(R.id.rv_list_view), () -> pageNo.applyAsInt(tab));
    }

    /**
     * Opens one row and returns the URL its detail screen would load; it fails if the tap starts
     * any other activity.
     */
    private static String opened(MainActivity main, RecyclerView list, int row) {
        click(rows(list).get(row));
        Intent next = waitForStarted(main);
        assertEquals(MsgWebActivity_details.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("load_url");
    }



}
