/*
 * Declares getter and setter pairs for one search's state: type name, related-search flag, search
 * client and arbitrary named property values held as Object.
 */
package com.ralnoro.searchsas;

public interface SearchContext {

    public String getSearchTypeName();

    public void setSearchTypeName(String typeName);

    public boolean isRelatedSearch();

    public void setRelatedSearch(boolean value);
    
    public Object getPropertyValue(String propertyName);

    public void setPropertyValue(String propName, Object propValue);
    
    public String getSearchClient();
    
    public void setSearchClient(String searchClient);
    
}
