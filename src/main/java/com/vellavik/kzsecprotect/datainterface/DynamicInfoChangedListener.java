package com.vellavik.kzsecprotect.datainterface;

public interface DynamicInfoChangedListener {
    public void onDynamicChanged();
}
