/*
 * Runnable that opens MessageInfromActivity from the panel fragment with request code 1, so the
 * result returns to that fragment.
 */
package com.vellavik.kzsecprotect.fragment;

import android.content.Intent;

import com.vellavik.kzsecprotect.activity.MessageInfromActivity;

final class MessageLaunchTask implements Runnable {

    final SafeLogonFragment panel;

    MessageLaunchTask(SafeLogonFragment panel) {
        this.panel = panel;
    }

    public final void run() {
        Intent intent = new Intent(panel.getActivity(), MessageInfromActivity.class);
        panel.startActivityForResult(intent, 1);
    }

}
