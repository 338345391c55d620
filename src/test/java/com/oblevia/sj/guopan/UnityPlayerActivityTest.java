/*
 * Exercises the game activity with Robolectric. The player view logs every call it receives under
 * its own tag, and the tests read those lines in order, together with toasts and the role and pay
 * data the SDK singleton records. The SDK singleton can be set to fail the next init or login, pay
 * the next order, or load an ad, which selects each branch. The download test drives
 * DownloadManager's shadow, setting statuses and sending completion broadcasts by hand.
 */
package com.oblevia.sj.guopan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.xingma.sdk.XmSdk;
import com.xingma.sdk.bean.PayInfo;
import com.xingma.sdk.bean.RoleInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	/** One folder for every test of the JVM: FileProvider keeps its roots across tests. */
	static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

	/**
	 * Built fresh for each test; setup has already run create, start and resume.
	 */
	ActivityController<UnityPlayerActivity> controller;
	UnityPlayerActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
		// Drops the lines logged during startup, so each test's line indexes start at 0.
		ShadowLog.clear();
	}

	/**
	 * All messages under the player's tag, oldest first.
	 */
	static List<String> player() {
		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) lines.add(item.msg);
		return lines;
	}

	/**
	 * Every value is a string; UploadRoleInfo turns Level, Money, VipLevel and LevelUpTime into
	 * numbers, so Money 500 becomes a balance of 500.
	 */
	static Map<String, String> role() {
		Map<String, String> role = new HashMap<>();
		role.put("ID", "r-7");
		role.put("Name", "Lin");
		role.put("Level", "12");
		role.put("ZoneID", "3");
		role.put("ZoneName", "East");
		role.put("Money", "500");
		role.put("VipLevel", "2");
		role.put("Guild", "Wind");
		role.put("LevelUpTime", "1700000000");
		return role;
	}

	/**
	 * Amount and Count are strings that Pay turns into the numbers 600 and 2.
	 */
	static Map<String, String> pay() {
		Map<String, String> pay = new HashMap<>();
		pay.put("Amount", "600");
		pay.put("ID", "gem_60");
		pay.put("Name", "60 gems");
		pay.put("Desc", "a bag");
		pay.put("Count", "2");
		pay.put("ExtraInfo", "order-1");
		return pay;
	}

	@Test
	public void startShowsThePlayerWithTheSdkReady() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The player is the first child of the content view and holds focus.
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(activity.mUnityPlayer.hasFocus());
		// the login callback was registered by the init that the start ran
		activity.Login();
		assertTrue(player().get(0).startsWith("UnitySendMessage AndroidDelegate OnLogin guest-"));
	}

	@Test
	public void lifecycleAndInputReachThePlayer() {
		// Each step reaches the player in order: pause, resume and newIntent, then low memory, the
		// focus change, the configuration change and the two input events.
		controller.pause().resume().newIntent(new Intent("open"));
		activity.onLowMemory();
		activity.onWindowFocusChanged(false);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		long now = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		List<String> lines = player();
		assertEquals("pause", lines.get(0));
		assertEquals("resume", lines.get(1));
		assertTrue(lines.get(2).startsWith("newIntent Intent { act=open"));
		// newIntent also replaces the activity's intent.
		assertEquals("open", activity.getIntent().getAction());
		assertEquals("lowMemory", lines.get(3));
		assertEquals("windowFocusChanged false", lines.get(4));
		// The same activity survives the configuration change, so the change was handled in place
		// rather than by recreating the activity.
		assertSame(activity, controller.get());
		// ORIENTATION_LANDSCAPE is 2, so the line reads configurationChanged 2.
		assertEquals("configurationChanged " + Configuration.ORIENTATION_LANDSCAPE, lines.get(5));
		assertEquals("injectEvent KeyEvent", lines.get(6));
		assertEquals("injectEvent MotionEvent", lines.get(7));
	}

	@Test
	public void loginAndLogoutAnswerTheGame() {
		activity.Login();
		activity.Logout();
		// Strips the message prefix and splits the argument on commas.
		String[] login = player().get(0).substring("UnitySendMessage AndroidDelegate OnLogin ".length()).split(",");
		assertEquals(4, login.length);
		assertTrue(login[0].startsWith("guest-"));
		// The second field is a 64 character token, the third a timestamp after 1600000000, and
		// the fourth is local.
		assertEquals(64, login[1].length());
		assertTrue(Long.parseLong(login[2]) > 1_600_000_000L);
		assertEquals("local", login[3]);
		// Logout sends its message with an empty argument.
		assertEquals("UnitySendMessage AndroidDelegate OnLogout ", player().get(1));
	}

	@Test
	public void failedLoginShowsToastAndTellsTheGame() {
		// Only the next login fails, and the toast shows this reason.
		XmSdk.getInstance().failNextLogin("denied");
		activity.Login();
		assertEquals("登录失败：denied", ShadowToast.getTextOfLatestToast());
		assertEquals("UnitySendMessage AndroidDelegate OnLoginFail ", player().get(0));
	}

	@Test
	public void uploadRoleInfoHandsTheSdkTheRole() {
		activity.UploadRoleInfo(role(), "levelUp");
		RoleInfo ri = XmSdk.getInstance().getRoleInfo();
		assertEquals("levelUp", XmSdk.getInstance().getRoleInfoType());
		assertEquals("r-7", ri.getRoleId());
		assertEquals("Lin", ri.getRoleName());
		assertEquals(12, ri.getRoleLevel());
		assertEquals("3", ri.getZoneId());
		assertEquals("East", ri.getZoneName());
		assertEquals(500, ri.getBalance());
		assertEquals(2, ri.getVip());
		assertEquals("Wind", ri.getPartyName());
		assertEquals(1700000000L, ri.getLevelTime());
	}

	@Test
	public void payBuildsTheOrderAndShowsTheAnswer() {
		activity.Pay(pay(), role());
		// Pay records the order, but the SDK does not pay by default, so the failure toast shows
		// its reason.
		assertEquals("支付失败：unpaid", ShadowToast.getTextOfLatestToast());
		PayInfo pi = XmSdk.getInstance().getPayInfo();
		assertEquals(600, pi.getAmount());
		assertEquals("gem_60", pi.getProductId());
		assertEquals("60 gems", pi.getProductName());
		assertEquals("a bag", pi.getProductDesc());
		assertEquals(2, pi.getCount());
		assertEquals("order-1", pi.getExtraInfo());
		assertEquals("r-7", pi.getRoleInfo().getRoleId());

		// Marks the next order as paid, so the second Pay shows the completion toast.
		XmSdk.getInstance().payNextOrder();
		activity.Pay(pay(), role());
		assertEquals("支付已完成，等待服务器验证...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitGameTellsTheGame() {
		activity.ExitGame();
		assertEquals("UnitySendMessage AndroidDelegate OnGameExit ", player().get(0));
	}

	@Test
	public void showAdRunsTheAdOrSaysThereIsNone() {
		activity.ShowAd();
		assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
		// With no ad loaded, only a toast appears and the game gets no message.
		assertTrue(player().isEmpty());
		XmSdk.getInstance().loadAd();
		activity.ShowAd();
		assertEquals("UnitySendMessage AndroidDelegate ShowAdCallBack ", player().get(0));
	}

	@Test
	public void callBeforeInitSucceededInitialisesFirst() {
		// The next init fails, so this activity starts with an init error toast.
		XmSdk.getInstance().failNextInit("offline");
		UnityPlayerActivity late = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertEquals("=rxhc=示例初始化失败：offline", ShadowToast.getTextOfLatestToast());
		ShadowLog.clear();
		late.Login();
		// Login still answers the game, so a failed init does not leave the SDK unusable.
		assertTrue(player().get(0).startsWith("UnitySendMessage AndroidDelegate OnLogin guest-"));
	}

	@Test
	public void downloadStartsTheInstallerWhenItsDownloadCompletes() {
		// Points both storage roots at one shared folder, because the file provider keeps its
		// roots across tests.
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(SDCARD.toPath());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		activity.Download("http://127.0.0.1/update.apk");
		// The newest request's index serves as its download id.
		long failed = shadowOf(dm).getRequestCount() - 1;
		shadowOf(shadowOf(dm).getRequest(failed)).setStatus(DownloadManager.STATUS_FAILED);
		// A completion broadcast for a failed download starts no installer.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, failed));
		// Idles the main looper so the broadcast reaches its receiver before the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.Download("http://127.0.0.1/update.apk");
		long id = shadowOf(dm).getRequestCount() - 1;
		assertEquals("http://127.0.0.1/update.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
		// The apk is saved under Download with a fixed name, whatever file name the URL has.
		assertEquals(new File(SDCARD, "Download/hot_compound_1.1.9.apk").getPath(), shadowOf(shadowOf(dm).getRequest(id)).getDestination().getPath());

		// A completion for an id that is not this download is ignored.
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());

		shadowOf(shadowOf(dm).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent is ACTION_VIEW with the package MIME type and a content URI from
		// the file provider, not a file path.
		assertEquals("content://com.tj.shuimo.jj.fileprovider/download/hot_compound_1.1.9.apk", install.getData().toString());
	}
}
