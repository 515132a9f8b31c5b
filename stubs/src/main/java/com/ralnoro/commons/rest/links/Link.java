/* Stand-in for the platform's REST link: an href and a rel, written as attributes by JAXB. */
package com.ralnoro.commons.rest.links;

import javax.xml.bind.annotation.XmlAttribute;

public class Link {

	private String href;
	private String rel;

	public Link() {
	}

	public Link(String href, String rel) {
		this.href = href;
		this.rel = rel;
	}

	@XmlAttribute
	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	@XmlAttribute
	public String getRel() {
		return rel;
	}

	public void setRel(String rel) {
		this.rel = rel;
	}
}
