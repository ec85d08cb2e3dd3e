/*
 * Robolectric tests that launch AppActivity and then call YouAiSDKHelper the way Lua would. The
 * tests read Lua's replies from Cocos2dxLuaJavaBridge.received, keyed by Lua function handle. They
 * read the channel calls from PoolSdkHelper.calls, in order. Setup builds a fresh activity for
 * each test and then empties both records. Expected channel ids and push keys are the values of
 * the test manifest's meta-data. Several tests switch channel features by setting PoolSdkConfig's
 * static fields directly.
 */
package com.meldelia.dqdg;

import static org.cocos2dx.lib.Cocos2dxLuaJavaBridge.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.gzyouai.fengniao.sdk.framework.PoolSdkConfig;
import com.gzyouai.fengniao.sdk.framework.PoolSdkHelper;
import com.meldelia.dqdg.xgpush.XgPushUtil;
import com.meldelia.sdk.YouAiSDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxVideoView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Lua bridge as AppActivity starts it and Lua calls it. */
@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Both records are static and survive between tests. Clearing them after setup also drops
		// the calls that setup's own create, start and resume forwarded, so each test sees only
		// what it did itself.
		received.clear();
		PoolSdkHelper.calls.clear();
	}

	/**
	 * Parses the JSON text received for this handle; received maps each handle to a string.
	 */
	private static JSONObject lua(int handle) throws Exception {
		return new JSONObject(received.get(handle));
	}

	@Test
	public void startReadsSettingsRegistersPushAndForwardsLifecycle() {
		assertEquals("1001", YouAiSDKHelper.getGameChannelId());
		assertEquals("2100000001", XgPushUtil.getAccessId());
		assertEquals("dqdg-push-secret", XgPushUtil.getSecretKey());
		// The token is whatever push registration handed back, so only its form, 32 lowercase hex
		// characters, is checked.
		assertTrue(XgPushUtil.getPushToken().matches("[0-9a-f]{32}"));
		controller.pause().stop().restart().resume().newIntent(new Intent("again"));
		// Called directly on the activity with null data; the expected list shows it forwarded as
		// "onActivityResult 7 1".
		activity.onActivityResult(7, 1, null);
		controller.pause().stop().destroy();
		// One entry per forwarded callback, in order, starting after setup; the intent appears in
		// its toString form.
		assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent Intent { act=again }",
				"onActivityResult 7 1", "onPause", "onStop", "onDestroy"), PoolSdkHelper.calls);
	}

	@Test
	public void initSucceedsOnlyWhenTheChannelSettingsWereRead() {
		// With loaded cleared, init reports "false", and a login before init answers with userType
		// 0 and a message instead of a user. Reading the settings again lets init succeed.
		PoolSdkConfig.loaded = false;
		YouAiSDKHelper.initSDK();
		assertEquals("false", YouAiSDKHelper.getIsInitSDK());
		YouAiSDKHelper.sdkLogin(3);
		assertEquals("{\"msg\":\"login before init\",\"userType\":\"0\"}", received.get(3));

		PoolSdkConfig.readPoolSdkConfigData(activity);
		YouAiSDKHelper.initSDK();
		assertEquals("true", YouAiSDKHelper.getIsInitSDK());
	}

	@Test
	public void loginSendsTheSignedInUserAndPushKeysToLua() throws Exception {
		YouAiSDKHelper.initSDK();
		YouAiSDKHelper.sdkLogin(3);
		JSONObject reply = lua(3);
		assertEquals(7, reply.length());
		// The timestamp is in seconds since the epoch and may differ from now by up to 5.
		assertEquals(System.currentTimeMillis() / 1000, reply.getLong("timestamp"), 5);
		assertTrue(reply.getString("openId").matches("[0-9a-f]{32}"));
		assertTrue(reply.getString("token").matches("[0-9a-f]{32}"));
		assertEquals("1", reply.getString("userType"));
		assertEquals("2100000001", reply.getString("accessId"));
		assertEquals("dqdg-push-secret", reply.getString("secretKey"));
		assertEquals(XgPushUtil.getPushToken(), reply.getString("xingeToken"));
		// The reply's handle is released after the call, so no retained entry is left for it.
		assertFalse(Cocos2dxLuaJavaBridge.retained.containsKey(3));
		assertEquals("1", YouAiSDKHelper.getUserType());
	}

	@Test
	public void aLogoutFromTheSdkCallsTheLogoutCallback() {
		YouAiSDKHelper.initSDK();
		YouAiSDKHelper.setLogoutCallback(4);
		// The logout is started from the SDK side, not through the helper. The helper still sends
		// {} to the logout callback and empties its stored user type.
		PoolSdkHelper.logout(activity);
		assertEquals("{}", received.get(4));
		assertEquals("", YouAiSDKHelper.getUserType());
	}

	@Test
	public void switchAccountTakesTheFirstWayTheChannelHas() {
		YouAiSDKHelper.initSDK();
		YouAiSDKHelper.setLogoutCallback(4);
		// Each flag is changed after the call it governs. With switch-account the SDK switch runs
		// and handle 4 gets {}. Without it, logout runs and also reaches 4. Without logout, the
		// channel center opens and Lua gets nothing. With none of the three, handle 5 itself gets
		// {}. remove, not get, empties received for each later check.
		PoolSdkConfig.hasSwitchAccount = true;
		YouAiSDKHelper.switchAccount(5);
		PoolSdkConfig.hasSwitchAccount = false;
		assertEquals("{}", received.remove(4));
		YouAiSDKHelper.switchAccount(5);
		PoolSdkConfig.hasLogout = false;
		assertEquals("{}", received.remove(4));
		YouAiSDKHelper.switchAccount(5);
		assertTrue(received.isEmpty());
		PoolSdkConfig.hasChannelCenter = false;
		YouAiSDKHelper.switchAccount(5);
		assertEquals("{}", received.get(5));
		assertEquals(List.of("switchAccount", "logout", "openChannelCenter"), PoolSdkHelper.calls);
	}

	@Test
	public void switchAccountStartsNoSecondLogoutWhileOneRuns() {
		YouAiSDKHelper.initSDK();
		// Of the three logouts in the final list, the first and third come from switchAccount and
		// the middle one from the direct PoolSdkHelper.logout call. The second switchAccount adds
		// none while the first logout has not ended.
		YouAiSDKHelper.setLogoutCallback(0);
		YouAiSDKHelper.switchAccount(5);
		YouAiSDKHelper.switchAccount(5);
		assertEquals(List.of("logout"), PoolSdkHelper.calls);

		YouAiSDKHelper.setLogoutCallback(4);
		PoolSdkHelper.logout(activity);
		YouAiSDKHelper.switchAccount(5);
		assertEquals(List.of("logout", "logout", "logout"), PoolSdkHelper.calls);
	}

	@Test
	public void withoutAChannelMostCallsReturnAtOnce() {
		// With an empty channel id, init reports "true" and there is no exit dialog or channel
		// center. Login, the channel center and the exit dialog return without sending anything.
		// switchAccount answers its own handle at once, so received holds one reply and no SDK
		// call is recorded.
		PoolSdkConfig.channelId = "";
		assertEquals("true", YouAiSDKHelper.getIsInitSDK());
		assertEquals("false", YouAiSDKHelper.isHasExitDialog());
		assertFalse(YouAiSDKHelper.hasChannelCenter());
		YouAiSDKHelper.sdkLogin(3);
		YouAiSDKHelper.openChannelCenter();
		YouAiSDKHelper.showExitDialog(12);
		YouAiSDKHelper.switchAccount(5);
		assertEquals("{}", received.get(5));
		assertEquals(1, received.size());
		assertTrue(PoolSdkHelper.calls.isEmpty());
	}

	@Test
	public void getXingeMessageSendsThePushKeys() throws Exception {
		YouAiSDKHelper.getXingeMessage(7);
		JSONObject reply = lua(7);
		// Exactly three keys, the two push keys and the token, and the handle is released
		// afterwards.
		assertEquals(3, reply.length());
		assertEquals("2100000001", reply.getString("accessId"));
		assertEquals("dqdg-push-secret", reply.getString("secretKey"));
		assertEquals(XgPushUtil.getPushToken(), reply.getString("xingeToken"));
		assertFalse(Cocos2dxLuaJavaBridge.retained.containsKey(7));
	}

	@Test
	public void openBrowserViewsTheUrl() {
		// The JSON's openUrl becomes an ACTION_VIEW intent started on the activity.
		YouAiSDKHelper.openBrowser("{\"openUrl\":\"https://example.com/news\"}");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/news", started.getDataString());
	}

	@Test
	public void submitRoleDataHandsTheRoleToTheSdk() {
		// Lowercase serverid goes to serverID, while camel-case serverId goes to custom. The
		// numeric rolelevel arrives as the string 12. Keys Lua leaves out get fixed defaults, and
		// roleChangeTime is the current time in seconds.
		YouAiSDKHelper.submitRoleData("{\"calltype\":\"levelUp\",\"roleid\":\"r9\",\"serverid\":\"s1\","
				+ "\"servername\":\"One\",\"serverId\":\"c7\",\"rolename\":\"Ann\",\"rolelevel\":12,"
				+ "\"rolesex\":\"f\",\"rolectime\":\"1700000000\"}");
		assertEquals("{callType=levelUp, roleID=r9, serverID=s1, serverName=One, custom=c7, roleName=Ann, "
				+ "roleSex=f, roleLevel=12, diamond=0, partyName=无, roleType=无, vipLevel=0, moneyType=钻石, "
				+ "roleCTime=1700000000, roleChangeTime=" + System.currentTimeMillis() / 1000 + "}",
				PoolSdkHelper.role.toString());
	}

	@Test
	public void sdkPayIsRefusedAsUnpaid() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer so the pay result's printed text can be read. It is
		// restored in finally, so a throwing call still puts it back.
		System.setOut(new PrintStream(printed, true));
		try {
			YouAiSDKHelper.sdkPay("{\"serverid\":\"s1\",\"roleid\":\"r9\",\"rolename\":\"Ann\",\"servername\":\"One\","
					+ "\"rolelevel\":\"12\",\"orderid\":\"o1\",\"amount\":\"6\",\"ratio\":\"10\",\"custom\":\"c1\","
					+ "\"goodsId\":\"g60\",\"goodsName\":\"60 gems\"}");
		} finally {
			System.setOut(out);
		}
		// Lua's fields are stored under SDK names: goodsName becomes productName, ratio becomes
		// exchange and goodsId becomes productID. productDesc is a fixed value.
		assertEquals("{amount=6, serverID=s1, serverName=One, roleID=r9, roleName=Ann, roleLevel=12, "
				+ "productName=60 gems, productDesc=钻石, exchange=10, custom=c1, productID=g60}",
				PoolSdkHelper.order.toString());
		// The printed text shows that the failure path ran and the success path did not.
		assertTrue(printed.toString().contains("pay failed"));
		assertFalse(printed.toString().contains("pay success"));
	}

	@Test
	public void channelCenterForumAndCallFuncReachTheSdk() {
		assertTrue(YouAiSDKHelper.hasChannelCenter());
		YouAiSDKHelper.openChannelCenter();
		YouAiSDKHelper.openForum();
		// PoolCallFunc hands the SDK only the JSON's callName, recorded as "callFunc bindPhone".
		YouAiSDKHelper.PoolCallFunc("{\"callName\":\"bindPhone\"}");
		assertEquals(List.of("openChannelCenter", "openForum", "callFunc bindPhone"), PoolSdkHelper.calls);
	}

	@Test
	public void exitDialogCallsLuaOnlyOnConfirm() {
		assertEquals("true", YouAiSDKHelper.isHasExitDialog());
		YouAiSDKHelper.showExitDialog(12);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the work posted by the click before received is checked. The
		// negative button sends nothing, and only the positive one sends {} to handle 12.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(received.get(12));
		YouAiSDKHelper.showExitDialog(12);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("{}", received.get(12));
	}

	@Test
	public void exitGameCallsLua() {
		YouAiSDKHelper.exitGame(13);
		assertEquals("{}", received.get(13));
	}

	@Test
	public void setStrGivesTheVideoViewItsAlertTexts() {
		// The three texts go straight into Cocos2dxVideoView's static fields.
		YouAiSDKHelper.setStr("Skip video?", "Yes", "No");
		assertEquals("Skip video?", Cocos2dxVideoView.alertTitleStr);
		assertEquals("Yes", Cocos2dxVideoView.okStr);
		assertEquals("No", Cocos2dxVideoView.cancelStr);
	}
}
