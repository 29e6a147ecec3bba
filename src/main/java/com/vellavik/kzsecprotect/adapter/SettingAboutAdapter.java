package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.control.SettingItemView;

/**
 * Four fixed rows for help, version check, feedback and about. Captions and icons are paired by
 * index.
 */
public class SettingAboutAdapter extends BaseAdapter {

    private Context       mContext                   = null;

    /**
     * Must match SETTING_ABOUT_IMAGES in length and order, because getCount reads only this array.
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
        SettingItemView v = null;

        if (convertView == null) {
            v = new SettingItemView(mContext);
            // The icon is made visible only when the row is created, and recycled rows keep that
            // state.
            v.setCaptionImageVisible(true);
        } else {
            v = (SettingItemView) convertView;
        }

        v.setCaptionText(SETTING_ABOUT_CAPTIONS[position]);
        ((ImageView) v.findViewById(R.id.setting_listview_item_icon)).setImageResource(SETTING_ABOUT_IMAGES[position]);

        return v;
    }
}
