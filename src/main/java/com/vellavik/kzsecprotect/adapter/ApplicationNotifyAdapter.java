/*
 * Feeds a list view with the application entries held in the shared constant object, one
 * ApplicationItemView per entry showing name, description, icon, download URL and a formatted
 * size. The list is read afresh on every call, so the count and the rows follow its current
 * contents.
 */
package com.vellavik.kzsecprotect.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellavik.kzsecprotect.activity.KZSecApplication;
import com.vellavik.kzsecprotect.control.ApplicationItemView;
import com.vellavik.kzsecprotect.data.ApplicationItem;
import com.vellavik.kzsecprotect.data.KZSecProtectConstant;
import com.vellavik.kzsecprotect.utils.SystemUtils;

public class ApplicationNotifyAdapter extends BaseAdapter {
    
    private Context mContext = null;
    
    private KZSecProtectConstant mConstant = null;
    
    public ApplicationNotifyAdapter( Context ctx ) {
        mContext = ctx;
        mConstant = ((KZSecApplication)(mContext.getApplicationContext())).getConstant();
    }
    
    @Override
    public int getCount() {
        return mConstant.getAppList().size();
    }

    @Override
    public Object getItem(int position) {
        return mConstant.getAppList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ApplicationItemView aiv = null;
        
        // Recycled views are cast directly, so this list must hold only ApplicationItemView rows;
        // every field is set again below, so no data from the previous row remains.
        if ( convertView == null ) {
            aiv = new ApplicationItemView(mContext);
        } else {
            aiv = (ApplicationItemView) convertView;
        }
        
        ApplicationItem item = mConstant.getAppList().get(position);
        aiv.setTitle(item.getAppName());
        aiv.setDesc(item.getAppDesc());
        aiv.loadIcon(item.getIconName());
        aiv.setPath(item.getDownloadUrl());
        aiv.setSize(SystemUtils.formatFileSize(item.getSize()));
        
        return aiv;
    }
    
    
    
}
