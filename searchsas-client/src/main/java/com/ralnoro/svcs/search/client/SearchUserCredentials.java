package com.ralnoro.svcs.search.client;

/**
 * User name and password of the account the scheduled feed runs as.
 * Configured as the Spring bean "searchUserCredentials".
 */
public class SearchUserCredentials {

	private String username;
	private String password;

	public SearchUserCredentials() {
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
