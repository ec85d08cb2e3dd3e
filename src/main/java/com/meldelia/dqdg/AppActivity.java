/*
 * Launch activity that passes itself to YouAiSDKHelper once created, starts push registration, and
 * after the framework's own handling forwards every lifecycle callback, each new intent and each
 * activity result to YouAiSDKHelper.
 */
package com.meldelia.dqdg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meldelia.dqdg.xgpush.XgPushUtil;
import com.meldelia.sdk.YouAiSDKHelper;

/**
 * The game's launcher: hands itself to YouAiSDKHelper, registers push and forwards its lifecycle
 * to the channel SDK.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setActivity runs before registerPush and before any callback is forwarded, so the helper
		// already holds this activity when onStart reaches it.
		YouAiSDKHelper.setActivity(this);
		XgPushUtil.registerPush(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		YouAiSDKHelper.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		YouAiSDKHelper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		YouAiSDKHelper.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		YouAiSDKHelper.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		YouAiSDKHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YouAiSDKHelper.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is forwarded but not passed to setIntent, so getIntent here still returns
		// the launching intent.
		YouAiSDKHelper.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		YouAiSDKHelper.onActivityResult(requestCode, resultCode, data);
	}
}
