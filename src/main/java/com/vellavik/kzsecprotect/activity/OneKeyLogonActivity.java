/*
 * Asks the user to confirm a pending logon for the current account, which is shown masked. Yes
 * sends the one-key check built from the manager's stored data; No behaves like the Back key and
 * sends no request.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.AccountApi;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class OneKeyLogonActivity extends BaseActivity implements  View.OnClickListener{
    private MessageManager appSession = null;
    Handler handler = new OneKeyLogonHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logon_valid);
        appSession = ((KZSecApplication) getApplication()).getMessageManager();
        TextView desc = (TextView) findViewById(R.id.logon_valid_show_account);
        // Only the masked form of the account name is put on screen.
        desc.setText(SystemUtils.maskAccount(appSession.getCurrentAccountName()));
        findViewById(R.id.logon_vaild_yes).setOnClickListener(this);
        findViewById(R.id.logon_vaild_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logon_vaild_yes:
                 // A new AccountApi and callback are created on each tap, so repeated taps send
                 // repeated requests.
                 AccountApi accountApi = new AccountApi();
                 OneKeyLogonCallback  logonCallback  = new OneKeyLogonCallback(this);
                 // "Yes" sends a one-key logon with the current account id, token and name, and
                 // the NotifyType and NotifyToken of the pending web logon. OneKeyLogonCallback handles the result.
                 accountApi.onceCheck(logonCallback,MessageManager.currentAccountId, appSession.getToken(),appSession.getCurrentAccountName(),appSession.getNotifyType(),appSession.getNotifyToken());
                break;
            case R.id.logon_vaild_no:
                SystemUtils.simulateBackKey();
                break;
            default:
                break;
        }
    }
}
