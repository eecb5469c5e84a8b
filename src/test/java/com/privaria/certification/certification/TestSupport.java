package com.privaria.certification.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.certification.certification.util.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Helpers shared by the tests: the stand-in server, starting screens, clicks, waiting for answers. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() {
        StandInServer.ensureStarted();
    }

    /** Starts an activity the way an intent from the app would, with these extras. */
    public static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the activity named by an intent the app started. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Bundle extras(String... keyValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    public static void prefs(String... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), keyValues[i], keyValues[i + 1]);
        }
    }

    public static String pref(String key) {
        return SharePrefUtil.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    /** ButterKnife ignores a click until a post on the main looper has run: idle after each click. */
    public static void click(View view) {
        assertNotNull("no such view", view);
        assertTrue("click not handled", view.performClick());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the stand-in answers on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    public static Intent waitForStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the loading dialog of a request is gone, as a user waits before the next tap. */
    public static void waitForAnswer() {
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The load-more footer no longer loads and says there is no more. */
    public static void assertFooterEnded(RecyclerView list) {
        assertTrue(texts(list).contains("没有更多数据"));
        assertTrue(!texts(list).contains("拼命加载中"));
    }

    /**
     * With the stand-in down, a load more and a pull on a list showing page 1 end their loading and
     * keep page 1 as the last page; with it up again, a pull loads page 1.
     */
    public static void assertFailedLoadsEnd(RecyclerView list, IntSupplier pageNo) {
        waitFor("page 1", () -> rowCount(list) == 10);
        waitForAnswer();
        StandInServer.setUnavailable(true);
        try {
            scrollToEnd(list);
            waitForAnswer();
            assertFalse(texts(list).contains("拼命加载中"));
            assertEquals(1, pageNo.getAsInt());
            pullDown(list);
            waitForAnswer();
        } finally {
            StandInServer.setUnavailable(false);
        }
        pullDown(list);
        waitFor("page 1 after the failures", () -> rowCount(list) == 10);
    }

    public static String waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        return text;
    }

    /** Lays a list out so that its rows are bound, and gives its row views. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The fragment MainActivity shows in its content. */
    public static Fragment content(MainActivity main) {
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Rows of a list, its load-more footer left out. */
    public static int rowCount(RecyclerView list) {
        return (int) rows(list).stream().filter(row -> row instanceof ViewGroup).count();
    }

    /** Lays the list out shorter than its rows and scrolls it down to the last one, as a finger would. */
    public static void scrollToEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        list.scrollBy(0, 100000);
        idle();
    }

    /** Pulls the list down from its top, as a finger would. */
    public static void pullDown(RecyclerView list) {
        list.scrollToPosition(0);
        rows(list);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 100, 900, 0));
        idle();
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
