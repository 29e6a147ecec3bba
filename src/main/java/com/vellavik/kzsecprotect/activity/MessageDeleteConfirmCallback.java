/*
 * Confirm action for deleting one message. It removes the item named by typeCode and itemId from
 * appData, refreshes the list adapter so the row disappears, then dismisses the dialog.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;

import com.vellavik.kzsecprotect.view.CommonAlertCallback;

final class MessageDeleteConfirmCallback implements CommonAlertCallback {
	final MessageCenterActivity activity;

	final int itemId;

	final int typeCode;

	@Override
	public final void onAction(Dialog dialog)
    {
		// The delete runs before the notify, so the adapter redraws from the updated data.
		activity.appData.deleteMessage(typeCode, itemId);
		activity.messageAdapter.notifyDataSetChanged();
		dialog.dismiss();
    }

	MessageDeleteConfirmCallback(MessageCenterActivity activity, int typeCode, int itemId)
    {
		this.activity = activity;
		this.typeCode = typeCode;
		this.itemId = itemId;
    }
}
