/*
 * Shows a non-cancelable captcha check made of a generated image, an input field, OK, cancel and a
 * switch link. The constructor creates a CaptchaGenerator, stores its code in expectedCode and
 * shows its image. ValidCodeOkListener compares the input against expectedCode, and
 * ValidCodeSwitchListener replaces both the code and the image. The image and expectedCode are
 * therefore always changed together. Callbacks are read at click time, so they can be set any time
 * before the user taps.
 */
package com.vellavik.kzsecprotect.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.CaptchaGenerator;
import com.vellavik.kzsecprotect.utils.SystemUtils;

/**
 * 验证码对话框
 *
 */
public final class ValidCodeDialog extends Dialog {
    ImageView codeImage;
    EditText codeInput;
    /**
     * The answer for the image currently shown. It is replaced by the OK and switch listeners and
     * compared ignoring case.
     */
    String expectedCode;
    /**
     * Called only after a matching entry; while it is null, a correct entry does nothing.
     */
    ValidCodeCallback okCallback;
    ValidCodeCallback cancelCallback;

    private Button okButton;

    private Button cancelButton;

    public ValidCodeDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_valid_code_dialog, null);
        codeImage = (ImageView) rootView.findViewById(R.id.valid_dialog_code_image);
        codeInput = (EditText) rootView.findViewById(R.id.valid_dialog_code_input);
        okButton = (Button) rootView.findViewById(R.id.valid_dialog_button_ok);
        okButton.setOnClickListener(new ValidCodeOkListener(this));
        // OK starts in the selected state, and nothing in this dialog clears it.
        okButton.setSelected(true);
        cancelButton = (Button) rootView.findViewById(R.id.valid_dialog_button_cancel);
        cancelButton.setOnClickListener(new ValidCodeCancelListener(this));
        TextView switchButton = (TextView) rootView.findViewById(R.id.valid_dialog_switch_code_image);
        switchButton.setOnClickListener(new ValidCodeSwitchListener(this));
        CaptchaGenerator captchaGenerator = new CaptchaGenerator();
        // The stored code and the displayed image come from the same generator instance, so they
        // describe one captcha.
        expectedCode = captchaGenerator.getCode();
        Bitmap bitmap = captchaGenerator.createImage();
        codeImage.setImageBitmap(bitmap);
        setContentView(rootView);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics displayMetrics = SystemUtils.getDisplayMetrics(getContext());
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.activity_padding_left);
        // The width is the screen width minus twice the left padding, for example 1080 - 64 = 1016
        // px.
        layoutParams.width = displayMetrics.widthPixels - padding * 2;
        getWindow().setAttributes(layoutParams);
        // The back key and outside touches cannot close it, so the callbacks must end it.
        setCancelable(false);
    }

    /**
     * 设置确定回调函数
     *
     * @param okCallback 确定回调函数
     */
    public final void setOkCallback(ValidCodeCallback okCallback) {
        this.okCallback = okCallback;
    }

    /**
     * 设置取消回调函数
     *
     * @param cancelCallback 取消回调函数
     */
    public final void setCancelCallback(ValidCodeCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }
}
