/*
 * Entry screen for the gesture lock. It checks whether a gesture password is stored and switches
 * between the set-up layout and the modify/delete layout. The start and delete buttons run
 * OpenLockSettingTask and OpenLockDeleteTask 200 ms later, and the static helpers route to the
 * next screen, finishing this one whenever they navigate. A pattern counts as stored only when the
 * string is non-null and non-empty.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class OpenLockActivity extends BaseActivity implements View.OnClickListener {

    MessageManager appSession;

    /**
     * With a stored pattern, this opens StartGestureActivity with gesturesource 2; without one, it
     * opens OpenLockDrawActivity with validtype 0 to draw a new pattern. Either way this activity
     * finishes, so it is no longer on the back stack behind the next screen.
     */
    static void startLockSetting(OpenLockActivity activity) {
        String key = activity.appSession.getPreferenceStore().getGesturePwd();
        if (key != null && key.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("gesturesource", 2);
            intent.setClass(activity, StartGestureActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
        else {
            Intent intent = new Intent();
            intent.setClass(activity, OpenLockDrawActivity.class);
            intent.putExtra("validtype", 0);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Acts only when a pattern is stored, opening StartGestureActivity with gesturesource 3. With
     * none, it neither navigates nor finishes.
     */
    static void startLockDelete(OpenLockActivity activity) {
        String key = activity.appSession.getPreferenceStore().getGesturePwd();
        if (key != null && key.length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("gesturesource", 3);
            intent.setClass(activity, StartGestureActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        setContentView(R.layout.activity_open_lock);

        Button startButton = (Button) findViewById(R.id.open_lock_start_button);
        startButton.setOnClickListener(this);
        Button deleteButton = (Button) findViewById(R.id.open_lock_delete_button);
        deleteButton.setOnClickListener(this);

        ImageView backImage = (ImageView) findViewById(R.id.open_lock_back);
        backImage.setOnClickListener(this);

        TextView tipText = (TextView) findViewById(R.id.open_lock_tip_text_id);
        TextView settingTipText = (TextView) findViewById(R.id.setting_text_tip);
        ImageView lock = (ImageView) findViewById(R.id.open_lock_image_id);
        // The same null/empty test as the helpers picks the layout. A stored pattern shows the
        // modify text, green button, delete button and setting tip, and hides the lock image;
        // otherwise the reverse, with the set-up text.
        String key = appSession.getPreferenceStore().getGesturePwd();
        if (key != null && key.length() != 0) {
            tipText.setVisibility(View.GONE);
            startButton.setText(R.string.open_lock_modify_button_text_string);
            deleteButton.setVisibility(View.VISIBLE);
            startButton.setBackgroundResource(R.drawable.green_color_button_background);
            settingTipText.setVisibility(View.VISIBLE);
            lock.setVisibility(View.GONE);
        }
        else {
            tipText.setVisibility(View.VISIBLE);
            startButton.setText(R.string.open_lock_button_text_string);
            startButton.setBackgroundResource(R.drawable.vellavik_color_button_background);
            deleteButton.setVisibility(View.GONE);
            settingTipText.setVisibility(View.GONE);
            lock.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_lock_start_button:
                // Each tap creates a Handler on the UI thread's looper and runs the task after 200
                // ms, so two quick taps queue two tasks.
                new Handler().postDelayed(new OpenLockSettingTask(this), 200L);
                break;
            case R.id.open_lock_delete_button:
                new Handler().postDelayed(new OpenLockDeleteTask(this), 200L);
                break;
            case R.id.open_lock_back:
                // simulateBackKey hands the screen a Back key, as the hardware key does.
                SystemUtils.simulateBackKey();
                break;
            default:
                break;
        }
    }
}
