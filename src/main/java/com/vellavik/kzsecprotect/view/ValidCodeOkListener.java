/*
 * Checks the typed captcha against ValidCodeDialog.expectedCode, ignoring case, and calls
 * okCallback on a match. On a mismatch it generates a fresh captcha, clears the input and shows an
 * error toast. Each wrong guess therefore replaces the current code.
 */
package com.vellavik.kzsecprotect.view;

import android.graphics.Bitmap;
import android.text.Editable;
import android.view.View;

import com.vellavik.kzsecprotect.utils.CaptchaGenerator;
import com.vellavik.kzsecprotect.utils.Toaster;

/**
 * 验证码点击确认监听器
 *
 */
final class ValidCodeOkListener implements View.OnClickListener {
    final ValidCodeDialog dialog;

    ValidCodeOkListener(ValidCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Editable editable = dialog.codeInput.getText();
        // The comparison ignores case, so "aB3x" matches "AB3X". The okCallback is only reached
        // through this branch.
        if (editable.toString().equalsIgnoreCase(dialog.expectedCode)) {
            if (dialog.okCallback != null) {
                dialog.okCallback.onAction(dialog);
            }
        } else {
            // The new code and image are taken from one generator and replace the old pair
            // together, so the answer matches the picture.
            CaptchaGenerator captchaGenerator = new CaptchaGenerator();
            dialog.expectedCode = captchaGenerator.getCode();
            Bitmap bitmap = captchaGenerator.createImage();
            dialog.codeImage.setImageBitmap(bitmap);
            dialog.codeInput.getText().clear();
            Toaster.showToast(dialog.getContext(), "验证码输入错误");
        }
    }
}
