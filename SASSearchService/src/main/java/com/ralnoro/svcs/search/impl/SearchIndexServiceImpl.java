/*
 * Pushes content objects into a search index and runs the feed that gathers them. Add, delete and
 * update calls each look up a DAO bean named after the target index plus "IndexDao" and hand it
 * the attribute maps. Those calls share one static busy flag, so an overlapping call is rejected
 * instead of waiting. indexSASContent holds a second static flag for the whole run. During that
 * run it may set an authentication from the given credentials, picks "irstudio" or "lucene" from
 * configuration, ensures an alert exists, checks the text store once, then gathers the changed
 * objects, adds them and records the feed status. Per-type read failures reach indexSASContent
 * through the static exceptionEncounteredWhileIndexing flag, and failures end in a log entry, a
 * notification email when enabled, and an IndexServiceException.
 */
package com.ralnoro.svcs.search.impl;

import com.ralnoro.framework.annotation.services.Publishable;
import com.ralnoro.searchsas.util.ContextConverterFacade;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.alerts.client.Alert;
import com.ralnoro.svcs.alerts.client.AlertsServiceInterface;
import com.ralnoro.svcs.authentication.helper.UserSessionFactory;
import com.ralnoro.svcs.content.objecttype.client.ObjectType;
import com.ralnoro.svcs.content.objecttype.client.ObjectTypeService;
import com.ralnoro.svcs.content.search.client.ContentSearchObject;
import com.ralnoro.svcs.content.search.client.IndexDataService;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;
import com.ralnoro.svcs.search.client.ConcurrentIndexerRunningException;
import com.ralnoro.svcs.search.client.IndexServiceException;
import com.ralnoro.svcs.search.client.SearchIndexService;
import com.ralnoro.svcs.search.client.SearchRequest;
import com.ralnoro.svcs.search.client.SearchResponse;
import com.ralnoro.svcs.search.client.SearchResponseRecord;
import com.ralnoro.svcs.search.client.SearchService;
import com.ralnoro.svcs.search.client.SearchUserCredentials;
import com.ralnoro.svcs.search.dao.SearchIndexServiceDao;
import com.ralnoro.svcs.search.rest.i18n.RB;
import com.ralnoro.svcs.search.util.ApplicationContextUtils;
import com.ralnoro.svcs.search.util.MetadataUtil;
import com.ralnoro.svcs.search.util.SearchServiceConstants;
import com.ralnoro.svcs.search.util.SearchServiceManager;
import com.ralnoro.svcs.search.util.TextStorePropertiesUtil;
import com.ralnoro.svcs.search.util.Utilities;
import com.ralnoro.text.Message;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.GrantedAuthorityImpl;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;

/**
 * 
 * The SearchIndexServiceImpl class is used for controlling the index operations.
 *
 */
@Service
@Publishable
@Component
@PreAuthorize("isAuthenticated()")
public class SearchIndexServiceImpl implements SearchIndexService {
    /**
     * Constant String value used while creating Spring bean
     */
    private static final String daoPostfix = "IndexDao";

    /**
     * Marker flag to communicate that indexing is currently running.
     */
    private static final AtomicBoolean isIndexerRunning = new AtomicBoolean(false);

    /**
     * Used for sending notification email
     */
    private MailServiceInterface mailService;

    /**
     * Reference to AlertService
     */
    private AlertsServiceInterface alertsService;
    /**
     * Set to true once the stored alert is found for the current user or a new one is registered,
     * so later feeds on this instance skip the lookup; it stays false when registerAlertIfNeeded
     * fails, so the next feed tries again.
     */
    private boolean isAlertRegistered = false;

    /**
     * Reference to IndexDataService
     */
    private IndexDataService indexDataService;

    /**
     * Reference to ObjectTypeService to access Object type information
     */
    private ObjectTypeService objectTypeService;

    /**
     * Used to determine indexing process had encountered error
     */
    private static volatile boolean exceptionEncounteredWhileIndexing = false;
    /**
     * Static and shared by all instances. validateSearchServiceTextStore sets it only after its
     * check finishes without an exception, so a failed check is retried on the next feed.
     */
    private static volatile boolean hasTextStoreValidated = false;
    /**
     * Marker flag to indicate that index dao is busy operation
     */
    private static final AtomicBoolean isIndexDAOBusy = new AtomicBoolean(false);
    /**
     * Logger instance used for logging messages.
     */
    private Logger logger = Logger.getLogger(SearchIndexServiceImpl.class);
    /**
     * Reference to SearchService
     */
    private SearchService searchService;
    /**
     * Used only by validateSearchServiceTextStore to ask whether the index holds any record.
     */
    @Autowired
    public void setSearchService(SearchService searchService) {
        this.searchService = searchService;
    }

    
    @Autowired
    public void setMailService(MailServiceInterface mailService) {
        this.mailService = mailService;
    }

