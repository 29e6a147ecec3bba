/*
 * A plain holder that pairs an account's name with its id. Both fields start as null and change
 * only through their setters.
 */
package com.vellavik.kzsecprotect.data;

public class AccountItem {
	private String mAccountName;
	private String mAccountId;
	
	public String getAccountName()
	{
		return mAccountName;
	}
	
	public void setAccountName(String accountName)
	{
		mAccountName = accountName;
	}
	
	public void setAccountId(String accountId)
	{
		mAccountId = accountId;
	}
	
	 
	public String getAccountId()
	{
		return mAccountId;
	}
}
