/*
 * Adds one no-argument callback, onDynamicChanged, to the AccountChangeListener contract.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface DynamicInfoChangedListener extends AccountChangeListener {
    public void onDynamicChanged();
}
