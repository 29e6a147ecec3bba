/*
 * Handler for MessageCenterActivity. On every message it closes and clears any loading dialog, and
 * it refreshes the message list only for receive-complete.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class MessageCenterHandler extends Handler
{
	final MessageCenterActivity activity;

	@Override
	public final void handleMessage(Message message)
    {
		// Runs before the switch, so a message with any code ends the loading state.
		if (activity.loadingDialog != null)
        {
			activity.loadingDialog.dismiss();
			activity.loadingDialog = null;
        }
		switch (message.what)
        {
		case R.id.id_handler_message_receive_complete:
			activity.messageAdapter.notifyDataSetChanged();
			break;
		default:
			break;
        }
    }

	MessageCenterHandler(MessageCenterActivity activity)
    {
		this.activity = activity;
    }
}
