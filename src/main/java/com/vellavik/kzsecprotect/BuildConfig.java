package com.vellavik.kzsecprotect;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
