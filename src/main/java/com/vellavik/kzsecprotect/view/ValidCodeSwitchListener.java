/*
 * Replaces the ValidCodeDialog's captcha on request. A new generator supplies both expectedCode
 * and the shown image, and the input is cleared so old text is not checked against the new code.
 */
package com.vellavik.kzsecprotect.view;

import android.graphics.Bitmap;
import android.view.View;

import com.vellavik.kzsecprotect.utils.CaptchaGenerator;

/**
 * 验证码点击切换监听器
 *
 */
final class ValidCodeSwitchListener implements View.OnClickListener {
    final ValidCodeDialog dialog;

    ValidCodeSwitchListener(ValidCodeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CaptchaGenerator captchaGenerator = new CaptchaGenerator();
        dialog.expectedCode = captchaGenerator.getCode();
        Bitmap bitmap = captchaGenerator.createImage();
        dialog.codeImage.setImageBitmap(bitmap);
        dialog.codeInput.getText().clear();
    }
}
