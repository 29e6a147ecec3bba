/*
 * Declares the account operations a network layer must offer, from transfer-key checks and QR
 * logon to contact verification, password and lock changes, logon logs, CD keys and dynamic info.
 * Every method returns void and takes a RequestDataCallback as its first argument, so any result
 * or error can reach the caller only through RecvResponse. The remaining String and boolean
 * arguments are declared without any rule on null or empty values, so each implementation decides
 * how to treat them.
 */
package com.vellavik.kzsecprotect.datainterface;

public interface NetworkRequestInterface {
    
    /**
     * consultTransferKey and testTransferKey take the same user name and mobile id, and the second
     * adds only the key under test.
     */
    public void consultTransferKey(RequestDataCallback callback,String userName,String mobileId);
    
    public void testTransferKey(RequestDataCallback callback,String userName,String mobileId,String key);
    
    public void QrCodeLogon(RequestDataCallback callback,String userName,String password,String deviceId,String qrCode);
    
    public void validUserName(RequestDataCallback callback,String userName,String password,String deviceId,String oldUserName);
    
    public void validMobileCode(RequestDataCallback callback,String userName,String password,String oldMobile,String strMobileCode);    
    
    public void validEmailCode(RequestDataCallback callback,String userName,String password,String oldEmail,String strEamilcode);
    
    public void bindUserNameToMobile(RequestDataCallback callback,String userName,String password,String newMobile,String mobileCode);
    
    public void modifyUsePassword(RequestDataCallback callback,String userName,String password,String newPassword,String mobile,String strEmailCode); 
    
    public void getMobileValidCode(RequestDataCallback callback,String userName,String password,String oldMobile);    
    
    public void getEmailValidCode(RequestDataCallback callback,String userName,String password,String oldEmail);

    /**
     * The four lock flags arrive together in one call, each as its own boolean, alongside the old
     * app password.
     */
    public void modifyAccountLock(RequestDataCallback callback,String userName,String password,
            String oldAppPwd,boolean lockLogon,boolean lockTransfer,boolean lockModify,boolean lockOther);    

    public void getAccountInfo(RequestDataCallback callback,String userNamePhone,String oldAppPwd,String oldSecPwd);
    
    public void getSafeCardCoordinate(RequestDataCallback callback,String userNamePhone,String oldAppPwd);
    
    public void validCoordinate(RequestDataCallback callback,String userNamePhone,String oldAppPwd,String coordinateRequest ,String coordinate);

    public void getLogonLog(RequestDataCallback callback,String userName,String password,String mobile);
    
    public void getCDKeyMessage(RequestDataCallback callback,String userName,String cdKey,String appPackageName);
    
    /**
     * requestRefreshDynamicInfo and getDynamicInfo share an identical parameter list, so only the
     * method chosen tells the two requests apart.
     */
    public void requestRefreshDynamicInfo(RequestDataCallback callback,String userName,String oldAppPwd,String mobileId);
    
    public void getDynamicInfo(RequestDataCallback callback,String userName,String oldAppPwd,String mobileId);
    
    public void UnBindFromDevice(RequestDataCallback callback,String userName,String password,String mobileId);

}
