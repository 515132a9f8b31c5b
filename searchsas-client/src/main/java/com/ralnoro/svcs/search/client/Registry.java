/*
 * Wraps a list of links as a JAXB root element whose getter publishes each entry as a repeated
 * "link" element.
 */
package com.ralnoro.svcs.search.client;

import com.ralnoro.commons.rest.links.Link;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Registry {
	List<Link> links = new ArrayList<>();

	public Registry() {
	}
	
    public Registry(List<Link> links ) {
        // Keeps the caller's list itself, so later changes to it show through getLinks, and null
        // replaces the empty default.
        this.links = links;
    }

    @XmlElement(name = "link")
    public List<Link> getLinks() {
        return links;
    }
}
