/*
 * Callback given a switch's key and its new checked state.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface AccountSwitchListener {
    public void onSwitchChanged(String key, boolean checked);
}
