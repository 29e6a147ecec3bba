/*
 * Shows the message-filter settings as a list backed by SettingMessageScreenAdapter. Taps on items
 * are handled by SettingMessageScreenItemClickListener, and the back image acts as the Back key.
 * The application's MessageManager is kept in appSession.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.SettingMessageScreenAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 设置信息屏蔽activity
 */
public class SettingMessageScreenActivity extends BaseActivity implements View.OnClickListener {

    MessageManager appSession;

    SettingMessageScreenAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_message_screen);

        // initilize views
        ListView listView = (ListView) findViewById(R.id.setting_message_screen_listview_id);
        // The adapter is built with this activity and kept in a field beside the list it feeds.
        adapter = new SettingMessageScreenAdapter(this);
        listView.setAdapter(adapter);

        ImageView backImage = (ImageView) findViewById(R.id.setting_message_screen_back);
        backImage.setOnClickListener(this);

        // Taken from the application context cast to KZSecApplication, and set before the item
        // listener is attached, so it is in place before any tap.
        appSession = ((KZSecApplication) getApplicationContext()).getMessageManager();

        listView.setOnItemClickListener(new SettingMessageScreenItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setting_message_screen_back:
            // simulateBackKey hands the screen a Back key, as the hardware key does.
            SystemUtils.simulateBackKey();
            break;

        default:
            break;
        }
    }

}
