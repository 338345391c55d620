/*
 * Hosts the Unity player view and bridges it to a channel SDK for init, login, role reporting,
 * payment, ads and exit, plus downloading and installing an APK. Lifecycle callbacks go to the SDK
 * and, where relevant, to the player, and input events are injected into the player. Game-facing
 * methods check the _sdkInited flag; if init has not succeeded, they start init again and queue
 * the request as a Runnable that runs in the init success callback. Results reach the game through
 * UnitySendMessage to "AndroidDelegate", and download completion arrives through a broadcast
 * receiver matched against the stored task ID.
 */
package com.oblevia.sj.guopan;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.xingma.sdk.XmSdk;
import com.xingma.sdk.bean.PayInfo;
import com.xingma.sdk.bean.RoleInfo;
import com.xingma.sdk.bean.User;
import com.xingma.sdk.callback.ExitCallBack;
import com.xingma.sdk.callback.InitCallback;
import com.xingma.sdk.callback.PayCallBack;
import com.xingma.sdk.callback.UserCallBack;

import java.io.File;
import java.util.Map;

public class UnityPlayerActivity
		extends Activity
		implements IUnityPlayerLifecycleEvents
{
	/**
	 * Set only in the init success callback and never reset, so after a failed init every later
	 * request retries init.
	 */
	private boolean _sdkInited = false;
	/**
	 * -1 means nothing enqueued; the completion receiver compares broadcast IDs against this, so
	 * only the most recent Download call can lead to an install.
	 */
	private long _downloadTaskID = -1; // 当前收集的下载任务ID

	protected UnityPlayer mUnityPlayer;

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes setContentView
		// further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Sdk初始化
		XmSdk.getInstance().onCreate(this);
		// Null callback: the startup init only sets the flag and registers the login listener,
		// with no queued request to run.
		InitSdk(null);

		// The "unity" extra is passed through the overridable hook and written back before
		// UnityPlayer is constructed, so a subclass can alter it first.
		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		getIntent().putExtra("unity", cmdLine);
		mUnityPlayer = new UnityPlayer(this, this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	/**
	 * Asynchronous and returns before init completes. On success it sets the flag, registers the
	 * login listener, then runs onInitFinish. On error it only shows a toast, and onInitFinish is
	 * not run.
	 */
	private void InitSdk(Runnable onInitFinish){
		XmSdk.getInstance().init(this, new InitCallback() {
			@Override
			public void onSuccess() {
				Log.i("=rxhc=", "示例初始化成功");
				_sdkInited = true;
				Log.i("=rxhc=", "渠道：" + XmSdk.getInstance().getChannel());
				// Called on each successful init, so every retry registers the listener again.
				AddLoginCallback();
				if (onInitFinish != null){
					onInitFinish.run();
				}
			}
			@Override
			public void onError(String s) {
				Toast.makeText(UnityPlayerActivity.this, "=rxhc=示例初始化失败：" + s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		XmSdk.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override protected void onStart()
	{
		XmSdk.getInstance().onStart(this);
		super.onStart();
	}

	@Override protected void onRestart()
	{
		XmSdk.getInstance().onRestart(this);
		super.onRestart();
	}

	// When Unity player unloaded move task to background
	@Override public void onUnityPlayerUnloaded() {
		// The task goes to the background instead of the activity finishing.
		moveTaskToBack(true);
	}
	// Callback before Unity player process is killed
	@Override public void onUnityPlayerQuitted() {
		// Ends the whole app process, not just this activity.
		Process.killProcess(Process.myPid());
	}
	@Override protected void onNewIntent(Intent intent)
	{
		XmSdk.getInstance().onNewIntent(intent);
		// Replace the stored intent so the last sent one stays available to the player.
		setIntent(intent);
		mUnityPlayer.newIntent(intent);
	}
	@Override protected void onSaveInstanceState(Bundle outState)
	{
		XmSdk.getInstance().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}
	@Override protected void onDestroy ()
	{
		XmSdk.getInstance().onDestroy(this);
		mUnityPlayer.destroy();
		super.onDestroy();
	}
	// Pause Unity
	@Override protected void onPause()
	{
		XmSdk.getInstance().onPause(this);
		super.onPause();
		mUnityPlayer.pause();
	}
	// Resume Unity
	@Override protected void onResume()
	{
		XmSdk.getInstance().onResume(this);
		super.onResume();
		mUnityPlayer.resume();
	}
	@Override protected void onStop()
	{
		XmSdk.getInstance().onStop(this);
		super.onStop();
	}
	@Override public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Only the critical running level reaches the player; other trim levels go to the
		// superclass alone.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}
	@Override public void onConfigurationChanged(Configuration newConfig) {
		XmSdk.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}
	@Override public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}
	@Override public boolean dispatchKeyEvent (KeyEvent event){
		// ACTION_MULTIPLE events go straight to the player; other key events take normal dispatch,
		// which reaches onKeyDown/onKeyUp and injects them there.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.injectEvent(event);
		return super.dispatchKeyEvent(event);
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onTouchEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}
	/*API12*/ @Override public boolean onGenericMotionEvent(MotionEvent event)
	{
		return mUnityPlayer.injectEvent(event);
	}

	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		XmSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void AddLoginCallback(){
		UserCallBack loginCallBack = new UserCallBack() {
			@Override
			public void onLoginSuccess(User user) {
				// Comma-joined user_id,sign,timestamp,sdk_flag, e.g. "u1,s9,123,f"; a comma inside
				// any field would shift the fields the game reads.
				String loginInfo = user.getUser_id() + "," + user.getSign() + ",";
				loginInfo += user.getTimestamp() + ",";
				loginInfo += user.getSdk_flag();

				UnityPlayer.UnitySendMessage("AndroidDelegate", "OnLogin", loginInfo);
			}
			@Override
			public void onLoginFailed(String message) {
				Toast.makeText(UnityPlayerActivity.this, "登录失败：" + message, Toast.LENGTH_SHORT).show();
				// The game gets an empty payload; the failure reason appears only in the toast.
				UnityPlayer.UnitySendMessage("AndroidDelegate", "OnLoginFail", "");

			}
			@Override
			public void onLogout() {
				UnityPlayer.UnitySendMessage("AndroidDelegate", "OnLogout", "");
			}
		};
		XmSdk.getInstance().setLoginCallBack(loginCallBack);
	}

	/**
	 * type is passed unchanged to setRoleInfo. When init is pending, the map is converted inside
	 * the queued Runnable, so a parse error surfaces in the init callback.
	 */
	public void UploadRoleInfo(Map<String, String> roleInfo, String type){
		if (_sdkInited) {
			XmSdk.getInstance().setRoleInfo(type, GetRoleInfo(roleInfo));
	    } else {
			InitSdk(() -> XmSdk.getInstance().setRoleInfo(type, GetRoleInfo(roleInfo)));
		}
	}
	public void Login(){
		if (_sdkInited) {
			XmSdk.getInstance().login(this);
	    } else {
			InitSdk(() -> XmSdk.getInstance().login(this));
		}
	}
	public void Logout(){
		if (_sdkInited) {
			XmSdk.getInstance().logout(this);
	    } else {
			InitSdk(() -> XmSdk.getInstance().logout(this));
		}
	}

	/**
	 * Amount and Count go through Integer.parseInt, so a missing or non-integer value throws
	 * NumberFormatException before any SDK call; the PayInfo is built before the init check and
	 * reused by a queued payment.
	 */
	public void Pay(Map<String, String> payInfo, Map<String, String> roleInfo){
		PayInfo pi = new PayInfo();
		pi.setAmount(Integer.parseInt(payInfo.get("Amount")));
		pi.setProductId(payInfo.get("ID"));
		pi.setProductName(payInfo.get("Name"));
		pi.setProductDesc(payInfo.get("Desc"));
		pi.setCount(Integer.parseInt(payInfo.get("Count")));
		pi.setExtraInfo(payInfo.get("ExtraInfo"));
		pi.setRoleInfo(GetRoleInfo(roleInfo));

		// Results only produce toasts; nothing is sent back to the game.
		PayCallBack payCallBack = new PayCallBack() {
			@Override
			public void onSuccess() {
				Toast.makeText(UnityPlayerActivity.this, "支付已完成，等待服务器验证...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String message) {
				Toast.makeText(UnityPlayerActivity.this, "支付失败：" + message, Toast.LENGTH_SHORT).show();
			}
		};
		if (_sdkInited) {
			XmSdk.getInstance().pay(this, pi, payCallBack);
		} else {
			InitSdk(() -> XmSdk.getInstance().pay(this, pi, payCallBack));
		}
	}

	/**
	 * Level, Money and VipLevel are parsed as int and LevelUpTime as long, so each key must be
	 * present and numeric; creation time is always sent as 0.
	 */
	private RoleInfo GetRoleInfo(Map<String, String> roleInfo){
		RoleInfo ri = new RoleInfo();
		ri.setRoleId(roleInfo.get("ID"));
		ri.setRoleName(roleInfo.get("Name"));
		ri.setRoleLevel(Integer.parseInt(roleInfo.get("Level")));
		ri.setZoneId(roleInfo.get("ZoneID"));
		ri.setZoneName(roleInfo.get("ZoneName"));
		ri.setBalance(Integer.parseInt(roleInfo.get("Money")));
		ri.setVip(Integer.parseInt(roleInfo.get("VipLevel")));
		ri.setPartyName(roleInfo.get("Guild"));
		ri.setCreateTime(0);
		ri.setLevelTime(Long.parseLong(roleInfo.get("LevelUpTime")));
		return ri;
	}

	/**
	 * The two outcomes reach the game as separate messages, OnGameExit and OnSdkExit.
	 */
	public void ExitGame(){
		ExitCallBack exitCallBack = new ExitCallBack() {
			public void onGameExit() {
				UnityPlayer.UnitySendMessage("AndroidDelegate", "OnGameExit", "");
			}

			public void onSdkExit() {
				UnityPlayer.UnitySendMessage("AndroidDelegate", "OnSdkExit", "");
			}
		};
		if (_sdkInited) {
			XmSdk.getInstance().exit(this, exitCallBack);
		} else {
			InitSdk(() -> XmSdk.getInstance().exit(this, exitCallBack));
		}
	}

	public void ShowAd(){
		Log.i("=====", "调用广告接口");
		if (_sdkInited) {
			RealShowAd();
	    } else {
			InitSdk(() -> RealShowAd());
		}
	}

	/**
	 * When no ad is available, the game receives no callback, only a toast.
	 */
	private void RealShowAd(){
		if(XmSdk.getInstance().hasAd()){
			XmSdk.getInstance().showAd(this, () -> {
				UnityPlayer.UnitySendMessage("AndroidDelegate", "ShowAdCallBack", "");
			});
		}else {
			Toast.makeText(UnityPlayerActivity.this, "暂无广告", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Saves to a fixed file name in the public Downloads directory, stores the task ID, then
	 * registers the completion receiver; each call overwrites _downloadTaskID.
	 */
	public void Download(String url){
		DownloadManager downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"hot_compound_1.1.9.apk");
		_downloadTaskID = downloadManager.enqueue(request);
		OnDownloadFinish();
	}

	private void OnDownloadFinish(){
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -1 is the fallback when the broadcast carries no ID.
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.i("=====", "下载完成：" + id);
				if (id != -1){
					if (id == _downloadTaskID){
						// The receiver unregisters only when its own task completes; broadcasts
						// for other downloads leave it registered.
						unregisterReceiver(this);
						// 下载完成
						String fileName = GetDownloadedApkPath(id);
						// An empty path means the download did not succeed or no row was found, so
						// the install is skipped.
						if (!fileName.isEmpty()) {
							InstallApk(fileName);
						}
					}
				}
			}
		};
		registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	private String GetDownloadedApkPath(long downloadId) {
		DownloadManager dm = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = dm.query(query);
		String fileName = "";
		if (c != null && c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
			String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				Uri uri = Uri.parse(uriString);
				fileName = uri.getPath();
			} else {
				fileName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
			}
		}
		// Closed whether or not a successful row was found.
		if (c != null) {
			c.close();
		}
		return fileName;
	}

	private void InstallApk(String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 适配Android 7.0
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 授予临时权限
			Uri apkUri = FileProvider.getUriForFile(this, "com.tj.shuimo.jj.fileprovider", new File(fileName));
			Toast.makeText(this, apkUri.toString(), Toast.LENGTH_LONG).show();
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		}
		startActivity(intent);
	}

	/**
	 * Subclass hook; returns the argument unchanged here, null included.
	 */
	protected String updateUnityCommandLineArguments(String cmdLine)
	{
		return cmdLine;
	}
}
