/*
 * Base for search views that holds a view template and an error view template, and turns the
 * status of a search response into error properties. getErrorProperties gets the search type name
 * and the default search type name from the SearchServiceManager singleton. It reads label names
 * from the given configuration and status-specific texts from the resource bundle for the
 * context's locale, then pairs each label with its text.
 */
package com.ralnoro.searchsas.googleonebox;

import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.SearchView;
import com.ralnoro.searchsas.util.Utilities;

import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Logger;

public abstract class AbstractSearchView implements SearchView {

  private String viewTemplate;
  private String errorViewTemplate;

  private static Logger logger = Logger.getLogger(AbstractSearchView.class);

  public void setViewTemplate(final String viewTemplate) {
    this.viewTemplate = viewTemplate;
  }


  public String getViewTemplate() {
    return this.viewTemplate;
  }

  public void setErrorViewTemplate(final String viewTemplate) {
    this.errorViewTemplate = viewTemplate;
  }


  public String getErrorViewTemplate() {
    return this.errorViewTemplate;
  }

  /**
   * Builds a Properties object holding the error code and error diagnostics for the
   * status of the search response, keyed by the labels configured in configProperties.
   * @param searchQuery SearchQuery
   * @param searchResponse SearchResponse
   * @param searchContext SearchContext
   * @param configProperties Properties
   * @return Properties
   */
  public Properties getErrorProperties(final SearchQuery searchQuery, final SearchResponse searchResponse, final SearchContext searchContext, final Properties configProperties) {

    SearchServiceManager searchServiceManager = null;
    try {
    	searchServiceManager = SearchServiceManager.getInstance();
    } catch(Exception e) {
    	// A failure to get the manager is logged with its cause, then rethrown as
    	// SASSearchServiceException without that cause attached.
    	logger.error("Exception in AbstractSearchView.getErrorProperties", e );
    	throw new SASSearchServiceException("Exception while loading searchServiceManager");
    }
	  // a search context is required
	  if(searchContext == null)
	  {
	      // This check runs only after the manager lookup has succeeded, so a lookup failure is
	      // reported first when both go wrong.
	      logger.error("SearchContext is null");
	      throw new SASSearchServiceException("SearchContext is null");
	  }
	  Properties properties = new Properties();

	  // The cast expects a Locale stored under search.locale, as the request-based
	  // FeederSearchContext constructor sets it.
	  Locale searchLocale = (Locale)searchContext.getPropertyValue("search.locale");
	  String searchTypeName = searchServiceManager.getSearchTypeName(searchQuery, searchContext, true);
	  String defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, true);
	  // first see whether the user requested the properties
	  String errorCodeLabel = Utilities.getPropertyValue(configProperties,
			  searchTypeName + ".errorcode.label",
			  defaultSearchTypeName + ".errorcode.label");
	  String errorDiagnosticsLabel = Utilities.getPropertyValue(configProperties,
			  searchTypeName + ".error.diagnostics.label",
			  defaultSearchTypeName + ".error.diagnostics.label");

	  int statusCode = searchResponse.getResponseStatus();
	  // Bundle keys embed the status code: for status 404 and search type name T, the code key is
	  // T.404.errorcode.xmlKey.txt, passed alongside the default type's key.
	  String errorCode = Utilities.getPropertyValueFromRB(searchTypeName + "." + statusCode  + ".errorcode.xmlKey.txt",
			  defaultSearchTypeName + "." + statusCode + ".errorcode.xmlKey.txt", searchLocale);
	  String errorDiagnostics = Utilities.getPropertyValueFromRB(searchTypeName + "." + statusCode  + ".error.diagnostics.xmlKey.txt",
			  defaultSearchTypeName + "." + statusCode + ".error.diagnostics.xmlKey.txt", searchLocale);
	  // Properties rejects null keys and values, so a pair is added only when both its label and
	  // its text were found; otherwise the result may be empty.
	  if(errorCodeLabel != null && errorCode != null)
		  properties.put(errorCodeLabel, errorCode);
	  if(errorDiagnosticsLabel != null && errorDiagnostics!= null)
		  properties.put(errorDiagnosticsLabel, errorDiagnostics);
	  return properties;
  }


}
