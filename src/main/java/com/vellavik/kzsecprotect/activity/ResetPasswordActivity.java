/*
 * Final step of password recovery. It receives the mobile and a verification code as extras, shows
 * the mobile on the account line, and takes the new password twice. After local checks it calls
 * AccountApi.findPassword, and ResetPasswordCodeCallback handles the reply.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * 修改通行证密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TextView accountNameView;
    private EditText newPasswordEdit;
    private EditText validPasswordEdit;
    private Button validButton;
    private ImageView backImage;
    private MessageManager appSession;
    /**
     * Both come from the starting intent and are sent unchanged with the new password;
     * getStringExtra yields null if a key is missing.
     */
    private String mobile;
    private String code;

    Handler handler = new ResetPasswordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");

        accountNameView = (TextView) findViewById(R.id.reset_password_account_name);
        accountNameView.setText(mobile);
        newPasswordEdit = (EditText) findViewById(R.id.reset_new_passord_edit);
        validPasswordEdit = (EditText) findViewById(R.id.reset_valid_passord_edit);
        validButton = (Button) findViewById(R.id.reset_valid_button);
        validButton.setOnClickListener(this);
        backImage = (ImageView) findViewById(R.id.reset_password_back);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_valid_button:

                String newPassword = newPasswordEdit.getEditableText().toString();
                String validPasword = validPasswordEdit.getEditableText().toString();
                //如果有一个为空
                if (newPassword.isEmpty() || validPasword.isEmpty()) {
                    Toaster.showToast(getApplicationContext(), "请输密码");
                    return;
                }
                // The two entries must match exactly, so "abc1" and "abc 1" are rejected with a
                // toast before any request is made.
                if(!newPassword.equals(validPasword)){
                    Toaster.showToast(getApplicationContext(), "两次输入的密码不一致");
                    return;
                }
                AccountApi accountApi = new AccountApi();
                ResetPasswordCodeCallback  resetPasswordCodeCallback  = new ResetPasswordCodeCallback(this);
                // The confirmed copy is sent, which equals newPassword after the check above. The
                // static currentAccountId and the manager's session go with it.
                accountApi.findPassword(resetPasswordCodeCallback,MessageManager.currentAccountId,appSession.getSession(),mobile,code,validPasword);

                break;
            case R.id.reset_password_back:
                // simulateBackKey hands the screen a Back key, as the hardware key does.
                SystemUtils.simulateBackKey();
                break;
            default:
                break;
        }
    }
}
