/*
 * Stand-in for the Cocos2d-x engine's video view: it only keeps the texts of its alert.
 */
package org.cocos2dx.lib;

public class Cocos2dxVideoView {
	public static String alertTitleStr = "";
	public static String okStr = "";
	public static String cancelStr = "";

	public static void setAlertTitleStr(String text) {
		alertTitleStr = text;
	}

	public static void setOkStr(String text) {
		okStr = text;
	}

	public static void setCancelStr(String text) {
		cancelStr = text;
	}
}
