/*
 * Robolectric tests of QYTXFloatView on a fresh activity. The tests drive it with clicks, raw
 * touch events and direct FadeTask runs. They read its package-visible fields (layoutParams,
 * onRight, isDragging, fadePending, menuLayout, iconView, kefuText, libaoText). Images are checked
 * by the drawable resource they were made from: assertMadeFrom compares the id Robolectric's
 * shadow records with the id looked up by name.
 */
package com.pellaro.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.config.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The float view as a program shows it on an activity. */
@RunWith(RobolectricTestRunner.class)
public class QYTXFloatViewTest {
	private Activity activity;
	private QYTXFloatView view;
	private View root;

	@Before
	public void create() {
		// SdkConfig's fields are static and outlive each test, so every one is set before the view
		// is built. tuijian is off and fudian has no URL; later tests rely on both.
		SdkConfig.accountUrl = "https://example.com/account";
		SdkConfig.kefuUrl = "https://example.com/service";
		SdkConfig.libaoUrl = "https://example.com/gifts";
		SdkConfig.tuijianUrl = "https://example.com/games";
		SdkConfig.fudianUrl = "";
		SdkConfig.accountEnabled = "1";
		SdkConfig.kefuEnabled = "1";
		SdkConfig.libaoEnabled = "1";
		SdkConfig.tuijianEnabled = "0";
		SdkConfig.kefuHasNew = "1";
		SdkConfig.libaoHasNew = "1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new QYTXFloatView(activity);
		// The root is the view's first child; all touches and taps go to it.
		root = view.getChildAt(0);
	}

	private void assertMadeFrom(String drawable, Drawable shown) {
		assertEquals(SdkConfig.getResId(activity, drawable, "drawable"), shadowOf(shown).getCreatedFromResId());
	}

	private void touch(int action, float x, float y) {
		// Events have zero down and event times and no meta state.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void dragTo(float x) {
		// Presses at (20, 30) and moves and releases at x + 20, so the window's x is x before any
		// snap. Moving y to 300 gives a 270-pixel vertical move, enough for both axes to count as
		// a drag.
		touch(MotionEvent.ACTION_DOWN, 20, 30);
		touch(MotionEvent.ACTION_MOVE, x + 20, 300);
		touch(MotionEvent.ACTION_UP, x + 20, 300);
	}

