package com.ralnoro.svcs.search.client;

/**
 * SearchService SPI to provide the various search operations
 * 
 */
public interface SearchService {
	
    /**
     * Interface constants are implicitly public static final and are inlined into compiled
     * callers. Changing any value here therefore requires recompiling every class that uses it.
     */
    public static final String IRSTUDIO = "irstudio";
	public static final String LUCENE = "lucene";

    // Identifies the Title of the content object
    public static final String TITLE = "title";

    // Identifies the description of the content object
    public static final String DESCRIPTION = "description";
    
    //Identifies the type of the sas object
    public static final String SAS_TYPE = "sastype";
    
    //Identifies the owner of the sas object
    public static final String SAS_OWNER = "sasowner";
    
    //Identifies the subject of the comment   
    public static final String COMMENT_SUBJECT = "commentsubject";

    //Identifies the content of the comment   
    public static final String COMMENT_CONTENT = "commentcontent";

    //Identifies the sasid
    public static final String SAS_ID = "sasid";
    
    //Identifies the keywords
    public static final String KEYWORDS = "keywords";
    
    //Identifies the created by user id
    public static final String CREATED_BY = "createdby";
    
    //Identifies the last modified by user id
    public static final String LAST_MODIFIED_BY = "lastmodifiedby";
    
    //Identifies the created by user displayname
    public static final String CREATED_BY_DISPLAY = "createdbydisplay";

    //Identifies the last modified by userdisplay name
    public static final String LAST_MODIFIED_BY_DISPLAY = "lastmodifiedbydisplay";

    //Identifies the matching text
    public static final String MATCHING_TEXT = "matchingtext";

    //Identifies the matching fields
    public static final String MATCHING_FIELDS = "matchingfields";
    
    //Identifies the sas author
    public static final String SAS_AUTHOR = "sasauthor";
    
    //Identifies the sas author display name
    public static final String SAS_AUTHOR_DISPLAY = "sasauthordisplay";
    
    //Identifies the dataitems in the irstudio content
    public static final String dataitems = "dataitems";

    /**
     * Lowercase constant names like this one still hold compile-time constants. Each name is
     * spelled the same as its string value.
     */
    public static final String charttypes = "charttypes";
    
    //Identifies the data labels in the irstudio content
    public static final String datalabels = "datalabels";
    
    //Identifies the prompt labels in the irstudio content
    public static final String promptlabels = "promptlabels";
    
    //Identifies the prompt description in the irstudio content
    public static final String promptdesc = "promptdesc";
    
    //Identifies the prompt keywords in the irstudio content
    public static final String promptkeywords = "promptkeywords";
    
    //Identifies the graph names in the irstudio content
    public static final String graphnames = "graphnames";

    //Identifies the graph titles in the irstudio content
    public static final String graphtitles = "graphtitles";
    
    //Identifies the data source name in the irstudio content
    public static final String datasourcename = "datasourcename";

    //Identifies the datasets in the irstudio
    public static final String datasets = "datasets";
    
    //Identifies the filters in the irstudio
    public static final String filters = "filters";
    
    /**
     * Each value here is the constant name lowercased with the underscore removed. Keep this
     * pattern if new keys are added.
     */
    public static final String MODIFIED_DATE="modifieddate";
    public static final String CREATION_DATE="creationdate";
    
    public static final String AUTH_TYPE="authtype";
    public static final String AUTH="auth";
    public static final String SAS_PATH="saspath";
    public static final String GUID="guid";

    /**
     * These two keys share the "metadata" prefix. A renamed value no longer matches anything
     * stored under the old string.
     */
    public static final String METADATA_CREATED="metadatacreated";
    public static final String METADATA_UPDATED="metadataupdated";
    

	/**
	 * Searches the index
	 * @param searchRequest Search Request object
	 * @return Search response
	 * @throws InvalidQueryException InvalidQueryException
	 * @throws SearchServiceException SearchServiceException
	 */
	public SearchResponse searchIndex(SearchRequest searchRequest) throws InvalidQueryException, SearchServiceException;
}
