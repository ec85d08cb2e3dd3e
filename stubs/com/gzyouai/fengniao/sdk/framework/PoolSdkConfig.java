/*
 * Stand-in for the channel SDK's settings (the SDK can't be had here): the channel id and which
 * features the channel has, read from the app manifest's meta-data. A test may change the fields.
 */
package com.gzyouai.fengniao.sdk.framework;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class PoolSdkConfig {
	public static String channelId = "";
	public static boolean loaded, hasSwitchAccount, hasLogout, hasChannelCenter, hasExitDialog;
	static Activity activity;

	public static void readPoolSdkConfigData(Activity activity) {
		PoolSdkConfig.activity = activity;
		try {
			Bundle settings = activity.getPackageManager().getApplicationInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
			channelId = settings.get("pool_channel_id").toString();
			hasSwitchAccount = settings.getBoolean("pool_has_switch_account");
			hasLogout = settings.getBoolean("pool_has_logout");
			hasChannelCenter = settings.getBoolean("pool_has_channel_center");
			hasExitDialog = settings.getBoolean("pool_has_exit_dialog");
			loaded = true;
		} catch (Exception e) { // no settings, or no channel id among them
			channelId = "";
			loaded = false;
		}
	}
}
