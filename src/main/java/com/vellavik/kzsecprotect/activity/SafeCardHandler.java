/*
 * Dispatches safe-card results on the handler's thread. Every message first dismisses and clears
 * any progress dialog and re-enables the next button, so a new request can start. The code then
 * picks the step: 1 shows the fetched coordinates, 2 and 4 show the text in obj, and 3 opens
 * mobile binding.
 */
package com.vellavik.kzsecprotect.activity;

import android.os.Handler;
import android.os.Message;

final class SafeCardHandler extends Handler {
    final SafeCardActivity activity;

    SafeCardHandler(SafeCardActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message message) {
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            // Clearing the field makes the null check skip the dismiss when the next message
            // arrives without a new dialog.
            this.activity.progressDialog = null;
        }

        this.activity.nextButton.setEnabled(true);
        switch(message.what) {
            case 1:
                SafeCardActivity.showCoordinates(this.activity);
                break;
            case 2:
                SafeCardActivity.showToastText(this.activity, (String)message.obj);
                break;
            case 3:
                SafeCardActivity.openBindMobile(this.activity);
                break;
            case 4:
                SafeCardActivity.showToastMessage(this.activity, (String)message.obj);
        }

    }
}
