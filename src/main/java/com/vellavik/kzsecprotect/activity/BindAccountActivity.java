/*
 * Binds a first account by checking the typed name and password, possibly requiring a locally
 * drawn captcha, and then calling AccountApi.validUserName with no current account id. Captcha
 * state lives in two places: captchaLayout's visibility and captchaCode. Once the stored failed
 * count is zero or below, a bind press reveals the captcha and stops. Later presses must match
 * captchaCode before the request is sent. The static helpers take the activity as an argument so
 * listener and callback classes can act on it.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.CaptchaGenerator;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.ErrorMessages;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.EditTextDisplay;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

public class BindAccountActivity extends BaseActivity implements OnClickListener, OnEditorActionListener {

    MessageManager accountManager;
    /**
     * Built lazily for each bind and reset by dismissProgressDialog, so null means no dialog is
     * held.
     */
    Dialog progressDialog = null;
    Handler handler = new BindAccountMessageHandler(this);
    private EditTextDisplay accountDisplay;
    private EditTextDisplay passwordDisplay;
    private ImageView showPasswordButton;
    Button bindButton;
    String logTag = "BindAccountActivity";
    ImageView captchaImage;
    /**
     * Text of the captcha currently drawn in captchaImage; it is replaced each time a new image is
     * made.
     */
    String captchaCode;
    EditText captchaEdit;
    private RelativeLayout captchaLayout;

    /**
     * Asks the server to refresh the dynamic info; BindAccountRefreshCallback only logs the reply.
     */
    static void refreshDynamicInfo(BindAccountActivity activity, String token, String userName) {
        new AccountApi().requestRefreshDynamicInfo(new BindAccountRefreshCallback(activity), MessageManager.currentAccountId,
                token, userName);
    }

    /**
     * Switches to the stored bind user name, then stores accountData as the token and resets the
     * failed count.
     */
    static void onAccountBound(BindAccountActivity activity, String accountData) {
        activity.accountManager.switchAccount(activity.accountManager.getPreferenceStore().getBindUserName());
        activity.accountManager.setToken(accountData);
        activity.accountManager.getPreferenceStore().resetAccountFailedCount();
    }

    /**
     * Codes 101003 and 101004 get an alert closed through BindAccountDialogDismissListener; every
     * other code gets a toast with the ErrorMessages text.
     */
    static void showBindError(BindAccountActivity activity, String code) {
        if (!code.equalsIgnoreCase("101003") && !code.equalsIgnoreCase("101004")) {
            Toaster.showToast(activity.getApplicationContext(), ErrorMessages.getErrorMessage(code));
        } else {
            CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
            dialog.setCaption("提示");
            dialog.setContent(ErrorMessages.getErrorMessage(code));
            dialog.setOkButton("我知道了", new BindAccountDialogDismissListener(activity));
            dialog.show();
        }
    }

    static void dismissProgressDialog(BindAccountActivity activity) {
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
            case R.id.bind_account_back:
                finish();
                break;
            case R.id.bind_account_bind_switch_password:
                // The visible state is the bare VISIBLE_PASSWORD variation, so an exact compare
                // detects it. Hiding sets CLASS_TEXT together with PASSWORD.
                if (passwordDisplay.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    passwordDisplay.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    showPasswordButton.setSelected(false);
                } else {
                    passwordDisplay.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    showPasswordButton.setSelected(true);
                }

                break;

            case R.id.bind_account_image_code:
                // 生成一个新的验证码
                CaptchaGenerator cg = new CaptchaGenerator();
                // The code and its image come from the same CaptchaGenerator, so they match, and
                // the old entry is cleared.
                captchaCode = cg.getCode();
                captchaImage.setImageBitmap(cg.createImage());
                captchaEdit.getText().clear();
                break;
            case R.id.bind_account_bind_button:
                String acc = accountDisplay.getText().toString(), pwd = passwordDisplay.getText().toString();
                // An empty account or password stops here, before any captcha check.
                if (acc == null || acc.length() <= 0 || pwd == null || pwd.length() <= 0) {
                    Toaster.showToast(getApplicationContext(), "账号和密码不能为空");
                    break;
                }

                // A visible layout means captcha mode is on. An empty entry stops the bind, and so
                // does a wrong code, which also draws a new captcha and clears the field. The
                // compare ignores case, so "ab12" matches "AB12".
                if (captchaLayout.getVisibility() == View.VISIBLE) {
                    String cap = captchaEdit.getEditableText().toString();
                    if (TextUtils.isEmpty(cap)) {
                        Toaster.showToast(getApplicationContext(), "请输入验证码");
                        break;
                    } else if (!cap.equalsIgnoreCase(captchaCode)) {
                        // 验证码输入错误要刷新验证码
                        CaptchaGenerator cg1 = new CaptchaGenerator();
                        captchaCode = cg1.getCode();
                        captchaImage.setImageBitmap(cg1.createImage());
                        captchaEdit.getText().clear();
                        Toaster.showToast(getApplicationContext(), "验证码输入错误");
                        break;
                    }
                } else {
                    // With the captcha hidden, a failed count of 0 or below turns captcha mode on
                    // and ends this press without a request. A count above 0 goes straight to the
                    // bind.
                    int fCount = accountManager.getPreferenceStore().getAccountFailedCount();
                    if (fCount <= 0) {
                        // 显示输入验证码
                        findViewById(R.id.code_line).setVisibility(View.VISIBLE);
                        captchaLayout.setVisibility(View.VISIBLE);
                        Toaster.showToast(getApplicationContext(), "请输入图片验证码");
                        CaptchaGenerator cg2 = new CaptchaGenerator();
                        captchaCode = cg2.getCode();
                        captchaImage.setImageBitmap(cg2.createImage());
                        Log.e(logTag, "account failed count:" + fCount);
                        break;
                    }
                }

                // Disabled before the request so further taps cannot send another one.
                bindButton.setEnabled(false);
                // The name is saved before the request so onAccountBound can switch to it.
                accountManager.getPreferenceStore().setBindUserName(acc);

                if (progressDialog == null) {
                    progressDialog = DialogFactory.createProgressDialog(this, null);
                }
                progressDialog.show();

                AccountApi api = new AccountApi();
                // null is passed as the account id, unlike in AddAccountActivity.
                api.validUserName(new BindAccountValidUserListener(this), null, acc, pwd,
                        accountManager.getDeviceId());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        accountManager = ((KZSecApplication) getApplication()).getMessageManager();
        setContentView(R.layout.activity_bind_account);
        accountDisplay = (EditTextDisplay) findViewById(R.id.bind_account_bind_account);
        passwordDisplay = (EditTextDisplay) findViewById(R.id.bind_account_bind_password);
        accountDisplay.setOnEditorActionListener(this);
        passwordDisplay.setOnEditorActionListener(this);

        bindButton = (Button) findViewById(R.id.bind_account_bind_button);
        bindButton.setOnClickListener(this);
        findViewById(R.id.bind_account_back).setOnClickListener(this);

        findViewById(R.id.add_account_forget_password).setOnClickListener(this);
        showPasswordButton = (ImageView) findViewById(R.id.bind_account_bind_switch_password);
        showPasswordButton.setOnClickListener(this);
        captchaLayout = (RelativeLayout) findViewById(R.id.bind_account_code_layout);
        captchaImage = (ImageView) findViewById(R.id.bind_account_image_code);
        captchaImage.setOnClickListener(this);
        captchaEdit = (EditText) findViewById(R.id.bind_account_bind_code);
        // BindAccountCaptchaWatcher follows every edit to the captcha field.
        captchaEdit.addTextChangedListener(new BindAccountCaptchaWatcher(this));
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
