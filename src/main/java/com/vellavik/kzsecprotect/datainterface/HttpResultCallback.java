/*
 * Callback given an error code, a tag and a result string.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface HttpResultCallback {
    public void onResult(int errorCode, String tag, String result);
}
