/*
 * Supplies the four rows of the about list in settings. Each row is a SettingListItemView with an
 * icon, and its caption and image come from two parallel arrays indexed by row position.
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

public class SettingAboutAdapter extends BaseAdapter {

    private Context       mContext                   = null;
    private KZSecProtectConstant mConstant = null;

    /**
     * Must stay the same length and order as SETTING_ABOUT_IMAGES; getCount uses this array's
     * length, so a shorter image array would throw ArrayIndexOutOfBoundsException in getView.
     */
    private static final int[] SETTING_ABOUT_CAPTIONS = {
            R.string.setting_list_caption_help, R.string.setting_list_caption_check_version,
            R.string.setting_list_caption_bug_feedback, R.string.setting_list_caption_about
    };

    private static final int[] SETTING_ABOUT_IMAGES   = {
            R.drawable.setting_help_image, R.drawable.setting_check_version_image,
            R.drawable.setting_feedback_image, R.drawable.setting_about_image
    };

    public SettingAboutAdapter(Context context) {
        mContext = context;

        mConstant = ((KZSecApplication) mContext.getApplicationContext()).getConstant();
    }

    @Override
    public int getCount() {
        return SETTING_ABOUT_CAPTIONS.length;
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
            // Icon visibility is set only when the view is created; a recycled view already has
            // it, since this adapter never hides the icon.
            v.setIconVisible(true);
        } else {
            v = (SettingListItemView) convertView;
        }

        v.setCaption(SETTING_ABOUT_CAPTIONS[position]);
        v.setIcon(SETTING_ABOUT_IMAGES[position]);

        return v;
    }
}
