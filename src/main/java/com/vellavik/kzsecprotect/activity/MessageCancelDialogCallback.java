/*
 * Dialog action for MessageCenterActivity that only dismisses the dialog; the stored activity is
 * kept but never read.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class MessageCancelDialogCallback implements CommonAlertCallback {
	final MessageCenterActivity activity;

	@Override
	public final void onAction(Dialog dialog)
    {
		dialog.dismiss();
    }

	MessageCancelDialogCallback(MessageCenterActivity activity)
    {
		this.activity = activity;
    }
}
