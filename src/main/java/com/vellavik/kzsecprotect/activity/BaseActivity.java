/*
 * Base class for the app's activities. Each one registers with KZSecApplication in onCreate,
 * unregisters in onDestroy, and reports resume and pause to TrackingHelper. Setting a layout also
 * sets the status bar colour: CaptureActivity and StartActivity get their own colours, and every
 * other subclass gets the default colour.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.network.TrackingHelper;
import com.vellavik.kzsecprotect.utils.StatusBarUtils;

public class BaseActivity extends FragmentActivity {

    public final void setDefaultStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.activity_status_bar_backgound));
    }

    public final void setMainStatusBar() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.activity_main_yellow_red));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KZSecApplication app = (KZSecApplication) getApplication();
        // Pairs with removeActivity in onDestroy, so an activity stays in the application's list
        // from creation until destruction.
        app.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        KZSecApplication app = (KZSecApplication) getApplication();
        app.removeActivity(this);
        Log.e("BaseActivity", "Destoy activity:" + this.toString());
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrackingHelper.trackPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingHelper.trackResume(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // The colour is set after super.setContentView, so every layout call from a subclass also
        // updates the status bar.
        super.setContentView(layoutResId);
        if (this instanceof CaptureActivity) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.scan_qrcode_bar_background_color));
        } else if (this instanceof StartActivity) {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.activity_background_color));
        } else {
            setDefaultStatusBar();
        }
    }
}
