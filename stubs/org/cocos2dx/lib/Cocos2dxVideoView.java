/*
 * Stand-in for the Cocos2d-x engine's video view: it only prints and keeps the texts of its alert.
 */
package org.cocos2dx.lib;

public class Cocos2dxVideoView {
	public static String alertTitleStr = "";
	public static String okStr = "";
	public static String cancelStr = "";

	public static void setAlertTitleStr(String text) {
		alertTitleStr = text;
		System.out.println("Cocos2dxVideoView alert title: " + text);
	}

	public static void setOkStr(String text) {
		okStr = text;
		System.out.println("Cocos2dxVideoView ok button: " + text);
	}

	public static void setCancelStr(String text) {
		cancelStr = text;
		System.out.println("Cocos2dxVideoView cancel button: " + text);
	}
}
