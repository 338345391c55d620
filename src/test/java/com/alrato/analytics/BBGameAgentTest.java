/*
 * Runs the analytics agent against a local log server and checks what each call uploads. Each test
 * resets the process singletons and points HttpComponent.URL at a fresh server. Received items are
 * counted cumulatively, so await(n) waits for the n-th item overall and reads it by index. Session
 * events come from direct onPause and onResume calls or from activity lifecycle callbacks. Profile
 * fields persist through ShareDataManager across restarts.
 */
package com.alrato.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.alrato.FreshProcess;
import com.alrato.adapter.HttpComponent;
import com.alrato.adapter.LogServer;
import com.alrato.adapter.XDataLog;
import com.alrato.storage.ShareDataManager;
import com.ut.device.UTDevice;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BBGameAgentTest {

    static final String SECRET = "secret-1";

    Application app;
    LogServer server;

    @Before
    public void startServer() throws Exception {
        FreshProcess.start();
        app = RuntimeEnvironment.getApplication();
        server = new LogServer(SECRET);
        HttpComponent.URL = server.url();
    }

    @After
    public void stopServer() {
        XDataLog.destroy();
        server.stop();
    }

    List<JSONObject> await(int count) throws InterruptedException {
        List<JSONObject> items = server.awaitItems(count, 5000);
        // Asserts that exactly count items have arrived within 5 s.
        assertEquals(count, items.size());
        return items;
    }

    static void tick() {
        // Moves the clock on 2 ms between calls; the resume check below expects a group id that
        // differs from startup's.
        SystemClock.sleep(2);
    }

    @Test
    public void initUploadsStartupWithTheDeviceFields() throws Exception {
        // The manifest's phone-state permission is granted, yet since Android 10 the IMEI is refused.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Makes the telephony shadow deny phone-state reads, so startup must have no imei field.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        BBGameAgent.init(app, "ch-7", "key-1", SECRET);
        JSONObject startup = await(1).get(0);
        assertEquals("startup", startup.getString("ac_action"));
        // Startup is an lt item, so its ac_lt is the string 1.
        assertEquals("1", startup.getString("ac_lt"));
        assertEquals(String.valueOf(XDataLog.getAcGroupId()), startup.getString("ac_group_id"));
        assertTrue(startup.has("ac_order_id"));
        assertEquals("android", startup.getString("platform"));
        assertEquals(app.getPackageName(), startup.getString("package"));
        assertEquals("0.1.0", startup.getString("version"));
        // Resolution is width*height with both parts positive, for example 1080*1920.
        assertTrue(startup.getString("resolution").matches("[1-9][0-9]*\\*[1-9][0-9]*"));
        assertEquals(Build.BRAND, startup.getString("brand"));
        assertEquals(Build.MODEL, startup.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), startup.getString("api_level"));
        assertEquals(Build.DISPLAY, startup.getString("rom"));
        assertEquals(UTDevice.getUtdid(app), startup.getString("utdid"));
        assertFalse(startup.has("imei"));
        // MAC as six lowercase hex pairs separated by colons.
        assertTrue(startup.getString("mac").matches("([0-9a-f]{2}:){5}[0-9a-f]{2}"));
        assertEquals("ch-7", startup.getString("ch"));
        // init also stores the channel in the shared data.
        assertEquals("ch-7", ShareDataManager.getInstance().getString("ch"));
        assertTrue(BBGameAgent.isMasterProcess());
    }

    @Test
    public void pauseAndResumeUploadSessionEvents() throws Exception {
        BBGameAgent.init(app, "ch-7", "key-1", SECRET);
        String startGroup = await(1).get(0).getString("ac_group_id");
        tick();
        BBGameAgent.onPause(app);
        JSONObject pause = await(2).get(1);
        assertEquals("onPause", pause.getString("ac_action"));
        // Pause stays in the startup group; the resume below opens a new group that matches the
        // agent's current group id.
        assertEquals(startGroup, pause.getString("ac_group_id"));
        tick();
        BBGameAgent.onResume(app);
        JSONObject resume = await(3).get(2);
        assertEquals("onResume", resume.getString("ac_action"));
        assertNotEquals(startGroup, resume.getString("ac_group_id"));
        assertEquals(String.valueOf(XDataLog.getAcGroupId()), resume.getString("ac_group_id"));
    }

    @Test
    public void appGoingToBackgroundAndBackIsReported() throws Exception {
        BBGameAgent.init(app, "ch-7", "key-1", SECRET);
        await(1);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup resumes the activity, and the lifecycle callbacks report onResume.
        assertEquals("onResume", await(2).get(1).getString("ac_action"));

        activity.pause();
        // Going to the background is reported only after CHECK_DELAY has passed on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ForegroundCallbacks.CHECK_DELAY));
        assertEquals("onPause", await(3).get(2).getString("ac_action"));
        activity.resume();
        assertEquals("onResume", await(4).get(3).getString("ac_action"));

        activity.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        activity.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ForegroundCallbacks.CHECK_DELAY));
        // A quick pause and resume within the delay reports nothing: only the earlier 4 items
        // arrive within 500 ms.
        assertEquals(4, server.awaitItems(5, 500).size());
    }

    @Test
    public void profileIsAttachedKeptAndDropped() throws Exception {
        BBGameAgent.init(app, "ch-7", "key-1", SECRET);
        await(1);
        BBGameAgent.onProfileSignIn("acc-1");
        BBGameAgent.setRole("mage");
        // An empty account and a null role are ignored, so the values set just before them remain.
        BBGameAgent.onProfileSignIn("");
        BBGameAgent.setRole(null);
        BBGameAgent.onPause(app);
        JSONObject param = await(2).get(1).getJSONObject("ac_param");
        assertEquals("acc-1", param.getString("account"));
        assertEquals("mage", param.getString("role"));

        // the next start restores them
        XDataLog.destroy();
        // Clears the in-memory profile, so the values on the next startup can only come from the
        // shared data.
        BBGameAgent.profileData.clear();
        BBGameAgent.init(app, "ch-7", "key-1", SECRET);
        JSONObject startup = await(3).get(2);
        param = startup.getJSONObject("ac_param");
        assertEquals("startup", startup.getString("ac_action"));
        assertEquals("acc-1", param.getString("account"));
        assertEquals("mage", param.getString("role"));

        BBGameAgent.onProfileSignOff();
        BBGameAgent.onResume(app);
        // Sign-off empties ac_param and clears both account and role, in the shared data and in
        // memory.
        assertEquals(0, await(4).get(3).getJSONObject("ac_param").length());
        assertEquals("", ShareDataManager.getInstance().getString("account"));
        assertEquals("", ShareDataManager.getInstance().getString("role"));
        assertFalse(BBGameAgent.profileData.containsKey("account"));
    }
}
