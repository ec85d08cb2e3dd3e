/*
 * Builds a WebView in code as the whole content view, with no layout resource, and loads the
 * launching intent's url extra into it.
 */
package com.pellaro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Shows the page of its "url" extra. */
public class QytxUserinfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
