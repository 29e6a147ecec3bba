package com.vellavik.kzsecprotect.data;

/**
 * Plain holder for an account's user name and row id. It does no validation.
 */
public final class AccountCredentials {
	private String userName;
	private String accountId;
	
	public final String getUserName() {
		return this.userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getAccountId() {
		return this.accountId;
	}

	public final void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
