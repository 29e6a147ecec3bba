/*
 * Handles the reply to a mobile-code check for ValidCodeActivity. When Error is "0" it reads the
 * token and dynamic-info fields, makes the bound account current through switchToBoundAccount,
 * stores the letter table, DxTime, public key and time offset, and posts valid_mobile_code_succ.
 * Any other outcome posts valid_mobile_code_failed with text from ErrorMessages, a fixed
 * parse-error text or a fixed network-failure text, and stores nothing. ValidCodeHandler answers
 * success with returnToMain, and answers failure by clearing the code field and showing the text
 * as a toast.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Message;

import com.vellavik.kzsecprotect.R;
import com.vellavik.kzsecprotect.datainterface.HttpResultCallback;
import com.vellavik.kzsecprotect.utils.ErrorMessages;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class ValidMobileCodeCallback implements HttpResultCallback {

    final ValidCodeActivity activity;

    ValidMobileCodeCallback(ValidCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int serial, String request, String response) {
        Message message = null;
        if (serial == 0) {
            final JSONTokener jsonParser = new JSONTokener(response);
            final JSONObject dataParamsObject;
            try {
                dataParamsObject = (JSONObject) jsonParser.nextValue();
                final String error = dataParamsObject.getString("Error");
                //操作成功
                if ("0".equals(error)) {
                    // Every field is read before switchToBoundAccount(token) makes the account
                    // current, so a missing one posts valid_mobile_code_failed with nothing stored.
                    final String token = dataParamsObject.getString("Token");

                    final String publickey = dataParamsObject.getString("PublicKey");
                    final String dxtime = dataParamsObject.getString("DxTime");
                    final String basetime = dataParamsObject.getString("BaseTime");
                    // Only surrounding whitespace is trimmed from LetterTable.
                    final String charTable = dataParamsObject.getString("LetterTable")
                                                             .trim();

                    ValidCodeActivity.switchToBoundAccount(activity, token);

                    // These writes follow switchToBoundAccount, so they go to the preference store
                    // that messageManager returns after the switch.
                    activity.messageManager.getPreferenceStore().setLetterTable(charTable);
                    activity.messageManager.getPreferenceStore().setDxTime(Long.parseLong(dxtime));
                    activity.messageManager.getPreferenceStore().setPublicKey(publickey);

                    // Offset example: BaseTime 5000000 read when the device clock shows 5000200
                    // stores -200, the device being 200 ms ahead.
                    final long timeOffset = Long.parseLong(basetime) - System.currentTimeMillis();

                    activity.messageManager.getPreferenceStore().setDxInterval(timeOffset);
                    // obj is empty because ValidCodeHandler's case for this id calls returnToMain
                    // without reading it.
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_valid_mobile_code_succ,
                                             "");

                } else {//操作失败
                    String errorMessage = ErrorMessages.getErrorMessage(error);
                    message = Message.obtain(activity.handler,
                                             R.id.id_handler_message_valid_mobile_code_failed,
                                             errorMessage);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message = Message.obtain(activity.handler,
                                         R.id.id_handler_message_valid_mobile_code_failed,
                                         "服务器返回数据错误");
            }
        } else {
            // A non-zero serial skips parsing and reports a fixed network-failure text.
            message = Message.obtain(activity.handler, R.id.id_handler_message_valid_mobile_code_failed,
                                     "验证失败-网络故障");
        }
        if (message != null) {
            message.sendToTarget();
        }
    }
}
