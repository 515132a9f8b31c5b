package com.ralnoro.svcs.search.client;

import java.io.Serializable;

/**
 * Facet POJO class implements Serializable interface to hold 
 * one value of a field and the number of results that have it.
 */
public class Facet implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private int count;

	public Facet() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
