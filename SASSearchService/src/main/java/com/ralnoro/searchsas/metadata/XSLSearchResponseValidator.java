/*
 * Declares a response validator that gets and sets the XSL transformer it uses to judge search
 * responses.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.searchsas.SearchResponseValidator;
import com.ralnoro.searchsas.util.XSLXMLTransformer;

public interface XSLSearchResponseValidator extends SearchResponseValidator
{
	public void setTransformer(XSLXMLTransformer xSLXMLTransformer);
	
	public XSLXMLTransformer getTransformer();
}
