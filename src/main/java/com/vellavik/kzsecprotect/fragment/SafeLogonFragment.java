/*
 * Runs the dynamic password screen and its shortcuts to QR logon, messages, account management and
 * adding accounts. onResume decides by whether the preference store holds a token. With a token it
 * starts a daemon TickThread and shows the bound account's masked name; without one it shows the
 * screening image, and the message, QR and screening taps open the privacy dialog. onPause sets
 * stopped and interrupts that thread, so each resume starts at most one thread and the following
 * pause stops it. onCreateView must run first, since it binds dataStore and the views that
 * onResume and onClick use.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.AccountManagerActivity;
import com.vellavik.kzsecprotect.activity.AddAccountActivity;
import com.vellavik.kzsecprotect.activity.BaseActivity;
import com.vellavik.kzsecprotect.activity.CaptureActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.control.DynamicPasswordView;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.TrackingHelper;
import com.vellavik.kzsecprotect.utils.DialogFactory;
import com.vellavik.kzsecprotect.utils.SystemUtils;
import com.vellavik.kzsecprotect.view.CommonAlertDialog;

/**
 * Dynamic password screen. While a token exists and onResume has run, a TickThread polls in the
 * background. QR logon and the message screen also require a token.
 */
public class SafeLogonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds the dynamic password; its refresh interval sets startTime in onCreateView.
     */
    DynamicPasswordView dynamicPasswordView = null;
    /**
     * A new thread is created on each call to onResume, and the field is cleared in onPause.
     */
    private TickThread logonPollThread;
    Context context;
    ProgressBar progressBar;
    TextView progressText;
    /**
     * Start of the current countdown, in System.currentTimeMillis milliseconds.
     */
    long startTime;
    /**
     * 标示线程是否被打断
     */
    boolean stopped = false;
    private LinearLayout addAccountLayout;
    private ImageView qrcodeImage;
    /**
     * Application message manager bound in onCreateView; hasToken, onResume and onClick read its
     * preference store.
     */
    private MessageManager dataStore;
    private ImageView messageInfromImage;
    private ImageView screeningImage;
    private TextView bindCaptionText;

    public static void refreshView() {

    }

    Handler handler = new RefreshHandler(this);

    /**
     * Same pattern as in AccountSafeFragment but with white drawables: it reads hasNewMessage,
     * then clears it.
     */
    private void refreshMessageIcon() {
        if (dataStore.getPreferenceStore().hasNewMessage()) {
            messageInfromImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.update_message_white_have));
        } else {
            messageInfromImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.update_message_white_not));
        }
        dataStore.getPreferenceStore().setHasNewMessage(false);
    }

    /**
     * Checks only that the token is non-null; the QR and message shortcuts both require it.
     */
    private boolean hasToken() {
        String token = dataStore.getPreferenceStore().getToken();
        if (token != null) {
            return true;
        }
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_safe_logon, null);
        context = inflater.getContext();
        // Bound right after context, because refreshMessageIcon at the end of this method reads
        // it.
        dataStore = ((KZSecApplication) context.getApplicationContext())
                .getMessageManager();
        progressBar = (ProgressBar) view
                .findViewById(R.id.safe_logon_progress);
        // Progress values set on this bar must lie between 0 and 30000.
        progressBar.setMax(30000);
        progressText = (TextView) view
                .findViewById(R.id.safe_logon_progress_text);
        dynamicPasswordView = (DynamicPasswordView) view
                .findViewById(R.id.safe_logon_dynamic_sec_frame);
        screeningImage = (ImageView) view.findViewById(R.id.dynamic_word_screening_img);
        screeningImage.setOnClickListener(this);
        qrcodeImage = (ImageView) view.findViewById(R.id.safe_logon_qrcode_image);
        qrcodeImage.setOnClickListener(this);
        ImageView managerImage = (ImageView) view
                .findViewById(R.id.safe_logon_account_manager_image);
        managerImage.setOnClickListener(this);
        ImageView loginMessageCenter = (ImageView) view.findViewById(R.id.safe_login_message_center);
        loginMessageCenter.setOnClickListener(this);
        // Backdated by the seconds already passed in the current window, so the countdown ends when
        // the word changes.
        startTime = System.currentTimeMillis()
                - dynamicPasswordView.getRefreshInterval() * 1000;
        addAccountLayout = (LinearLayout) view.findViewById(R.id.safe_logon_add_account);
        addAccountLayout.setOnClickListener(this);

        messageInfromImage = (ImageView) view
                .findViewById(R.id.message_infrom_image);
        messageInfromImage.setOnClickListener(this);
        bindCaptionText = (TextView) view.findViewById(R.id.safe_logon_bind_caption);
        refreshMessageIcon();
        return view;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Every returning request code refreshes the message badge.
        refreshMessageIcon();
    }


    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity; each attach registers a new DataCallback bound to this
        // fragment as its account listener.
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.setMainStatusBar();
        mainActivity.setAccountListener(new DataCallback(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Log.d("MMainActivity", "onResume");
        TrackingHelper.trackPageView("safeLogon");
        if (dataStore.getPreferenceStore().getToken() != null) {
            // Reset before start so the new thread does not see the stop flag left by onPause.
            stopped = false;
            logonPollThread = new TickThread(this);
            // Daemon, so this thread never keeps the process alive on its own.
            logonPollThread.setDaemon(true);
            logonPollThread.start();
            screeningImage.setVisibility(View.GONE);
            DynamicPasswordView.setImageSet(true);
            bindCaptionText.setText(SystemUtils.maskAccount(dataStore.getCurrentAccountName()));
        } else {
            // Without a token, the screening image stays visible and the caption asks for binding.
            screeningImage.setVisibility(View.VISIBLE);
            DynamicPasswordView.setImageSet(false);
            bindCaptionText.setText(getString(R.string.safe_logon_no_bind_caption_string));
        }
        ((BaseActivity)getActivity()).setMainStatusBar();
    }

    @Override
    public final void onPause() {
        super.onPause();
        TrackingHelper.trackPageLeave("safeLogon");
        // Set before the interrupt, so the stop flag is already true when the thread is woken.
        stopped = true;
        if (this.logonPollThread != null) {
            // The field is cleared through a local copy before the interrupt, so the next onResume
            // always starts from null.
            Thread thread = logonPollThread;
            logonPollThread = null;
            thread.interrupt();
        }
    }

    @Override
    public void onClick(View view) {
        Handler handler;
        Intent intent;
        switch (view.getId()) {
            case R.id.safe_login_message_center:
            // Both message controls share one path: with a token, the message screen opens after a
            // 400 ms delay through MessageLaunchTask; without one, the privacy dialog appears.
            case R.id.message_infrom_image:
                if (hasToken()) {
                    handler = new Handler();
                    handler.postDelayed(new MessageLaunchTask(this), 400);
                }else
                    ((MainActivity)getActivity()).showPrivacyDialog();
                break;
            case R.id.safe_logon_qrcode_image:
                // Three gates in order: a token, an available network, and the logon lock being
                // off; only when all pass does CaptureActivity start. Example: with a token and a
                // network but the logon lock on, the alert asking to turn the lock off appears
                // instead.
                if (hasToken()) {
                    if (SystemUtils.isNetworkAvailable(context)) {
                        if (!dataStore.getPreferenceStore().isLogonLock()) {
                            intent = new Intent();
                            intent.setClass(context, CaptureActivity.class);
                            context.startActivity(intent);
                        } else {
                            CommonAlertDialog alertDialog = DialogFactory.createAlertDialog(getActivity());
                            alertDialog.setCaption("提示");
                            alertDialog.setContent("登录锁已经开启，请关闭登录锁后再进行登录");
                            alertDialog.setOkButton("确定", new DismissDialogCallback(this));
                            alertDialog.show();
                        }
                    } else {
                        // No network: OK opens the wireless settings through
                        // WirelessSettingsDialogCallback, and Cancel only closes the dialog.
                        CommonAlertDialog alertDialog = DialogFactory.createAlertDialog(context);
                        alertDialog.setCaption(getResources().getString(R.string.qrcode_logon_title_string));
                        alertDialog.setContent(getResources().getString(R.string.qrcode_logon_network_isAvailed_string));
                        alertDialog.setOkButton("网络设置", new WirelessSettingsDialogCallback(this));
                        alertDialog.setCancelButton("取消", new CancelDialogCallback(this));
                        alertDialog.show();
                    }
                }else
                    ((MainActivity)getActivity()).showPrivacyDialog();
                break;
            case R.id.dynamic_word_screening_img:
                ((MainActivity)getActivity()).showPrivacyDialog();
                break;
            case R.id.safe_logon_account_manager_image:
                // Account management opens whether or not a token exists.
                intent = new Intent();
                intent.setClass(context, AccountManagerActivity.class);
                context.startActivity(intent);
                break;
            case R.id.safe_logon_add_account:
                // canAddAccount decides; when it returns false, an alert is shown instead of the
                // add screen.
                if (dataStore.canAddAccount()) {
                    context.startActivity(new Intent(context, AddAccountActivity.class));
                } else {
                    CommonAlertDialog alertDialog = DialogFactory.createAlertDialog(getActivity());
                    alertDialog.setContent("最多只能添加5个账号");
                    alertDialog.setOkButton("确定", new DismissDialogCallback(this));
                    alertDialog.show();
                }
                break;
        }
    }

    /**
     * Sets the new-message drawable without touching the hasNewMessage flag;
     * BaseFragment.refreshFragment calls it.
     */
    public final void showMessageBadge() {
        messageInfromImage.setImageDrawable(getResources().getDrawable(R.drawable.update_message_white_have));
    }

}