	private void fade() {
		// Runs the fade at once instead of on its schedule, then idles the main looper so the work
		// it posts runs.
		new FadeTask(view).run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int screenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	@Test
	public void showsHidesAndIsDestroyed() {
		assertNotNull(view.getParent());
		view.hide();
		assertEquals(View.GONE, view.getVisibility());
		view.show2();
		assertEquals(View.VISIBLE, view.getVisibility());
		// show2 brings back the full logo at alpha 1 and schedules a fade, marked by fadePending.
		assertMadeFrom("qy_floatlogo", view.iconView.getDrawable());
		assertEquals(1f, view.layoutParams.alpha, 0);
		assertTrue(view.fadePending);
		view.destroy();
		assertNull(view.getParent());
	}

	@Test
	public void fadesToTheEdgeLookOncePerSchedule() {
		view.hide();
		view.show2();
		root.performClick();
		// The first fade swaps in the edge image, sets alpha to 0.7 and closes the menu the tap
		// opened. The second fade comes with no new show2 or drag, so it leaves the reopened menu
		// open.
		fade();
		assertMadeFrom("qy_floatleftr", view.iconView.getDrawable());
		assertEquals(0.7f, view.layoutParams.alpha, 0);
		assertEquals(View.GONE, view.menuLayout.getVisibility());
		root.performClick();
		fade();
		assertEquals(View.VISIBLE, view.menuLayout.getVisibility());
		view.destroy();
	}

	@Test
	public void theEdgeIconFollowsTheSideAndTheNewFlags() {
		// Each case is {kefuHasNew, libaoHasNew, drawable}. The side comes from onRight, set here
		// from whether the name contains "right". Either flag at "1" picks the side's "r" image,
		// so {"1", "0"} on the right gives qy_floatrightr. fadePending is set each time so the
		// fade acts.
		String[][] cases = {{"0", "0", "qy_floatleft"}, {"0", "1", "qy_floatleftr"}, {"1", "0", "qy_floatrightr"},
				{"0", "0", "qy_floatright"}};
		for (String[] c : cases) {
			SdkConfig.kefuHasNew = c[0];
			SdkConfig.libaoHasNew = c[1];
			view.onRight = c[2].contains("right");
			view.fadePending = true;
			fade();
			assertMadeFrom(c[2], view.iconView.getDrawable());
		}
	}

	@Test
	public void dragMovesTheWindowAndReleaseSnapsToAnEdge() {
		touch(MotionEvent.ACTION_DOWN, 20, 30);
		// The window follows the pointer minus the press offset: 200 - 20 = 180 and 300 - 30 =
		// 270.
		touch(MotionEvent.ACTION_MOVE, 200, 300);
		assertEquals(180, view.layoutParams.x);
		assertEquals(270, view.layoutParams.y);
		// Released on the right half, x snaps to the full screen width and the view docks right.
		// The fudian item then gets a right margin of 45 dp in pixels.
		touch(MotionEvent.ACTION_UP, 200, 300);
		assertEquals(screenWidth(), view.layoutParams.x);
		assertTrue(view.onRight);
		assertTrue(view.fadePending);
		int dp45 = Math.round(45 * activity.getResources().getDisplayMetrics().density);
		View fudian = view.findViewById(SdkConfig.getResId(activity, "tv_fudian", "id"));
		assertEquals(dp45, ((LinearLayout.LayoutParams) fudian.getLayoutParams()).rightMargin);
		view.destroy();
	}

	@Test
	public void dragNeedsBothAxesPastThreePixelsAndSnapsRightFromHalfTheWidth() {
		touch(MotionEvent.ACTION_DOWN, 20, 30);
		// A move of 50 pixels in x but only 2 in y starts no drag and leaves x at 0.
		touch(MotionEvent.ACTION_MOVE, 70, 32);
		assertFalse(view.isDragging);
		assertEquals(0, view.layoutParams.x);
		// Released at width / 2 - 1, the view snaps left to x 0. At exactly width / 2 it snaps
		// right, so the midpoint counts as the right half.
		dragTo(screenWidth() / 2 - 1);
		assertEquals(0, view.layoutParams.x);
		assertFalse(view.onRight);
		dragTo(screenWidth() / 2);
		assertEquals(screenWidth(), view.layoutParams.x);
		// A tap right after the drag leaves the menu closed.
		root.performClick();
		assertEquals(View.GONE, view.menuLayout.getVisibility());
		view.destroy();
	}

	@Test
	public void aTapTogglesTheMenu() {
		root.performClick();
		assertEquals(View.VISIBLE, view.menuLayout.getVisibility());
		root.performClick();
		assertEquals(View.GONE, view.menuLayout.getVisibility());
	}

	@Test
	public void menuItemsOpenTheirPage() {
		root.performClick();
		// A menu item starts QytxUserinfoActivity with its URL and closes the menu.
		view.findViewById(SdkConfig.getResId(activity, "tv_account", "id")).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(QytxUserinfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("https://example.com/account", opened.getStringExtra("url"));
		assertEquals(View.GONE, view.menuLayout.getVisibility());
	}

	@Test
	public void menuItemsFollowTheirFlags() {
		View tuijian = view.findViewById(SdkConfig.getResId(activity, "tv_tuijian", "id"));
		// tuijianEnabled "0" hides that item. With both new flags at "1", the items use their "r"
		// backgrounds. A click sets the flag to "0" and swaps in the "t" background.
		assertEquals(View.GONE, tuijian.getVisibility());
		assertEquals(View.VISIBLE, view.kefuText.getVisibility());
		assertMadeFrom("qy_kefur", view.kefuText.getBackground());
		assertMadeFrom("qy_libaor", view.libaoText.getBackground());
		view.kefuText.performClick();
		view.libaoText.performClick();
		assertEquals("0", SdkConfig.kefuHasNew);
		assertEquals("0", SdkConfig.libaoHasNew);
		assertMadeFrom("qy_kefut", view.kefuText.getBackground());
		assertMadeFrom("qy_libaot", view.libaoText.getBackground());
		// Drops the pages the two clicks started, so the null check sees only the fudian click.
		// With an empty fudianUrl, the click shows a toast and starts nothing. Once the URL is
		// set, the same click opens it.
		shadowOf(activity).clearNextStartedActivities();
		view.findViewById(SdkConfig.getResId(activity, "tv_fudian", "id")).performClick();
		assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		SdkConfig.fudianUrl = "https://example.com/perks";
		view.findViewById(SdkConfig.getResId(activity, "tv_fudian", "id")).performClick();
		assertEquals("https://example.com/perks", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void aRightDockedViewReDocksOnRotation() {
		dragTo(screenWidth());
		// The new qualifiers change the display metrics, so screenWidth() returns the rotated
		// width. A right-docked view moves to that width on the configuration change, and a
		// left-docked one stays at 0.
		RuntimeEnvironment.setQualifiers("+land");
		view.onConfigurationChanged(activity.getResources().getConfiguration());
		assertEquals(screenWidth(), view.layoutParams.x);
		dragTo(10);
		RuntimeEnvironment.setQualifiers("+port");
		view.onConfigurationChanged(activity.getResources().getConfiguration());
		assertEquals(0, view.layoutParams.x);
		view.destroy();
	}

	@Test
	public void theUserinfoPageShowsItsUrl() {
		Intent intent = new Intent().putExtra("url", "https://example.com/account");
		// The page's WebView is the first child of the content frame.
		ViewGroup content = Robolectric.buildActivity(QytxUserinfoActivity.class, intent).setup().get()
				.findViewById(android.R.id.content);
		assertEquals("https://example.com/account", shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}
}
