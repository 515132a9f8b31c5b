package com.ralnoro.svcs.search.dao.irstudio;

import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.dao.SearchIndexServiceDao;
import com.ralnoro.svcs.search.util.EscapeChars;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.Utilities;
import com.ralnoro.util.BASE64;
import com.teragram.news_pipeline.NewsPipelineClient;
import com.teragram.news_pipeline.NewsPipelineClientError;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Repository;

@Repository("irstudioIndexDao")
public class IRStudioIndexDao implements SearchIndexServiceDao
{
	 Logger logger = Logger.getLogger(IRStudioIndexDao.class);
	 private static String irstudioHost = null;
	 private static int indexingServerPort = 0;
	 private static Properties searchProps = null;
	 private static boolean isConfigurationInitialized = false;
	 private boolean exceptionOccured=false;
	 private static String indexingFields =null;
	 
	 private void initializeConfigurationProperties() throws IndexServiceException 
	 {
       try 
       {
    	   searchProps = SearchServiceManager.getInstance().getConfigProperties();
    	   irstudioHost = searchProps.getProperty(SearchServiceConstants.IRSTUDIO_HOST);
    	   indexingServerPort = Integer.parseInt(searchProps.getProperty(SearchServiceConstants.IRSTUDIO_FEED_PORT).trim());
    	   indexingFields = searchProps.getProperty(SearchServiceConstants.IRSTUDIO_INDEXING_FIELDS);
    	   isConfigurationInitialized = true;
          
       } 
       catch (Throwable e)
       {  
           logger.error("Encountered problem while retrieving configuration properties ", e);
           throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_CONFIGURATION_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
       }
   }
	 
	 public void addContentObject(List<Map<String,Object>> resultObjectList) throws IndexServiceException
	 {
		 updateContentObjects(resultObjectList);
    }
	 
