/*
 * Builds the four rows of the account safety list. The first three are switch rows whose checked
 * state is read from the stored preferences, and the last is a plain caption-and-description row.
 * Captions, descriptions and switch parameters sit in parallel arrays indexed by row position, and
 * every switch row shares the one listener passed in at construction. The shared constant object
 * comes from the application context, so that context must be a KZSecApplication.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.AccountSafeListItemNextView;
import com.vellavik.kzsecprotect.control.AccountSafeListViewSwitchItem;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.datainterface.OnSwitchChangedListener;

public class AccountSafeListViewAdapter extends BaseAdapter {
    private static final int[]                 LISTVIEW_ITEM_CAPTINS   = {
            R.string.account_safe_logon_lock_text_string, R.string.account_safe_remote_lock_text_string, R.string.account_safe_static_password_lock_text_string,
            R.string.modify_password_caption_string        };
    
    private static final int[]                 LISTVIEW_ITEM_DESCS     = {
        R.string.account_safe_logon_lock_desc_string, R.string.account_safe_remote_lock_text_desc_string, R.string.account_safe_staic_password_lock_desc_string,
        R.string.account_safe_modify_password_desc_string        };
    
    /**
     * Indexed by row position like the caption and description arrays; getView hands out only the
     * first three entries, since row 3 carries no switch.
     */
    public static final String[]               LISTVIEW_SWITCH_PARAM   = { "logonlock", "remotelogon", "staticpwd", "modifypwd" };

    private Context                            mContext                = null;
    private OnSwitchChangedListener            mListener               = null;
    private KZSecProtectConstant               mConstant               = null;

    public AccountSafeListViewAdapter(Context ctx, OnSwitchChangedListener listener) {
        mContext = ctx;
        mListener = listener;
        mConstant = ((KZSecApplication) mContext.getApplicationContext()).getConstant();
    }

    @Override
    public int getCount() {
        // The row count follows the caption array, so the description and switch-parameter arrays
        // must keep the same length and order.
        return LISTVIEW_ITEM_CAPTINS.length;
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
        // A fresh item view is built on each call instead of recycling convertView, so nothing
        // carries over between the switch rows and the different view type used for row 3.
        View v = null;
        switch (position) {
            case 0:
            case 1:
            case 2:
                AccountSafeListViewSwitchItem si = new AccountSafeListViewSwitchItem(mContext);
                si.setCaption(LISTVIEW_ITEM_CAPTINS[position]);
                si.setDesc(LISTVIEW_ITEM_DESCS[position]);
                si.setSwitchParam(LISTVIEW_SWITCH_PARAM[position]);
                si.setOnSwitchChangedListener(mListener);
                // Each switch row maps to its own preference getter: row 0 to the logon lock, row
                // 1 to the remote logon lock and row 2 to the password lock.
                if (position == 0) {
                    si.setChecked(mConstant.getPreferences().getLogonLock());
                } else if (position == 1) {
                    si.setChecked(mConstant.getPreferences().getRemoteLogonLock());
                } else if (position == 2) {
                    si.setChecked(mConstant.getPreferences().getPasswordLock());
                }
                v = si;
                break;
            case 3:
                AccountSafeListItemNextView iv = new AccountSafeListItemNextView(mContext);
                iv.setCaption(LISTVIEW_ITEM_CAPTINS[position]);
                iv.setDesc(LISTVIEW_ITEM_DESCS[position]);
                v = iv;
                break;
            default:
                break;
        }

        return v;
    }

}
