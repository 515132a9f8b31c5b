/* Stand-in for the platform's URL encoder: encodes a value for a URL (spaces as %20). */
package com.ralnoro.servlet.util;

import java.io.UnsupportedEncodingException;

public class URLEncoder {
    public static String encodeURL(String value, String encoding) throws UnsupportedEncodingException {
        return java.net.URLEncoder.encode(value, encoding).replace("+", "%20");
    }
}
