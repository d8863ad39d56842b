/*
 * Checks the report path under Robolectric: events and network statistics are queued on the single
 * background executor and end up in ReportCache under one key, which each test clears first. It
 * also checks the URL that sendHttpRequest builds, the defaults and stored values ConfigReader
 * reads from SharedPreferences, ReportManager's limits and sampling, and ReportCache's save,
 * replace and delete. awaitReports is how a test knows the background work has finished before it
 * reads the cache.
 */
package com.tencent.open.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.open.b.SerializableBundle;
import com.tencent.open.utils.AppEnvironment;
import com.tencent.open.utils.BundleBuilder;
import com.tencent.open.utils.ExecutorUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Report keys, sample names and the report server's address are hidden strings, empty here:
// every report lands under the key "", and sending to the empty address fails, so reports are cached.
@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppEnvironment.setContext(context);
        // Each test starts with no reports cached under the shared key.
        ReportCache.getInstance().deleteReports("");
    }

    // Waits until the report thread has run what is queued and what that queued in turn.
    private static void awaitReports() throws Exception {
        // Runs three rounds because a task on the single thread may queue another task; each
        // marker runs only after everything queued before it.
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ExecutorUtils.execute(done::countDown);
            // The test fails if the thread has not reached the marker within 20 s.
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    private static HashSet<String> cachedValues(String key) {
        HashSet<String> values = new HashSet<>();
        // getReports answers null when nothing is cached, so this is called only after a report is
        // known to be saved.
        for (Serializable report : ReportCache.getInstance().getReports("")) {
            // Each cached report is a SerializableBundle; key "0" holds the first argument passed
            // to reportEvent.
            values.add(((SerializableBundle) report).params.get(key));
        }
        return values;
    }

    @Test
    public void eventReportsAreCachedWhenSendingFailsAndReadBackNextTime() throws Exception {
        StatReporter.getInstance().reportEvent("login", "key", "app", "uin", "open", "1.0");
        awaitReports();
        // After the first event, the cache holds exactly the login report.
        assertEquals(new HashSet<>(Arrays.asList("login")), cachedValues("0"));

        StatReporter.getInstance().reportEvent("share", "key", "app", "uin", "open", "1.0");
        awaitReports();
        // The second event joins the first rather than replacing it, so both names are cached.
        assertEquals(new HashSet<>(Arrays.asList("login", "share")), cachedValues("0"));

        // quiet events go through sampling, whose hidden name lets none through
        StatReporter.getInstance().reportEventQuiet("quiet", "key", "app", "uin", "open", "1.0", "a", "b");
        awaitReports();
        // The count stays at 2, so the quiet event added nothing to the cache.
        assertEquals(2, ReportCache.getInstance().getReports("").size());
    }

    @Test
    public void networkStatisticsAreSampledThenCachedWhenSendingFails() throws Exception {
        ReportManager manager = ReportManager.getInstance();
        // The seven-argument call leaves one cached report.
        manager.reportStat("proto", SystemClock.elapsedRealtime(), 10, 20, 0, "app", true);
        awaitReports();
        assertEquals(1, ReportCache.getInstance().getReports("").size());

        // The five-argument call followed by flushCachedReports leaves the count at one.
        manager.reportStat("proto", SystemClock.elapsedRealtime(), 10, 20, 0);
        manager.flushCachedReports();
        awaitReports();
        assertEquals(1, ReportCache.getInstance().getReports("").size());

        // With 1 in place of 0 as the fifth argument, the seven-argument call adds a second
        // report.
        manager.reportStat("proto", SystemClock.elapsedRealtime(), 10, 20, 1, "app", true);
        awaitReports();
        assertEquals(2, ReportCache.getInstance().getReports("").size());
    }

    @Test
    public void requestGoesToTheCallersUrl() throws Exception {
        try (LocalServer server = new LocalServer(200, "")) {
            // The value a b&c is form-encoded to a+b%26c, and since the URL already ends in ?, the
            // query follows it directly.
            ReportManager.getInstance().sendHttpRequest(server.url("/stat?"), "", BundleBuilder.buildBundle("a b&c"), false);
            assertEquals("GET /stat?0=a+b%26c HTTP/1.1", server.requestLine());
        }
    }

    @Test
    public void configValuesComeFromTheAppsSettingsWithDefaults() {
        // With nothing stored, the plain config gives 2 and the config for app id k gives 100.
        assertEquals(2, ConfigReader.getConfigValue());
        assertEquals(100, ConfigReader.getConfigValue("k"));
        // Values stored in the config and config_k preferences replace the defaults, giving 4 and
        // 30.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("", 4).commit();
        context.getSharedPreferences("config_k", Context.MODE_PRIVATE).edit().putInt("", 30).commit();
        assertEquals(4, ConfigReader.getConfigValue());
        assertEquals(30, ConfigReader.getConfigValue("k"));
    }

    @Test
    public void reportLimitsAndSampling() {
        ReportManager manager = ReportManager.getInstance();
        // With the defaults, canReport is false at 4 and true at 5, and getReportLimit gives 10
        // for 0 and 100 for -1.
        assertFalse(manager.canReport("", 4));
        assertTrue(manager.canReport("", 5));
        assertEquals(10, manager.getReportLimit(0));
        assertEquals(100, manager.getReportLimit(-1));
        // shouldSample lets this sample through nowhere.
        assertFalse(manager.shouldSample("", "0"));

        // Storing 2 in the plain config lets canReport pass at 2 and makes getReportLimit(0)
        // answer 2, so both read that stored value.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("", 2).commit();
        assertTrue(manager.canReport("", 2));
        assertEquals(2, manager.getReportLimit(0));
    }

    @Test
    public void cacheKeepsReplacesAndDeletesReports() {
        ReportCache cache = ReportCache.getInstance();
        // A key that was never saved reads as null, not as an empty list.
        assertNull(cache.getReports("k"));
        cache.saveReports("k", Arrays.<Serializable>asList("one", "two"));
        assertEquals(Arrays.asList("one", "two"), cache.getReports("k"));
        // A second save under the same key replaces the whole list instead of appending to it.
        cache.saveReports("k", Arrays.<Serializable>asList("three"));
        List<Serializable> reports = cache.getReports("k");
        assertEquals(Arrays.asList("three"), reports);
        cache.deleteReports("k");
        // After delete, the key reads as null again.
        assertNull(cache.getReports("k"));
    }
}
