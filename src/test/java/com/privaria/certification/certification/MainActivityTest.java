/*
 * Checks the splash delay, the entries on the home screen and the bottom tabs of MainActivity.
 * Each test starts its activity and reads the next started intent through Robolectric shadows,
 * against a test server started once per class.
 */
package com.privaria.certification.certification;

import static com.privaria.certification.certification.TestSupport.content;
import static com.privaria.certification.certification.TestSupport.click;
import static com.privaria.certification.certification.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.privaria.certification.certification.certificatesearch.CertificateListActivity;
import com.privaria.certification.certification.certificatesearch.ScoreDetailActivity;
import com.privaria.certification.certification.home.HomeFragment;
import com.privaria.certification.certification.home.InfomationFragment;
import com.privaria.certification.certification.home.MessageFragment;
import com.privaria.certification.certification.home.MyFragment;
import com.privaria.certification.certification.login.LaunchActivity;
import com.privaria.certification.certification.login.LoginActivity;
import com.privaria.certification.certification.mycertificate.MyCertificateActivity;
import com.privaria.certification.certification.newslist.NewsListActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Splash and home, its entries and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void splashOpensMainActivityAfterThreeSeconds() {
        LaunchActivity splash = start(LaunchActivity.class, null);
        // At 2.9 s of main-looper time nothing has started yet; 0.2 s later MainActivity has
        // started. This bounds the splash delay between 2.9 and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeEntriesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        // MainActivity opens on HomeFragment, whose static isForeground flag is true while it is
        // shown.
        assertTrue(content(main) instanceof HomeFragment);
        assertTrue(HomeFragment.isForeground);

        assertOpens(main, R.id.home_login, LoginActivity.class, null, null);
        // Both certificate entries open CertificateListActivity and differ only in the "flag"
        // extra.
        assertOpens(main, R.id.home_certificate_search, CertificateListActivity.class, "flag", "search");
        assertOpens(main, R.id.home_certificate_change, CertificateListActivity.class, "flag", "change");
        assertOpens(main, R.id.home_my_certificate, MyCertificateActivity.class, null, null);
        assertOpens(main, R.id.home_company_certificate, ComTypeActivity.class, null, null);
        assertOpens(main, R.id.home_notice, NewsListActivity.class, "news_state", "5");
        assertOpens(main, R.id.home_score, ScoreDetailActivity.class, null, null);
    }

    @Test
    public void tabsReplaceTheContent() {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(R.id.tab_information));
        assertTrue(content(main) instanceof InfomationFragment);
        // Waits for the server reply the new tab asked for before switching again.
        TestSupport.waitForAnswer();
        click(main.findViewById(R.id.tab_message));
        assertTrue(content(main) instanceof MessageFragment);
        TestSupport.waitForAnswer();
        click(main.findViewById(R.id.tab_my));
        assertTrue(content(main) instanceof MyFragment);
        // The flag is cleared once another tab replaces the home content.
        assertTrue(!HomeFragment.isForeground);
        click(main.findViewById(R.id.tab_home));
        assertTrue(content(main) instanceof HomeFragment);
    }


    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only the screen its
     * own click opened. A click that opens nothing returns null and fails the test. When key is
     * null the extras are not checked.
     */
    private static void assertOpens(MainActivity main, int entry, Class<?> screen, String key, String value) {
        click(main.findViewById(entry));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, next.getStringExtra(key));
        }
    }
}
