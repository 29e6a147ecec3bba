package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.vellavik.kzsecprotect.R;

/**
 * Shows the page given in the "url" extra; links open inside the same WebView.
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		webView = (WebView) findViewById(R.id.web_view_id);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewUrlClient(this));
		webView.loadUrl(getIntent().getStringExtra("url"));

		findViewById(R.id.web_view_back).setOnClickListener(new WebViewClickListener(this));
	}
}
