package com.ralnoro.svcs.search.client;

import java.io.Serializable;
import java.util.List;

/**
 * ResultRecords POJO class implements Serializable interface to hold 
 * the records of one page of search results.
 */
public class ResultRecords implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<SearchResponseRecord> record;

	public ResultRecords() {
	}

	/**
	 * returns the records; null when none were set
	 * @return the records
	 */
	public List<SearchResponseRecord> getRecord() {
		return record;
	}

	public void setRecord(List<SearchResponseRecord> record) {
		this.record = record;
	}
}
