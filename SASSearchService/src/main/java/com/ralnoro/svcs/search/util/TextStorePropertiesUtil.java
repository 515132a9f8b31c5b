package com.ralnoro.svcs.search.util;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdFactory;
import com.ralnoro.metadata.remote.MdObjectStore;
import com.ralnoro.metadata.remote.SoftwareComponent;
import com.ralnoro.metadata.remote.TextStore;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.information.metadata.SoftwareComponentInterface;
import com.ralnoro.storage.editableproperties.PropertyList;
import com.ralnoro.storage.editableproperties.PropertyMap;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.context.ApplicationContext;

/**
 * This class implements utility to manage Information Service TextStore for 
 * the SearchService software component.
 * Following information will be stored as part of TextStore.
 * totalFeedPushedCount, lastFeedTimestamp, recordCountInLastFeed etc.
 */
public class TextStorePropertiesUtil {
  
  /**
   * The search below matches a SoftwareComponent whose ClassIdentifier equals this value.
   */
  private static final String SOFTWARE_COMPONENT = "SoftwareComponent";
  private static final String CLASSIDENTIFIER = "ClassIdentifier";
  private static final String SEARCHSAS_CLASS_IDENTIFIER = "searchsas";
  
  private static final String SEARCH_SERVICE_TEXTSTORE_NAME = "SearchService Properties"; // Default TextStore Name
  private static final String TEXT_STORE = "TextStore"; // Type of Object Stored in MD server.
  
  /**
   * The 'T' is a literal character and Z writes the zone offset as a sign and four digits. The
   * parse method below accepts the form the update methods write.
   */
  private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

