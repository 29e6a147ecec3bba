/*
 * Handles message 1, which TickThread posts about every 100 ms. It renews the panel's password
 * every 30 seconds and updates the countdown text, progress bar and colors. It shares
 * panel.startTime with DataCallback, which resets that window start when new key data arrives.
 */
package com.vellavik.kzsecprotect.fragment;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class RefreshHandler extends Handler {

    final SafeLogonFragment panel;

    RefreshHandler(SafeLogonFragment panel) {
        this.panel = panel;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1) {
            // Once 30 s have passed since startTime, a new word is made and the window restarts
            // from now.
            if (panel.startTime + 30000L <= System.currentTimeMillis()) {
                panel.dynamicPasswordView.refreshWord();
                panel.startTime = System.currentTimeMillis();
            }
            // Milliseconds left in the window, shown as whole seconds. For example, 12,345 ms
            // elapsed leaves 17,655, which shows "17".
            long remaining = 30000L - (System.currentTimeMillis() - panel.startTime);
            panel.progressText.setText(String.valueOf(remaining / 1000L));
            panel.progressBar.setProgress((int) (System.currentTimeMillis() - panel.startTime));
            ColorStateList textColors;
            // More than 15 s left draws the gray circle and one color; the last 15 s switch to the
            // other circle and color.
            if (remaining > 15000L) {
                panel.progressText.setBackgroundResource(R.drawable.safe_logon_progress_circle_gray_image);
                textColors = panel.context.getResources().getColorStateList(
                        R.color.safe_logon_sec_progress_background_color);
                if (textColors != null) {
                    panel.progressText.setTextColor(textColors);
                }
            } else {
                panel.progressText.setBackgroundResource(R.drawable.safe_logon_progress_circle_image);
                textColors = panel.context.getResources().getColorStateList(
                        R.color.safe_logon_sec_progress_progress_color);
                if (textColors != null) {
                    panel.progressText.setTextColor(textColors);
                }
            }
        }
    }
}
