/*
 * Fills the eight-row settings list with SettingListItemView rows, taking each caption and icon
 * from parallel arrays by position. Two rows carry live state from the stored preferences: row 2
 * appends a suffix telling whether a gesture password is stored, and row 5 shows the new-message
 * marker when a newer version is flagged. Recycled views are reused, so per-row state is reset
 * before it is set.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.SettingListItemView;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;

public class SettingAdapter extends BaseAdapter {

    /**
     * getView refers to positions here by number (2 for the gesture password row, 5 for the
     * version check row), so reordering entries means updating those checks and SETTING_IMAGES
     * together.
     */
    private static final int[] SETTING_LIST_CAPTIONS = {
            R.string.setting_list_caption_message_set,
            R.string.setting_list_caption_message_center,
            R.string.setting_list_caption_open_password,
            R.string.string_item_application_notify,
            R.string.setting_list_caption_bug_feedback,
            R.string.setting_list_caption_check_version, R.string.setting_list_caption_help,
            R.string.setting_list_caption_about
    };

    private static final int[] SETTING_IMAGES        = {
            R.drawable.setting_message_image,
            R.drawable.tab_item_message_selected,
            R.drawable.setting_open_lock_image,
            R.drawable.tab_item_app_notify_selected,
            R.drawable.setting_feedback_image,
            R.drawable.setting_check_version_image, R.drawable.setting_help_image,
            R.drawable.setting_about_image
    };

    private Context               mContext                   = null;

    private KZSecProtectConstant mConstant = null;

    public SettingAdapter(Context context) {
        mContext = context;

        mConstant = ((KZSecApplication) mContext.getApplicationContext()).getConstant();

    }

    @Override
    public int getCount() {
        return SETTING_LIST_CAPTIONS.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettingListItemView v = null;

        if (convertView == null) {
            v = new SettingListItemView(mContext);
            v.setIconVisible(true);
        } else {
            v = (SettingListItemView) convertView;
        }
        // Cleared on every call because a recycled view may come from row 5 with its marker still
        // shown.
        v.setHaveNewMessage(false);
        if (position == 2) {
            String caption = mContext.getResources().getString(SETTING_LIST_CAPTIONS[position]);
            String strPwd = mConstant.getPreferences().getGesturePassword();
            // A null or empty stored password counts as not set; any non-empty string picks the
            // first suffix.
            if (strPwd != null && strPwd.length() > 0) {
                caption += "(已设置)";
            } else {
                caption += "(未设置)";
            }
            v.setCaption(caption);
        } else if (position == 5) {
            v.setCaption(SETTING_LIST_CAPTIONS[position]);
            v.setHaveNewMessage(mConstant.getPreferences().getHaveNewVersion());
        } else {
            v.setCaption(SETTING_LIST_CAPTIONS[position]);
        }

        v.setIcon(SETTING_IMAGES[position]);

        return v;
    }
}
