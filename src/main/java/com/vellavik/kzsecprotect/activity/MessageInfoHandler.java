package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;

final class MessageInfoHandler extends Handler
{
	final MessageInfromActivity activity;

	@Override
	public final void handleMessage(Message message)
    {
		// Only receive-complete with at least one message shows the latest; others are ignored.
		if (message.what == R.id.id_handler_message_receive_complete && message.arg1 > 0)
			activity.showLatestMessage();
    }

	MessageInfoHandler(MessageInfromActivity activity)
    {
		this.activity = activity;
    }
}
