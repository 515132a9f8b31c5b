package com.ralnoro.svcs.search.client;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * SearchRequest POJO class implements Serializable interface to carry 
 * the parameters of an index search.
 * Fields are bound directly, so XML and JSON bodies can set the values whose setters take
 * several arguments. Each field has the name of its getter's property.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class SearchRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private String query;
	private String start;
	private String limit;
	private String locale;
	private String sourceIndex;
	private String facetRequired;
	private String highlightRequired;
	private List<String> responseFieldsList;
	private String[] searchFields;
	private List<String> requiredFieldNames;
	private List<String> requiredFieldValues;
	private List<String> excludeFieldNames;
	private List<String> excludeFieldValues;
	private List<String> rangeFieldName;
	private List<Long> startRange;
	private List<Long> endRange;

	public SearchRequest() {
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * sets the index of the first result and the number of results
	 * @param start index of the first result
	 * @param limit number of results
	 */
	public void setResultLimitRange(String start, String limit) {
		this.start = start;
		this.limit = limit;
	}

	public String getStart() {
		return start;
	}

	public String getLimit() {
		return limit;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getSourceIndex() {
		return sourceIndex;
	}

	public void setSourceIndex(String sourceIndex) {
		this.sourceIndex = sourceIndex;
	}

	public String getFacetRequired() {
		return facetRequired;
	}

	public void setFacetRequired(String facetRequired) {
		this.facetRequired = facetRequired;
	}

	public String getHighlightRequired() {
		return highlightRequired;
	}

	public void setHighlightRequired(String highlightRequired) {
		this.highlightRequired = highlightRequired;
	}

	/**
	 * @return the fields to return in each record; null means all
	 */
	public List<String> getResponseFieldsList() {
		return responseFieldsList;
	}

	public void setResponseFieldsList(List<String> responseFieldsList) {
		this.responseFieldsList = responseFieldsList;
	}

	public String[] getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(String[] searchFields) {
		this.searchFields = searchFields;
	}

	/**
	 * sets the field values a result must have; the lists are kept as given, in pairs by index
	 * @param names field names
	 * @param values field values
	 */
	public void setRequiredFields(List<String> names, List<String> values) {
		this.requiredFieldNames = names;
		this.requiredFieldValues = values;
	}

	public List<String> getRequiredFieldNames() {
		return requiredFieldNames;
	}

	public List<String> getRequiredFieldValues() {
		return requiredFieldValues;
	}

	public List<String> getExcludeFieldNames() {
		return excludeFieldNames;
	}

	public List<String> getExcludeFieldValues() {
		return excludeFieldValues;
	}

	/**
	 * sets the numeric ranges a result must fall in, in triples by index
	 * @param fieldNames field names
	 * @param startRange lower bounds
	 * @param endRange upper bounds
	 */
	public void setNumericRange(List<String> fieldNames, List<Long> startRange, List<Long> endRange) {
		this.rangeFieldName = fieldNames;
		this.startRange = startRange;
		this.endRange = endRange;
	}

	public List<String> getRangeFieldName() {
		return rangeFieldName;
	}

	public List<Long> getStartRange() {
		return startRange;
	}

	public List<Long> getEndRange() {
		return endRange;
	}
}
