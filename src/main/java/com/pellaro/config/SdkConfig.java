package com.pellaro.config;

import android.content.Context;

/**
 * Settings of the float view, set by the program that shows it. Flags are "1" for on; none is
 * ever null.
 */
public class SdkConfig {
	public static String accountUrl = "";
	public static String kefuUrl = "";
	public static String libaoUrl = "";
	public static String tuijianUrl = "";
	public static String fudianUrl = "";
	public static String accountEnabled = "0";
	public static String libaoEnabled = "0";
	public static String kefuEnabled = "0";
	public static String tuijianEnabled = "0";
	public static String kefuHasNew = "0";
	public static String libaoHasNew = "0";

	/** The id of the resource with this name and type in the app's package, 0 if none. */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
