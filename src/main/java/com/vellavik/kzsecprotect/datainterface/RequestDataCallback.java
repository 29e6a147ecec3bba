/*
 * Single callback that receives an error code, a request ID and the response text.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface RequestDataCallback {
    public void RecvResponse(int iErrorCode,String strRequestID,String strResponse);
}
