/*
 * Hosts the nine-point pattern view for drawing a gesture lock. Drawn patterns go to
 * OpenLockDrawPatternCallback, and the back image goes to OpenLockDrawClearListener. The validtype
 * extra sets the mode: 6 changes the caption to the modify text, and 2 changes where Back leads.
 */
package com.vellavik.kzsecprotect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.NinePointLineView;
import com.vellavik.kzsecprotect.data.MessageManager;

public class OpenLockDrawActivity extends BaseActivity {
    NinePointLineView ninePointView;
    TextView tipText;
    String lockPattern;
    MessageManager appSession;
    /**
     * Set from the validtype extra; getInt gives 0 when that key is missing. The intent must carry
     * an extras bundle, as onCreate reads it directly.
     */
    int validType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        validType = bundle.getInt("validtype");
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        setContentView(R.layout.activity_open_lock_draw_lock);
        if (validType == 6) {
            TextView captionText = (TextView) findViewById(R.id.open_locakdraw_lock_caption);
                         captionText.setText(getResources().getString(
                    R.string.open_lock_modify_button_text_string));
        }

        // The view must exist in the layout before setGestureListener is called on it at the end
        // of onCreate.
        ninePointView = (NinePointLineView) findViewById(R.id.open_lock_draw_lock_ninepoint);

        ImageView backImage = (ImageView) findViewById(R.id.open_lockdraw_lock__back);
        backImage.setOnClickListener(new OpenLockDrawClearListener(this));
        tipText = (TextView) findViewById(R.id.open_lock_draw_lock_tip_text_id);
        tipText.setText(R.string.open_lock_draw_lock_draw_string);

        ninePointView.setGestureListener(new OpenLockDrawPatternCallback(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with validType 2 opens MainActivity and consumes the key. Any other type opens
        // OpenLockActivity, finishes, and still passes the key on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (validType == 2) {
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
                else {
                    Intent intent = new Intent();
                    intent.setClass(this, OpenLockActivity.class);
                    startActivity(intent);
                    finish();
                }

                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
