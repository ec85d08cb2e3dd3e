/*
 * Runnable example whose main runs it through JUnit and exits with 0 only if it passed. It sets
 * SdkConfig URLs and flags, then builds QYTXFloatView on a blank Robolectric activity, shows it
 * and taps it to open the menu. It clicks the service item, then builds QytxUserinfoActivity from
 * the intent that click started and prints the URL its WebView loaded.
 */
package com.pellaro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.config.SdkConfig;
import com.pellaro.view.QYTXFloatView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** How a program shows the float view on its activity, hosted by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewExample {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(FloatViewExample.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkConfig.accountUrl = "https://example.com/account";
		SdkConfig.kefuUrl = "https://example.com/service";
		SdkConfig.libaoUrl = "https://example.com/gifts";
		SdkConfig.accountEnabled = "1";
		SdkConfig.kefuEnabled = "1";
		SdkConfig.libaoEnabled = "1";
		SdkConfig.kefuHasNew = "1";

		QYTXFloatView floatView = new QYTXFloatView(activity);
		floatView.show2();
		// Runs any work posted to the main thread before isShown is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("float view shown: " + floatView.isShown());

		// The float view's first child is its root, and a tap on it toggles the menu.
		floatView.getChildAt(0).performClick();
		// Views are found through getResId by resource name, since their ids come from the app's
		// resources.
		View menu = floatView.findViewById(SdkConfig.getResId(activity, "ll_menu", "id"));
		System.out.println("tapped, menu shown: " + menu.isShown());

		floatView.findViewById(SdkConfig.getResId(activity, "tv_kefu", "id")).performClick();
		// The click only starts an activity. The started intent carries the target class and the
		// url extra that the page needs.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		System.out.println("clicked the service item, opened: " + opened.getComponent().getClassName()
				+ " with url " + opened.getStringExtra("url"));
		// The page is built from that very intent, so its url extra reaches onCreate.
		Activity page = Robolectric.buildActivity(QytxUserinfoActivity.class, opened).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		System.out.println("the page shows " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
		// destroy takes the view off its parent.
		floatView.destroy();
	}
}
