/*
 * Runnable that invalidates a RippleView, forcing a redraw whenever it runs, for example when
 * posted or scheduled.
 */
package com.vellavik.kzsecprotect.view;

/**
 * 水波纹刷新运行对象
 * 
 *
 */
final class RippleInvalidateRunnable implements Runnable {
    final RippleView view;

    RippleInvalidateRunnable(RippleView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.invalidate();
    }
}
