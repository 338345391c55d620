package com.oblevia.sj.guopan;

import android.os.SystemClock;

import com.alrato.adapter.HttpComponent;
import com.alrato.adapter.LogServer;
import com.alrato.analytics.BBGameAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * The start: Android launches UnityPlayerActivity, then this plays the game's scripts and prints
 * what they receive (UnitySendMessage) and what the player sees (toasts); then it starts analytics
 * against the log server stand-in and prints what the server received.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		print("started, player shown: " + (activity.mUnityPlayer.getParent() != null));

		Map<String, String> role = UnityPlayerActivityTest.role();
		Map<String, String> pay = UnityPlayerActivityTest.pay();

		activity.Login();
		print("Login");
		activity.UploadRoleInfo(role, "enterServer");
		print("UploadRoleInfo");
		activity.Pay(pay, role);
		print("Pay");
		activity.ShowAd();
		print("ShowAd");
		activity.ExitGame();
		print("ExitGame");
		activity.Logout();
		print("Logout");

		// Analytics, as the game's scripts call it, against the log server stand-in.
		LogServer server = new LogServer("demo-secret");
		HttpComponent.URL = server.url();
		BBGameAgent.init(activity, "demo-channel", "demo-key", "demo-secret");
		BBGameAgent.onProfileSignIn("acc-42");
		BBGameAgent.setRole("mage");
		BBGameAgent.onPause(activity);
		SystemClock.sleep(2);
		BBGameAgent.onResume(activity);
		for (JSONObject item : server.awaitItems(3, 5000)) {
			System.out.println("   log server received: " + item);
		}
		server.stop();
	}

	private static void print(String step) {
		System.out.println("== " + step);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith("UnitySendMessage")) System.out.println("   " + item.msg);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		ShadowLog.clear();
		ShadowToast.reset();
	}
}
