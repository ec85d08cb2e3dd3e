/*
 * Stand-in for the channel / sign-in / billing SDK, which can't be had here. Sign-in is local to
 * this device, billing always answers unpaid, and every other request is printed and kept in
 * calls. Its answers come from PoolSdkConfig's settings.
 */
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PoolSdkHelper {
	public static final List<String> calls = new ArrayList<>();
	/** The role last submitted and the order last refused. */
	public static PoolRoleInfo role;
	public static PoolPayInfo order;
	private static boolean inited;
	private static String userType = "";
	private static PoolLogoutListener logoutListener;

	private static void keep(String call) {
		System.out.println("PoolSdk: " + call);
		calls.add(call);
	}

	private static String digest(String text) {
		return UUID.nameUUIDFromBytes(text.getBytes()).toString().replace("-", "");
	}

	public static String getGameChannelId() {
		return PoolSdkConfig.channelId;
	}

	public static void init(Activity activity, PoolSDKCallBackListener listener) {
		inited = PoolSdkConfig.loaded;
		if (inited) {
			listener.poolSdkCallBack(11, "init success");
		} else {
			listener.poolSdkCallBack(-11, "channel settings were not read");
		}
	}

	public static void setLogoutCallback(PoolLogoutListener listener) {
		logoutListener = listener;
	}

	public static void login(String extra, PoolLoginListener listener) {
		if (!inited) {
			listener.onLoginFailed("login before init");
			return;
		}
		String openID = digest(Build.FINGERPRINT + "/" + PoolSdkConfig.channelId);
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String serverSign = digest(openID + timestamp + PoolSdkConfig.channelId);
		userType = "1";
		listener.onLoginSuccess(new PoolLoginInfo(openID, timestamp, serverSign, digest(serverSign), userType));
	}

	public static String getUserType() {
		return userType;
	}

	public static void logout(Activity activity) {
		keep("logout");
		signOut();
	}

	public static void switchAccount(Activity activity) {
		keep("switchAccount");
		signOut();
	}

	private static void signOut() {
		userType = "";
		if (logoutListener != null) {
			logoutListener.onLogoutSuccess();
		}
	}

	public static void submitRoleData(PoolRoleInfo info, PoolRoleListener listener) {
		role = info;
		keep("submitRoleData " + info);
		listener.onRoleDataSuccess("role " + info.values.get("roleID") + " kept");
	}

	public static void pay(PoolPayInfo info, PoolPayListener listener) {
		order = info;
		keep("pay " + info);
		listener.onPayFailed(info.toString(), "unpaid");
	}

	public static boolean hasSwitchAccount() {
		return PoolSdkConfig.hasSwitchAccount;
	}

	public static boolean hasLogout() {
		return PoolSdkConfig.hasLogout;
	}

	public static boolean hasChannelCenter() {
		return PoolSdkConfig.hasChannelCenter;
	}

	public static boolean hasExitDialog() {
		return PoolSdkConfig.hasExitDialog;
	}

	public static void openChannelCenter() {
		keep("openChannelCenter");
	}

	public static void openForum() {
		keep("openForum");
	}

	public static void callFunc(String name, String extra) {
		keep("callFunc " + name);
	}

	/** Confirm answers 1 and cancel 0. */
	public static void showExitDialog(final PoolExitDialogListener listener) {
		keep("showExitDialog");
		final Activity activity = PoolSdkConfig.activity;
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
				.setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.onDialogResult(1, "exit"))
				.setNegativeButton("Cancel", (dialog, which) -> listener.onDialogResult(0, "cancel"))
				.show());
	}

	public static void exitGame(PoolExitListener listener) {
		keep("exitGame");
		listener.onExitGame();
	}

	public static void onStart() {
		keep("onStart");
	}

	public static void onStop() {
		keep("onStop");
	}

	public static void onDestroy() {
		keep("onDestroy");
	}

	public static void onResume() {
		keep("onResume");
	}

	public static void onPause() {
		keep("onPause");
	}

	public static void onRestart() {
		keep("onRestart");
	}

	public static void onNewIntent(Intent data) {
		keep("onNewIntent " + data);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		keep("onActivityResult " + requestCode + " " + resultCode);
	}
}
