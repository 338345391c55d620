/*
 * Checks that ShareDataManager reads and writes every value type, and that the writes land in the
 * share_data preferences whether the process is the main one or another one. The second test fakes
 * a process name with a :remote suffix for this pid, so init marks the process as not the master
 * and writes go through the provider.
 */
package com.alrato.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import com.alrato.FreshProcess;
import com.alrato.adapter.HttpComponent;
import com.alrato.adapter.LogServer;
import com.alrato.adapter.XDataLog;
import com.alrato.analytics.BBGameAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShareDataManagerTest {

    Application app;
    LogServer server;

    @Before
    public void fresh() throws Exception {
        FreshProcess.start();
        app = RuntimeEnvironment.getApplication();
        server = new LogServer("secret");
        HttpComponent.URL = server.url();
    }

    @After
    public void stopServer() {
        XDataLog.destroy();
        server.stop();
    }

    /**
     * Round-trips string, int, long, float and boolean; 1L << 40 lies beyond int range, so a long
     * cut to an int would fail. Missing keys give an empty string and 0.
     */
    static void putAndGetEveryType() {
        ShareDataManager data = ShareDataManager.getInstance();
        data.put("s", "text");
        data.put("i", 42);
        data.put("l", 1L << 40);
        data.put("f", 2.5f);
        data.put("b", true);
        assertEquals("text", data.getString("s"));
        assertEquals(42, data.getInt("i"));
        assertEquals(1L << 40, data.getLong("l"));
        assertEquals(2.5f, data.getFloat("f"), 0f);
        assertTrue(data.getBoolean("b"));
        assertEquals("", data.getString("missing"));
        assertEquals(0, data.getInt("missing"));
    }

    @Test
    public void mainProcessWritesThePreferences() {
        BBGameAgent.init(app, "ch-7", "key", "secret");
        assertTrue(BBGameAgent.isMasterProcess());
        putAndGetEveryType();
        // Reads the preferences directly to confirm they were written, including the channel that
        // init stored.
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        assertEquals(42, prefs.getInt("i", 0));
        assertEquals("ch-7", prefs.getString("ch", ""));
    }

    @Test
    public void otherProcessGoesThroughTheProvider() {
        // The same pid under a :remote name makes the agent treat this as a process other than the
        // main one.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
        BBGameAgent.init(app, "ch-7", "key", "secret");
        assertFalse(BBGameAgent.isMasterProcess());
        putAndGetEveryType();
        SharedPreferences prefs = app.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        assertEquals(42, prefs.getInt("i", 0));
        assertTrue(prefs.getBoolean("b", false));
        // Putting null removes the key rather than storing a value.
        ShareDataManager.getInstance().put("s", null);
        assertFalse(prefs.contains("s"));
    }
}
