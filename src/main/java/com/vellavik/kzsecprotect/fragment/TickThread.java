/*
 * Runs until panel.stopped becomes true, sending message 1 to panel.handler about every 100 ms. An
 * interrupt is only logged, so the loop continues.
 */
package com.vellavik.kzsecprotect.fragment;

final class TickThread extends Thread {

    final SafeLogonFragment panel;

    TickThread(SafeLogonFragment panel) {
        super();
        this.panel = panel;
    }

    public final void run() {
        while (!panel.stopped) {
            try {
                sleep(100L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            panel.handler.sendEmptyMessage(1);
        }
    }
}
