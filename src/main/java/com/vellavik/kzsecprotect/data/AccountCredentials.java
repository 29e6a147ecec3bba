package com.vellavik.kzsecprotect.data;

/**
 * Plain holder for an account's user name and token. It does no validation.
 */
public final class AccountCredentials {
	private String userName;
	private String token;
	
	public final String getUserName() {
		return this.userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	public final String getToken() {
		return this.token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
}
