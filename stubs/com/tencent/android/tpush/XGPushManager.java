/*
 * Stand-in for the push service's client, which can't be had here. Registration answers at once
 * with a token for this device, computed from the device's build and the app's package.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class XGPushManager {
	public static void registerPush(Context context, XGIOperateCallback callback) {
		String device = Build.FINGERPRINT + "/" + context.getPackageName();
		callback.onSuccess(UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", ""), 0);
	}
}