  private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);  
  
  /**
   * Get the date from the input date in String format. 
   * @param dateInStringFormat Date in String format
   * @return Date 
   */
  public static Date getSimpledateformatParsedDate(String dateInStringFormat)
      throws Exception {
    // Null input gives null, not an exception. Text that does not match DATE_FORMAT makes parse
    // throw ParseException.
    if (dateInStringFormat == null) {
      return null;
    }
    return new SimpleDateFormat(DATE_FORMAT).parse(dateInStringFormat);    
  }
  
  /**
   * Returns SearchService properties stored in SearchService TextStore.
   * @return Properties associated with SearchService TextStore
   * @throws Exception
   */
  public static Properties getSearchServiceProperties() throws Exception{
    return retrieveProperties();
  }
    
  /**
   * Update the following properties for SearchService feed related status.
   * 1) totalFeedPushedCount - Increment count by one
   * 2) lastFeedTimestamp - Set latest mod date and time
   * 3) recordCountInLastFeed - Set the number of records indexed in the latest feed
   * - All properties will be stored as part of SearchService TextStore in MD server.
   * @param indexedRecordCount - Number of records indexed with latest feed 
   * @param processStartDate - Processed date
   * @throws Exception
   */
  public static synchronized void updateSearchServiceFeedStatusProperties(int indexedRecordCount, Date processStartDate) throws Exception{
    // The read, change and rewrite run under the class lock, so two updates in this JVM cannot
    // both read the same count and lose an increment.
    Properties properties = retrieveProperties();
    int totalFeedPushedCount = 0;
    // No TextStore, or one with no properties, counts this feed as the first one
    // (getBlankProperties sets the count to 1).
    if (properties == null) {
      properties = getBlankProperties();
      String formattedModDateStr = simpleDateFormat.format(processStartDate);
      properties.put(SearchServiceConstants.TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP, formattedModDateStr);
      properties.put(SearchServiceConstants.TEXTSTORE_PROPERTY_RECORD_COUNT_IN_LAST_FEED, Integer.toString(indexedRecordCount));
    } else {
      try {
        // A missing or non-numeric count (parseInt throws on null or bad text) is treated as 0, so
        // the stored count restarts at 1.
        totalFeedPushedCount = Integer.parseInt(properties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT));
      } catch (Exception e){}
      // Update latest modification date and time.
      String formattedModDateStr = simpleDateFormat.format(processStartDate);
      properties.put(SearchServiceConstants.TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP, formattedModDateStr);
      // For example, a stored "4" becomes "5".
      properties.put(SearchServiceConstants.TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT, Integer.toString(totalFeedPushedCount + 1));
      // Update number of records indexed with latest feed
      properties.put(SearchServiceConstants.TEXTSTORE_PROPERTY_RECORD_COUNT_IN_LAST_FEED, Integer.toString(indexedRecordCount));      
    }   
    persistPropertiesInTextStore(properties);
  }
  
  
  /**
   * If nothing is stored yet, the new TextStore also gets totalFeedPushedCount set to 1. Other
   * stored properties are kept.
   */
  public static synchronized void updateSearchServiceTextStoreProperty(String propName, String propValue) throws Exception {    
    Properties properties = retrieveProperties();
    if (properties == null){
      properties = getBlankProperties();
    }
    properties.setProperty(propName, propValue);
    persistPropertiesInTextStore(properties);  
  }
    
  /**
   * A null or empty set does nothing. Names that are not stored are ignored.
   */
  public static synchronized void removeProperties(Set<String> propertyNames) throws MdException, RemoteException, Exception {
    if (propertyNames != null && !propertyNames.isEmpty()) {
      SoftwareComponent searchServiceSoftwareComponent = getSoftwareComponent(getAuthServer());       
      Properties currentProperties = retrieveProperties();
      Properties newProperties = new Properties();
      if (currentProperties != null) {
        newProperties.putAll(currentProperties);
      }
      // Nothing is written when no properties are stored at all.
      if (searchServiceSoftwareComponent != null && currentProperties != null) {        
        for (String key : propertyNames) {
          newProperties.remove(key);
        }
        // Removing every property deletes the TextStore here instead of persisting it, because
        // persistPropertiesInTextStore does nothing for an empty set and would leave the old text
        // in place.
        if (newProperties.isEmpty()) {
          // All the TextStore properties will be deleted.                    
          List<TextStore> textStoreToDelete = new ArrayList<TextStore>();
          // Get the search service text store properties and mark them to be deleted.
          AssociationList notesList = searchServiceSoftwareComponent.getNotes();                    
          Iterator iter = notesList.iterator();          
          while (iter.hasNext()){
            Object notesElement = iter.next();
            if (notesElement instanceof TextStore){
              // The name match ignores case, as the lookup in getSearchServiceTextStore does.
              if (SEARCH_SERVICE_TEXTSTORE_NAME.equalsIgnoreCase(((TextStore)notesElement).getName())) {                
                textStoreToDelete.add((TextStore)notesElement);
              }
            }
          }
          // Delete the matching TextStore objects.
          if (textStoreToDelete.size() > 0){
              MdFactory factory = searchServiceSoftwareComponent.getObjectStore().getFactory();
              // This call deletes on the server right away; no updatedMetadataAll call is needed.
              factory.deleteMetadataObjects(textStoreToDelete);
          }
        } else {
          // Persist the modified properties set.
          persistPropertiesInTextStore(newProperties);
        }
      }
    }
  }
  
  /**
   * The count starts at "1" so the first write records one feed.
   */
  private static Properties getBlankProperties(){
    Properties props = new Properties();
    props.setProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT, "1");
    return props;
  }  
  
  /******************************************** Trusted authentication support ********************************************/
  private static ServerInterface getAuthServer() throws Exception{
    ApplicationContext context = com.ralnoro.searchsas.util.ApplicationContextUtils.getApplicationContext();
    // Reference to UserSessionFactory
    UserSessionFactory sessionFactory = context.getBean("userSessionFactory", UserSessionFactory.class);
    return sessionFactory.getLocalSession().getUserContext().getAuthServer();
  }
    
  private static SoftwareComponent getSoftwareComponent(ServerInterface server) throws Exception{
    int searchFlags = 18561;
    FilterInterface filter = new Filter();
    FilterComponent filterComponent = new FilterComponent();
    filterComponent.setAggregation(1);
    filterComponent.addComponent(new FilterComponent(CLASSIDENTIFIER, FilterComponent.EQUALS, SEARCHSAS_CLASS_IDENTIFIER));
    filter.setType(SOFTWARE_COMPONENT);
    filter.setOMRFlags(searchFlags);
    filter.setFilterComponent(filterComponent);                    
    List softwareComponents = server.search(filter);
    // Only the first matching component is used; any further matches are ignored.
    SoftwareComponentInterface softwareComponentInterface = (SoftwareComponentInterface)softwareComponents.get(0);
    return (SoftwareComponent)softwareComponentInterface.getRepositoryEntity();  
  }
  
  /**
   * Null or empty properties give null rather than an empty string.
   */
  private static String convertPropertiesToString(Properties properties)  throws IOException{
    // Store the properties as a String in TextStore
    PropertyList map;
    String propString = null;
    if (properties != null && properties.size() > 0) {
      map = new PropertyList();
      Iterator<Map.Entry<Object, Object>> iterator = properties.entrySet().iterator();      
      while (iterator.hasNext()){
        Map.Entry<Object, Object> property = iterator.next();
        map.addProperty(property.getKey().toString(), property.getValue().toString());
      }            
      StringWriter writer = new StringWriter();
      map.save(writer);
      // Remove any occurrence of "\r".
      String storedText = writer.toString();
      // The regex removes every carriage return, so the stored text has bare \n line ends whatever
      // separator save wrote.
      propString = storedText.replaceAll("\\r", "");
    }
    return propString;
  }
  
  /**
   * Null or empty properties leave the server untouched, including any existing TextStore.
   * Otherwise, every same-named TextStore is replaced by one new TextStore that holds the full
   * set.
   */
  private static void persistPropertiesInTextStore(Properties properties) throws Exception{    
    // Store the properties as a String in TextStore    
    PropertyList map;
    String propertiesString = null;
    if (properties != null && !properties.isEmpty()) {
      map = new PropertyList();
      for (String key : properties.stringPropertyNames()){
        map.addProperty(key, properties.getProperty(key));
      }
      StringWriter writer = new StringWriter();
      map.save(writer);
      // Remove any occurrence of "\r".
      String storedText = writer.toString();
      propertiesString = storedText.replaceAll("\\r", "");      
  
      SoftwareComponent searchServiceSoftwareComponent = getSoftwareComponent(getAuthServer()); 
      // Get all associated TextStore objects.
      AssociationList notesList = searchServiceSoftwareComponent.getNotes();      
      Iterator iter = notesList.iterator();
      List<TextStore> textStoreList = new ArrayList<TextStore>();
      // Collect the existing search service properties TextStores.
      while (iter.hasNext()){
        Object notesElement = iter.next();
        if (notesElement instanceof TextStore){
          // This match is exact, while the lookups above ignore case.
          if (SEARCH_SERVICE_TEXTSTORE_NAME.equals(((TextStore)notesElement).getName())) {
            textStoreList.add((TextStore)notesElement);
          }
        }
      }
      // Delete these existing search service properties TextStores.
      if (textStoreList.size() > 0){
        Iterator<TextStore> textStores = textStoreList.iterator();
        while(textStores.hasNext()){
          TextStore textStore = textStores.next();
          // delete only marks the object. The removal is sent together with the new object by
          // updatedMetadataAll.
          textStore.delete(); // Mark for deletion on the server.
        }
      }      
      MdFactory factory;
      boolean updated = false;
      MdObjectStore store = (MdObjectStore) searchServiceSoftwareComponent.getObjectStore();
      factory = store.getFactory();
      String reposID = searchServiceSoftwareComponent.getRepositoryID();
      // Write the new TextStore object.      
      if (propertiesString != null) {
        // If property text is empty, then no need to create TextStore object.
        TextStore newTextStore = (TextStore)factory.createComplexMetadataObject(store, SEARCH_SERVICE_TEXTSTORE_NAME, TEXT_STORE, reposID);        
        // Assigning property text.
        newTextStore.setStoredText(propertiesString);
        // Associating TextStore with SoftwareComponent.        
        searchServiceSoftwareComponent.getNotes().add(newTextStore); // TextStore will be added
        // to SoftwareComponent's Notes association.
        updated = true;
      }
      // Make server side call to add/update TextStore details.
      if (updated) {
        // One server call applies the deletions and the new TextStore together.
        store.updatedMetadataAll();
      }
    }
  }
  
  /**
   * Get the SearchService TextStore from server. 
   * @return TextStore
   */
  private static TextStore getSearchServiceTextStore() throws Exception{
    // The first TextStore whose name matches, ignoring case, is returned; later matches are
    // ignored. Null means none is attached.
    SoftwareComponent searchServiceSoftwareComponent = 
        getSoftwareComponent(getAuthServer());
    // Get TextStore from server XML
    AssociationList notes = searchServiceSoftwareComponent.getNotes();    
    Iterator iter = notes.iterator();    
    while (iter.hasNext()){
      Object noteElement = iter.next();
      if (noteElement instanceof TextStore) {
        if (SEARCH_SERVICE_TEXTSTORE_NAME.equalsIgnoreCase(((TextStore)noteElement).getName())) {
          return (TextStore)noteElement;
        }
      }
    }
    return null;
  }
  
  /**
   * Returns properties associated with TextStore. If not available, 
   * then it returns null;
   * @return Properties for Search Service defined as TextStore object.
   * @throws Exception
   */
  private static Properties retrieveProperties() throws Exception {
    // Callers get null both when no TextStore exists and when its text holds no properties, so the
    // two cases are handled alike.
    TextStore textStore = getSearchServiceTextStore();
    if (textStore == null) {
      return null;
    }  
    Properties properties = new Properties();
    String storedTextAttribute = textStore.getStoredText();
    StringReader reader = new StringReader(storedTextAttribute);
    PropertyMap propertyMap = new PropertyMap();
    try {
      propertyMap.load(reader);      
      String propName = null;
      String propValue = null;
      Iterator<String> iter = propertyMap.getPropertyIterator();
      while (iter.hasNext()){
        propName = iter.next();
        propValue = propertyMap.getProperty(propName);
        properties.setProperty(propName, propValue);
      }      
      if (!properties.isEmpty()) {
        return properties;
      } else {
        return null;
      }
    } catch (IOException e) {
      // Parse failures reach callers as MdException.
      throw new MdException(e);
    }
  }
}
