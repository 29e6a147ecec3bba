/*
 * Runs on its Looper's thread and turns the modify-password screen's result codes into UI. Each
 * message first closes the waiting dialog. A failure then toasts the server text carried in obj,
 * and a success toasts a fixed text.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.utils.Toaster;

final class ModifyPasswordHandler extends Handler
{
	final ModifyPasswordActivity activity;

	ModifyPasswordHandler(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		// Dismissed before the switch, so the dialog closes for every code, including codes no
		// case matches.
		ModifyPasswordActivity.dismissWaitingDialog(this.activity);
		switch(message.what) {
			case R.id.id_handler_get_modify_code_failed:
				Toaster.showToast(this.activity.getApplicationContext(), (String)message.obj);
				break;
			case R.id.id_handler_get_modify_code_succ:
				Toaster.showToast(this.activity.getApplicationContext(), "验证码已发送");
				// Only a confirmed send records the time; a failed request leaves the earlier
				// value.
				this.activity.appSession.recordSendTime();
				break;
			case R.id.id_handler_message_modify_pwd_failed:
				Toaster.showToast(this.activity.getApplicationContext(), (String)message.obj);
				break;
			case R.id.id_handler_message_modify_pwd_succ:
				Toaster.showToast(this.activity.getApplicationContext(), "修改密码成功");
				// Success closes the screen after the toast, while the failure cases leave it open
				// so the user can retry.
				this.activity.finish();
				break;
			case R.id.id_handler_message_token_invalid:
				// The token and unbind cases hand the server text to the activity's own tip
				// dialogs instead of a toast.
				ModifyPasswordActivity.showNewDeviceLogonTip(this.activity, (String)message.obj);
				break;
			case R.id.id_handler_message_user_unbinded:
				ModifyPasswordActivity.showUnbindDeviceTip(this.activity, (String)message.obj);
		}

	}
}
