/* Stand-in for the platform's Base64 codec. */
package com.ralnoro.util;

import java.util.Base64;

public class BASE64 {

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
