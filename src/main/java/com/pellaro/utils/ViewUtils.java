package com.pellaro.utils;

import android.content.Context;
import android.util.Log;

public class ViewUtils {
	/** Called when the float view's menu opens; it only logs that. */
	public static void onMenuOpened(Context context) {
		Log.i("QYTXFloatView", "menu opened in " + context.getPackageName());
	}
}