    @Autowired
    public void setAlertService(AlertsServiceInterface alertsService) {
        this.alertsService = alertsService;
    }

    /**
     * @param objectTypeService the objectTypeService to set
     */
    @Autowired
    public void setObjectTypeService(ObjectTypeService objectTypeService) {
        this.objectTypeService = objectTypeService;
    }

    /**
     * @param indexDataService the indexDataService to set
     */
    @Autowired
    public void setIndexDataService(IndexDataService indexDataService) {
        this.indexDataService = indexDataService;
    }

    /**
     * The method to add objects to search index.
     * 
     * @param contentObjectList
     *            The list of object to be added to index.
     * @throws ConcurrentIndexerRunningException
     * @throws IndexServiceException
     */
    @Override
    public void addContentObject(List<Map<String, Object>> contentObjectList, String indexServer)
            throws ConcurrentIndexerRunningException, IndexServiceException {
        if (contentObjectList == null || contentObjectList.isEmpty()) {
            logger.debug("Ignoring add request, as object list is empty.");
            return;
        } else if (!isIndexDAOBusy.compareAndSet(false, true)) {
            throw new ConcurrentIndexerRunningException(Utilities.getErrorMessage(SearchServiceConstants.INDEXER_RUNNING, SearchServiceConstants.DEFAULT_LANGUAGE));
        }
        logger.debug("'" + contentObjectList.size() + "' objects need to be indexed");
        try {
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();
            // The bean name is the server name plus the postfix, for example "lucene" gives
            // "luceneIndexDao"; if no such bean exists, Spring throws an unchecked exception,
            // which passes through while the finally still clears the flag.
            SearchIndexServiceDao dao = (SearchIndexServiceDao) context.getBean(indexServer + daoPostfix);
            dao.addContentObject(contentObjectList);
        } catch (IndexServiceException e) {
            throw e;
        } finally {
            // Cleared on success and on every exception, so a failed DAO call does not block later
            // operations.
            isIndexDAOBusy.set(false);
        }
    }

    /**
     * The method to delete objects from index based on URI
     * 
     * @param contentObjectList
     *            The list of object to be deleted.
     * @throws ConcurrentIndexerRunningException
     * @throws IndexServiceException
     */
    @Override
    public void deleteContentObject(List<Map<String, Object>> contentObjectList, String indexServer)
            throws ConcurrentIndexerRunningException, IndexServiceException {
        // Unlike addContentObject, a null or empty list is not filtered out here; it takes the
        // flag and goes to the DAO as given.
        if (!isIndexDAOBusy.compareAndSet(false, true)) {
            throw new ConcurrentIndexerRunningException(Utilities.getErrorMessage(SearchServiceConstants.INDEXER_RUNNING, SearchServiceConstants.DEFAULT_LANGUAGE));
        }
        try {
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();
            SearchIndexServiceDao dao = (SearchIndexServiceDao) context.getBean(indexServer + daoPostfix);
            dao.deleteContentObject(contentObjectList);
        } catch (IndexServiceException e) {
            throw e;
        } finally {
            isIndexDAOBusy.set(false);
        }
    }

    /**
     * The method to update objects stored in search index
     * 
     * @param contentObjectList
     *            The list of object to be updated.
     * @throws ConcurrentIndexerRunningException
     * @throws IndexServiceException
     */
    @Override
    public void updateContentObjects(List<Map<String, Object>> contentObjectList, String indexServer)
            throws ConcurrentIndexerRunningException, IndexServiceException {
        // Same guard as add and delete: one shared flag, immediate rejection, and release in the
        // finally.
        if (!isIndexDAOBusy.compareAndSet(false, true)) {
            throw new ConcurrentIndexerRunningException(Utilities.getErrorMessage(SearchServiceConstants.INDEXER_RUNNING, SearchServiceConstants.DEFAULT_LANGUAGE));
        }
        try {
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();
            SearchIndexServiceDao dao = (SearchIndexServiceDao) context.getBean(indexServer + daoPostfix);
            dao.updateContentObjects(contentObjectList);
        } catch (IndexServiceException e) {
            throw e;
        } finally {
            isIndexDAOBusy.set(false);
        }
    }

