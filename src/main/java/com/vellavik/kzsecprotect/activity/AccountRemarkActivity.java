/*
 * Lets the user type a caption for the current account and saves it through the preference store
 * of the application's MessageManager. A caption of 2 to 10 characters that saves ends the screen
 * with result code 3. Any other length shows R.string.account_remark_toast and keeps the screen
 * open.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.Toaster;

public class AccountRemarkActivity extends BaseActivity implements OnClickListener {

    String logTag = "AccountRemarkActivity";

    private MessageManager accountManager;

    private EditText remarkEdit;
    private ImageView backButton;
    private Button confirmButton;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remark_feedback_back:
                // The finish runs 300 ms later through AccountRemarkFinishTask instead of at once.
                new Handler().postDelayed(new AccountRemarkFinishTask(this), 300);
                break;
            case R.id.account_remark_edit:
                // Tapping the edit field itself empties it.
                remarkEdit.setText("");
                break;
            case R.id.account_caption_button:
                String remarkText = remarkEdit.getEditableText().toString();
                int len = remarkText.length();
                // Length counts Java chars, so "ab" passes, while a single char or an 11-char text
                // is refused.
                if (len >= 2 && len <= 10) {
                    if (accountManager.getPreferenceStore().saveAccountCaption(remarkText)) {
                        Toaster.showToast(this, "添加账号备注成功");
                        // Result code 3 tells the calling screen that the caption was saved.
                        setResult(3);
                        finish();
                    } else {
                        Toaster.showToast(this, "添加账号失败，请稍后再试！");
                    }
                } else {
                    Toaster.showToast(this, getString(R.string.account_remark_toast));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_remark);
        accountManager = ((KZSecApplication) getApplicationContext()).getMessageManager();
        backButton = (ImageView) findViewById(R.id.remark_feedback_back);
        backButton.setOnClickListener(this);
        remarkEdit = (EditText) findViewById(R.id.account_remark_edit);
        confirmButton = (Button) findViewById(R.id.account_caption_button);
        confirmButton.setOnClickListener(this);
    }
}
