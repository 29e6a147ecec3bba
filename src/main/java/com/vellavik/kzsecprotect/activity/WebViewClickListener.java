package com.vellavik.kzsecprotect.activity;

import android.view.View;

import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * Any click calls SystemUtils.simulateBackKey. The clicked view is not consulted.
 */
final class WebViewClickListener implements View.OnClickListener {
    final WebViewActivity activity;

    WebViewClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SystemUtils.simulateBackKey();
    }
}
