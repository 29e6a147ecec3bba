package com.vellavik.kzsecprotect.activity;

import android.view.View;
import android.widget.AdapterView;

import com.vellavik.kzsecprotect.data.MessageItem;

final class MessageLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    final MessageCenterActivity activity;

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        MessageItem item;
        // messageType 0 selects the primary list and any other value the secondary list. position
        // must index the list the adapter shows.
        if (activity.messageType == 0)
        {
            item = (MessageItem)activity.appData.getMessages().get(position);
        } else
        {
            item = (MessageItem)activity.appData.getLogonLogs().get(position);
        }
        MessageCenterActivity.showDeleteDialog(activity, activity.messageType, item.getId());
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    MessageLongClickListener(MessageCenterActivity activity)
    {
        this.activity = activity;
    }
}
