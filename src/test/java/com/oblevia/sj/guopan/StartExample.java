package com.oblevia.sj.guopan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * The start: Android launches UnityPlayerActivity, then this plays the game's scripts and prints
 * what they receive (UnitySendMessage) and what the player sees (toasts).
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		print("started, player shown: " + (activity.mUnityPlayer.getParent() != null));

		Map<String, String> role = new HashMap<>();
		role.put("ID", "r-1001");
		role.put("Name", "Lin");
		role.put("Level", "12");
		role.put("ZoneID", "3");
		role.put("ZoneName", "East");
		role.put("Money", "500");
		role.put("VipLevel", "2");
		role.put("Guild", "Wind");
		role.put("LevelUpTime", "1700000000");
		Map<String, String> pay = new HashMap<>();
		pay.put("Amount", "600");
		pay.put("ID", "gem_60");
		pay.put("Name", "60 gems");
		pay.put("Desc", "a bag of gems");
		pay.put("Count", "1");
		pay.put("ExtraInfo", "order-1");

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