	 public void updateContentObjects(List<Map<String,Object>> resultObjectList) throws IndexServiceException
	 {
       if (!isConfigurationInitialized)
    	   initializeConfigurationProperties();
        try 
        {
           NewsPipelineClient pipelineClient = new NewsPipelineClient(irstudioHost, indexingServerPort);
            String responseXML = prepareXML(resultObjectList);
            byte[] filedata = responseXML.getBytes();
            pipelineClient.addDocument("IndexingService", encodeDataForTeragram(filedata).getBytes());
        }
        catch (NewsPipelineClientError e)
        { 
            logger.error("Encountered problem while Indexing content to IR Studio Indexing Server ", e);
            throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
        } 
        catch(Exception e)
        {
     	   logger.error("Encountered problem while Indexing content to IR Studio Indexing Server ", e);
            throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
        }
        if (exceptionOccured) 
        {
        	exceptionOccured=false;
        	throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE));
        }
    }
	 
	 public void deleteContentObject(List<Map<String, Object>> contentObjectList)
	            throws IndexServiceException
	 {
		  throw new RuntimeException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_DELETE_NOTSUPPORTED, SearchServiceConstants.DEFAULT_LANGUAGE));
	 }
	 
	  private  String prepareXML(List<Map<String, Object>> resultObjectList)
	    {
		  
		  StringBuilder feedXml = new StringBuilder();
	        
	        feedXml.append("<rss xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
	        feedXml.append("xmlns:opensearch=\"http://a9.com/-/spec/opensearch/1.1/\" ");
	        feedXml.append("version=\"2.0\">");
	        feedXml.append("<channel>");
       
       
	        for(int i=0; i<resultObjectList.size(); i++)
	        {
	        	try
	        	{
		        	StringBuilder sb = new StringBuilder();
		        	Map<String, Object> attrMap = resultObjectList.get(i);
		        	
		        	sb.append("<item>");
		        	if(attrMap.get("title") != null)
	             	sb.append("<title>").append(EscapeChars.forXML(attrMap.get("title").toString())).append("</title>");
		 
		        	if(attrMap.get("description") != null)
		        	sb.append("<description>").append(EscapeChars.forXML(attrMap.get("description").toString())).append("</description>");
		 
		        	sb.append("<sastype>").append(attrMap.get("sastype")).append("</sastype>");
		            sb.append("<auth>").append(attrMap.get("auth")).append("</auth>");
		            sb.append("<authtype>").append(attrMap.get("authtype")).append("</authtype>");
		        	
		            if(attrMap.get("saspath") != null)
		            sb.append("<saspath>").append(EscapeChars.forXML(attrMap.get("saspath").toString())).append("</saspath>");
		            
		            sb.append("<metadatacreated>").append(attrMap.get("creationdate")).append("</metadatacreated>");
		            sb.append("<metadataupdated>").append(attrMap.get("modifieddate")).append("</metadataupdated>");
		            
		            String creationDateLong = (String) attrMap.get("creationdatelong");
		            String modifiedDateLong = (String) attrMap.get("modifieddatelong");
		            if(creationDateLong != null)
		            sb.append("<creationdatelong>").append(creationDateLong.substring(0, (creationDateLong.length()-3))).append("</creationdatelong>");
		            
		            if(modifiedDateLong != null)
			            sb.append("<modifieddatelong>").append(modifiedDateLong.substring(0, (modifiedDateLong.length()-3))).append("</modifieddatelong>");
		            
		    	     String sasowner = (String)attrMap.get("sasowner");
		            if(sasowner == null)
		            {
		            	sasowner= SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE;
		            }
		            sb.append("<sasowner>").append(sasowner).append("</sasowner>");
		             
		    	    String createdBy = (String)attrMap.get("createdby");
		    	    String createdByDisplay = (String)attrMap.get("createdbydisplay");
		    	    
		    	    String lastModifiedBy = (String)attrMap.get("lastmodifiedby");
		    	    String lastModifiedByDisplay = (String)attrMap.get("lastmodifiedbydisplay");
		    	    
		    	    String sasAuthor = null;
		    	    
		    	    String sasAuthorDisplay = null;
		    	     
		    	    if(createdBy != null)
		            {
		            	  sb.append("<createdby>").append(EscapeChars.forXML(createdBy)).append("</createdby>");
		            	  sasAuthor = createdBy;
		            }
		            if(lastModifiedBy != null)
		            {
		            	 sb.append("<lastmodifiedby>").append(EscapeChars.forXML(lastModifiedBy)).append("</lastmodifiedby>");
		            	
		            	 if(sasAuthor != null)
		            		 sasAuthor = sasAuthor + ";" + lastModifiedBy;
		            	 else
		            		 sasAuthor = lastModifiedBy;
		            
		            }
		    	    if(sasAuthor == null)
		            {
		            	sasAuthor=SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE;
		            }
		    	     
		    	    if(createdByDisplay != null)
		            {
		            	  sb.append("<createdbydisplay>").append(EscapeChars.forXML(createdByDisplay)).append("</createdbydisplay>");
		            	  sasAuthorDisplay = createdByDisplay;
		            }
		            if(lastModifiedByDisplay != null)
		            {
		            	 sb.append("<lastmodifiedbydisplay>").append(EscapeChars.forXML(lastModifiedByDisplay)).append("</lastmodifiedbydisplay>");
		            	 
		            	 if(sasAuthorDisplay != null)
		            		 sasAuthorDisplay = sasAuthorDisplay + ";" + lastModifiedByDisplay;
		            	 else  
		            		sasAuthorDisplay = lastModifiedByDisplay;

		            	
		            }
		    	    if(sasAuthorDisplay == null)
		            {
		            	sasAuthorDisplay=SearchServiceConstants.HIDDEN_EMPTY_OWNER_VALUE;
		            }
		    	    
		      	    sb.append("<sasauthor>").append(EscapeChars.forXML(sasAuthor)).append("</sasauthor>");
		      	    if(sasAuthorDisplay != null)
			            {
			            	  sb.append("<sasauthordisplay>").append(EscapeChars.forXML(sasAuthorDisplay)).append("</sasauthordisplay>");
			            }
		    	    
		    	    if(attrMap.get("commentssubject") != null)
		            sb.append("<commentsubject>").append(EscapeChars.forXML(attrMap.get("commentssubject").toString())).append("</commentsubject>");
		    	    
		    	    if(attrMap.get("commentscontent") != null)
		            sb.append("<commentcontent>").append(EscapeChars.forXML(attrMap.get("commentscontent").toString())).append("</commentcontent>");
		    	    
		    	    sb.append("<sasid>").append(attrMap.get("sasid")).append("</sasid>");
		    	    
		    	    String keywords = (String)attrMap.get("keywords");
		    	    if(keywords != null)
		    	    sb.append("<keywords>").append(EscapeChars.forXML(keywords)).append("</keywords>");
		           
					String sasguid = (String)attrMap.get("guid");
		    	    if(sasguid != null)
		    	    sb.append("<guid>").append(sasguid).append("</guid>");
		            
		    	    //Indexing for Prompt properties
		    	    String promptlabels = (String)attrMap.get("promptlabels");
		    	    if(promptlabels != null)
		    	    sb.append("<promptlabels>").append(EscapeChars.forXML(promptlabels)).append("</promptlabels>");
		    	    
		    	    String promptdesc = (String)attrMap.get("promptdesc");
		    	    if(promptdesc != null)
		    	    sb.append("<promptdesc>").append(EscapeChars.forXML(promptdesc)).append("</promptdesc>");
		    	    
		    	    String promptkeywords = (String)attrMap.get("promptkeywords");
		    	    if(promptkeywords != null)
		    	    sb.append("<promptkeywords>").append(EscapeChars.forXML(promptkeywords)).append("</promptkeywords>");
		    	    		    
		    	    
		    	    //Indexing for Visualization properties
		    	    String dataitems = (String)attrMap.get("dataitems");
		    	    if(dataitems != null)
		    	    sb.append("<dataitems>").append(EscapeChars.forXML(dataitems)).append("</dataitems>");
		    	    
		    	    String charttypes = (String)attrMap.get("charttypes");
		    	    if(charttypes != null)
		    	    sb.append("<charttypes>").append(EscapeChars.forXML(charttypes)).append("</charttypes>");
		    	    
		    	    String datalabels = (String)attrMap.get("datalabels");
		    	    if(datalabels != null)
		    	    sb.append("<datalabels>").append(EscapeChars.forXML(datalabels)).append("</datalabels>");
		    	    
		    	    String graphnames = (String)attrMap.get("graphnames");
		    	    if(graphnames != null)
		    	    sb.append("<graphnames>").append(EscapeChars.forXML(graphnames)).append("</graphnames>");
		    	    
		    	    String graphtitles = (String)attrMap.get("graphtitles");
		    	    if(graphtitles != null)
		    	    sb.append("<graphtitles>").append(EscapeChars.forXML(graphtitles)).append("</graphtitles>");
		    	    
		    	    String datasourcename = (String)attrMap.get("datasourcename");
		    	    if(datasourcename != null)
		    	    sb.append("<datasourcename>").append(EscapeChars.forXML(datasourcename)).append("</datasourcename>");
		    	    
		    	    String datasets = (String)attrMap.get("datasets");
		    	    if(datasets != null)
		    	    sb.append("<datasets>").append(EscapeChars.forXML(datasets)).append("</datasets>");
		    	    
		    	    String filters = (String)attrMap.get("filters");
		    	    if(filters != null)
		    	    sb.append("<filters>").append(EscapeChars.forXML(filters)).append("</filters>");
		    	    
		    	    // all values of non-indexed fields are collected into the text store
		    	    StringBuilder textStoreSb = new StringBuilder();
		    	    for (Map.Entry<String, Object> entry : attrMap.entrySet()) {
		    	    	if(!indexingFields.contains(entry.getKey())){
		    	    		textStoreSb.append(entry.getValue()).append(";"); 
		    	    	}	
		    	    }
		    	    if(textStoreSb.length() > 0){
		    	    	sb.append("<textstore>").append(EscapeChars.forXML(textStoreSb.toString())).append("</textstore>");
		    	    }
		            			  
		            sb.append("</item>");
		            feedXml.append(sb);
	        	}
	        	catch(Throwable th) {
	        		logger.error("Encountered problem while indexing record " + th);
	        		exceptionOccured=true;
	        	}
	        }
	        feedXml.append("</channel>");
	        feedXml.append("</rss>");
	        return feedXml.toString();
	    }
	    
    private static String encodeDataForTeragram (byte [] filedata) 
    {
        StringBuffer encapsulated_content = new StringBuffer();
        encapsulated_content.append("<?xml version=\"1.0\"?>\n");
        encapsulated_content.append("<document>\n");
        encapsulated_content.append("<mimetype>text/xml</mimetype>\n");
        encapsulated_content.append("<raw><![CDATA[");
        encapsulated_content.append(BASE64.encode(filedata));
        encapsulated_content.append("]]></raw>\n");
        encapsulated_content.append("</document>\n");


        return encapsulated_content.toString();
    }
    
  
}
