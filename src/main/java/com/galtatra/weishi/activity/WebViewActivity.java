package com.galtatra.weishi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtatra.weishi.R;

/**
 * Shows the page in extra URL under the title in extra TITLE. Links open in this page.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		String title = getIntent().getStringExtra("TITLE");
		String url = getIntent().getStringExtra("URL");
		if (!TextUtils.isEmpty(title)) {
			setCenterString(title);
		}
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}
}
