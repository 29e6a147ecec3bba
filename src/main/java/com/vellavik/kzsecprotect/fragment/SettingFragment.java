/*
 * Settings screen fragment. It binds its rows and sends each click through one onClick switch,
 * either to the matching activity or, for the update row, to MainActivity.checkForUpdate(false).
 * It shows whether a gesture password is stored and reads it again on every resume. It shows a
 * message icon based on the stored new-message flag and clears that flag once the view is built.
 * It must be attached to a MainActivity, whose reference from onAttach is reused in onClick. It
 * reports page view and leave events to TrackingHelper in onResume and onPause.
 */
package com.vellavik.kzsecprotect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.BaseActivity;
import com.vellavik.kzsecprotect.activity.FeedbackActivity;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.activity.MainActivity;
import com.vellavik.kzsecprotect.activity.MessageInfromActivity;
import com.vellavik.kzsecprotect.activity.OpenLockActivity;
import com.vellavik.kzsecprotect.activity.SettingAboutActivity;
import com.vellavik.kzsecprotect.activity.SettingMessageActivity;
import com.vellavik.kzsecprotect.activity.UserHelpActivity;
import com.vellavik.kzsecprotect.data.MessageManager;
import com.vellavik.kzsecprotect.network.TrackingHelper;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout messageLayout;
    private RelativeLayout openPwdLayout;
    private RelativeLayout userBackLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout aboutLayout;
    private TextView messageCaption;
    private TextView openCaption;
    private TextView updateCaption;
    private ImageView messageImage;
    String statusText = "";
    private MessageManager appSession;

    private MainActivity mainActivity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.activity_new_setting, null);

        // 实例化各个控件
        messageLayout = (RelativeLayout) layout.findViewById(R.id.setting_new_message_layout);
        openPwdLayout = (RelativeLayout) layout.findViewById(R.id.setting_open_pwd_layout);
        userBackLayout = (RelativeLayout) layout.findViewById(R.id.setting_user_back_layout);
        updateLayout = (RelativeLayout) layout.findViewById(R.id.setting_update_layout);
        helpLayout = (RelativeLayout) layout.findViewById(R.id.setting_help_layout);
        aboutLayout = (RelativeLayout) layout.findViewById(R.id.setting_about_layout);
        messageCaption = (TextView) layout.findViewById(R.id.setting_message_caption);
        openCaption = (TextView) layout.findViewById(R.id.setting_open_caption);
        updateCaption = (TextView) layout.findViewById(R.id.setting_update_caption);
        messageImage = (ImageView) layout.findViewById(R.id.message_infrom_image);

        // Every clickable view shares this fragment as listener; onClick tells them apart by view
        // id.
        messageImage.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        openPwdLayout.setOnClickListener(this);
        userBackLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        // appSession is first set here. onResume also uses it, which works because the fragment
        // lifecycle runs onCreateView before onResume.
        appSession = ((KZSecApplication) getActivity().getApplicationContext()).getMessageManager();

        String pwd = appSession.getPreferenceStore().getGesturePwd();
        if (pwd != null && pwd.length() > 0) {
            // The caption reads "已设置" (set) when a non-empty gesture password is stored, otherwise
            // "未设置" (not set).
            statusText = "已设置";
        } else {
            statusText = "未设置";
        }
        openCaption.setText(statusText);
        updateCaption.setText(getResources().getText(R.string.setting_now_vison));

        // The icon reflects the flag as it stood before the clear below. Because the flag is then
        // reset, a later view creation shows the no-message image unless the flag is set again
        // meanwhile.
        if (appSession.getPreferenceStore().hasNewMessage()) {
            messageImage.setBackgroundResource(R.drawable.update_message_black_have);
        } else {
            messageImage.setBackgroundResource(R.drawable.update_message_black_not);
        }

        appSession.getPreferenceStore().setHasNewMessage(false);
        return layout;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws unless the hosting activity is a MainActivity. The stored reference
        // serves the update row in onClick.
        mainActivity = (MainActivity) activity;
        mainActivity.setDefaultStatusBar();
    }

    @Override
    public final void onResume() {
        super.onResume();
        TrackingHelper.trackPageView("Setting");
        // Repeats the check from onCreateView so a gesture password changed while the fragment was
        // away shows on return.
        String pwd = appSession.getPreferenceStore().getGesturePwd();
        if (pwd != null && pwd.length() > 0) {
            statusText = "已设置";
        } else {
            statusText = "未设置";
        }
        openCaption.setText(statusText);
        ((BaseActivity) getActivity()).setDefaultStatusBar();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with trackPageView in onResume under the same "Setting" name.
        TrackingHelper.trackPageLeave("Setting");
    }

    public void onClick(View v) {
        Intent intent = new Intent();

        // Cleared only by the update row, which works in place; every other row starts the intent
        // built in its case.
        boolean startsActivity = true;
        switch (v.getId()) {
            case R.id.message_infrom_image:
                intent.setClass(getActivity(), MessageInfromActivity.class);
                break;
            case R.id.setting_new_message_layout:
                intent.setClass(getActivity(), SettingMessageActivity.class);
                break;
            case R.id.setting_open_pwd_layout:
                intent.setClass(getActivity(), OpenLockActivity.class);
                break;
            case R.id.setting_user_back_layout:
                intent.setClass(getActivity(), FeedbackActivity.class);
                break;
            case R.id.setting_update_layout:
                Log.d("SettingActivity", "Check version");
                // false is passed through unchanged; what it selects is decided inside
                // MainActivity.checkForUpdate.
                mainActivity.checkForUpdate(false);
                startsActivity = false;
                break;
            case R.id.setting_help_layout:
                // The help screen receives the extra "viewType" with the value "help".
                intent.putExtra("viewType", "help");
                intent.setClass(getActivity(), UserHelpActivity.class);
                break;
            case R.id.setting_about_layout:
                intent.setClass(getActivity(), SettingAboutActivity.class);
                break;
        }
        if (startsActivity) {
            getActivity().startActivity(intent);
        }
    }

}
