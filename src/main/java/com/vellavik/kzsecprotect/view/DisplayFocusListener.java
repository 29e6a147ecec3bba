/*
 * Shows or hides the clear icon of an EditTextDisplay by focus. On gaining focus it defers to
 * EditTextDisplay.updateClearIcon; on losing focus it removes all four compound drawables.
 */
package com.vellavik.kzsecprotect.view;

import android.view.View;

/**
 * 焦点变化监听器
 * 
 *
 */
final class DisplayFocusListener implements View.OnFocusChangeListener {
    final EditTextDisplay display;

    DisplayFocusListener(EditTextDisplay display) {
        this.display = display;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            EditTextDisplay.updateClearIcon(display);
        } else {
            display.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
}
