package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class SafeCardCoordinateCallback implements HttpResultCallback {
	private final SafeCardActivity activity;

	SafeCardCoordinateCallback(SafeCardActivity safeCardActivity) {
		this.activity = safeCardActivity;
	}

	/**
	 * Fetches the card coordinates. Code 1 means success, 2 means a server error or an unreadable
	 * reply and 4 means a transport failure.
	 */
	public final void onResult(int status, String action, String response) {
		if(status == 0) {
			JSONTokener jsonTokener = new JSONTokener(response);
			JSONObject jsonObject = null;

			try {
				jsonObject = (JSONObject)jsonTokener.nextValue();
				String error = jsonObject.getString("Error");
				if("0".equals(error)) {
					// The coordinates are stored before code 1 is sent, so the handler reads them
					// already set. If "Coordinate" is missing, getString throws and code 2 is
					// sent instead.
					this.activity.cardCoords = jsonObject.getString("Coordinate");
					this.activity.handler.sendEmptyMessage(1);
				} else {
					error = ErrorMessages.getErrorMessage(error);
					Message.obtain(this.activity.handler, 2, error).sendToTarget();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Message.obtain(this.activity.handler, 2, "服务器返回数据错误").sendToTarget();
			}


		} else {
			String networkError = this.activity.getResources().getString(R.string.network_failed_tip_text_string);
			Message.obtain(this.activity.handler, 4, networkError).sendToTarget();
		}

	}
}
