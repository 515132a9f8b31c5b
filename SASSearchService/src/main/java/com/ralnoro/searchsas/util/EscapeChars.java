package com.ralnoro.searchsas.util;

/**
 * Escapes text for XML and turns escaped XML text back into markup.
 */
public final class EscapeChars {

	private EscapeChars() {
	}

	/**
	 * Escapes the characters that XML text and attribute values may not hold as they are:
	 * &amp; &lt; &gt; &quot; and '.
	 *
	 * @param text the text, may be null
	 * @return the escaped text, or null for null
	 */
	public static String forXML(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				result.append("&amp;");
				break;
			case '<':
				result.append("&lt;");
				break;
			case '>':
				result.append("&gt;");
				break;
			case '"':
				result.append("&quot;");
				break;
			case '\'':
				result.append("&#039;");
				break;
			default:
				result.append(c);
			}
		}
		return result.toString();
	}

	/**
	 * Reverse of {@link #forXML(String)}: replaces the five named entities and numeric character
	 * references (&amp;#NN; and &amp;#xHH;) by their characters, in one pass, so that escaped XML
	 * becomes markup again. An unknown or unterminated reference is kept as it is.
	 *
	 * @param encoded the escaped text, may be null
	 * @return the text with references replaced, or null for null
	 */
	public static String fromEncodedStringToXML(String encoded) {
		if (encoded == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(encoded.length());
		int i = 0;
		while (i < encoded.length()) {
			char c = encoded.charAt(i);
			int end = c == '&' ? encoded.indexOf(';', i) : -1;
			String decoded = end > i ? decode(encoded.substring(i + 1, end)) : null;
			if (decoded == null) {
				result.append(c);
				i++;
			} else {
				result.append(decoded);
				i = end + 1;
			}
		}
		return result.toString();
	}

	private static String decode(String entity) {
		if ("amp".equals(entity)) {
			return "&";
		} else if ("lt".equals(entity)) {
			return "<";
		} else if ("gt".equals(entity)) {
			return ">";
		} else if ("quot".equals(entity)) {
			return "\"";
		} else if ("apos".equals(entity)) {
			return "'";
		} else if (entity.startsWith("#")) {
			try {
				int code = entity.startsWith("#x") || entity.startsWith("#X")
						? Integer.parseInt(entity.substring(2), 16)
						: Integer.parseInt(entity.substring(1));
				return new String(Character.toChars(code));
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null;
	}

}
