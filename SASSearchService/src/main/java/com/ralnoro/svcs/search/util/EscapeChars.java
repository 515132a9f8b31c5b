package com.ralnoro.svcs.search.util;

/**
 * Escapes text for XML documents written by the search service.
 */
public final class EscapeChars {

	private EscapeChars() {
	}

	/**
	 * Escapes &amp; &lt; &gt; &quot; and ' (see {@link com.ralnoro.searchsas.util.EscapeChars#forXML(String)}).
	 *
	 * @param text the text, may be null
	 * @return the escaped text, or null for null
	 */
	public static String forXML(String text) {
		return com.ralnoro.searchsas.util.EscapeChars.forXML(text);
	}

}
