/*
 * Refreshes the clear icon of an EditTextDisplay after every edit by calling
 * EditTextDisplay.updateClearIcon; the callbacks before and during the change are empty.
 */
package com.vellavik.kzsecprotect.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 文本改变监听器
 * 
 *
 */
final class DisplayTextWatcher implements TextWatcher {
    final EditTextDisplay display;

    DisplayTextWatcher(EditTextDisplay display) {
        this.display = display;
    }

    /**
     * Runs once per edit, after the Editable already holds the new text, so the icon reflects the
     * current content.
     */
    @Override
    public final void afterTextChanged(Editable s) {
        EditTextDisplay.updateClearIcon(display);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
