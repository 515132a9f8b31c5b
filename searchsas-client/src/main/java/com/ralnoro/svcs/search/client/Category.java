package com.ralnoro.svcs.search.client;

import java.io.Serializable;
import java.util.List;

/**
 * Category POJO class implements Serializable interface to hold 
 * the facets of one field.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private String categoryName;
	private List<Facet> facet;

	public Category() {
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<Facet> getFacet() {
		return facet;
	}

	public void setFacet(List<Facet> facet) {
		this.facet = facet;
	}
}
