/*
 * Shows either the privacy agreement or the help page in a JavaScript-enabled WebView, chosen by
 * the viewType extra, with a back view wired to FinishClickListener.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;

public class UserHelpActivity extends BaseActivity {
	private WebView webView;
	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		webView =(WebView)findViewById(R.id.kz_webview_id);
		titleText=(TextView)findViewById(R.id.help_title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		
		String typeView=getIntent().getStringExtra("viewType");
		// Only the exact value PrivacyAgreement picks the policy page and its title; any other
		// value loads the help page and keeps the layout's title.
		if(typeView.equals("PrivacyAgreement")){
			webView.loadUrl("http://help.example/policy.html" );
			titleText.setText("个人信息隐私保护协议");
		}else{
			webView.loadUrl("http://help.example/help.html" );
		}
		
		findViewById(R.id.user_help_back).setOnClickListener(new FinishClickListener(this));
	}
	
}
