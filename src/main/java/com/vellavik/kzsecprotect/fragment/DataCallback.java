package com.vellavik.kzsecprotect.fragment;

import com.vellavik.kzsecprotect.datainterface.AccountChangeListener;

/**
 * Holds the fragment so account change notifications can reach it.
 */
final class DataCallback implements AccountChangeListener {

    final SafeLogonFragment panel;

    DataCallback(SafeLogonFragment panel) {
        this.panel = panel;
    }

}
