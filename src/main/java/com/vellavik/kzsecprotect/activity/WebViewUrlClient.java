/*
 * Keeps link clicks inside the WebView by loading each requested URL into the same view and
 * returning true to claim the navigation.
 */
package com.vellavik.kzsecprotect.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewUrlClient extends WebViewClient {
    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 如果不需要其他对点击链接事件的处理返回true，否则返回false
        view.loadUrl(url);
        return true;
    }
}
