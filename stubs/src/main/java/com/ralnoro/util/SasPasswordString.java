/* Stand-in for the platform's password encoder: "{scheme}" + Base64 of the UTF-8 text; only scheme sas001 is known. */
package com.ralnoro.util;

import java.nio.charset.StandardCharsets;

public class SasPasswordString {

	private static final String SCHEME = "sas001";

	public static String encode(String scheme, String password) throws SasPasswordEncodingException {
		if (!SCHEME.equals(scheme)) {
			throw new SasPasswordEncodingException("unknown password encoding: " + scheme);
		}
		return "{" + SCHEME + "}" + BASE64.encode(password.getBytes(StandardCharsets.UTF_8));
	}

	/** Text without a "{scheme}" prefix is taken as plain and returned unchanged. */
	public static String decode(String password) throws SasPasswordEncodingException {
		if (!password.startsWith("{") || password.indexOf('}') < 0) {
			return password;
		}
		String scheme = password.substring(1, password.indexOf('}'));
		if (!SCHEME.equals(scheme)) {
			throw new SasPasswordEncodingException("unknown password encoding: " + scheme);
		}
		try {
			return new String(BASE64.decode(password.substring(password.indexOf('}') + 1)), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new SasPasswordEncodingException("bad encoded password");
		}
	}
}
