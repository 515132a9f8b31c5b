package com.ralnoro.searchsas.web.security;

import java.io.Serializable;

/**
 * A user name with its password, as sent by a client.
 */
public class UserNamePasswordCredential implements Serializable {

	private static final long serialVersionUID = -6023158204479305581L;

	private final String userName;
	private final String password;

	public UserNamePasswordCredential(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

}
