/*
 * Adds another account by sending the typed name and password to AccountApi.validUserName,
 * together with the current account id and the device id. A tap on the bind button runs
 * submitAccount 400 ms later through AddAccountSubmitTask. submitAccount rejects empty fields and
 * names already stored, and opens a ValidCodeDialog instead of binding when the stored failed
 * count is zero or less. bindAccount saves the typed name as the bind user name before the
 * request, so onAccountBound can switch to it once a token arrives. The static helpers are entry
 * points for listener and callback classes, which reach the activity's fields directly.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.ErrorMessages;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;
import com.vellavik.kzsecprotect.view.ValidCodeDialog;

public class AddAccountActivity extends BaseActivity implements OnClickListener, OnEditorActionListener {

    MessageManager accountManager;
    /**
     * Created on the first bind and dropped by dismissProgressDialog, so null means no dialog is
     * held.
     */
    Dialog progressDialog = null;
    Handler handler = new AddAccountMessageHandler(this);
    EditText accountEdit;
    EditText passwordEdit;
    Button bindButton;
    private ImageView showPasswordButton;
    private TextView forgetPasswordView;

    /**
     * Switches to the name saved by bindAccount, then stores accountData as the token and resets
     * the stored failed count.
     */
    static void onAccountBound(AddAccountActivity activity, String accountData) {
        activity.accountManager.switchAccount(activity.accountManager.getPreferenceStore().getBindUserName());
        activity.accountManager.setToken(accountData);
        activity.accountManager.getPreferenceStore().resetAccountFailedCount();
    }

    final void bindAccount(final String account, final String password) {
        // Disabling the button first keeps further taps from starting another request while this
        // one runs.
        bindButton.setEnabled(false);
        accountManager.getPreferenceStore().setBindUserName(account);

        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, null);
        }
        progressDialog.show();

        AccountApi api = new AccountApi();
        // Unlike BindAccountActivity, this request carries the current account id.
        api.validUserName(new AddAccountValidUserListener(this), MessageManager.currentAccountId,
                account, password, accountManager.getDeviceId());
    }

    /**
     * Codes 101003 and 101004, compared ignoring case, get an alert dialog closed through
     * AddAccountDialogDismissListener. Any other code gets a toast with the same ErrorMessages
     * text.
     */
    static void showBindError(AddAccountActivity activity, String code) {
        if (!code.equalsIgnoreCase("101003") && !code.equalsIgnoreCase("101004")) {
            Toaster.showToast(activity.getApplicationContext(), ErrorMessages.getErrorMessage(code));
        } else {
            CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
            dialog.setCaption("提示");
            dialog.setContent(ErrorMessages.getErrorMessage(code));
            dialog.setOkButton("我知道了", new AddAccountDialogDismissListener(activity));
            dialog.show();
        }
    }

    /**
     * Asks for a dynamic info refresh for the given token and name; AddAccountRefreshCallback
     * receives the reply.
     */
    static void refreshDynamicInfo(AddAccountActivity activity, String token, String userName) {
        new AccountApi().requestRefreshDynamicInfo(new AddAccountRefreshCallback(activity), MessageManager.currentAccountId,
                token, userName);
    }

    static void submitAccount(AddAccountActivity activity) {
        String account = activity.accountEdit.getText().toString();
        String password = activity.passwordEdit.getText().toString();
        // Both fields must be non-empty; text made only of spaces still counts as filled.
        if (account != null && account.length() > 0 && password != null && password.length() > 0) {
            // The duplicate check comes before the failed count, so an existing name never opens
            // the code dialog.
            if (!activity.accountManager.hasAccount(account)) {
                int remaining = activity.accountManager.getPreferenceStore().getAccountFailedCount();
                // A count of 0 or below opens the code dialog and starts no bind here; its OK and
                // cancel go to AddAccountConfirmListener and AddAccountDismissListener. A count of
                // 1 or more binds at once.
                if (remaining <= 0) {
                    ValidCodeDialog dialog = DialogFactory.createValidCodeDialog(activity);
                    dialog.setOkCallback(new AddAccountConfirmListener(activity));
                    dialog.setCancelCallback(new AddAccountDismissListener(activity));
                    dialog.show();
                    Log.e("BindAccountActivity", "account failed count:" + remaining);
                } else {
                    activity.bindAccount(account, password);
                }
            } else {
                Toaster.showToast(activity.getApplicationContext(), "账号已经存在");
            }
        } else {
            Toaster.showToast(activity.getApplicationContext(), "账号和密码不能为空");
        }
    }

    static void dismissProgressDialog(AddAccountActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_account_forget_password:
                startActivity(new Intent(this, FindPasswordActivity.class));
                break;
            case R.id.modify_password_back:
                SystemUtils.simulateBackKey();
                break;
            case R.id.bind_account_bind_switch_password:
                // The visible state is set as the bare VISIBLE_PASSWORD variation, so an exact
                // compare detects it. Hiding sets CLASS_TEXT together with PASSWORD.
                if (passwordEdit.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setSelected(false);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordButton.setSelected(true);
                }

                break;
            case R.id.bind_account_bind_button:
                // The submit runs 400 ms after the tap through AddAccountSubmitTask.
                new Handler().postDelayed(new AddAccountSubmitTask(this), 400);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        accountManager = ((KZSecApplication) getApplication()).getMessageManager();
        setContentView(R.layout.activity_add_account);
        accountEdit = (EditText) findViewById(R.id.bind_account_bind_account);
        passwordEdit = (EditText) findViewById(R.id.bind_account_bind_password);
        accountEdit.setOnEditorActionListener(this);
        passwordEdit.setOnEditorActionListener(this);

        findViewById(R.id.modify_password_back).setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.bind_account_bind_button);
        bindButton.setOnClickListener(this);

        showPasswordButton = (ImageView) findViewById(R.id.bind_account_bind_switch_password);
        showPasswordButton.setOnClickListener(this);

        forgetPasswordView = (TextView) findViewById(R.id.add_account_forget_password);
        forgetPasswordView.setOnClickListener(this);
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        boolean flag = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            flag = true;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
