package com.ralnoro.svcs.search.client;

import java.io.Serializable;
import java.util.List;

/**
 * CategoryGroup POJO class implements Serializable interface to hold 
 * the facet categories of a search result.
 */
public class CategoryGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<Category> category;

	public CategoryGroup() {
	}

	public List<Category> getCategory() {
		return category;
	}

	public void setCategory(List<Category> category) {
		this.category = category;
	}
}
