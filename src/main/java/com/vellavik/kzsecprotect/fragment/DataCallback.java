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

    /**
     * New key data from the server: the window start and the word are taken again.
     */
    @Override
    public final void onDynamicChanged() {
        panel.startTime = System.currentTimeMillis() - panel.dynamicPasswordView.getRefreshInterval() * 1000;
        panel.dynamicPasswordView.refreshWord();
    }

}
