/*
 * Drives the logging pipeline end to end. Items wait in an in-memory cache, are persisted
 * encrypted into a SQLite store, and are uploaded by priority to a local log server that checks
 * each request's sign against SECRET. Each test starts from a reset process and lets init send its
 * startup item, then swaps in a fresh server so received counts start at zero. Timers run on the
 * StatService HandlerThread, whose looper the tests advance by hand; other steps are awaited by
 * polling the store.
 */
package com.alrato.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.alrato.FreshProcess;
import com.alrato.analytics.BBGameAgent;
import com.selberix.aclog.AcLogItem;
import com.selberix.aclog.IAcLogPersist;
import com.selberix.aclog.StatService;
import com.selberix.security.AES;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XDataLogTest {

    static final String SECRET = "secret-2";

    Application app;
    LogServer server;
    IAcLogPersist store;

    @Before
    public void start() throws Exception {
        FreshProcess.start();
        app = RuntimeEnvironment.getApplication();
        server = new LogServer(SECRET);
        HttpComponent.URL = server.url();
        BBGameAgent.init(app, "ch-7", "key-2", SECRET);
        // Waits for the startup item so it cannot fall into a test's counts.
        server.awaitItems(1, 5000); // startup
        server.stop();
        server = new LogServer(SECRET); // tests count from here
        HttpComponent.URL = server.url();
        // Shared store handle; most assertions read its count.
        store = XDataLog.getAcLogPersist();
    }

    @After
    public void stop() {
        XDataLog.destroy();
        server.stop();
    }

    void awaitCount(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, then asserts, so a timeout reports
        // the actual count.
        for (int i = 0; i < 250 && store.getCount() != count; i++) Thread.sleep(20);
        assertEquals(count, store.getCount());
    }

    static List<String> rows(int count, String action) {
        List<String> rows = new ArrayList<>();
        // Row i is a JSON object with the given ac_action and n set to i, so each row's text is
        // distinct and can be searched for in fetched rows.
        for (int i = 0; i < count; i++) rows.add("{\"ac_action\":\"" + action + "\",\"n\":" + i + "}");
        return rows;
    }

    static HandlerThread statThread() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Finds the timer thread by its name; the AssertionError below means it was never
            // started or has already quit.
            if (t.isAlive() && t.getName().equals(StatService.class.getName())) return (HandlerThread) t;
        }
        throw new AssertionError("StatService is not running");
    }

    @Test
    public void pageViewsGoThroughCacheStoreAndUpload() throws Exception {
        XDataLog.addPVLog("home");
        XDataLog.addPVLog("list");
        XDataLog.addPVLog("detail");
        // Page views stay in the cache until triggerPersist flushes them.
        assertEquals(0, store.getCount()); // still in the cache
        XDataLog.triggerPersist();
        assertEquals(3, store.getCount());

        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("aclog_stat_default.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("select data, priority from stat order by _id limit 1", null)) {
            row.moveToFirst();
            // The stored blob is ciphertext: the plain action text must not appear, decrypting it
            // shows the first page's ac_type, and the row has priority 2.
            assertFalse(new String(row.getBlob(0)).contains("pageview"));
            assertTrue(new String(AES.decrypt(row.getBlob(0), "REPLACE_WITH_KEY")).contains("\"ac_type\":\"home\""));
            assertEquals(2, row.getInt(1));
        }

        SystemClock.sleep(1);
        XDataLog.upload(1); // pageviews are lt items: nothing of priority 1
        XDataLog.upload(2);
        List<JSONObject> items = server.awaitItems(3, 5000);
        // All three rows went out in one request.
        assertEquals(1, server.contents().size());
        JSONObject detail = null;
        for (JSONObject item : items) if ("detail".equals(item.optString("ac_type"))) detail = item;
        assertEquals("pageview", detail.getString("ac_action"));
        // Each page view names the pages before it: detail has list as ac_from1 and home as
        // ac_from2.
        assertEquals("list", detail.getString("ac_from1"));
        assertEquals("home", detail.getString("ac_from2"));
        // A successful upload deletes the rows it sent.
        awaitCount(0);
    }

    @Test
    public void timersFlushAndSendByPriority() throws Exception {
        XDataLog.newAcLogItem("click").commit();
        XDataLog.newAcLogItem("level").addLt().commit();
        HandlerThread timers = statThread();
        // After 10 simulated seconds both items have moved from the cache into the store.
        shadowOf(timers.getLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, store.getCount());
        // By 30 seconds in, only the lt item has been sent; the plain item is still stored.
        shadowOf(timers.getLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals("level", server.awaitItems(1, 5000).get(0).getString("ac_action"));
        awaitCount(1);
        // By 120 seconds in, the plain priority 1 item has gone too, and the store ends empty.
        shadowOf(timers.getLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals("click", server.awaitItems(2, 5000).get(1).getString("ac_action"));
        awaitCount(0);
    }

    @Test
    public void rowsStayWhenTheServerFailsAndGoAsyncWhenItAnswers() throws Exception {
        // Three priority 1 rows; the first argument is their timestamp, as storeLimits relies on.
        store.add(0, 1, rows(3, "click"));
        LogServer refusing = new LogServer("other-secret"); // refuses the sign
        HttpComponent.URL = refusing.url();
        XDataLog.upload(1);
        // A fixed wait, because the assertion is that nothing changes: a refused sign and an
        // absent server both leave every row in place.
        Thread.sleep(300);
        assertEquals(3, store.getCount());
        refusing.stop();
        server.stop();
        HttpComponent.URL = server.url(); // nobody listens
        XDataLog.upload(1);
        Thread.sleep(300);
        assertEquals(3, store.getCount());

        server = new LogServer(SECRET);
        HttpComponent.URL = server.url();
        // uploadAsync returns at once; awaitItems and awaitCount wait for the send and then the
        // delete.
        XDataLog.uploadAsync(1);
        assertEquals(3, server.awaitItems(3, 5000).size());
        awaitCount(0);
    }

    @Test
    public void failedDirectUploadGoesBackToCacheOrStore() throws Exception {
        server.stop();
        // Without persistWhenUploadFailed, a failed item returns to the cache, not the store.
        XDataLog.newAcLogItem("buy").upload();
        AcLogItem persisted = XDataLog.newAcLogItem("sell");
        persisted.persistWhenUploadFailed();
        persisted.upload();
        awaitCount(1); // "sell" went straight to the store
        LogServer refusing = new LogServer("other-secret"); // answers {"success":false}
        HttpComponent.URL = refusing.url();
        AcLogItem refused = XDataLog.newAcLogItem("trade");
        refused.persistWhenUploadFailed();
        refused.upload();
        // A success-false answer also counts as a failure, so trade is stored as well.
        awaitCount(2);
        refusing.stop();
        XDataLog.triggerPersist();
        assertEquals(3, store.getCount()); // "buy" waited in the cache
    }

    @Test
    public void storeLimits() throws Exception {
        // 120 rows at timestamp 0 with priority 1, n running from 0 to 119.
        store.add(0, 1, rows(120, "old"));
        XDataLog.setPersistLogLimitCount(100); // out of range: ignored
        assertEquals(120, store.getCount());
        XDataLog.setPersistLogLimitCount(101);
        // Setting a limit trims at once: going from 120 to 101 drops the 19 oldest rows, n 0 to
        // 18, and keeps n 19 onward.
        assertEquals(101, store.getCount());
        assertFalse(store.fetch(1, 1).containsValue(rows(120, "old").get(18)));
        assertTrue(store.fetch(1, 1).containsValue(rows(120, "old").get(19)));

        XDataLog.setUploadLogOnceLimitCount(101); // out of range: ignored, 40 stays
        XDataLog.setUploadLogOnceLimitCount(11);
        XDataLog.setUploadLogOnceLimitCount(10); // out of range: ignored, 11 stays
        // With 11 per request, one request carries 11 rows and leaves 101 - 11 = 90.
        XDataLog.upload(1);
        assertEquals(11, server.awaitItems(11, 5000).size());
        assertEquals(1, server.contents().size());
        awaitCount(90);

        long now = System.currentTimeMillis();
        store.add(now - 3 * XDataLog.TIME_DAY_MILLIS, 1, rows(1, "3 days"));
        store.add(now - 36 * XDataLog.TIME_HOUR_MILLIS, 1, rows(1, "36 hours"));
        XDataLog.setLogExpiredTimeMillis(XDataLog.TIME_DAY_MILLIS); // not above a day: ignored
        // The 90 rows at timestamp 0 plus the two new ones make 92.
        assertEquals(92, store.getCount());
        // A two-day expiry removes the 90 rows at timestamp 0 and the 3 days old row, and keeps
        // the 36 hours old one.
        XDataLog.setLogExpiredTimeMillis(2L * XDataLog.TIME_DAY_MILLIS);
        assertEquals(1, store.getCount()); // the 36 hours old row

        HandlerThread timers = statThread();
        // destroy closes the store, which then counts 0, and ends the timer thread.
        XDataLog.destroy();
        assertEquals(0, store.getCount()); // closed
        timers.join(2000);
        assertFalse(timers.isAlive());
    }
}
