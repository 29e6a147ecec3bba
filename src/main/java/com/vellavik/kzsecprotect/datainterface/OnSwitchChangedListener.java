/*
 * Asks a listener whether switch strID may change from its current state, then reports the new
 * state.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface OnSwitchChangedListener {
    public boolean CanSwitchChanged(String strID,boolean bOldStatus);
    public void SwitchChanged(String strID,boolean bNewStatus);
}
