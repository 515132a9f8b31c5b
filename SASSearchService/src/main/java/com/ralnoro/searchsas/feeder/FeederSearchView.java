/*
 * Enriches the XML search result built by the parent XSLT view with extra metadata and returns it
 * as a string. getSearchResult first rewrites encoded prompt blocks in the raw string, then parses
 * it into a DOM. Using XPath expressions read from the search configuration, it appends data items
 * to information maps, graph details to visual explorations, dashboard fields, and report data
 * items, chart types and column labels taken from content-server XML, and finally a load date,
 * modified timestamp and comments to each item. Per-call settings live in instance fields that
 * getSearchResult sets before processVisualExplorations reads them. Compiled XPath expressions are
 * static and shared, so their evaluation is guarded by locks on the class, and many enrichment
 * steps log their own failures and return the document as it stands.
 */
package com.ralnoro.searchsas.feeder;

import com.ralnoro.biv.persistence.entity.EntityException;
import com.ralnoro.biv.persistence.entity.serializer.impl.json.JsonEntitySerializer;
import com.ralnoro.searchsas.SearchContext;
import com.ralnoro.searchsas.SearchQuery;
import com.ralnoro.searchsas.SearchResponse;
import com.ralnoro.searchsas.SearchServiceManager;
import com.ralnoro.searchsas.commentServices.CommentServiceHandle;
import com.ralnoro.searchsas.contentserver.ContentServerData;
import com.ralnoro.searchsas.googleonebox.XSLTransformedView;
import com.ralnoro.searchsas.metadata.SASServerManager;
import com.ralnoro.searchsas.metadata.StoredProcessServiceUtil;
import com.ralnoro.searchsas.util.EscapeChars;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.svcs.comments.client.Comment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.InflaterInputStream;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.json.JSONObject;
import org.json.XML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FeederSearchView extends XSLTransformedView {
	/**
	 * One comment client per view instance; addComments calls it once for each guid it is given,
	 * both for dashboards and for every item in processAllNodes.
	 */
	CommentServiceHandle commentService = new CommentServiceHandle();
	
	/**
	 * Set at the start of each getSearchResult call and read later by processVisualExplorations,
	 * so that method depends on getSearchResult having run first on the same instance.
	 */
	private SearchServiceManager searchServiceManager;
	private String searchTypeName;
	private String defaultSearchTypeName;
	/**
	 * Search configuration fetched from the manager; getSearchResult reads "loaddate.format" from
	 * it, and processVisualExplorations reads the request template key from it.
	 */
	private Properties configProperties;

	/**
	 * Compiled once in the static block and used only inside the class-level synchronized method
	 * getDataItemsForInformationMap, because compiled expressions are shared by every instance.
	 */
	private static XPathExpression dataItemInfoMapxPathExpression = null;
	/**
	 * Three parallel lists of prompt expressions covering text, integer and date-range definitions
	 * for labels and descriptions. The keywords list holds only the static values of text
	 * definitions. Each list is evaluated in getPromptLabelForStoredProcess under the class lock.
	 */
	private static List<XPathExpression> promptsXpathList = new ArrayList<XPathExpression>();
	private static List<XPathExpression> promptDescList = new ArrayList<XPathExpression>();
	private static List<XPathExpression> promptKeywordsList = new ArrayList<XPathExpression>();

	/**
	 * Largest number of visual exploration ids sent in one metadata request;
	 * processVisualExplorations flushes its id map to the server each time it reaches this size.
	 */
	private static int PROCESS_SIMULATANEOUS_VE = 100;

	/**
	 * Parsing settings for the "metadataupdated" text: an English month abbreviation and GMT, so
	 * the parsed timestamp does not depend on the server's default locale or zone.
	 */
	protected final static TimeZone modifiedDateTimeZone = TimeZone.getTimeZone("GMT");
	protected final static String modifiedDateFormat = "ddMMMyyyy:HH:mm:ss";
	protected final static Locale modifiedDateLocale = new Locale("en", "us");

	/**
	 * Pieces of the optional header that prefixes stored visual exploration text; createHeader
	 * joins them as start, key, '=', version, end.
	 */
	private static final String HEADER_START = "[";
	private static final String VERSION_KEY = "v";
	private static final String HEADER_END = "]";
	
	private static final int CURRENT_SERIALIZATION_VERSION = 1;

	/**
	 * For version 1 this evaluates to "[v=1]"; getSerializationVersion compares a stored header
	 * against it exactly.
	 */
	private static final String CURRENT_HEADER = createHeader(CURRENT_SERIALIZATION_VERSION);
	
	/**
	 * Selects each DeployedComponent under Objects in the metadata server's reply to a visual
	 * exploration request.
	 */
	private static final String xPathVE = "//Objects/DeployedComponent";
	
	/**
	 * These paths all begin at "xmlroot" because addGraphDetailsForVisualExplorations converts the
	 * decoded JSON to XML under a root element with that name; the root passed there and these
	 * prefixes must stay in step.
	 */
	private static XPathExpression expDataSets = null;
	private static XPathExpression expChartTypes = null;
	private static XPathExpression expGraphNames = null;
	private static XPathExpression expGraphTitles = null;
	private static XPathExpression expSharedFilters = null;
	private static XPathExpression expLocalFilters = null;
	private static XPathExpression expDataSrcNames = null;
	private static XPathExpression expVE = null;
	
	private static Logger logger = Logger.getLogger(FeederSearchView.class);
	
	static {
		// Any compile error here is logged and rethrown as a RuntimeException, which fails class
		// initialisation, so no instance can be created with half-built expressions.
		try {
			XPathFactory factory = XPathFactory.newInstance();
			XPath xPath = factory.newXPath();
			dataItemInfoMapxPathExpression = xPath.compile("/InformationMap/ContainedItems/DataItem/@label");
			expVE = xPath.compile(xPathVE);
			expDataSets = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/visualizationDtos/entities/relationships/visualizationColumnDtos/entities/attributes/columnInfoName/value");
			expChartTypes = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/visualizationDtos/entities/relationships/viewPropertiesDtos/entities/attributes/viewType/value");
			expGraphNames = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/visualizationDtos/entities/attributes/title/value");
			expGraphTitles = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/visualizationDtos/entities/relationships/sharedGraphViewPropertiesDto/entities/attributes/title/value");
			expSharedFilters = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/sharedFilters/entities/attributes/filterId/value");
			expLocalFilters = xPath.compile("xmlroot/relationships/visualizationContainerDto/entities/relationships/visualizationDtos/entities/relationships/localFilters/entities/attributes/filterId/value");
			expDataSrcNames = xPath.compile("xmlroot/relationships/tableInfoDtos/entities/relationships/extractionParametersDto/entities/attributes/dataSourceName/value");
			// The prompt lists are filled only when still empty, so each expression appears once
			// per list and the three lists keep their fixed order.
			if(promptsXpathList.size() == 0) {
				promptsXpathList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/TextDefinition/Label/Text/text()"));
				promptsXpathList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/IntegerDefinition/Label/Text/text()"));
				promptsXpathList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/DateRangeDefinition/Label/Text/text()"));
			
				promptDescList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/TextDefinition/Description/Text/text()"));
				promptDescList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/IntegerDefinition/Description/Text/text()"));
				promptDescList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/DateRangeDefinition/Description/Text/text()"));
			
				promptKeywordsList.add(xPath.compile("/PromptGroup/DefinitionsAndSubgroups/TextDefinition/ValueProvider/StaticValueProvider/Values/String/@value"));
			}
		} catch (Exception e) {
			logger.error("Exception in FeederSearchView static block", e);
			throw new RuntimeException("XPath Compilation failed");
		}
	}
	
	public FeederSearchView() {
		super();
	}

	/**
	 * Runs the whole enrichment pipeline. The parent's XML string is taken, prompt blocks are
	 * rewritten, the string is parsed, and each enrichment step appends child elements to nodes of
	 * that one DOM. The DOM is then serialized back with indentation. If anything outside the
	 * per-report loops throws, the outer catch logs it and the string from
	 * addPromptsForStoredProcess is returned, discarding every DOM change.
	 */
	public String getSearchResult(SearchResponse searchResponse, SearchContext searchContext, SearchQuery searchQuery) {
		logger.info("Entry FeederSearchView.getSearchResult()");
		String result = super.getSearchResult(searchResponse, searchContext, searchQuery);
		// Prompt handling works on the raw string before parsing, because the prompt XML is
		// carried in escaped form inside the result and must be decoded and replaced textually.
		result = addPromptsForStoredProcess(result);
		// The response must be a FeederSearchResponse or this cast throws before the try block.
		// The map is keyed by an item name formed by getItemContents, saspath plus a type suffix,
		// for example "/Shared/Sales(Report)". Its values are ContentServerData.
		Map contentServerResultMap = ((FeederSearchResponse) searchResponse).getContentServerReportContent();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		// This class returns null here, so validation stays off and no DOCTYPE is written unless a
		// subclass supplies a resolver.
		DTDResolver dTDResolver = getDTDResolver();
		if (dTDResolver != null)
			factory.setValidating(true);
		ByteArrayInputStream bio = null;
		try {
			// These four assignments must happen before processVisualExplorations is called below,
			// since that method reads the fields rather than parameters.
			searchServiceManager = SearchServiceManager.getInstance();
			searchTypeName = searchServiceManager.getSearchTypeName(searchQuery, searchContext, true);
			defaultSearchTypeName = searchServiceManager.getDefaultSearchTypeName(searchContext, true);
			configProperties = searchServiceManager.getConfigProperties();

			DocumentBuilder builder = factory.newDocumentBuilder();
			if (dTDResolver != null)
				builder.setEntityResolver(dTDResolver);

			// Encoding to UTF-8 bytes lets the parser read the result from a stream; the stream is
			// closed in the finally block.
			bio = new ByteArrayInputStream(result.getBytes("UTF-8"));

			Document resultDocument = builder.parse(bio);
			
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			String infomapXpath = null;
			// Each configured XPath is looked up first under the current search type's key and
			// then under the default search type's key, so a type without its own entry inherits
			// the default.
			infomapXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".informationmap.xpath", defaultSearchTypeName + ".informationmap.xpath");
			XPathExpression infoMapExpr = xpath.compile(infomapXpath);
			ItemData[] infoMapItems = getItemContents(infoMapExpr, resultDocument, "(InformationMap)");
			SessionContextInterface sessionContext = (SessionContextInterface) searchContext.getPropertyValue("sessioncontext");
			// Adds a dataitems element to each information map item whose sasid matches an InfoMap
			// Id returned by the stored process.
			resultDocument = addDataItemsForInformationMaps(infoMapItems, resultDocument, sessionContext);
			String reportsXpath = null;
			String itemsXpath = null;
			String dashboardXpath = null;
			String reportBIXpath = null;
			String visualExplorationXpath = null;
			reportsXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".reports.xpath", defaultSearchTypeName + ".reports.xpath");
			itemsXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".items.xpath", defaultSearchTypeName + ".items.xpath");
			dashboardXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".dashboard.xpath", defaultSearchTypeName + ".dashboard.xpath");
			reportBIXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".reportbi.xpath", defaultSearchTypeName + ".reportbi.xpath");
			visualExplorationXpath = Utilities.getPropertyValue(searchServiceManager.getConfigProperties(), searchTypeName + ".visualexploration.xpath", defaultSearchTypeName + ".visualexploration.xpath");
			XPathExpression reportExpr = xpath.compile(reportsXpath);
			XPathExpression reportBIExpr = xpath.compile(reportBIXpath);
			XPathExpression dashboardExpr = xpath.compile(dashboardXpath);
			XPathExpression visualExplorationExpr = xpath.compile(visualExplorationXpath);
			
			//Add the Metadata for all the visualexplorations
			resultDocument = processVisualExplorations(resultDocument, visualExplorationExpr, sessionContext, searchContext, searchQuery);

			// Without content-server data there is nothing to merge, so dashboards and both report
			// loops are skipped, while visual exploration and processAllNodes still run.
			if(contentServerResultMap != null)
				resultDocument = processDashboards(resultDocument, dashboardExpr, contentServerResultMap);

			// contents contain a list of <report saspath= contentnode="" >
			ItemData[] contents = getItemContents(reportExpr, resultDocument, "(Report)");
			ItemData[] reportBIContents = getItemContents(reportBIExpr, resultDocument, "(Report)");

			DocumentBuilderFactory davContentFactory = null;
			DocumentBuilder davContentBuilder = null;
			ByteArrayInputStream davContentByte = null;
			String davContent = null;
			Document davDocument = null;

			// Each report is handled in its own try block. A missing entry, empty content or a
			// parse failure affects only that report, and the loop goes on with the next one.
			if (contentServerResultMap != null ) {				
				for (int i = 0; i < contents.length; i++) {
					try {						
						if( contents[i] != null && contents[i].getItemName() != null && contentServerResultMap.get(contents[i].getItemName()) != null) {
							davContentFactory = DocumentBuilderFactory.newInstance();
							davContentBuilder = davContentFactory.newDocumentBuilder();
							davContent = ((ContentServerData) contentServerResultMap.get(contents[i].getItemName())).getXmlContent();
							// Content that is null, empty or a single non-blank character after
							// trimming is skipped rather than parsed.
							if (davContent != null && davContent.trim().length() > 1) {								
								davContentByte = new ByteArrayInputStream(davContent.getBytes("UTF-8"));	
								if(davContentByte != null) {
									davDocument = davContentBuilder.parse(davContentByte);
									Node targetElement = contents[i].getNode();
									// All three helpers append to the same report node, in this
									// order: information map and data items, then chart types,
									// then data labels.
									resultDocument = addDataItemsForReports(davDocument, targetElement, resultDocument);

									resultDocument = addGraphTypeForReports(davDocument, targetElement,	resultDocument);
									resultDocument = addDataLables(davDocument, targetElement, resultDocument);
								}
							}
						}
					} catch (Exception e) {
						if (logger.isEnabledFor(Level.WARN))
							logger.warn("Exception while parsing the content for :  contents[i].itemName = " + contents[i].itemName + "Exception ="+e.getMessage());						
						davContent = null;
					}
				}
				// Second-generation reports use a different XML layout, so they go through the 2G
				// helpers, which read data source xrefs and StatGraph legend names instead of View
				// sections.
				for (int i = 0; i < reportBIContents.length; i++) {
					try {
						if( reportBIContents[i] != null && reportBIContents[i].getItemName() != null && contentServerResultMap.get(reportBIContents[i].getItemName()) != null) {
							DocumentBuilderFactory reportBIContentFactory = DocumentBuilderFactory.newInstance();
							DocumentBuilder reportBIContentBuilder = reportBIContentFactory.newDocumentBuilder();
							davContent = ((ContentServerData) contentServerResultMap.get(reportBIContents[i].getItemName())).getXmlContent();
							if (davContent != null && davContent.trim().length() > 1) {					
								davContentByte = new ByteArrayInputStream(davContent.getBytes("UTF-8"));
								if(davContentByte != null) {
									davDocument = reportBIContentBuilder.parse(davContentByte);
									resultDocument = addDataItemsForReports2G(davDocument, reportBIContents[i].getNode(), resultDocument);
									resultDocument = addGraphTypeForReports2G(davDocument, reportBIContents[i].getNode(), resultDocument);
								}
							}
						}
					} catch (Exception e) {
						if (logger.isEnabledFor(Level.WARN))
							logger.warn("Exception while parsing the content for :  reportBIContents["+i+"].itemName = " + reportBIContents[i].itemName + "Exception="+e.getMessage());						
						davContent = null;
					}					
				}
			}
			// The "loaddate.format" property must exist. If it is missing, building the formatter
			// fails, the outer catch runs and all enrichment is lost.
			SimpleDateFormat loadDateFormat = new SimpleDateFormat(configProperties.getProperty("loaddate.format"));
			// Runs last so that every item, including those enriched above, receives its load
			// date, modified timestamp and comments.
			resultDocument = processAllNodes(resultDocument, itemsXpath, loadDateFormat.format(new Date()));

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			// DOCTYPE system and public ids are written only when a resolver exists and the id is
			// non-empty; a blank id leaves that output property unset.
			if (dTDResolver != null && dTDResolver.getSystemId() != null	&& !dTDResolver.getSystemId().equals("")) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dTDResolver.getSystemId());
			}
			if (dTDResolver != null && dTDResolver.getPublicId() != null && !dTDResolver.getPublicId().equals("")) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, dTDResolver.getPublicId());
			}

			StreamResult streamResult = new StreamResult(new StringWriter());
			DOMSource source = new DOMSource(resultDocument);
			transformer.transform(source, streamResult);
			result = streamResult.getWriter().toString();
		} catch (Exception e) {
			logger.error("Exception in merging the metdata result with contentserver results:", e);
		}  finally {
			// Only the parsing stream is closed here; a close failure is logged at warn level and
			// does not change the returned result.
			try {
				if(bio != null)
					bio.close();
			} catch (IOException e) {
				if (logger.isEnabledFor(Level.WARN))
					logger.warn("Exception" + e.toString());
			}
		}
		logger.info("Exit FeederSearchView.getSearchResult()");
		return result;
	}
	
	/**
	 * Replaces each "<prompts>...</prompts>" block in the string with up to three escaped
	 * elements: promptlabels, promptdesc and promptkeywords. Text outside the blocks is copied
	 * unchanged. Example: "a<prompts>P</prompts>b" becomes "a", then any elements built from P,
	 * then "b". On any exception, the original string is returned untouched.
	 */
	protected String addPromptsForStoredProcess(String formattedResult) {
		StringBuilder result = new StringBuilder();
		try {
			String start = "<prompts>";
			String end = "</prompts>";
			int endIndex = 0;
			int startIndex = 0;
			int subStrStartIndex = 0;
			// Searching from endIndex, the end of the previous block, makes each block be found
			// once and in order.
			while(formattedResult.indexOf(start, endIndex) >= 0) {
				startIndex = formattedResult.indexOf(start, endIndex);
				endIndex = formattedResult.indexOf(end, startIndex);
				
				// The block body is stored encoded, so it is decoded back into prompt XML before
				// the XPath lists are run on it.
				String promptsXML = EscapeChars.fromEncodedStringToXML(formattedResult.substring(startIndex + start.length(), endIndex));
				result.append(formattedResult.substring(subStrStartIndex, startIndex));
				// Remembers where copying of plain text resumes: just past this block's closing
				// tag.
				subStrStartIndex = endIndex + end.length();
	
				String promptLabel = getPromptLabelForStoredProcess(promptsXML, promptsXpathList );
				// An element is written only when the helper produced non-blank text, and that
				// text is escaped again because it goes back into XML markup.
				if(promptLabel != null && !promptLabel.trim().equals("")) {
					promptLabel = EscapeChars.forXML(promptLabel);
					result.append("<promptlabels>").append(promptLabel).append("</promptlabels>");
				}
	
				String promptDesc = getPromptLabelForStoredProcess(promptsXML, promptDescList );
				if(promptDesc != null && !promptDesc.trim().equals("")) {
					promptDesc = EscapeChars.forXML(promptDesc);
					result.append("<promptdesc>").append(promptDesc).append("</promptdesc>");
				}
	
				String promptKeywords = getPromptLabelForStoredProcess(promptsXML, promptKeywordsList);
				if(promptKeywords != null && !promptKeywords.trim().equals("")) {
					promptKeywords = EscapeChars.forXML(promptKeywords);
					result.append("<promptkeywords>").append(promptKeywords).append("</promptkeywords>");
				}
			}
			// A positive resume index means at least one block was consumed, so only the tail
			// after the last block is copied. Otherwise no block was found and the whole input is
			// copied.
			if(subStrStartIndex > 0)
				result.append(formattedResult.substring(subStrStartIndex));
			else 
				result.append(formattedResult);
	
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			result = new StringBuilder(formattedResult);
		}
		
		return result.toString();
	}
	
	/**
	 * The prompt text may hold several prompt groups joined by "~~~". Each group is evaluated
	 * against every expression in the list, and every matched text longer than two characters is
	 * joined with ";". Example: matches "Region", "ID" and "Year" give "Region;Year", because "ID"
	 * has only two characters.
	 */
	protected String getPromptLabelForStoredProcess(String promptString, List<XPathExpression> xpathList) throws Exception {
		String[] promptGroups = promptString.split("~~~");
		StringBuilder promptLabels = new StringBuilder();
		for(String promptXML : promptGroups) {
			try {
				// The static compiled expressions are shared by all instances, so each evaluation
				// is made while holding the class lock.
				for(XPathExpression xPathExpression : xpathList) synchronized (FeederSearchView.class) {
					// A fresh reader is made for every expression because an InputSource is
					// consumed when evaluated.
					StringReader inputXMLReader = new StringReader(promptXML);
					InputSource inputSource = new InputSource(inputXMLReader);
					NodeList nodeList = (NodeList) xPathExpression.evaluate(inputSource, XPathConstants.NODESET);
					for(int i = 0; i< nodeList.getLength(); i++) {
						Node node = nodeList.item(i);
						if (node.getTextContent().length() > 2) {
							if (promptLabels.length() > 0) {
								promptLabels.append(";").append(node.getTextContent());
							} else {
								promptLabels.append(node.getTextContent());
							}
						}
					}
				}
			} catch(Exception e) {
				if (logger.isEnabledFor(Level.WARN))
					logger.warn("Exception" + e.toString());
			}
		}
		return promptLabels.toString();
	}
	
	/**
	 * For each dashboard node whose name is in the content-server map, the entry's key/value map
	 * is turned into child elements. Any failure is logged, and the document is returned with
	 * whatever dashboards were already processed.
	 */
	protected Document processDashboards(Document resultDocument, XPathExpression expr, Map contentServerResultMap) throws Exception {
		Map davContent = null;
		try {
			ItemData[] contents = getItemContents(expr, resultDocument, "(Dashboard)");
			for (int i = 0; i < contents.length; i++) {
				davContent = null;
				if (contents[i] != null && contents[i].getItemName() != null && contentServerResultMap.get(contents[i].getItemName()) != null) {
					davContent = ((ContentServerData) contentServerResultMap.get(contents[i].getItemName())).getKeyValue();
				}
				if (davContent != null) {
					resultDocument = addDashboardElementsFromMap(davContent, contents[i].getNode(), resultDocument);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
		}
		
		return resultDocument;
	}
	
	/**
	 * Each map key becomes the name of a new child element whose text is the value, so every key
	 * must be a legal XML element name or createElement throws to the caller. A "guid" key is not
	 * written as an element; its value, which may hold several ";"-separated ids, is passed to
	 * addComments instead.
	 */
	private Document addDashboardElementsFromMap(Map davContent, Node targetElement, Document resultDocument) {
		Set<String> keys = davContent.keySet();
		Element element;
		for(String key : keys) {
			if("guid".equals(key)) {
				addComments(targetElement, resultDocument, (String) davContent.get(key));
				continue;
			}
			String value = (String) davContent.get(key);
			element = resultDocument.createElement(key);
			element.setTextContent(value);
			targetElement.appendChild(element);
		}
		return resultDocument;
	}

//// Add data items details for information maps
	protected Document addDataItemsForInformationMaps(ItemData[] items, Document resultDocument, SessionContextInterface sessionContext) {
		// First indexes the item elements by the text of their first sasid descendant. A later
		// item with the same id replaces the earlier one in the index.
		if(items != null && items.length > 0) {
			Map<String, Element> itemElementsById = new HashMap<String, Element>();
			for(ItemData item : items ) {
				Node itemNode = item.getNode();
				if(itemNode.getNodeType() == Node.ELEMENT_NODE) {
					Element itemElement = (Element) itemNode;
					NodeList sasIds= itemElement.getElementsByTagName("sasid");
					if(sasIds != null && sasIds.getLength() > 0) {
						Node sasIDNode = sasIds.item(0);
						if(sasIDNode.getNodeType() == Node.ELEMENT_NODE) {
							String key = sasIDNode.getTextContent();
							itemElementsById.put(key, itemElement);
						}
					}
				}
			}
			if(!itemElementsById.isEmpty()) {
				StoredProcessServiceUtil storedProcessUtil = new StoredProcessServiceUtil();
				// One stored-process call returns data items for all information maps in the
				// session, and they are matched to items by the InfoMap "Id" attribute.
				Document stpResultDoc = storedProcessUtil.extractDatItemsFromInformationMaps(sessionContext);
				if(stpResultDoc != null) {
					try {
						NodeList nList = stpResultDoc.getElementsByTagName("InfoMap");
						if(nList != null) {
							for(int i=0; i<nList.getLength(); i++) {
								Node node = nList.item(i);
								if(node.getNodeType() == Node.ELEMENT_NODE) {
									NodeList dataItems = node.getChildNodes();
									if(dataItems != null && dataItems.getLength() > 0) {
										String infoMapID = ((Element)node).getAttribute("Id");
										Element orgItemElement = itemElementsById.get(infoMapID);
										if(orgItemElement != null){
											StringBuffer sbDataItems = new StringBuffer();
											for(int j=0; j<dataItems.getLength(); j++) {
												Node dataItem = dataItems.item(j);
												if(dataItem.getNodeType() == Node.ELEMENT_NODE) {
													// Each element child's text is prefixed with " ; ".
													// The check and substring below remove the leading
													// separator. Example: items A and B build " ; A ;
													// B", stored as "A ; B".
													sbDataItems.append(" ; " + ((Element)dataItem).getTextContent());												
												}
											}
											// More than three characters means at least one item
											// was appended; otherwise no dataitems element is
											// added.
											if (sbDataItems.length() > 3) {
												Element dataItemNode = resultDocument.createElement("dataitems");												
												dataItemNode.setTextContent(sbDataItems.substring(3));
												orgItemElement.appendChild(dataItemNode);	
											}											
										}
									}
								}
							}
						}
					} catch (Exception e){
						if (logger.isEnabledFor(Level.WARN))
							logger.warn("Exception" + e.toString());
					}
					
				}
			}
		} 
		return resultDocument;
	}
//// Add comments for search object
	protected Document addComments(Node targetElement, Document resultDocument, String guids) {
		try {
			Element commentsSubject = resultDocument.createElement("commentsubject");
			Element commentsContent = resultDocument.createElement("commentcontent");
			StringBuilder sbSubject = new StringBuilder();
			StringBuilder sbContent = new StringBuilder();
			String[] guidArray = guids.split(";");
			for(String guid : guidArray) {
				List commentList = commentService.getComments(guid);
				if(commentList != null && commentList.size() > 0){
					for(int i = 0; i < commentList.size(); i++) {
						Comment commentResult = (Comment) commentList.get(i);
						sbSubject.append(commentResult.getSubject()).append( "; ");
						sbContent.append(commentResult.getText()).append( "; ");
					}
				}
			}
			if(sbSubject.length() > 0) {
				commentsSubject.setTextContent(sbSubject.toString());
				targetElement.appendChild(commentsSubject);
			}			 
			if(sbContent.length() > 0) {
				commentsContent.setTextContent(sbContent.toString());
				targetElement.appendChild(commentsContent);
			}
				
		} catch (Exception e){
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
		}
		return resultDocument;
	}

//// This method processes InfoMap Options XML and retrieves DataItems 
	protected static synchronized String getDataItemsForInformationMap(String inputXML) throws Exception  {
		StringBuilder dataItems = new StringBuilder();
		StringReader inputXMLReader = new StringReader(inputXML);
		InputSource inputSource = new InputSource(inputXMLReader);
		NodeList nodeList = (NodeList) dataItemInfoMapxPathExpression
		.evaluate(inputSource, XPathConstants.NODESET);
		for(int i=0; i<nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(dataItems.length() > 0) 
				dataItems.append(";").append(node.getTextContent());
			else 
				dataItems.append(node.getTextContent());			
		}
		
		return dataItems.toString();
	}

//////get all types beneath the specified path
	protected ItemData[] getItemContents(XPathExpression expr, Document resultDocument, String componentType) throws XPathExpressionException {

		//get all types beneath the specified path
		NodeList nodeList = (NodeList) expr.evaluate(resultDocument, XPathConstants.NODESET);

		Node node = null;
		int length = nodeList.getLength();
		ItemData[] contents = new ItemData[length];
		NodeList childNodes = null;
		Node child = null;
		String sasPath = "";
		for (int i = 0; i < length; i++) {
			node = nodeList.item(i);
			sasPath = "";
			childNodes = node.getChildNodes();			
			for (int j = 0; j < childNodes.getLength(); j++) {
				child = childNodes.item(j);
				if ("saspath".equals(child.getNodeName()))
					sasPath = child.getTextContent();
			}
			contents[i] = new ItemData(sasPath + componentType, node);
		}
		return contents;
	}	

///// Add data items for reports
	protected Document addDataItemsForReports(Document davDocument, Node targetElement, Document resultDocument) throws ParserConfigurationException, SAXException,	IOException, XPathExpressionException {		
		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			XPathExpression attributeExpr = xpath
			.compile("/SASReport/Data/IQData/DataSelection/ExternalResources/InformationMap/@absolutePathLocation");
			Node node = (Node) attributeExpr.evaluate(davDocument, XPathConstants.NODE);
			if (node == null)
				return resultDocument;
			String informationMapPath = node.getNodeValue();

			attributeExpr = xpath
			.compile("/SASReport/Data/IQData/DataSelection/@inputStructure");
			node = (Node) attributeExpr.evaluate(davDocument, XPathConstants.NODE);
			if (node == null)
				return resultDocument;
			String informationMapType = node.getNodeValue();

			// The short name is the text after the last "/" and before the "(InformationMap)"
			// suffix. For example, "/Shared/Sales(InformationMap)" gives "Sales". Without the
			// suffix, it runs to the end of the path.
			String informationMapName = "";
			if (informationMapPath.contains("(InformationMap)"))
				informationMapName = informationMapPath
				.substring(informationMapPath.lastIndexOf("/") + 1,
						informationMapPath.indexOf("(InformationMap)"));
			else
				informationMapName = informationMapPath
				.substring(informationMapPath.lastIndexOf("/") + 1);

			XPathExpression expr = xpath
			.compile("/SASReport/Data/IQData/DataSelection/ExternalResources/InformationMap/ReferencedItems/DataItem");
			NodeList nodeList = (NodeList) expr.evaluate(davDocument,
					XPathConstants.NODESET);

			if (nodeList == null)
				return resultDocument;
			int length = nodeList.getLength();
			StringBuilder stringBuilder = new StringBuilder();
			for (int i = 0; i < length; i++) {
				node = nodeList.item(i);
				NamedNodeMap attributeMap = node.getAttributes();
				// Every DataItem must carry an "identity" attribute. A missing one throws, the
				// catch logs it, and neither element is appended, because the appends come after
				// this loop.
				stringBuilder.append(attributeMap.getNamedItem("identity")
						.getNodeValue());
				stringBuilder.append(";");
			}

			Element element = resultDocument.createElement("informationmaps");
			element.setAttribute("path", informationMapPath);
			element.setAttribute("type", informationMapType);
			element.setTextContent(informationMapName);
			targetElement.appendChild(element);
			String dataItemContent = stringBuilder.toString();
			if (dataItemContent.length() > 0) {
				// Each identity was followed by ";", so the final separator is dropped; "a;b;"
				// becomes "a;b". With no data items, the dataitems element is still appended, but
				// with empty text.
				dataItemContent = (dataItemContent.lastIndexOf(";") == dataItemContent.length() - 1) ? dataItemContent
						.substring(0, dataItemContent.length() - 1)
						: dataItemContent;
			}
			element = resultDocument.createElement("dataitems");
			element.setTextContent(dataItemContent);
			element.setAttribute("informationmapref", informationMapPath);
			targetElement.appendChild(element);

		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		} 
	  return resultDocument;
	}

	/**
	 * Collects the distinct xref attributes of DataItems under any data source child and appends
	 * them as one ";"-joined dataitems element. No element is added when there are none. XPath
	 * errors are not caught here and reach the per-report catch in getSearchResult.
	 */
	protected Document addDataItemsForReports2G(Document davDocument, Node targetElement, Document resultDocument) throws XPathExpressionException {
		XPathFactory xfactory = XPathFactory.newInstance();
		XPath xpath = xfactory.newXPath();
		XPathExpression expr = xpath.compile("/SASReport/DataSources/DataSource/*/DataItem/@xref");

		NodeList dataSourceNodeList = (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);
		if(dataSourceNodeList == null || dataSourceNodeList.getLength() == 0)
			return resultDocument;
		Set<String> setDataItems = new HashSet<String>();
		int length = dataSourceNodeList.getLength();
		for (int i = 0; i < length; i++) {
			Node dataSourceNode = dataSourceNodeList.item(i);
			if (dataSourceNode != null) {
				setDataItems.add(dataSourceNode.getNodeValue());
			}
		}

		String dataItems = getMultiValuedString(setDataItems);
		if (dataItems != null) {
			Element element = resultDocument.createElement("dataitems");
			element.setTextContent(dataItems);
			targetElement.appendChild(element);
		}
		return resultDocument;
	}

	/**
	 * Finds visual exploration nodes, prepares the metadata request template once with the
	 * repository id and request flags, and then sends the exploration ids to the server in batches
	 * of PROCESS_SIMULATANEOUS_VE. Any failure while preparing the request is logged, and the
	 * document is returned without graph details.
	 */
	protected Document processVisualExplorations(Document resultDocument, XPathExpression expr, 
			SessionContextInterface sessionContext, SearchContext searchContext, SearchQuery searchQuery) {
		try {
			NodeList nodeList = (NodeList) expr.evaluate(resultDocument, XPathConstants.NODESET);
			if(nodeList != null && nodeList.getLength() > 0) {
				UserContextInterface userContext = sessionContext.getUserContext();
				ServerInterface server = userContext.getAuthServer();
				String strVENotesExtFileName = Utilities.getPropertyValue(configProperties, searchTypeName
						+ ".ve.request.template", defaultSearchTypeName + ".ve.request.template");
				SASServerManager serverManager = SASServerManager.getInstance();
				Properties serverProperties = serverManager.getMetadataProperties(searchContext);
				String repositoryId = serverProperties.getProperty("repository.id");
				Properties properties = new Properties();
				properties.put("md.req.flags", searchServiceManager.getRepositoryRequestFlags(searchQuery));
				properties.put("repository.id", repositoryId);
				String extractionTemplate = Utilities.loadFile(strVENotesExtFileName);
				extractionTemplate = Utilities.getReplacedXMLWithProperties(extractionTemplate, properties, "_", "_");

				Map<String, Node> nodeMap = new HashMap<String, Node>();
				for(int i=0; i<nodeList.getLength(); i++) {
					Node node = nodeList.item(i);					
					// The map key is the sasid text up to its first "/"; this must equal the Id
					// attribute the server returns, because replies are matched back to nodes
					// through this map.
					String fqid = getChildNodeValue(node,"sasid");
					if(fqid != null) {
						fqid = fqid.substring(0, fqid.indexOf("/"));
						nodeMap.put(fqid, node);
					}
					
					// The batch is counted by distinct ids, not nodes, since a repeated id
					// replaces its map entry. After a full batch is sent, a new map starts the
					// next one.
					if(nodeMap.size() == PROCESS_SIMULATANEOUS_VE) {
						addGraphDetailsForVisualExplorations(nodeMap, server, resultDocument, extractionTemplate);
						nodeMap = new HashMap<String, Node>();
					}
				}

				// Sends whatever remains after the last full batch.
				addGraphDetailsForVisualExplorations(nodeMap, server, resultDocument, extractionTemplate);
			}

		} catch (Exception e){
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		} 
		return resultDocument;
	}

	private boolean addGraphDetailsForVisualExplorations(Map<String, Node> nodeMap, ServerInterface server, Document resultDocument, String extractionTemplate) {
		try {
			Set<String> fqids = nodeMap.keySet();
			String queryString = getMultiValuedString(fqids, "(@Id=\'", "\')", " or ");
			Properties properties = new Properties();
			properties.put("xmlselect.search.query", queryString);
			String requestXML = extractionTemplate;
			requestXML = Utilities.getReplacedXMLWithProperties(requestXML, properties, "_", "_");
			String explorationsXML = server.executeRequest(requestXML);

			if(explorationsXML == null || explorationsXML.trim().equals("")) 
				return false;
			
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource explorationsSource = new InputSource(new StringReader(explorationsXML));
			Document explorationDocs = builder.parse(explorationsSource);
			// The static expressions used below are shared by every instance, so the whole reply
			// is processed under the class lock.
			if(explorationDocs != null) synchronized (FeederSearchView.class) {				
								
				NodeList nodeList = (NodeList) expVE.evaluate(explorationDocs, XPathConstants.NODESET);
				if(nodeList != null){
					// A single try block covers the loop, so an exception on one component stops
					// the remaining components of this batch while keeping what was already
					// appended.
					try {
						for(int i=0; i<nodeList.getLength(); i++) {
							Node node = nodeList.item(i);
							String fqid = getAttributeValue(node, "Id");
							
							Node notes = getChildNode(node, "Notes");
							Node textStore = getChildNode(notes, "TextStore");
							String storedText = getAttributeValue(textStore, "StoredText");
							// Stored text may be headered, Base64 and compressed; decompressToJSON
							// returns plain JSON either way.
							storedText = decompressToJSON(storedText);
							JSONObject json = new JSONObject(storedText);
							String xmlData = XML.toString(json,"xmlroot");
							// JSON keys that begin with "." would give element names that XML
							// cannot parse, so those opening and closing tags are renamed with a
							// "Dot" prefix before parsing.
							xmlData = xmlData.replaceAll("</\\.", "</Dot");
							xmlData = xmlData.replaceAll("<\\.", "<Dot");
							InputSource storedTextSource = new InputSource(new StringReader(xmlData));
							Document storedTextDocument = builder.parse(storedTextSource);						
												
							NodeList nlDataSets = (NodeList) expDataSets.evaluate(storedTextDocument, XPathConstants.NODESET);						
							Set<String> stAllDataSets = getNodeValues(nlDataSets);
							String allDataSets = getMultiValuedString(stAllDataSets);
							if(allDataSets != null){
								Element element = resultDocument.createElement("datasets");
								element.setTextContent(allDataSets);
								// The Id from the reply must be one of the batch keys, since the
								// node is looked up by it to receive the new element.
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);
							}
							
							NodeList nlChartTypes = (NodeList) expChartTypes.evaluate(storedTextDocument, XPathConstants.NODESET);						
							Set<String> stChartTypes = getNodeValues(nlChartTypes);
							String allChartTypes = getMultiValuedString(stChartTypes);
							if(allChartTypes != null){
								Element element = resultDocument.createElement("charttypes");
								element.setTextContent(allChartTypes);
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);
							}
							
							NodeList nlGraphNames = (NodeList) expGraphNames.evaluate(storedTextDocument, XPathConstants.NODESET);						
							Set<String> stGhraphNames = getNodeValues(nlGraphNames);
							String allGraphNames = getMultiValuedString(stGhraphNames);
							if(allGraphNames != null){
								Element element = resultDocument.createElement("graphnames");
								element.setTextContent(allGraphNames);
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);
							}
							
							NodeList nlGraphTitle = (NodeList) expGraphTitles.evaluate(storedTextDocument, XPathConstants.NODESET);						
							Set<String> stGraphTitles = getNodeValues(nlGraphTitle);
							String allGraphTitles = getMultiValuedString(stGraphTitles);
							if(allGraphTitles != null){
								Element element = resultDocument.createElement("graphtitles");
								element.setTextContent(allGraphTitles);
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);
							}
							
							NodeList nlDataSrcNames = (NodeList) expDataSrcNames.evaluate(storedTextDocument, XPathConstants.NODESET);						
							Set<String> stDataSrcNames = getNodeValues(nlDataSrcNames);
							String allDataSrcNames = getMultiValuedString(stDataSrcNames);
							if(allDataSrcNames != null){
								Element element = resultDocument.createElement("datasourcename");
								element.setTextContent(allDataSrcNames);
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);
							}
							
							
							NodeList nlSharedFilters = (NodeList) expSharedFilters.evaluate(storedTextDocument, XPathConstants.NODESET);
							NodeList nlLocalFilters = (NodeList) expLocalFilters.evaluate(storedTextDocument, XPathConstants.NODESET);
														
							Set<String> stSharedFilters = getNodeValues(nlSharedFilters);
							Set<String> stLocalFilters = getNodeValues(nlLocalFilters);
							// Filters are the union of shared and local filter ids; either set may
							// be null when nothing matched, and the union is null only when both
							// are.
							Set<String> stAllFilters = stSharedFilters;
							if(stSharedFilters == null)
								stAllFilters = stLocalFilters;
							else if(stLocalFilters != null)
								stAllFilters.addAll(stLocalFilters);
							
							String allFilters = getMultiValuedString(stAllFilters);
							if(allFilters != null) {
								Element element = resultDocument.createElement("filters");
								element.setTextContent(allFilters);
								Node orgNode = nodeMap.get(fqid);
								orgNode.appendChild(element);	
							}						
						}

					} catch (Exception e){
						if (logger.isEnabledFor(Level.WARN))
							logger.warn("Exception" + e.toString());
					}
				}
					
				
	        }
			
		} catch(Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
		}
		return false;
	}
		
	/**
	 * Returns the distinct text values of the nodes, or null for a null or empty list, which lets
	 * callers skip adding an element.
	 */
	private Set<String> getNodeValues(NodeList nodeList) {
		if(nodeList != null && nodeList.getLength() > 0) {
			Set<String> values = new HashSet<String>();
			
			for(int i=0; i<nodeList.getLength(); i++) {
				Node node = nodeList.item(i);				
				String value = node.getTextContent();
				values.add(value);
			}
			return values;
		}
		return null;
	}
		
	/**
	 * Joins the set's values, wrapping each in prefix and suffix and placing the separator between
	 * them; null parts count as empty strings. Returns null for a null or empty set. Order follows
	 * the set's iterator, so for a hash set it is not fixed. Example: values a and b with prefix
	 * "(", suffix ")" and " or " give "(a) or (b)".
	 */
	protected String getMultiValuedString(Set<String> set, String prefix, String suffix, String separator) {
		if(prefix == null) 
			prefix = "";
		if(suffix == null) 
			suffix = "";
		if(separator == null)
			separator = "";
		
		if(set != null && !set.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			Iterator<String> it = set.iterator();
			if (it.hasNext()) {
				sb.append(prefix);
			}
			sb.append(it.next());
			sb.append(suffix);
			while(it.hasNext()) {
				sb.append(separator);
				sb.append(prefix).append(it.next()).append(suffix);
			}

			return sb.toString();
		}
		return null;
	}

	/**
	 * Plain ";" join with no wrapping; for example, {x, y} gives "x;y".
	 */
	protected String getMultiValuedString(Set<String> set) {
		return getMultiValuedString(set,null,null,";");
	}
	
	/**
	 * Returns the text of the named attribute, or null when the node, its attribute map or the
	 * attribute is missing; non-element nodes have no attribute map.
	 */
	protected String getAttributeValue(Node node, String attribName) {
		if(node != null) {
			NamedNodeMap nnm = node.getAttributes();
			if(nnm != null){
				Node attrib = nnm.getNamedItem(attribName);
				if(attrib != null)
					return attrib.getTextContent();
			}
		}
		return null;
	}
	
	/**
	 * Looks only at direct children and returns the text of the first one with the exact name, or
	 * null if none matches.
	 */
	private String getChildNodeValue(Node objectNode, String childNodeName){
		if(objectNode != null && childNodeName != null) {
			NodeList childNodes = objectNode.getChildNodes();
			if(childNodes != null){
				for(int i =0; i<childNodes.getLength(); i++) {
					Node child = childNodes.item(i);
					if(child != null) {
						String nodeName = child.getNodeName();
						if(childNodeName.equals(nodeName))
							return child.getTextContent();
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Same search as getChildNodeValue but returns the node itself; a null parent returns null, so
	 * lookups can be chained.
	 */
	private Node getChildNode(Node objectNode, String childNodeName){
		if(objectNode != null && childNodeName != null) {
			NodeList childNodes = objectNode.getChildNodes();
			if(childNodes != null){
				for(int i =0; i<childNodes.getLength(); i++) {
					Node child = childNodes.item(i);
					if(child != null) {
						String nodeName = child.getNodeName();
						if(childNodeName.equals(nodeName))
							return child;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * For every item node, appends loaddate, a modifiedtimestamp in whole seconds parsed from the
	 * first metadataupdated descendant, and comments for the first guid descendant. An item
	 * without metadataupdated, or with unparsable text, throws. The catch then returns the
	 * document, and later items get none of these elements.
	 */
	protected Document processAllNodes(Document resultDocument, String itemsXpath, String loadDate) throws XPathExpressionException {		
		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			XPathExpression expr = xpath.compile(itemsXpath);
			NodeList nodeList = (NodeList) expr.evaluate(resultDocument, XPathConstants.NODESET);
			Node node = null;
			// A new formatter is built on each call, so no instance is shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat(modifiedDateFormat, modifiedDateLocale);
			sdf.setTimeZone(modifiedDateTimeZone);
			Calendar calendar = Calendar.getInstance(modifiedDateTimeZone, modifiedDateLocale);
			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i);
				// Add loaddate element
				Element element = resultDocument.createElement("loaddate");
				element.setTextContent(loadDate);
				node.appendChild(element);
				
				NodeList modifiedDateNodes = ((Element) node).getElementsByTagName("metadataupdated");
				String modifiedDate = modifiedDateNodes.item(0).getTextContent();
				Date newDate = sdf.parse(modifiedDate);
				calendar.setTime(newDate);
				
				Element modifiedTimeStamp = resultDocument.createElement("modifiedtimestamp");
				// Integer division by 1000 drops the milliseconds, giving seconds since the epoch
				// in GMT.
				modifiedTimeStamp.setTextContent(""+ (calendar.getTimeInMillis()/1000));
				node.appendChild(modifiedTimeStamp);
				NodeList guidNodeList = ((Element) node).getElementsByTagName("guid");				
				if(guidNodeList != null && guidNodeList.getLength() > 0){
					String guid = guidNodeList.item(0).getTextContent(); 
					if(guid != null )
						addComments(node, resultDocument, guid);
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		}
		return resultDocument;
	}

	/**
	 * For each View Section, collects the element names of the children of every Charts element
	 * and appends them as one ";"-joined charttypes element. The element is appended even when no
	 * chart is found, with empty text. Errors are logged and the document returned.
	 */
	protected Document addGraphTypeForReports(Document davDocument, Node targetElement, Document resultDocument)	throws XPathExpressionException {
		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			XPathExpression expr = xpath.compile("/SASReport/View/Section");
			NodeList nodeList = (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);
			int length = nodeList.getLength();// multiple
			StringBuilder stringBuilder = new StringBuilder();

			Node chartsNode = null;
			NodeList chartsNodes = null;
			Node chartNode = null;
			NodeList chartNodes = null;
			XPathExpression chartsExpr = null;
			Set set = new HashSet();

			// j is always i + 1 because XPath positions start at 1, so Section[j] addresses the
			// same section as the i-th list entry.
			for (int i = 0, j = i + 1; i < length; i++, j++) {
				chartsExpr = xpath.compile("/SASReport/View/Section[" + j
						+ "]/Body/Graph/ChartAreas/ChartArea/Charts");

				chartsNodes = (NodeList) chartsExpr.evaluate(davDocument,
						XPathConstants.NODESET);
				for (int k = 0; k < chartsNodes.getLength(); k++) {
					chartsNode = chartsNodes.item(k);
					chartNodes = chartsNode.getChildNodes();

					for (int p = 0; p < chartNodes.getLength(); p++) {
						chartNode = chartNodes.item(p);
						// Whitespace between chart elements appears as "#text" nodes; skipping
						// them keeps only real chart element names, which the set deduplicates.
						if (!chartNode.getNodeName().equals("#text")) {
							set.add(chartNode.getNodeName());
						}
					}
				}
			}

			if (!set.isEmpty()) {
				Iterator iterator = set.iterator();
				String data = "";

				if (iterator.hasNext()) {
					data = (String) iterator.next();
					stringBuilder.append(data);
				}
				while (iterator.hasNext()) {
					data = (String) iterator.next();
					stringBuilder.append(";");
					stringBuilder.append(data);
				}
			}

			Element element = resultDocument.createElement("charttypes");
			element.setTextContent(stringBuilder.toString());
			targetElement.appendChild(element);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		} 
		return resultDocument;
	}

	/**
	 * For each VisualElements Graph, the first child whose text starts with "<StatGraph" is parsed
	 * as a separate document, and the values in its legend's GraphNames are collected. The
	 * distinct values are appended as one charttypes element, or none when there are no values. A
	 * failure part way through is logged, and no element is added.
	 */
	protected Document addGraphTypeForReports2G(Document davDocument, Node targetElement, Document resultDocument)	throws XPathExpressionException {
		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			XPathExpression expr = xpath.compile("/SASReport/VisualElements/Graph");

			NodeList nodeList = (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);

			Set<String> stGraphTypes = new HashSet<String>();
			if(nodeList != null && nodeList.getLength() > 0) {
				for(int i = 0; i< nodeList.getLength(); i++) {
					Node node = nodeList.item(i);
					
					String graphContent = null; 
					NodeList childNodeList = node.getChildNodes();
					for(int j = 0; j<childNodeList.getLength(); j++){
						String nodeText = childNodeList.item(j).getTextContent();
						if(nodeText.startsWith("<StatGraph")) {
							graphContent = nodeText;
							break;
						}
					}
					if(graphContent != null) {
						ByteArrayInputStream bio = new ByteArrayInputStream(graphContent.getBytes("UTF-8"));
						DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();
						Document graphDocument = builder.parse(bio);
						XPath xpathGraph = xfactory.newXPath();
						XPathExpression exprGraph = xpathGraph.compile("/StatGraph/LayoutGlobalLegend/AutoLegend/GraphNames/Value/text()");

						NodeList graphTypeNodeList = (NodeList) exprGraph.evaluate(graphDocument, XPathConstants.NODESET);
						if(graphTypeNodeList != null && graphTypeNodeList.getLength() > 0) {
							for(int j=0; j< graphTypeNodeList.getLength(); j++) {
								Node typeNode = graphTypeNodeList.item(j);							
								if(typeNode != null) {
									String type = typeNode.getNodeValue();
									if(type != null)
										stGraphTypes.add(type);
								}
							}
						}
					}
				}
			}
			
			String strGraphTypes = getMultiValuedString(stGraphTypes);
			if (strGraphTypes != null) {
				Element element = resultDocument.createElement("charttypes");
				element.setTextContent(strGraphTypes);				
				targetElement.appendChild(element);
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());			
		} 
		return resultDocument;
	}

	/**
	 * Collects the "name" attribute of every column under each section's Table Columns element,
	 * joins them with ";", drops the final separator and appends the result as datalabels. The
	 * element is appended even when it has no text.
	 */
	protected Document addDataLables(Document davDocument, Node targetElement,
			Document resultDocument) throws XPathExpressionException {

		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();
			XPathExpression expr = xpath.compile("/SASReport/View/Section");
			NodeList nodeList = (NodeList) expr.evaluate(davDocument,
					XPathConstants.NODESET);
			int length = nodeList.getLength();// multiple
			StringBuilder stringBuilder = new StringBuilder();

			Node columnsNode = null;
			NodeList columnsNodes = null;
			Node columnNode = null;
			NodeList columnNodes = null;
			XPathExpression columnsExpr = null;

			NamedNodeMap nodeMap = null;

			// As in addGraphTypeForReports, j is the one-based XPath position matching index i.
			for (int i = 0, j = i + 1; i < length; i++, j++) {
				columnsExpr = xpath.compile("/SASReport/View/Section[" + j
						+ "]/Body/Table/Columns");
				columnsNodes = (NodeList) columnsExpr.evaluate(davDocument,
						XPathConstants.NODESET);

				for (int k = 0; k < columnsNodes.getLength(); k++) {
					columnsNode = columnsNodes.item(k);

					columnNodes = columnsNode.getChildNodes();

					for (int p = 0; p < columnNodes.getLength(); p++) {
						columnNode = columnNodes.item(p);
						if (!columnNode.getNodeName().equals("#text")) {
							nodeMap = columnNode.getAttributes();
							if (nodeMap != null
									&& nodeMap.getNamedItem("name") != null) {
								stringBuilder.append(
										nodeMap.getNamedItem("name")
										.getNodeValue()).append(";");
							}
						}

					}
				}
			}

			Element element = resultDocument.createElement("datalabels");
			String dataLabelContent = stringBuilder.toString();
			if (dataLabelContent.length() > 0) {
				dataLabelContent = (dataLabelContent.lastIndexOf(";") == dataLabelContent
						.length() - 1) ? dataLabelContent.substring(0,
								dataLabelContent.length() - 1)
								: dataLabelContent;
			}

			element.setTextContent(dataLabelContent);
			targetElement.appendChild(element);
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		} 
		return resultDocument;
	}

	/**
	 * For every png Image in every page of every section of the image index, appends a sasimageurl
	 * element whose text is the given base URL followed by the image's location. An image without
	 * a location attribute throws; elements already appended stay, and later images are skipped.
	 */
	protected Document addImageURL(String imageURL, Document imageDocument,
			Node targetElement, Document resultDocument)
	throws XPathExpressionException {
		try {
			XPathFactory xfactory = XPathFactory.newInstance();
			XPath xpath = xfactory.newXPath();

			XPathExpression sectionXpathXpression = xpath
			.compile("/Index/Sections/Section");
			XPathExpression pageXpathXpression = null;
			XPathExpression imageXpathXpression = null;

			NodeList sectionNodeList = (NodeList) sectionXpathXpression
			.evaluate(imageDocument, XPathConstants.NODESET);
			int sectionLength = sectionNodeList.getLength();
			Node sectionNode = null;
			NodeList pageNodeList = null;
			Node pageNode = null;
			int pageLength = 0;
			NodeList imageNodeList = null;
			int imageLength = 0;

			Node imageNode = null;
			NamedNodeMap imageNodeMap = null;
			String imageName = null;

			for (int i = 0; i < sectionLength; i++) {
				sectionNode = sectionNodeList.item(i);
				pageXpathXpression = xpath.compile("Pages/Page");
				pageNodeList = (NodeList) pageXpathXpression.evaluate(
						sectionNode, XPathConstants.NODESET);
				pageLength = pageNodeList.getLength();

				for (int j = 0; j < pageLength; j++) {
					pageNode = pageNodeList.item(j);
					imageXpathXpression = xpath
					.compile("Images/Image[@type='png']");

					imageNodeList = (NodeList) imageXpathXpression.evaluate(
							pageNode, XPathConstants.NODESET);
					imageLength = imageNodeList.getLength();
					for (int k = 0; k < imageLength; k++) {
						imageNode = imageNodeList.item(k);
						imageNodeMap = imageNode.getAttributes();
						imageName = imageNodeMap.getNamedItem("location")
						.getNodeValue();
						// ****************************add imageurls

						Element element = resultDocument
						.createElement("sasimageurl");
						element.setTextContent(imageURL + imageName);
						targetElement.appendChild(element);

					}
				}
			}
		} catch (Exception e) {
			if (logger.isEnabledFor(Level.WARN))
				logger.warn("Exception" + e.toString());
			return resultDocument;
		} 
		return resultDocument;
	}
	
	/**
	 * Hook for a resolver that turns on validating parsing and supplies DOCTYPE ids for the
	 * output; returning null disables both.
	 */
	protected DTDResolver getDTDResolver() {
		return null;
	}
	
	/**
	 * Renders a node and its subtree as indented, tag-like text, starting with a newline; returns
	 * null for a null node.
	 */
	private String getXML(Node node) {
		if(node != null) {
			StringBuilder sb = new StringBuilder();
			getXML(sb, node, 0);
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Each node is written on its own line, indented one tab per depth, with attributes in single
	 * quotes and values written as they are. A node with no children has its text written inline.
	 * Text nodes therefore appear as "<#text>" elements, because their node name is "#text".
	 */
	private void getXML(StringBuilder sb, Node node, int depth) {
		if(node != null) {
			sb.append("\n");
			for(int i=0; i<depth; i++){
				sb.append("\t");
			}
			sb.append("<" + node.getNodeName());
			NamedNodeMap nnm = node.getAttributes();
			if(nnm != null) {
				for(int i =0; i<nnm.getLength(); i++){
					Node attrib = nnm.item(i);
					sb.append(" " + attrib.getNodeName() + "=\'" + attrib.getTextContent() + "\' ");
				}
			}
			sb.append(">");
			
			NodeList nodeList = node.getChildNodes();
			if(nodeList != null && nodeList.getLength() > 0) {
				for(int i =0; i<nodeList.getLength(); i++) {
					Node child = nodeList.item(i);
					getXML(sb, child, depth+1);
				}
				sb.append("\n");
				for(int i=0; i<depth; i++){
					sb.append("\t");
				}

			} else 
				sb.append(node.getTextContent());
			sb.append("</" + node.getNodeName() + ">");
		}
	}
	
	/**
	 * Strips whatever getHeader found; with no header, the data is returned whole.
	 */
	private String removeHeader(String data) {
		String header = getHeader(data);
		return data.substring(header.length());
	}
	
	/**
	 * Only an exact "[v=1]" header yields version 1. No header, or any other bracketed header,
	 * yields 0, which decompressToJSON treats as plain text.
	 */
	private int getSerializationVersion(String data) {
		// Determine the version used to serialize the data
		String header = getHeader(data);
		if(header.length() == 0) return 0;
		if(header.equals(CURRENT_HEADER)) return CURRENT_SERIALIZATION_VERSION;
		return 0;
	}
	
	/**
	 * A header exists only when the data starts with "[", and it runs through the first "]". If no
	 * "]" follows, indexOf gives -1 and the substring is empty, so the data counts as headerless.
	 */
	private String getHeader(String data) {
		if(data.startsWith(HEADER_START)) {
			int i = data.indexOf(HEADER_END);
			return data.substring(0, i + 1);
		}
		return "";
	}
	
	/**
	 * Inflates zlib-compressed bytes and reads them as UTF-8 text; the stream is closed quietly
	 * even when reading fails.
	 */
	private String decompress(byte[] bytes) throws IOException {
		InflaterInputStream in = null;
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			in = new InflaterInputStream(bais);
			return IOUtils.toString(in, "UTF-8");
		} finally {
			IOUtils.closeQuietly(in);
		}
	}
	
	/**
	 * Version 0 has no header at all, so it returns the empty string; any other version gives, for
	 * example, "[v=1]".
	 */
	private static String createHeader(int version) {
		if(version == 0) return "";
		StringBuilder builder = new StringBuilder();
		builder.append(HEADER_START);
		builder.append(VERSION_KEY);
		builder.append('=');
		builder.append(version);
		builder.append(HEADER_END);
		return builder.toString();
	}
	
	/**
	 * Turns stored exploration text into JSON text. The header is always removed. For version 1,
	 * the remainder is decoded from Base64 and inflated, while version 0 text is returned as it
	 * is. An inflation I/O error is logged and rethrown as an EntityException, which the caller's
	 * catch handles.
	 */
	private String decompressToJSON(String data) {
		new JsonEntitySerializer();
		try {
			int version = getSerializationVersion(data);
			data = removeHeader(data);
			if(version != 0) {
				byte[] bytes = DatatypeConverter.parseBase64Binary(data);
				data = decompress(bytes);
			}
			return data;
		} catch (IOException e) {
			logger.error("Exception in decompressToJSON", e);
			throw new EntityException("JSON serialization failed", e);
		}
	}
}
