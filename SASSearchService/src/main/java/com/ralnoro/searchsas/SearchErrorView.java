package com.ralnoro.searchsas;

import com.ralnoro.searchsas.googleonebox.AbstractSearchView;
import com.ralnoro.searchsas.util.Utilities;

import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * @class SearchErrorView
 * 
 * The available method(s) are used to convert the Error Response Object's errmsg Properties object to the XML. 
 *
 */

public class SearchErrorView extends AbstractSearchView{
	/**
	 * Method that will return the text in the HTML/XML format based on the passed Response's Error Properties
	 * @param searchResponse response object that holds the Error message.
	 * @param searchContext properties object related to the search's invoked.
	 * @param searchQuery properties object.
	 * @return HTML/XML string.
	 */
	public String getSearchResult(SearchResponse searchResponse,SearchContext searchContext,SearchQuery searchQuery){	
		
	//Loaded Config File Properties object. (Not created New)
		SearchServiceManager smgr =null;
		// getInstance() returns the shared manager with the config file already loaded; a new one
		// is never built here.
		try{
			smgr = SearchServiceManager.getInstance();
		}catch(Exception e){
			// The cause is not passed on, so callers see only this fixed message.
			throw new SASSearchServiceException("Error while loading the searchServiceManager");
		}

		//Set the Error Properties
		Properties props = getErrorProperties(searchQuery, searchResponse, searchContext,smgr.getConfigProperties());
		
		//Set Localized Properties
		getLocalizedSearchProperties(searchQuery,searchContext,smgr.getConfigProperties(),props);
		
		//Return the Replacement string for the Error.
		return Utilities.getReplacedXMLWithProperties(this.getErrorViewTemplate(),props,"_" ,"_");
	}
	
	/**
	 * Method that is used to fetch the property values using the resource bundle. 
	 * @param searchQuery effective query search object.
	 * @param searchContext effective context search request.
	 * @param configProperties configuration file properties.
	 * @param targetProps
	 * @return updated targetProps object with resource bundle values.
	 */
	protected Properties getLocalizedSearchProperties(SearchQuery searchQuery,SearchContext searchContext,Properties configProperties,Properties targetProps){
		
		SearchServiceManager smgr =null;
		try{
			smgr = SearchServiceManager.getInstance();
		}catch(Exception e){
			throw new SASSearchServiceException(e.toString());
		}
		
		// Both names prefix config keys, for example searchTypeName + ".localized.parameters".
		String searchTypeName = smgr.getSearchTypeName(searchQuery, searchContext, true);
		String defaultSearchTypeName =smgr.getDefaultSearchTypeName(searchContext, true);

		Locale searchLocale = (Locale)searchContext.
					getPropertyValue(SearchConstants.SEARCH_LOCALE);
		
		String defaultPropertyNames = Utilities.
					getPropertyValue(configProperties, defaultSearchTypeName+SearchConstants.LOCALIZED_PARAMETERS);
		String searchTypeSpecificProperties = Utilities.
					getPropertyValue(configProperties, searchTypeName+SearchConstants.LOCALIZED_PARAMETERS);
		
		// The default type's names come before the type-specific ones. An empty or missing default
		// list leaves the type-specific list as it is.
		if(defaultPropertyNames != null && !"".equals(defaultPropertyNames)){
			if(searchTypeSpecificProperties == null){
				// Example: default list "a,b" and type list "c" give "a,b,c".
				searchTypeSpecificProperties = defaultPropertyNames;
			}else
				searchTypeSpecificProperties =  defaultPropertyNames+","+searchTypeSpecificProperties;
		}
		// Neither list configured: no localized parameters.
		StringTokenizer tokenizer = new StringTokenizer(searchTypeSpecificProperties == null ? "" : searchTypeSpecificProperties,",");
		String value ="";
		String propertyName = "";
		while(tokenizer.hasMoreTokens()){
			propertyName = tokenizer.nextToken();
			value = Utilities.getPropertyValueFromRB(propertyName,searchLocale);

	        // A name that appears in both lists is written twice, and the later value wins.
	        // Properties, being a Hashtable, rejects a null value here.
	        targetProps.put(propertyName, value);
		}

		return targetProps;
	}

}
