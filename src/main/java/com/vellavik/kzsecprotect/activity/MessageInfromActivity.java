/*
 * Shows the message inbox entry screen. It has two rows, one for system logon messages and one for
 * activity notices, and each row shows a time and a new-message badge. onCreate takes the shared
 * MessageManager from the application. If the manager already holds messages, the newest one's
 * receive time fills the notice row; otherwise it starts a sync and passes this screen's handler.
 * Tapping a row opens MessageCenterActivity for a result, and leaving by Back or the back image
 * sets result code 1 for the caller.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageItem;
import com.vellavik.kzsecprotect.data.MessageManager;

import java.util.List;

public class MessageInfromActivity extends BaseActivity implements View.OnClickListener {
    String latestMessage;
    /**
     * Raw list taken from the manager. Index 0 is read as the newest message, and its entries are
     * cast to MessageItem.
     */
    List messages;
    private TextView systemTimeText;
    private TextView activeTimeText;
    private ImageView serverNewImage;
    private ImageView activeNewImage;
    private ImageView backImage;
    private MessageManager appSession ;
    /**
     * Bound to this activity and handed to checkAndSync when the manager has no messages yet.
     */
    private Handler handler = new MessageInfoHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inform_message) ;

        findViewById(R.id.infrom_message_system_item).setOnClickListener(this);
        findViewById(R.id.infrom_message_active_item).setOnClickListener(this);

        systemTimeText = (TextView) findViewById(R.id.infrom_message_system_time);
        activeTimeText = (TextView) findViewById(R.id.infrom_message_active_time);
        serverNewImage = (ImageView) findViewById(R.id.item_server_new_image);
        activeNewImage = (ImageView) findViewById(R.id.item_active_new_image);
        backImage  = (ImageView) findViewById(R.id.setting_message_back);
        backImage.setOnClickListener(this);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();

        // The system row shows the last logon time from the preference store; a null or empty
        // value shows blank text.
        String systemTime = appSession.getPreferenceStore().getLastLogonTime();
        messages = appSession.getMessages();
        if (messages.size() > 0) {
            showLatestMessage();
            latestMessage = ((MessageItem) messages.get(0)).getRecvTime();
        }
        else {
            // With an empty list there is nothing to show, so only a sync is started and the
            // notice row time is left as laid out.
            appSession.checkAndSync(handler);
        }
        if (systemTime != null && systemTime.length() != 0) {
            systemTimeText.setText(systemTime);
        }
        else {
            systemTimeText.setText("");
        }
        updateNewIndicators();
    }

    /**
     * Each badge is shown or removed entirely (GONE, not just hidden) from its own unread flag:
     * the logon flag for the system row, the notice flag for the activity row.
     */
    private void updateNewIndicators() {
        if (appSession.getPreferenceStore().isLogonMsgUnread()) {
            serverNewImage.setVisibility(View.VISIBLE);
        }
        else {
            serverNewImage.setVisibility(View.GONE);
        }
        if (appSession.getPreferenceStore().isNoticeMsgUnread()) {
            activeNewImage.setVisibility(View.VISIBLE);
        }
        else {
            activeNewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Reads element 0 of messages, so it must only be called when the list is non-empty; a null or
     * empty receive time clears the text.
     */
    public final void showLatestMessage()
    {
        latestMessage = ((MessageItem) messages.get(0)).getRecvTime();
        if (latestMessage != null && latestMessage.length() != 0) {
            activeTimeText.setText(latestMessage);
        }
        else {
            activeTimeText.setText("");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores the request and result codes and refreshes only the badges, not the times,
        // whenever a screen started from here returns.
        updateNewIndicators();

    }
    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MessageCenterActivity.class);
        // The messagetype extra and the request code match: 1 for the system row, 0 for the notice
        // row.
        switch (v.getId()) {
        case R.id.infrom_message_system_item:
            intent.putExtra("messagetype", 1);
            startActivityForResult(intent, 1);
            break;
        case R.id.infrom_message_active_item:
            intent.putExtra("messagetype", 0);
            startActivityForResult(intent, 0);
            break;
        case R.id.setting_message_back:
            setResult(1);
            finish();
            break;
        default:
            break;
        }
    }
}
