/*
 * Maps a POSTed search request element onto a bean with JAXB, which reads and writes each value
 * through the matching public getter and setter pair. Every value stays text, and nothing here
 * converts or checks it.
 */
package com.ralnoro.rest;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Body of a POSTed content search: an unqualified <code>SearchRequest</code> element whose child
 * elements (all text) carry the same values as the request parameters of the GET form, the query text
 * under <code>q</code>.
 */
@XmlRootElement(name = "SearchRequest")
public class SearchRequestData {

	/**
	 * An element left out of the body leaves its field null, while an empty element gives an empty
	 * string, so readers must handle both.
	 */
	private String q;
	private String endDate;
	private String exc;
	private String format;
	private String lang;
	/**
	 * Held as text like start, so a non-numeric value is stored as sent and not parsed here.
	 */
	private String num;
	private String req;
	private String sourceIndex;
	private String start;
	private String startDate;
	private String highlight;
	/**
	 * Each field list arrives as one string and is not split here.
	 */
	private String searchFields;
	private String responseFields;

	public String getQ() {
		return q;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getExc() {
		return exc;
	}

	public void setExc(String exc) {
		this.exc = exc;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}

	public String getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(String sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Also kept as raw text rather than a boolean, so any spelling passes through unchanged.
	 */
	public String getHighlight() {
		return highlight;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public String getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(String searchFields) {
		this.searchFields = searchFields;
	}

	public String getResponseFields() {
		return responseFields;
	}

	public void setResponseFields(String responseFields) {
		this.responseFields = responseFields;
	}

}
