/*
 * Drives the news screens under Robolectric against one test server started for the whole class:
 * the news list filtered by a news_state extra, its paging and failure handling, the detail screen
 * fetched by news_id, and the web page activity. Each test starts an activity with extras, polls
 * through TestSupport until the network result reaches the views, then checks view text or the
 * Intent the activity started next. The web test calls the WebView's registered WebViewClient and
 * WebChromeClient by hand and records history entries itself, since nothing loads for real here.
 */
package com.privaria.certification.certification.newslist;

import static com.privaria.certification.certification.TestSupport.rowCount;
import static com.privaria.certification.certification.TestSupport.scrollToEnd;
import static com.privaria.certification.certification.TestSupport.waitForAnswer;
import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.extras;
import static com.privaria.certification.certification.TestSupport.rows;
import static com.privaria.certification.certification.TestSupport.start;
import static com.privaria.certification.certification.TestSupport.texts;
import static com.privaria.certification.certification.TestSupport.waitFor;
import static com.privaria.certification.certification.TestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.privaria.certification.certification.R;
import com.privaria.certification.certification.TestSupport;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The news list (NewsListActivity), news detail and the web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsScreensTest {
    /**
     * Prefix of the detail URLs expected in load_url extras; a news id is appended, so the third
     * notice below must open DETAIL + "503".
     */
    private static final String DETAIL = "https://api.certnews.example/dzzz/news/detail.do?id=";

    /**
     * Runs once before any test of the class, so every test here shares one server and its data.
     */
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void newsListShowsItsStateAndOpensTheTappedItem() {
        // news_state picks which list the server returns (5 gives three notices here, 7 gives
        // none) and btn_name becomes the toolbar title.
        NewsListActivity news = start(NewsListActivity.class, extras("news_state", "5", "btn_name", "通知公告"));
        RecyclerView list = news.findViewById(R.id.rv_list_view);
        assertEquals("通知公告", title(news.findViewById(R.id.toolbar_title)));
        // Rows arrive after the request returns, so the row count is polled instead of read right
        // away.
        waitFor("the notices", () -> rowCount(list) == 3);
        // The texts of the third and last row in view order: title, issuing office and publish
        // time.
        assertEquals(Arrays.asList("年度考核结果公告", "办公室", "2020-01-05 16:00:00"), texts(rows(list).get(2)));
        click(rows(list).get(2));
        // Tapping a row must open the web page screen with the detail URL built from that row's
        // id.
        Intent next = waitForStarted(news);
        assertEquals(MsgWebActivity_details.class.getName(), next.getComponent().getClassName());
        assertEquals(DETAIL + "503", next.getStringExtra("load_url"));

        // A second activity with state 7 covers the empty case: no rows come back, the nodata
        // image shows and the list is hidden.
        NewsListActivity empty = start(NewsListActivity.class, extras("news_state", "7", "btn_name", "无"));
        waitFor("the empty image", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.rv_list_view).getVisibility());
    }

    @Test
    public void newsListLoadsPageTwoAfterPageOne() {
        // State 4 has more rows than one page: the first load brings 10, the second 10 more, and a
        // third brings none.
        NewsListActivity news = start(NewsListActivity.class, extras("news_state", "4", "btn_name", "资讯"));
        RecyclerView list = news.findViewById(R.id.rv_list_view);
        waitFor("page 1", () -> rowCount(list) == 10);
        // Robolectric lays nothing out by itself, so the list gets a fixed 480x300 size; without a
        // measured and laid-out list the scroll below moves nothing and the end of the list is
        // never reached.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        // A scroll far past the content stops at the bottom, which is what starts the load of page
        // 2.
        list.scrollBy(0, 100000);
        waitFor("page 2", () -> rowCount(list) == 20);
        // Row 10 is the first row of page 2; its id 411 shows page 2's rows were appended after
        // page 1's.
        click(rows(list).get(10));
        assertEquals(DETAIL + "411", waitForStarted(news).getStringExtra("load_url"));
        // Scrolling to the end again asks for page 3; after the answer the count must stay 20 and
        // the footer must show that the list has ended.
        scrollToEnd(list);
        waitForAnswer();
        assertEquals(20, rowCount(list));
        TestSupport.assertFooterEnded(list);
    }

    @Test
    public void failedNewsListRequestsEndTheLoadingAndKeepThePage() {
        NewsListActivity news = start(NewsListActivity.class, extras("news_state", "4", "btn_name", "资讯"));
        // pageNo is read through the lambda, so the helper sees its current value at each check
        // and can tell whether a failed request left the page number unchanged.
        TestSupport.assertFailedLoadsEnd(news.findViewById(R.id.rv_list_view), () -> news.pageNo);
    }

    @Test
    public void newsDetailShowsTitleAndContent() {
        // news_id 402 selects the article whose title goes to the toolbar and whose body goes to
        // new_details.
        NewDetailActivity detail = start(NewDetailActivity.class, extras("news_id", "402"));
        TextView content = detail.findViewById(R.id.new_details);
        // Both are set only after the request returns, so the content length is polled first.
        waitFor("the content", () -> content.length() > 0);
        assertEquals("电子证书全面启用的公告", title(detail.findViewById(R.id.toolbar_title)));
        // trim() drops whitespace around the rendered body, so only the text itself is compared.
        assertEquals("自2020年1月1日起，全面启用电子证书。", content.getText().toString().trim());
    }

    @Test
    public void webPageLoadsRefreshesAndGoesBack() throws Exception {
        MsgWebActivity_details page = start(MsgWebActivity_details.class, extras("load_url", DETAIL + "401"));
        WebView web = page.findViewById(R.id.wv_msg);
        ShadowWebView shadow = shadowOf(web);
        // Starting the activity loads its load_url extra into the WebView right away.
        assertEquals(DETAIL + "401", shadow.getLastLoadedUrl());
        // The chrome client is called by hand as a page load would call it; the received title
        // must end up in the toolbar.
        shadow.getWebChromeClient().onReceivedTitle(web, "关于开展2019年度建造师继续教育的通知");
        assertEquals("关于开展2019年度建造师继续教育的通知", title(page.findViewById(R.id.toolbar_title)));

        // the stand-in WebView keeps no history by itself: record the pages as they would load
        shadow.pushEntryToHistory(DETAIL + "401");
        // Each tapped link goes through shouldOverrideUrlLoading: true means the activity loaded
        // the URL itself, which getLastLoadedUrl confirms.
        for (String id : new String[]{"402", "403"}) {
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, DETAIL + id));
            assertEquals(DETAIL + id, shadow.getLastLoadedUrl());
            shadow.pushEntryToHistory(DETAIL + id);
        }
        // With history 401, 402, 403, back goes one page back to 402.
        back(page);
        assertEquals(DETAIL + "402", web.getUrl());
        // Pull to refresh must reload the page now shown, 402, not the first one loaded.
        swipeDown(page.findViewById(R.id.swipe_container));
        waitFor("the reload of the page shown", () -> (DETAIL + "402").equals(shadow.getLastLoadedUrl()));
        back(page);
        assertEquals(DETAIL + "401", web.getUrl());
        assertFalse(page.isFinishing());
        // From 401 there is no history left, so this back finishes the activity.
        back(page);
        assertTrue(page.isFinishing());

        // type 1 marks a certificate search; its toolbar shows a fixed title instead of the title
        // the page reports.
        Intent search = new Intent().putExtra("load_url", "https://api.certquery.example/dzzz/search.do?type=C001").putExtra("type", 1);
        MsgWebActivity_details result = start(MsgWebActivity_details.class, search.getExtras());
        WebView resultWeb = result.findViewById(R.id.wv_msg);
        shadowOf(resultWeb).getWebChromeClient().onReceivedTitle(resultWeb, "search");
        assertEquals("证书查询结果", title(result.findViewById(R.id.toolbar_title)));
    }

    /**
     * Sends a full back key press, down then up, through the activity's own key dispatch.
     */
    private static void back(MsgWebActivity_details page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String title(TextView view) {
        return view.getText().toString();
    }


    /** Pulls the page down; Robolectric never draws, so the spinner's animation is ended as a draw would end it. */
    private static void swipeDown(ViewGroup view) throws Exception {
        long now = SystemClock.uptimeMillis();
        // The touch starts near the top at y=10 and moves in 50 px steps down to y=1000, a drag
        // long enough to start a refresh.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, 100, 1000, 0));
        // onAnimationEnd is not public on View, so it is called by reflection on the spinner: the
        // child that is not the WebView, index 1 when the WebView comes first, else index 0.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(view.getChildAt(view.getChildAt(0) instanceof WebView ? 1 : 0));
    }
}
