package com.meldelia.dqdg.xgpush;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * Push keys from the app's settings (manifest meta-data) and the token that push registration
 * returned, which the login reply and getXingeMessage hand to Lua.
 */
public class XgPushUtil {
	private static String accessId = "";
	private static String secretKey = "";
	private static String pushToken = "";

	public static void registerPush(Context context) {
		try {
			Bundle settings = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			accessId = String.valueOf(settings.get("xg_access_id"));
			secretKey = String.valueOf(settings.get("xg_secret_key"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		XGPushManager.registerPush(context, new XGIOperateCallback() {
			public void onSuccess(Object token, int flag) {
				pushToken = String.valueOf(token);
			}
		});
	}

	public static String getAccessId() {
		return accessId;
	}

	public static String getSecretKey() {
		return secretKey;
	}

	public static String getPushToken() {
		return pushToken;
	}
}