    /**
     * Makes sure an alert whose id is stored in the text store exists and belongs to the local
     * session user; otherwise it registers a new one and stores its id. Every exception is logged
     * as a warning and swallowed, so indexing goes on without the alert and isAlertRegistered
     * stays false for a retry.
     */
    private void registerAlertIfNeeded() {
        try {
            if (!isAlertRegistered) {
                logger.info("Checking if alert already registered.");
                boolean isAlertPresent = false;
                ApplicationContext context = ApplicationContextUtils.getApplicationContext();
                UserSessionFactory sessionFactory = context
                        .getBean("userSessionFactory", UserSessionFactory.class);
                SessionContextInterface sessionContext = sessionFactory.getLocalSession();
                UserContextInterface userContext = sessionContext.getUserContext();

                Properties tsProperties = TextStorePropertiesUtil.getSearchServiceProperties();
                String alertId = null;

                if (tsProperties != null) {
                    alertId = tsProperties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_COMMENT_DELETED_ALERT_ID);
                }

                // First check if alert exists or not
                if (alertId != null) {
                    // A stored id that is not numeric makes parseLong throw; the outer catch logs
                    // it and no new alert is registered on this call.
                    isAlertPresent = alertsService.exists(Long.parseLong(alertId));

                    // Now check if this alert is registered for the current user
                    if (isAlertPresent) {
                        logger.debug("isAlertPresent check the alert is for which user");
                        Alert alert = alertsService.getById(Long.parseLong(alertId));
                        String subscriber = alert.getSubscriber();
                        // An alert owned by another subscriber counts as absent, so a new alert is
                        // registered for this user and its id replaces the stored one.
                        if (!subscriber.equals(userContext.getName())) {
                            isAlertPresent = false;
                        }
                    }
                }

                if (!isAlertPresent) {
                    logger.info("Alert not found. New alert will be created and registered.");
                    Alert alert = new Alert("SAS.CommentDeleted",
                            (short) 0,
                            userContext.getName(),
                            (short) 64,
                            "SAS Comment Deleted",
                            "",
                            "",
                            "event",
                            4,
                            "SAS.CommentDeleted");
                    alertId = String.valueOf(alertsService.register(alert));
                    // Saving the new id lets the existence check above find it on later feeds and
                    // after a restart.
                    TextStorePropertiesUtil.updateSearchServiceTextStoreProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_COMMENT_DELETED_ALERT_ID,
                            alertId);
                    logger.info("New alert (" + alertId + ")created and registered.");
                    isAlertRegistered = true;
                } else {
                    isAlertRegistered = true;
                    logger.info("Found alert (" + alertId + "). No need to recreate new alert.");
                }
            }
        } catch (Exception e) {
            logger.warn("", e);
        }
    }

    /**
     * Retrieves the content objects from Content Server which needs to be indexed.
     */
    @Override
    public void indexSASContent(boolean forceFullFeed) throws ConcurrentIndexerRunningException, IndexServiceException {
        // Passes null credentials, so no authentication is set and the caller's existing security
        // context is used.
        indexSASContent(forceFullFeed, null);
    }
    /**
     * Retrieves the content objects from Content Server which needs to be indexed.
     * @param forceFullFeed
     *            flag indicating whether a full feed is need or not. If this flag is true, then
     *            the lastFeedTimestamp value is ignored, else the lastFeedTimestamp value is used
     *            to determine if an object needs to be pushed to index or not.
     * @param searchUserCredentials
     *            the user credentials for the user who is running the indexing.
     * @throws ConcurrentIndexerRunningException
     * @throws IndexServiceException
     */
    @Override
    public void indexSASContent(boolean forceFullFeed, SearchUserCredentials searchUserCredentials) throws ConcurrentIndexerRunningException, IndexServiceException {
        // Reject before the try block so a rejected call does not clear the running flag
        if (!isIndexerRunning.compareAndSet(false, true)) {
            // Thrown before the try, so no notification email is sent for a rejected run.
            ConcurrentIndexerRunningException e = new ConcurrentIndexerRunningException(Utilities.getErrorMessage(SearchServiceConstants.INDEXER_RUNNING, SearchServiceConstants.DEFAULT_LANGUAGE));
            logger.warn(e.getMessage());
            throw e;
        }
        try {
           
            if (searchUserCredentials != null) {
                // signs the user in through the platform's user service, which refuses a wrong password
                ContextConverterFacade.getLocalUserService().newUser(searchUserCredentials.getUsername(), searchUserCredentials.getPassword(), "DefaultAuth");
                GrantedAuthority grantedAuthority = new GrantedAuthorityImpl("META: Unrestricted Users Role");
                List<GrantedAuthority> authorities = Arrays.asList(grantedAuthority);
                // SecurityContextHolder holds the context per thread by default, so later secured
                // calls on this thread see the given user with the single authority above.
                SecurityContextHolder.getContext().setAuthentication(
                        new UsernamePasswordAuthenticationToken(searchUserCredentials.getUsername(), searchUserCredentials.getPassword(), authorities));
            }
            
            SearchServiceManager searchServiceManager = SearchServiceManager.getInstance();
            Properties searchProps = searchServiceManager.getConfigProperties();
            String irstudioIsAvailable = searchProps.getProperty(SearchServiceConstants.IRSTUDIO_ISAVAILABLE);
            
            String indexingServer = null;

            // The match is exact and case-sensitive; a missing property or any other value, "TRUE"
            // included, selects "lucene". SearchServiceImpl applies the same rule when it picks
            // the index to query.
            if("true".equals(irstudioIsAvailable)){
                indexingServer="irstudio";
            }else {
                indexingServer="lucene";
            }
            
            // Runs before any data is read; its failures are swallowed and never stop the feed.
            registerAlertIfNeeded();
            List<Map<String, Object>> list;
            // Taken before the records are read, so it marks the start of this feed rather than
            // its end; it is stored only when every type was read.
            Date loadIndexStartTimeStamp = new Date();
            // Must run before getRecordsToBeIndex, because when the index is empty it removes the
            // last-feed timestamp that method reads.
            validateSearchServiceTextStore(indexingServer);
            list = getRecordsToBeIndex(forceFullFeed);
            // An empty result skips the DAO call, but the feed status below is still written with
            // a count of 0.
            if(list.size()>0){
                addContentObject(list, indexingServer);
            }
            // a type that could not be read keeps the last feed timestamp, so the next incremental feed asks for its objects again
            if (!exceptionEncounteredWhileIndexing) {
                TextStorePropertiesUtil.updateSearchServiceFeedStatusProperties(list.size(),loadIndexStartTimeStamp);
            }
            // The flag is static, so it is reset here before throwing, or every later feed would
            // fail. Records from the types that were read have already been added by this point.
            if (exceptionEncounteredWhileIndexing) {
                exceptionEncounteredWhileIndexing = false;
                throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.IRSTUDIO_INDEX_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE));
            }
        } catch (IndexServiceException e) {
            // The email body receives the exception as argument 0 and the search server host as
            // argument 1. If the search URL cannot be parsed, that parse error propagates in place
            // of e.
            List <Object> list = new ArrayList<Object>();
            list.add(e);
            list.add(getHostFromURL(getSearchUrl()));
            logger.error("Indexing process failed", e);
            sendEmailNotification("feed.failure.notification.email", list);
            throw e;
        } catch (ConcurrentIndexerRunningException e) {
            logger.warn(e.getMessage());
            throw e;
        }

        catch (Exception e) {
            // Unchecked and other exceptions are wrapped, so callers only see the declared
            // exception types; the email gets the wrapper.
            IndexServiceException ise = new IndexServiceException(e);
            List <Object> list = new ArrayList<Object>();
            list.add(ise);
            list.add(getHostFromURL(getSearchUrl()));
            logger.error("Indexing process failed", e);
            sendEmailNotification("feed.failure.notification.email", list);
            throw ise;
        } finally {
            // Reached only after the flag was taken above, so it releases the run on every path.
            isIndexerRunning.set(false);
        }
    }

    
    /**
     * Collects the attributes of all objects that need to be indexed.
     * 
     * @param forecFullFeed
     *            if true, all objects are collected regardless of the last feed timestamp
     * @return the attribute maps of the objects to index
     * @throws IndexServiceException
     */
    private synchronized List<Map<String, Object>> getRecordsToBeIndex(boolean forecFullFeed) throws IndexServiceException {
        // Keeps each object type that is a key of the metadata type map and not excluded. For each
        // kept type it asks indexDataService for objects since the stored timestamp, or all
        // objects on a full feed, and collects their attribute maps. A failure for one type sets
        // the static flag and moves on to the next type, while any other failure discards the
        // partial list.
        logger.debug("In getRecordsToBeIndex()");
        List<Map<String, Object>>resultObjectList = new ArrayList<Map<String, Object>>();
        try {
            List<ObjectType> types = objectTypeService.getAllTypes();
            Map<String,String> metadataObjectMap = SearchServiceManager.getInstance().getMetadataTypeObjects();
            List <String>metadataTypes = new ArrayList<String>();
            Date loadIndexStartTimeStamp = null;
            Properties properties = TextStorePropertiesUtil.getSearchServiceProperties();
            if(properties!=null){
                // The timestamp stays null when the text store returns no properties.
                loadIndexStartTimeStamp =TextStorePropertiesUtil.getSimpledateformatParsedDate(properties.getProperty(SearchServiceConstants.TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP));
            }
            for (Map.Entry<String, String> entry : metadataObjectMap.entrySet()) {
                metadataTypes.add(entry.getKey()) ;
               
            }
            // This is one plain string, so the check below is a substring match: a type name that
            // appears anywhere inside it is skipped. If the property is missing, the null string
            // fails at the first metadata type and surfaces as INDEX_DATA_ERROR.
            String excludeList = SearchServiceManager.getInstance().getConfigProperties().getProperty(SearchServiceConstants.SEARCH_EXCLUDED_SAS_TYPES);
            
            for(ObjectType type : types){
                if(metadataTypes.contains(type.getName()) && !excludeList.contains(type.getName())){  // skip object types configured as excluded
                    
                    Set<ContentSearchObject> results = null;
                    try{
                        // A full feed passes null as the date; an incremental feed passes the
                        // stored timestamp, which may itself be null when none is stored.
                        if (forecFullFeed) {
                            results = indexDataService.getObjectsOfTypeSince(type.getId(), null);
                        } else {
                            results = indexDataService.getObjectsOfTypeSince(type.getId(), loadIndexStartTimeStamp);
                        }
                        logger.debug("Found '" + (results == null ? "null" : results.size()) + "' objects of type '" + type.getName() + "' to index");

                        if(results!=null && results.size()>0){
                        for (ContentSearchObject cso : results) {
                            Map<String, Object> attrMap = cso.getAttributes();
                            resultObjectList.add(attrMap);
                        }
                        }
                    }catch(Throwable th){
                        // Throwable is caught, so Errors are also counted as a per-type failure;
                        // indexSASContent reads this static flag after the add and then fails the
                        // feed.
                        exceptionEncounteredWhileIndexing = true;
                        logger.error("Encountered problem while accessing IndexDataService for type '" + type.getName() + " ' ", th);
                    }
                    
                }
            }
            return resultObjectList;
        } catch (Exception e) {
            // Covers failures outside the per-type loop, such as listing types, reading the
            // metadata map or a missing exclude list.
            throw new IndexServiceException(Utilities.getErrorMessage(SearchServiceConstants.INDEX_DATA_ERROR, SearchServiceConstants.DEFAULT_LANGUAGE), e);
        }
        
    }

    /**
     * Sends email notification.
     * 
     * @param emailTemplateID
     * @param arguments
     */
    private void sendEmailNotification(String emailTemplateID, List<Object> arguments) {
        // Settings are read for the local session user. A mail is sent only when the active flag
        // parses as true, which ignores case, and both addresses are non-null and non-empty. Every
        // exception is swallowed, so a notification failure never replaces the indexing exception
        // being reported.
        try {
            ApplicationContext context = ApplicationContextUtils.getApplicationContext();

            UserSessionFactory sessionFactory = context
                    .getBean("userSessionFactory", UserSessionFactory.class);
            SessionContextInterface sessionContext = sessionFactory.getLocalSession();
            UserContextInterface userContext = sessionContext.getUserContext();
            String isEmailActivated = MetadataUtil.getPropertyValue(
                    "searchsas.notification.email.is_active", userContext);
            
            logger.info("searchsas.notification.email.is_active = " + isEmailActivated);

            if (Boolean.parseBoolean(isEmailActivated)) {
                String mailFrom = MetadataUtil.getPropertyValue(
                        "searchsas.notification.email.sender.address", userContext);
                String mailTo = MetadataUtil.getPropertyValue(
                        "searchsas.notification.email.to.address", userContext);
                logger.debug("searchsas.notification.email.sender.address = " + mailFrom);
                logger.debug("searchsas.notification.email.to.address = " + mailTo);
               
                if ((mailFrom != null && mailTo != null) && (!mailFrom.isEmpty() && !mailTo.isEmpty())) {
                    Mail email = new Mail();
                    email.setFrom(mailFrom);
                    // Keys are built from the template id, for example
                    // "feed.failure.notification.email" gives ".subject" and ".body" keys. The
                    // subject is not formatted, while the body is formatted with the exception and
                    // host.
                    email.setSubject(getMessage(emailTemplateID + ".subject", null));
                    email.setTo(mailTo);
                    email.setHtmlMessage(getMessage(emailTemplateID + ".body", arguments));
                    mailService.send(email);
                } else {
                    logger.debug("Email notification can not be sent due to invalid email addresses");
                }

            } else {
                logger.info("Email notification on failure disabled");
            }
        } catch (Exception e) {
            logger.warn("Internal error occurred while attempting to send email notification");
            e.printStackTrace();
        }
    }

    /**
     * Returns the raw resource string when infoObjects is null or empty, the formatted string
     * otherwise, and null when lookup or formatting throws.
     */
    private String getMessage(String messageKey, List<Object> infoObjects) {
        try{
        String message = RB.getStringResource(messageKey);
        if (infoObjects != null && !infoObjects.isEmpty()) {
            message = Message.format(message, infoObjects.toArray());
        }
        return message;
            }catch(Exception e){
                logger.error(e);
            }
        return null;
    }

    /**
     * Used only to derive the host named in the failure email.
     */
    private String getSearchUrl() {
        return SearchServiceManager.getInstance().getSearchSASURL();
    }

    /**
     * Validates the TextStore properties lastFeedTimestamp, recordCountInLastFeed
     * and totalFeedPushedCount. If the search index holds no records, these properties are removed.
     * <p/>
     * Note that the validation is performed only once.
     * 
     * @throws Exception
     */
    public synchronized void validateSearchServiceTextStore(String sourceIndex) throws Exception
    {
        // Checks once per process, through the static flag, whether the index holds any record.
        if (!hasTextStoreValidated)
        {
            logger.debug("Validating SEARCHSAS text store properties...");

            // Check whether there is at least one record in the text store
            String startDocumentCount = "0";
            // Only the presence of a record matters, so a range starting at 0 with a limit of 2 is
            // enough.
            String limitDocumentCount = "2";

            // Perform SAS Search request
            SearchRequest requestData = new SearchRequest();
            requestData.setQuery(SearchServiceConstants.ALL_RESULTS_WILD_CARD);
            requestData.setResultLimitRange(startDocumentCount, limitDocumentCount);
            requestData.setSourceIndex(sourceIndex);

            SearchResponse searchResponseData = searchService.searchIndex(requestData);
            List<SearchResponseRecord> recordList = searchResponseData.getRecords().getRecord();

            // No records means the stored feed counters and timestamp describe nothing in the
            // index; removing them makes the next incremental feed read without a stored
            // timestamp.
            if (recordList == null || recordList.size() == 0)
            {
                Set<String> propNames = new HashSet<String>();
                propNames.add(SearchServiceConstants.TEXTSTORE_PROPERTY_LAST_FEED_PUSHED_TIMESTAMP);
                propNames.add(SearchServiceConstants.TEXTSTORE_PROPERTY_RECORD_COUNT_IN_LAST_FEED);
                propNames.add(SearchServiceConstants.TEXTSTORE_PROPERTY_TOTAL_FEED_PUSHED_COUNT);

                TextStorePropertiesUtil.removeProperties(propNames);
            }
        }
        else
        {
            logger.debug("SEARCHSAS text store properties already validated");
        }

        // Set whether the check ran or was skipped, but not reached when the search throws, which
        // leaves validation pending.
        hasTextStoreValidated = true;
    }

    /**
     * URI.create throws on a malformed string and on null. getHost returns only the server name
     * without port, and null when the URL has no server part.
     */
    private String getHostFromURL(String url){
        URI uri = URI.create(url);
        String host = uri.getHost();
        logger.debug("Parsed Host '" + host + "' from URI '" + url + "'");
        return uri.getHost();
       
    }
}
