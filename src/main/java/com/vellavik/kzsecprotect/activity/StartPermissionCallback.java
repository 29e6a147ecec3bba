/*
 * Receives the result of StartActivity's runtime permission request. A full grant calls init. A
 * denial first builds a readable list of the missing permission groups. A permanent denial then
 * asks, in a dialog that can't be dismissed by back or outside touch, whether to open the
 * settings. An ordinary denial enters the app at once through the same negative listener the
 * dialog uses.
 */
package com.vellavik.kzsecprotect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.vellavik.kzsecprotect.permission.PermissionCallback;

import java.util.List;

final class StartPermissionCallback implements PermissionCallback {
    final StartActivity startActivity;
    final Activity activity;

    StartPermissionCallback(StartActivity startActivity, Activity activity) {
        this.startActivity = startActivity;
        this.activity = activity;
    }

    /**
     * The app is entered here when every requested permission was granted. A partial grant is
     * logged; onPermissionDenied handles the denied part.
     */
    public final void onPermissionGranted(List permissions, boolean allGranted) {
        if(allGranted) {
            Log.d(this.startActivity.logTag, "获取权限成功");
            this.startActivity.init(this.activity);
        } else {
            Log.e(this.startActivity.logTag, "获取权限成功，" + permissions.toString() + "权限未正常授予");
        }

    }

    /**
     * A permanent denial shows a dialog. An ordinary denial enters the app as that dialog's 取消
     * does, with the same toast.
     */
    public final void onPermissionDenied(List permissions, boolean permanently) {
        // Each matching group is prepended, so the text reads camera first, then storage, then
        // device info. With READ_PHONE_STATE and CAMERA denied it becomes （拍照权限）（获取设备信息）, and it
        // stays empty if no listed permission was denied.
        String permissionNames = "";
        if(permissions.contains("android.permission.READ_PHONE_STATE")) {
            permissionNames = "（获取设备信息）" + permissionNames;
        }

        // Either storage permission adds the storage label, and both together still add it only
        // once.
        if(permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE") || permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) {
            permissionNames = "（访问存储空间）" + permissionNames;
        }

        if(permissions.contains("android.permission.CAMERA")) {
            permissionNames = "（拍照权限）" + permissionNames;
        }

        if(permanently) {
            Log.e(this.startActivity.logTag, "被永久拒绝授权，请手动授予权限" + permissions.toString());
            Log.d(this.startActivity.logTag, "permission==" + permissionNames);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setMessage("该程序需要" + permissionNames + "权限，否则无法正常使用，是否打开设置");
            builder.setPositiveButton("确定", new StartPermissionPositiveListener(this.startActivity, this.activity));
            builder.setNegativeButton("取消", new StartPermissionNegativeListener(this.startActivity, this.activity, permissionNames));
            builder.show();
        } else {
            Log.e(this.startActivity.logTag, "获取权限失败");
            // Calling onClick directly with a null dialog works because that listener never reads
            // its dialog argument.
            new StartPermissionNegativeListener(this.startActivity, this.activity, permissionNames).onClick(null, DialogInterface.BUTTON_NEGATIVE);
        }

    }
}
