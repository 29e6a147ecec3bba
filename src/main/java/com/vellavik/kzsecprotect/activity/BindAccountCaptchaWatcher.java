/*
 * Checks the captcha on the bind-account screen as the user types. Only the text after each change
 * is examined; the before and on-change hooks do nothing.
 */
package com.vellavik.kzsecprotect.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.vellavik.kzsecprotect.utils.CaptchaGenerator;
import com.vellavik.kzsecprotect.utils.Toaster;

final class BindAccountCaptchaWatcher implements TextWatcher {
	private final BindAccountActivity activity;
	
	BindAccountCaptchaWatcher(BindAccountActivity bindAccountActivity) {
		this.activity = bindAccountActivity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String cap = s.toString();
		
		// The check runs only at exactly four characters and ignores case: "ab3x" matches "AB3X".
		// A mismatch makes a fresh code and image and empties the field. Clearing the field calls
		// this watcher again with an empty text, which skips the check.
		if(cap.length() == 4) {
			if(!cap.equalsIgnoreCase(activity.captchaCode)) {
				CaptchaGenerator generator = new CaptchaGenerator();
				activity.captchaCode = generator.getCode();
				activity.captchaImage.setImageBitmap(generator.createImage());
				activity.captchaEdit.getText().clear();
			
				Toaster.showToast(activity.getApplicationContext(),"验证码输入错误");
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
