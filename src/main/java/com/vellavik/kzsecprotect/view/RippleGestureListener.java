/*
 * Feeds gesture results to a RippleView. A long press starts the ripple animation with the press
 * event and then dispatches a long click.
 */
package com.vellavik.kzsecprotect.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 水波纹手势处理监听器
 * 
 *
 */
final class RippleGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RippleView view;

    RippleGestureListener(RippleView view) {
        this.view = view;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        view.animateRipple(e);
        // true 表示长按
        RippleView.dispatchClick(view, true);
    }

    /**
     * Returning true marks the tap as handled; no ripple or click is dispatched from here.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
