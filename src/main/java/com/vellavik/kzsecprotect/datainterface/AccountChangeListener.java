/*
 * Single-method callback, onDynamicChanged, with no arguments or result.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface AccountChangeListener {
    void onDynamicChanged();
}
