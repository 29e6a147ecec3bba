/*
 * Shows a list backed by ApplicationAdapter and asks the application's MessageManager to refresh
 * its app data, passing an ApplicationNotifyMessageHandler bound to this activity. onAppsLoaded
 * redraws the list, and clearLoadingDialog drops the loading dialog reference. Both are static
 * helpers that take the activity as an argument.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.ApplicationAdapter;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class ApplicationNotifyActivity extends BaseActivity implements OnClickListener {

    ApplicationAdapter appListAdapter;
    private MessageManager dataManager;
    private Handler handler = new ApplicationNotifyMessageHandler(this);
    Dialog loadingDialog;

    /**
     * Sets loadingDialog to null without dismissing it, and returns null.
     */
    static Dialog clearLoadingDialog(ApplicationNotifyActivity activity) {
        activity.loadingDialog = null;
        return null;
    }

    /**
     * notifyDataSetChanged makes the list read the adapter again so the loaded entries appear.
     */
    static void onAppsLoaded(ApplicationNotifyActivity activity) {
        activity.appListAdapter.notifyDataSetChanged();
        Log.d("ApplicationNotifyActivity", "receiveAppComplete");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_appnotify__back:
                // The back arrow simulates a back key press through SystemUtils rather than
                // calling finish.
                SystemUtils.simulateBackKey();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_notify);
        ListView lv = (ListView) findViewById(R.id.application_notify_listview_apps);
        appListAdapter = new ApplicationAdapter(this);
        lv.setAdapter(appListAdapter);
        dataManager = ((KZSecApplication) getApplicationContext()).getMessageManager();

        // The loading dialog appears only when refreshApps returns true. On false the screen
        // shows without it and loadingDialog stays null.
        if (dataManager.refreshApps(handler)) {
            loadingDialog = DialogFactory.createProgressDialog(this, "正在加载..");
            loadingDialog.show();
        }

        ((ImageView) findViewById(R.id.setting_appnotify__back)).setOnClickListener(this);
    }
}
