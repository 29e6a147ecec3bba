/*
 * Shows the change-password form for the current account. The descriptions show the masked account
 * name and mobile, there are fields for the old, new and repeated password, and the OK button's
 * work is done by ModifyPasswordSubmitListener. The static helpers take the activity as an
 * argument and act on its fields, so helper classes holding a reference to it can drive the
 * waiting dialog and the account tips. Both tip helpers remove the account from the manager before
 * showing an alert, and the alert's OK button then cancels or exits through its own callback.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.CountDownThread;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;
import com.vellavik.kzsecprotect.view.EditTextDisplay;

public class ModifyPasswordActivity extends BaseActivity implements TextView.OnEditorActionListener {

    EditTextDisplay accountView;
    EditText olderPasswordEdit;
    private TextView identityDescription;
    private TextView phoneDescription;
    EditText newPasswordEdit;
    EditText validPasswordEdit;
    private Button okButton;
    private ImageView backImage;
    MessageManager appSession;
    private CountDownThread countDownThread = null;
    /**
     * Created lazily by showWaitingDialog and set back to null by dismissWaitingDialog, so each
     * show after a dismiss builds a fresh dialog.
     */
    Dialog progressDialog = null;
    Handler handler = new ModifyPasswordHandler(this);

    /**
     * Looks up the account name for key, and only a name longer than one character counts. In that
     * case the account is first deleted from the manager, then the new-device logon tip is shown
     * with the name masked, and its OK button uses ModifyPasswordCancelCallback.
     */
    static void showNewDeviceLogonTip(ModifyPasswordActivity activity, String key) {
        String account = activity.appSession.getAccountNameById(key);
        if (account != null && account.length() > 1) {
            activity.appSession.deleteAccount(key);
            CommonAlertDialog tipDialog = DialogFactory.createAlertDialog(activity);
            tipDialog.setCaption("提示");
            tipDialog.setContent("您的账号(" + SystemUtils.maskAccount(account) + ")"
                    + activity.getResources().getString(R.string.new_device_logon_tip_text_string));
            tipDialog.setOkButton("确定", new ModifyPasswordCancelCallback(activity));
            tipDialog.show();
        }
    }

    /**
     * Same flow as showNewDeviceLogonTip, but with the unbind text and ModifyPasswordExitCallback
     * on OK. For a null or one-character name nothing is deleted or shown.
     */
    static void showUnbindDeviceTip(ModifyPasswordActivity activity, String key) {
        String account = activity.appSession.getAccountNameById(key);
        if (account != null && account.length() > 1) {
            activity.appSession.deleteAccount(key);
            CommonAlertDialog tipDialog = DialogFactory.createAlertDialog(activity);
            tipDialog.setCaption("提示");
            tipDialog.setContent("您的账号(" + SystemUtils.maskAccount(account) + ")"
                    + activity.getResources().getString(R.string.user_unbind_device_text_string));
            tipDialog.setOkButton("确定", new ModifyPasswordExitCallback(activity));
            tipDialog.show();
        }
    }

    /**
     * Calling this twice without a dismiss shows the same dialog again rather than creating a
     * second one.
     */
    static void showWaitingDialog(ModifyPasswordActivity activity) {
        if (activity.progressDialog == null) {
            activity.progressDialog = DialogFactory.createProgressDialog(activity, null);
        }
        activity.progressDialog.show();
    }

    static void dismissWaitingDialog(ModifyPasswordActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; Android throws once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        setContentView(R.layout.activity_modify_password);
        olderPasswordEdit = (EditText) findViewById(R.id.modify_password_older_passord_edit);
        accountView = (EditTextDisplay) findViewById(R.id.modify_password_account);
        identityDescription  = (TextView) findViewById(R.id.modify_password_describe_identity);
        // Both descriptions pass through maskAccount, so the account and the mobile appear only in
        // masked form.
        identityDescription.setText("通过"+SystemUtils.maskAccount(appSession.getCurrentAccountName())+"的安全手机验证身份");
        phoneDescription = (TextView) findViewById(R.id.modify_password_describe_phone);
        phoneDescription.setText(SystemUtils.maskAccount(appSession.getCurrentMobile()));

        newPasswordEdit = (EditText) findViewById(R.id.modify_password_new_passord_edit);
        validPasswordEdit = (EditText) findViewById(R.id.modify_password_valid_passord_edit);
        // All three fields share onEditorAction, so Done on any of them just closes the keyboard.
        olderPasswordEdit.setOnEditorActionListener(this);
        newPasswordEdit.setOnEditorActionListener(this);
        validPasswordEdit.setOnEditorActionListener(this);

        okButton = (Button) findViewById(R.id.modify_password_button_ok);
        okButton.setOnClickListener(new ModifyPasswordSubmitListener(this));
        backImage = (ImageView) findViewById(R.id.modify_password_back);
        backImage.setOnClickListener(new PasswordTipClickListener(this));

    }

    @Override
    protected void onDestroy() {
        // If a countdown thread exists it is asked to stop and the reference is dropped, so it
        // does not outlive the screen.
        if (countDownThread != null) {
            countDownThread.stopRunning();
            countDownThread = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action; any other action returns false and keeps the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }

}
