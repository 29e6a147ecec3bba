/*
 * Closes AccountRemarkActivity with result code 3, set before finish so that the caller receives
 * it.
 */
package com.vellavik.kzsecprotect.activity;

final class AccountRemarkFinishTask implements Runnable {
    final AccountRemarkActivity activity;

    AccountRemarkFinishTask(AccountRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setResult(3);
        activity.finish();
    }
}
