/*
 * Lists the stored accounts and lets the user switch to one, add one or remove one, all through
 * the MessageManager taken from the application object. Switching or removing an account ends in
 * refreshAccounts. That method shows a progress dialog and asks AccountApi for dynamic info, with
 * DynamicInfoCallback2 receiving the reply. dismissProgressDialog clears that dialog so the next
 * refresh builds a new one. The static helpers take the activity as an argument and read its
 * fields directly, so listener and callback classes can drive it. Removing the last account opens
 * BindAccountActivity and calls finishActivities on the application.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.adapter.AccountManagerAdapter;
import com.vellavik.kzsecprotect.data.AccountCredentials;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.ErrorMessages;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.utils.Toaster;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

public class AccountManagerActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnItemLongClickListener {

    /**
     * Created lazily by refreshAccounts and set back to null by dismissProgressDialog, so null
     * means no dialog is held.
     */
    Dialog progressDialog = null;

    AccountManagerAdapter accountAdapter;

    String logTag = "AccountManagerActivity";
    MessageManager accountManager;
    Context activityContext;
    Handler handler = new AccountManagerHandler(this);
    private ListView accountListView;

    /**
     * When the manager allows another account, this opens AddAccountActivity with request code 0.
     * Otherwise it shows an alert whose OK button is handled by AccountManagerCancelListener.
     */
    static void openAddAccount(AccountManagerActivity activity) {
        if (activity.accountManager.canAddAccount()) {
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), AddAccountActivity.class);
            activity.startActivityForResult(intent, 0);
            // The adapter is reloaded right after the add screen is started, not when that screen
            // returns a result.
            activity.accountAdapter.refreshAccounts();
            activity.accountAdapter.notifyDataSetChanged();
        } else {
            CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity);
            dialog.setContent("最多只能添加5个账号");
            dialog.setOkButton("确定", new AccountManagerCancelListener(activity));
            dialog.show();
        }
    }

    /**
     * Deletes the account and cancels the notification with id 20. It then picks the next screen
     * by whether MessageManager.currentAccountId is null after the delete.
     */
    static void handleExitAccount(AccountManagerActivity activity, String accountId) {
        activity.accountManager.deleteAccount(accountId);
        ((NotificationManager) activity.activityContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(20);
        if (MessageManager.currentAccountId == null) {
            // no account left, go back to binding
            Intent intent = new Intent();
            intent.setClass(activity, BindAccountActivity.class);
            activity.startActivity(intent);
            ((KZSecApplication) activity.activityContext.getApplicationContext()).finishActivities();
        } else {
            // Another account is still current, so the list is reloaded and refreshAccounts
            // fetches dynamic info for that account.
            activity.accountAdapter.refreshAccounts();
            activity.accountAdapter.notifyDataSetChanged();
            activity.refreshAccounts();
        }
        Log.d("AccountManagerActivity", "Exit Account:" + accountId);
    }

    /**
     * The key is the index turned into a string, so 2 becomes "2", and the same key is used for
     * both the name lookup and the delete. A null name or one of length 0 or 1 skips everything,
     * so no dialog appears. The text appended after the masked name depends on whether
     * ErrorMessages.isInvalidAccount accepts the code.
     */
    static void showAccountUnbindTip(AccountManagerActivity activity, String code, int accountIndex) {
        String accountKey = String.valueOf(accountIndex);
        String accountName = activity.accountManager.getAccountNameById(accountKey);
        if (accountName != null && accountName.length() > 1) {
            activity.accountManager.deleteAccount(accountKey);
            CommonAlertDialog dialog = DialogFactory.createAlertDialog(activity.activityContext);
            dialog.setCaption("提示");
            String prefix = "您的账号(" + SystemUtils.maskAccount(accountName) + ")";
            dialog.setContent(ErrorMessages.isInvalidAccount(code)
                    ? prefix + activity.getResources().getString(R.string.user_unbind_device_text_string)
                    : prefix + activity.getResources().getString(R.string.new_device_logon_tip_text_string));
            dialog.setOkButton("确定", new AccountManagerDialogListener(activity));
            dialog.show();
        }
    }

    /**
     * Shows the failure text as a toast; the log line does not include that text.
     */
    static void handleExitAccountFailed(AccountManagerActivity activity, String message) {
        Toaster.showToast(activity.getApplicationContext(), message);
        Log.d("AccountManagerActivity", "Exit Account failed:");
    }

    /**
     * Reuses a dialog that is still held, shows it, and then requests dynamic info using the
     * current account id, token and current account name.
     */
    final void refreshAccounts() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, null);
        }
        progressDialog.show();
        AccountApi api = new AccountApi();
        DynamicInfoCallback2 fs = new DynamicInfoCallback2(this);
        api.getDynamicInfo(fs, MessageManager.currentAccountId, accountManager.getToken(),
                accountManager.getCurrentAccountName());
    }

    /**
     * Dismissing and nulling together make the null check in refreshAccounts build a fresh dialog
     * next time.
     */
    static void dismissProgressDialog(AccountManagerActivity activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * Starts the account info request and launches MainActivity in the same call, without waiting
     * for the reply. REORDER_TO_FRONT brings an existing MainActivity instance forward, and the
     * "initmaintab" extra is 0.
     */
    static void syncAndOpenMain(AccountManagerActivity activity) {
        new AccountApi().getAccountInfo(new AccountManagerInfoCallback(activity), MessageManager.currentAccountId,
                activity.accountManager.getToken(), activity.accountManager.getCurrentAccountName());
        Intent intent = new Intent();
        intent.putExtra("initmaintab", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(activity, MainActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_manager_back:
                finish();
                break;
            case R.id.account_manager_append_account_button_layout:
                openAddAccount(this);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, and BaseActivity's
        // setContentView override also colours the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        accountManager = ((KZSecApplication) getApplicationContext()).getMessageManager();
        activityContext = this;
        accountListView = (ListView) findViewById(R.id.account_manager_account_list);
        accountAdapter = new AccountManagerAdapter(this);
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(this);
        accountListView.setOnItemLongClickListener(this);
        findViewById(R.id.account_manager_append_account_button_layout).setOnClickListener(this);
        findViewById(R.id.account_manager_back).setOnClickListener(this);

        // The footer row is a second way to add an account, handled by AccountManagerClickListener
        // rather than by onClick.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_add_account, null);
        accountListView.addFooterView(footer);
        footer.setOnClickListener(new AccountManagerClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter directly; the footer added in onCreate sits after the
        // adapter's items.
        AccountCredentials account = (AccountCredentials) accountAdapter.getItem(position);
        String currentToken = account.getAccountId();
        // Tapping the account whose id equals currentAccountId (ignoring case) does nothing.
        // This avoids a redundant switch and network request.
        if (currentToken.equalsIgnoreCase(MessageManager.currentAccountId))
            return;

        // Switching goes by user name, not id. The list is redrawn before the network refresh
        // starts.
        String currentUserName = account.getUserName();
        accountManager.switchAccount(currentUserName);
        accountAdapter.notifyDataSetChanged();
        refreshAccounts();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long press as consumed, so no item click follows it.
        accountAdapter.getItem(position);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }
}
