/*
 * Timer task that hides its toast and cancels the given timer, which also discards any tasks still
 * scheduled on that timer.
 */
package com.vellavik.kzsecprotect.activity;

import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

final class ToastCancelTask extends TimerTask {
    private final Toast toast;
    private final Timer timer;

    ToastCancelTask(Toast toast, Timer timer) {
        this.toast = toast;
        this.timer = timer;
    }

    public final void run() {
        this.toast.cancel();
        this.timer.cancel();
    }
}
