/*
 * Shows a short toast built from a custom layout with a partly transparent background, placed one
 * third of the way down the screen.
 */
package com.vellavik.kzsecprotect.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.vellavik.kzsecprotect.R;

/**
 * Toast帮助类
 */
public final class Toaster {

	private static TextView messageView;

    public static void showToast(Context context, String message) {
    	LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.custom_toast, null);
        // An alpha of 200 out of 255 keeps the background about 78% opaque.
        layout.getBackground().setAlpha(200);  
        messageView = (TextView) layout.findViewById(R.id.message);
        messageView.setText(message);

        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // On a 1920 px tall display y is 640, so the toast appears 640 px below the top edge.
        int y = wm.getDefaultDisplay().getHeight()/3;// 屏幕高度的三分之一
        toast.setGravity(Gravity.TOP, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
