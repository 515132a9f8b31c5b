package com.ralnoro.searchsas.contentserver;

import java.util.Map;

/**
 * The content of one report or dashboard file of the content server: the file's text and, for a
 * dashboard, its values by name.
 */
public class ContentServerData {

	private final String xmlContent;
	private final Map<String, String> keyValue;

	public ContentServerData(String xmlContent, Map<String, String> keyValue) {
		this.xmlContent = xmlContent;
		this.keyValue = keyValue;
	}

	/**
	 * @return the file's text
	 */
	public String getXmlContent() {
		return xmlContent;
	}

	/**
	 * @return for a dashboard, element name to text of every child of the root that has no child
	 *         elements (repeated names joined with ";"); null for a report
	 */
	public Map<String, String> getKeyValue() {
		return keyValue;
	}

}
