/*
 * Holds one search hit as fifteen string properties, each reached only through its own getter and
 * setter pair. Nothing is validated, converted or defaulted, so every property stays null until it
 * is set. ResultRecords carries a list of these for one page of results. The class is
 * Serializable, so each field must itself stay serializable.
 */
package com.ralnoro.svcs.search.client;

import java.io.Serializable;

/**
 * SearchResponseRecord POJO class implements Serializable interface to hold 
 * one record of the search results.
 */
public class SearchResponseRecord implements Serializable {
	/**
	 * Java serialization compares this value when reading a stream, so it should change whenever
	 * the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String sasId;
	private String sasType;
	private String sasOwner;
	/**
	 * Both dates are kept exactly as given. Nothing here parses or checks their format, so sorting
	 * or comparing them is left to the caller.
	 */
	private String creationDate;
	private String modifiedDate;
	private String path;
	private String guid;
	private String createdBy;
	/**
	 * This is stored apart from createdBy, and neither setter touches the other field, so a caller
	 * must fill both itself. The same holds for the lastModifiedBy pair.
	 */
	private String createdByDisplay;
	private String lastModifiedBy;
	private String lastModifiedByDisplay;
	/**
	 * This is one string, not a list, so any separator between several field names is whatever the
	 * code filling it wrote.
	 */
	private String matchingFields;
	private String matchingText;

	/**
	 * Leaves every property null, so values arrive only through the setters.
	 */
	public SearchResponseRecord() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSasId() {
		return sasId;
	}

	public void setSasId(String sasId) {
		this.sasId = sasId;
	}

	public String getSasType() {
		return sasType;
	}

	public void setSasType(String sasType) {
		this.sasType = sasType;
	}

	public String getSasOwner() {
		return sasOwner;
	}

	public void setSasOwner(String sasOwner) {
		this.sasOwner = sasOwner;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByDisplay() {
		return createdByDisplay;
	}

	public void setCreatedByDisplay(String createdByDisplay) {
		this.createdByDisplay = createdByDisplay;
	}

	public String getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(String lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public String getLastModifiedByDisplay() {
		return lastModifiedByDisplay;
	}

	public void setLastModifiedByDisplay(String lastModifiedByDisplay) {
		this.lastModifiedByDisplay = lastModifiedByDisplay;
	}

	public String getMatchingFields() {
		return matchingFields;
	}

	public void setMatchingFields(String matchingFields) {
		this.matchingFields = matchingFields;
	}

	public String getMatchingText() {
		return matchingText;
	}

	public void setMatchingText(String matchingText) {
		this.matchingText = matchingText;
	}
}
