package com.ralnoro.svcs.search.client;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * SearchResponse POJO class implements Serializable interface to provide 
 * the search results as response.
 *
 */
@XmlRootElement
public class SearchResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Because this class is Serializable, both field types must be serializable too. Otherwise
	 * writing a populated response fails at runtime.
	 */
	private CategoryGroup categoryGroup;
	private ResultRecords records;
	
	/**
	 * JAXB needs this no-argument constructor. Both fields start null.
	 */
	public SearchResponse() {
	}
	
	/**
	 * returns the category group
	 * @return the categoryGroup based on categories
	 */
	public CategoryGroup getCategoryGroup() {
		return categoryGroup;
	}
	
	/**
	 * sets the category group
	 * @param categoryGroup the categoryGroup to set based on categories
	 */
	public void setCategoryGroup(CategoryGroup categoryGroup) {
		this.categoryGroup = categoryGroup;
	}
	
	/**
	 * returns all the records
	 * @return the records found
	 */
	public ResultRecords getRecords() {
		return records;
	}
	
	/**
	 * sets the records
	 * @param records the records to set
	 */
	public void setRecords(ResultRecords records) {
		this.records = records;
	}	
}
