package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.data.MessageItem;

final class MessageLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final MessageCenterActivity activity;

    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        MessageItem messageitem;
        // messageType 0 selects the primary list and any other value the secondary list. i must
        // index the list the adapter shows.
        if (activity.messageType == 0)
        {
            messageitem = (MessageItem)activity.appData.getMessages().get(i);
        } else
        {
            messageitem = (MessageItem)activity.appData.getLogonLogs().get(i);
        }
        MessageCenterActivity.showDeleteDialog(activity, activity.messageType, messageitem.getId());
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    MessageLongClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
}
