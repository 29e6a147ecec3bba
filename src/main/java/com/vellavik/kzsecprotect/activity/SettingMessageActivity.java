/*
 * Shows the message-notification settings as a list backed by SettingMessageAdapter. Row taps go
 * to SettingMessageItemClickListener, which is given this activity. The back button closes the
 * screen with a simulated back key.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.SettingMessageAdapter;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 消息通知设置activity
 */
public class SettingMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Package-visible so code given this activity, such as the item listener, can reach the
     * adapter.
     */
    SettingMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, since window features can't be added
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message);

        ListView listView = (ListView) findViewById(R.id.setting_message_listview_id);
        adapter = new SettingMessageAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SettingMessageItemClickListener(this));

        findViewById(R.id.setting_message_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_message_back:
            SystemUtils.simulateBackKey();
            break;

        default:
            break;
        }
    }
}
