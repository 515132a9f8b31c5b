/*
 * Turns SAS content into search-feed metadata by appending meta elements, each a name and content
 * pair, to nodes of an XML result document. The report methods read a separate source document
 * with XPath and append what they find to a given target node: data items, chart types, column
 * labels, information-map details and image locations. getItemContents picks each item's saspath
 * label. processAllNodes then walks the items chosen by a caller's XPath. It converts plain child
 * elements of metadata into meta elements and stamps each item with a load date, a modified
 * timestamp and comments fetched by guid. The guid and metadataupdated expressions are static, set
 * by each constructor call, and evaluated under the class lock.
 */
package com.ralnoro.searchsas.googleonebox;

import com.ralnoro.searchsas.commentServices.CommentServiceHandle;
import com.ralnoro.searchsas.feeder.DTDResolver;
import com.ralnoro.searchsas.feeder.FeederSearchView;
import com.ralnoro.searchsas.feeder.ItemData;
import com.ralnoro.searchsas.util.EscapeChars;
import com.ralnoro.searchsas.util.Utilities;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.svcs.comments.client.Comment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Extends FeederSearchView; it reads the inherited modifiedDateFormat, modifiedDateLocale and
 * modifiedDateTimeZone, and calls the inherited getMultiValuedString and
 * getDataItemsForInformationMap.
 */
public class GSAFeederSearchView extends FeederSearchView {

    /** Log4j instance */
    private static Logger logger = Logger.getLogger(GSAFeederSearchView.class);
   
    /** Compiled XPath expressions for the guid and metadataupdated meta elements. */
    private static XPathExpression guidXpathXpression, metadataUpdatedXpathXpression;
    
    /**
     * Constructor
     *
     */
    public GSAFeederSearchView() {
        super();
       
        // A failure here is only logged, leaving the fields as they were, null before any
        // successful construction; the catch in processAllNodes would then end its loop on the
        // first evaluation.
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xPath = factory.newXPath();
            // Both paths are relative, so they select meta children of whatever item node they are
            // evaluated against, not of the whole document.
            guidXpathXpression = xPath.compile("meta[@name='guid']");
            metadataUpdatedXpathXpression = xPath.compile("meta[@name='metadataupdated']");
        } catch (Exception e) {
            logger.error("Exception in GSAFeederSearchView ", e);
        }
       
    }
    
    /**
     * Add Comments to the documents
     * @param targetElement target element 
     * @param resultDocument resultant document
     * @param guid id
     */
    protected Document addComments(Node targetElement, Document resultDocument, String guid) {
    	
    	// A new handle is made per call; a null or empty comment list for the guid adds nothing
    	// and returns the document as it was.
    	CommentServiceHandle commentService = new CommentServiceHandle();
    	List commentList = commentService.getComments(guid);
    	
    	StringBuilder sbSubject = null;
    	StringBuilder sbContent = null;
    	if(commentList!=null && commentList.size()>0) {
    		Comment commentResult;
    		sbSubject = new StringBuilder();
    		sbContent = new StringBuilder();
    		// The two meta elements are created only when at least one comment exists, and they
    		// are filled after the loop.
    		Element commentsSubject = resultDocument.createElement("meta");
    		Element commentsContent = resultDocument.createElement("meta");
    		// Subjects and texts are joined in list order with "; ": comments with subjects A and
    		// B and texts x and y give commentsubject "A; B" and commentcontent "x; y".
    		for(int i = 0; i < commentList.size(); i++) {
    			commentResult = (Comment) commentList.get(i);
    			// The separator is chosen from the buffer length, not the index, so it is written
    			// only after text already in the buffer.
    			if(sbSubject.length() > 0) {
    				 sbSubject.append("; ").append(commentResult.getSubject());
    			} else {
    				sbSubject.append(commentResult.getSubject());	
    			}
    			if(sbContent.length() > 0) {
    				sbContent.append("; ").append(commentResult.getText());
    			} else {
    				sbContent.append(commentResult.getText());
    			}
    		}
    	
    		if(sbSubject != null) {
    			commentsSubject.setAttribute("name", "commentsubject");
    			commentsSubject.setAttribute("content", sbSubject.toString());
    			commentsContent.setAttribute("name", "commentcontent");
    			commentsContent.setAttribute("content", sbContent.toString());
    			// Both are appended as the last two children of targetElement; the resultDocument
    			// passed in is changed in place and returned.
    			targetElement.appendChild(commentsSubject);
    			targetElement.appendChild(commentsContent);
    		}
    	}
    	return resultDocument;
    }
    
    /**
     * Adds a dataitems meta element for each filters meta element, built from its decoded content.
     * @param formattedResult formatted result
     * @return result with dataitems, or the unchanged input on error
     */
    protected String appendDataItemsForInformationMap(String formattedResult) {
    	
    	// The input is cut at each occurrence of this opening of a filters meta element, and the
    	// delimiter itself is dropped, so every piece after the first begins just past it.
    	String delimeter = "<meta name=\"filters\" ";
    	String filterend = "\"/>";
    	StringBuilder result = new StringBuilder(); 
    	Scanner scanner = new Scanner(formattedResult);
    	scanner.useDelimiter(delimeter);
    	try {
	    	while (scanner.hasNext()) {
	    		String line = scanner.next();
	    		// The first piece, the text before any filters meta, goes through unchanged; each
	    		// later piece holds one filters element's remaining attributes followed by the
	    		// text up to the next one.
	    		if(result.length() > 0) {
	    			// Takes the characters from offset 17 up to the first "\"/>" of the piece as
	    			// the encoded value; a piece without that end marker makes indexOf return -1,
	    			// so substring throws and control goes to the catch.
	    			String encodedString = line.substring(17,line.indexOf(filterend));
	    			result.append("<meta name=\"dataitems\" content=\"");
	    			// The decoded value goes to the inherited getDataItemsForInformationMap, and
	    			// its result becomes the content of a dataitems meta written in place of the
	    			// filters element, which is not copied to the output.
	    			result.append(getDataItemsForInformationMap(EscapeChars.fromEncodedStringToXML(encodedString)));	    			
	    			result.append("\" />");
	    			// The +3 skips the three characters of the end marker, so copying resumes
	    			// right after the filters element.
	    			result.append(line.substring(line.indexOf(filterend)+3));
	    		} else {
	    			result.append(line);
	    		}
	    	}
    	}
    	catch (Exception e){
    		if (logger.isEnabledFor(Level.WARN)){
    			logger.warn("Exception in GSAFeederSearchView.appendDataItemsForInformationMap" + e.toString());
    		}
    		// Any failure discards the partial output and returns the input unchanged, so one
    		// malformed filters element leaves all of them unprocessed.
    		result = new StringBuilder (formattedResult);
    	}
    	return result.toString();
    }

    /**
     * Get the ItemData[] from the item XPathExpression 
     * @param expr  Item XPath Expression
     * @param resultDocument resultant Document
     * @param componentType appended to the saspath to name the item, e.g. "(Report)"
     * @returns ItemData[]
     */
    protected ItemData[] getItemContents(XPathExpression expr, Document resultDocument, String componentType) throws XPathExpressionException { 
        // There is one slot per selected item node; a slot stays null when the node has no
        // metadata child with a saspath meta.
        NodeList nodeList = (NodeList) expr.evaluate(resultDocument, XPathConstants.NODESET);
        Node node = null;
        int length = nodeList.getLength();
        ItemData[] contents = new ItemData[length];
        NodeList childNodes = null, metaNodes=null;
        Node child = null, meta=null;
        NamedNodeMap attributes=null;
        String tree = "";
        for (int i = 0; i < length; i++) {
            node = nodeList.item(i);
            childNodes = node.getChildNodes();
            // The label lets the first saspath found end the search for this item, so any later
            // metadata children are skipped.
            search: for(int j=0; j < childNodes.getLength(); j++) {
                child = childNodes.item(j);
                if("metadata".equals(child.getNodeName())) {
                    metaNodes = child.getChildNodes();
                    for(int k=0; k< metaNodes.getLength(); k++) {
                        meta = metaNodes.item(k);
                        if("meta".equals(meta.getNodeName())) {
                            attributes = meta.getAttributes();
                            // Every meta child is assumed to carry a name attribute, and a saspath
                            // meta a content attribute; getNamedItem returns null otherwise, and
                            // the call on it throws out of the method.
                            if(attributes.getNamedItem("name").getNodeValue().equals("saspath")) {
                                tree=attributes.getNamedItem("content").getNodeValue();
                                // The label is the saspath content with the component type appended,
                                // for example "/Shared/Sales(Report)". The metadata node itself is
                                // kept with it.
                                contents[i] = new ItemData (tree+ componentType,child) ;
                                break search;
                            }
                        }
                    }
                }
            }
        }
        return contents;

    }
    
    /**
     * Add the dataitems for Reports
     * @param davDocument Report Document
     * @param targetElement target Element 
     * @param resultDocument result document
     * @return resultDocument
     */
   protected  Document addDataItemsForReports(Document davDocument, Node targetElement, Document resultDocument) throws ParserConfigurationException, SAXException, java.io.IOException, XPathExpressionException {
	   XPathFactory xfactory = XPathFactory.newInstance();
       XPath xpath = xfactory.newXPath();
       XPathExpression pathExpr =  xpath.compile
       ("/SASReport/Data/IQData/DataSelection/ExternalResources/InformationMap/@absolutePathLocation");
       
       Node node = (Node) pathExpr.evaluate(davDocument, XPathConstants.NODE);
       // Without an absolutePathLocation, or without an inputStructure below, the document is
       // returned untouched and this method adds no meta elements.
       if(node == null){
       	return resultDocument;
       }
       String informationMapPath = node.getNodeValue() ;
       
       XPathExpression typeExpr =  xpath.compile
       ("/SASReport/Data/IQData/DataSelection/@inputStructure");
       node = (Node) typeExpr.evaluate(davDocument, XPathConstants.NODE);
       if(node == null){
       	return resultDocument; 
       }
       String informationMapType = node.getNodeValue();
       
       String informationMapName = "";
       // The name is the last path segment without the (InformationMap) suffix:
       // "/Shared/Maps/Sales(InformationMap)" gives "Sales", and "/Shared/Maps/Sales" also gives
       // "Sales"; a path with no "/" gives lastIndexOf -1, so the name starts at 0.
       if (informationMapPath.contains("(InformationMap)")){
    	   informationMapName = informationMapPath.substring(informationMapPath.lastIndexOf("/")+1, informationMapPath.indexOf("(InformationMap)"));
       }else{
    	   informationMapName = informationMapPath.substring(informationMapPath.lastIndexOf("/") + 1);
       }
       
       XPathExpression itemExpr =  xpath.compile
       ("/SASReport/Data/IQData/DataSelection/ExternalResources/InformationMap/ReferencedItems/DataItem");
       NodeList nodeList = (NodeList) itemExpr.evaluate(davDocument, XPathConstants.NODESET);
       if(nodeList == null){
       	return resultDocument; 
       }
       int length = nodeList.getLength() ;
       StringBuilder stringBuilder = new StringBuilder();
       // Each referenced data item's identity is written with a trailing ";", in document order
       // with duplicates kept; every DataItem is assumed to have an identity attribute.
       for(int i = 0 ; i < length ; i++){
       	node = nodeList.item(i);
       	NamedNodeMap attributeMap = node.getAttributes() ;
       	stringBuilder.append(attributeMap.getNamedItem("identity").getNodeValue());
       	stringBuilder.append(";");
       }
       Element element = null;
       // Each meta is added only when its value is not blank, in the order path, type, name,
       // dataitems.
       if (!"".equals(informationMapPath.trim())){
    	   element = resultDocument.createElement("meta");  
           element.setAttribute("name","informationMapPath");
           element.setAttribute("content",informationMapPath);
           targetElement.appendChild(element);
       }
       
       if (!"".equals(informationMapType.trim())){
    	   element = resultDocument.createElement("meta");  
           element.setAttribute("name","informationMapType");
           element.setAttribute("content",informationMapType);
           targetElement.appendChild(element);
       }
       
       if (!"".equals(informationMapName.trim())){
    	   element = resultDocument.createElement("meta");  
           element.setAttribute("name","informationMapName");
           element.setAttribute("content",informationMapName);
           targetElement.appendChild(element);
       }
       
       String dataItemContent = stringBuilder.toString();
       if(dataItemContent.length() > 0){
       	// Drops the single trailing separator, so "a;b;" becomes "a;b".
       	dataItemContent = (dataItemContent.lastIndexOf(";") == (dataItemContent.length() - 1)) ? dataItemContent.substring(0,dataItemContent.length() - 1):dataItemContent;
       }
       
       if (!"".equals(dataItemContent.trim())){
    	   element = resultDocument.createElement("meta");  
           element.setAttribute("name","dataitems");
           element.setAttribute("content",dataItemContent);
           targetElement.appendChild(element);
       }

       return resultDocument;
   }
   
   /**
    * Add the dataitems for 2G Reports
    * @param davDocument Report Document
    * @param targetElement target Element 
    * @param resultDocument result document
    * @return resultDocument
    */
    protected  Document addDataItemsForReports2G(Document davDocument, Node targetElement, Document resultDocument) throws XPathExpressionException{
        XPathFactory xfactory = XPathFactory.newInstance();
    	XPath xpath = xfactory.newXPath();
        // The * step matches any element under a DataSource, so the xref attributes of data items
        // in all of them are gathered.
        XPathExpression dataSourceExpr = xpath.compile("/SASReport/DataSources/DataSource/*/DataItem/@xref");
        NodeList dataSourceNodeList = (NodeList) dataSourceExpr.evaluate(davDocument, XPathConstants.NODESET);
        if(dataSourceNodeList == null || dataSourceNodeList.getLength()==0){
       		return resultDocument;
       	}
        
      	// A set collapses repeated xref values, so the order handed to getMultiValuedString is not
      	// the document order.
      	Set<String> setDataItems = new HashSet<String>();
       	int length = dataSourceNodeList.getLength();
       	for(int i = 0; i < length; i++){
       		Node dataSourceNode = dataSourceNodeList.item(i);
       		if(dataSourceNode != null){
       			setDataItems.add(dataSourceNode.getNodeValue());
       		}
       	} 
       	
       	String dataItems = getMultiValuedString(setDataItems);
       	// No meta is added when getMultiValuedString returns null.
       	if(dataItems != null){
       		Element element = resultDocument.createElement("meta");  
       		element.setAttribute("name",	"dataitems");
       		element.setAttribute("content",dataItems);
       		targetElement.appendChild(element);
       	}
       	 		
       	return resultDocument;	
   }
   
    /**
     * The base steps for information maps and visual explorations read a sasid element and add plain elements:
     * each record's metadata gets a sasid element (from its sasid meta) here, before both run, and
     * processAllNodes turns what they and the dashboard step added into meta elements.
     */
    protected Document addDataItemsForInformationMaps(ItemData[] items, Document resultDocument, SessionContextInterface sessionContext) {
        // getElementsByTagName returns every meta in the document, not only those of the items
        // passed in.
        NodeList metas = resultDocument.getElementsByTagName("meta");
        for (int i = 0; i < metas.getLength(); i++) {
            Element meta = (Element) metas.item(i);
            if ("sasid".equals(meta.getAttribute("name"))) {
                // The new sasid element gets the same parent as the sasid meta and that meta's
                // content as its text; processAllNodes later drops these elements without making
                // meta elements of them, so it must run after this step.
                meta.getParentNode().appendChild(resultDocument.createElement("sasid")).setTextContent(meta.getAttribute("content"));
            }
        }
        // The inherited step runs only after the sasid elements exist.
        return super.addDataItemsForInformationMaps(items, resultDocument, sessionContext);
    }

   /**
    * Process all nodes With GUID and metadata 
    *
    * @param resultDocument result document
    * @param itemsXpath searchxpath
    * @param loadDate load date
    * @returns result document
    */
	protected Document processAllNodes(Document resultDocument, String itemsXpath, String loadDate) throws XPathExpressionException {
	try {
	    // Every element of a metadata other than meta becomes a meta of its name and text; the sasid elements go.
	    NodeList metadataList = resultDocument.getElementsByTagName("metadata");
	    for (int i = 0; i < metadataList.getLength(); i++) {
	        // next is read before any removal, since a removed child no longer has a sibling to
	        // step to.
	        for (Node child = metadataList.item(i).getFirstChild(), next; child != null; child = next) {
	            next = child.getNextSibling();
	            // Non-element children such as text are left alone, and existing meta elements
	            // stay as they are.
	            if (child instanceof Element && !"meta".equals(child.getNodeName())) {
	                if (!"sasid".equals(child.getNodeName())) {
	                    Element meta = resultDocument.createElement("meta");
	                    meta.setAttribute("name", child.getNodeName());
	                    meta.setAttribute("content", child.getTextContent());
	                    // The new meta takes the element's place: it is inserted before the
	                    // element, then the element is removed.
	                    child.getParentNode().insertBefore(meta, child);
	                }
	                child.getParentNode().removeChild(child);
	            }
	        }
	    }
	    XPathFactory xfactory = XPathFactory.newInstance();
	    XPath xpath = xfactory.newXPath();
	    // itemsXpath is compiled on each call and selects the item nodes that receive the per-item
	    // meta elements.
	    XPathExpression itemExpr = xpath.compile(itemsXpath);
	       
	    NamedNodeMap guidAttributeMap, metadataUpdatedAttributeMap;  
	    NodeList nodeList = (NodeList) itemExpr.evaluate(resultDocument, XPathConstants.NODESET);
	    Node node = null;
	    // The date format, locale and time zone come from inherited fields; the formatter and
	    // calendar are local to this call.
	    SimpleDateFormat sdf = new SimpleDateFormat(modifiedDateFormat,modifiedDateLocale);
	    sdf.setTimeZone(modifiedDateTimeZone);
	    Calendar  calendar = Calendar.getInstance(modifiedDateTimeZone,modifiedDateLocale);
	     
	    // The whole body runs under the class lock because the two compiled expressions are static
	    // and shared by every instance.
	    for (int i = 0; i < nodeList.getLength(); i++) synchronized (GSAFeederSearchView.class) {    
	        node = nodeList.item(i);           
	        Element element = resultDocument.createElement("meta");             
	        element.setAttribute("name", "loaddate");
	        element.setAttribute("content", loadDate);
	        node.appendChild(element);
	        
            NodeList metadataUpdatedList = (NodeList) metadataUpdatedXpathXpression.evaluate(node, XPathConstants.NODESET);;	        
	        // The first metadataupdated meta of the item is required: if none exists item(0) is
	        // null, the call throws, and the catch below ends processing of the remaining items.
	        metadataUpdatedAttributeMap = metadataUpdatedList.item(0).getAttributes();
	        String modifiedDate = metadataUpdatedAttributeMap.getNamedItem("content").getNodeValue();
	        Date newDate = sdf.parse(modifiedDate);
	        calendar.setTime(newDate);
	        Element modifiedTimeStamp = resultDocument.createElement("meta");             
	        modifiedTimeStamp.setAttribute("name", "modifiedtimestamp");
	        // Milliseconds are divided by 1000 with truncation, so a parsed time of 1500000000123
	        // ms gives "1500000000".
	        modifiedTimeStamp.setAttribute("content",""+calendar.getTimeInMillis()/1000);
	        node.appendChild(modifiedTimeStamp);
	        
		    NodeList guidNodeList = (NodeList) guidXpathXpression.evaluate(node, XPathConstants.NODESET);
		    // Comments are looked up only for items with a guid meta, and its content is the guid
		    // passed to addComments.
		    if (guidNodeList != null && guidNodeList.getLength() > 0) {
		        guidAttributeMap = guidNodeList.item(0).getAttributes();
		        String guid = guidAttributeMap.getNamedItem("content").getNodeValue();
		        if(guid!=null) {
		            addComments(node, resultDocument, guid);
		}
	        }
     }
	} catch(Exception e) {
	    // Any exception, including a ParseException from the date, is logged at warn and
	    // swallowed; items processed before it keep their new meta elements, and the same document
	    // is returned.
	    if (logger.isEnabledFor(Level.WARN)){
	            logger.warn("Exception in GSAFeederSearchView.processAllNodes():" + e.toString());
    }
	}
	 return resultDocument; 
	}

   /**
    * Add the graphtype for Reports
    * @param davDocument Report Document
    * @param targetElement target Element 
    * @param resultDocument result document
    * @return resultDocument
    */
   protected  Document addGraphTypeForReports(Document davDocument, Node targetElement, Document resultDocument) throws XPathExpressionException{
	   XPathFactory xfactory = XPathFactory.newInstance();
       XPath xpath = xfactory.newXPath();
       XPathExpression expr = xpath.compile("/SASReport/View/Section");
       
       NodeList nodeList= (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);
       int length = nodeList.getLength();
       
       StringBuilder stringBuilder = new StringBuilder();
       // Chart types are unique names in a HashSet, so their order is unspecified: charts
       // BarChart, LineChart, BarChart give "BarChart;LineChart" or "LineChart;BarChart".
       Set set = new HashSet();
       
       NodeList chartsNodeList = null, chartChildren= null; 
       Node chartsNode=null, childNode=null;
       XPathExpression sectionExpr = null;
       
       // j runs one ahead of i because XPath positions start at 1, so Section[j] is the i-th
       // section found above.
       for(int i=0,j=1; i<length; i++,j++) {
           // A new expression is compiled per section; only charts in graphs under each section's
           // Body are examined.
           sectionExpr = xpath.compile("/SASReport/View/Section["+j+"]/Body/Graph/ChartAreas/ChartArea/Charts");
           chartsNodeList = (NodeList) sectionExpr.evaluate(davDocument, XPathConstants.NODESET);
           
           for(int k=0; k<chartsNodeList.getLength(); k++) {
               chartsNode = chartsNodeList.item(k);
               chartChildren = chartsNode.getChildNodes();
               for(int p=0; p<chartChildren.getLength(); p++) {
                   childNode = chartChildren.item(p);
                   // Text nodes are skipped by name; every other child, including any comment node
                   // named "#comment", adds its node name as a chart type.
                   if(!childNode.getNodeName().equals("#text")){
                       set.add(childNode.getNodeName());
                   }
               }
           }
       }
       
       if (!set.isEmpty()){
	       Iterator iterator = set.iterator();
	       String chartType = "";
	       if(iterator.hasNext()){
	    	   chartType = (String) iterator.next();
	           stringBuilder.append(chartType);
	       }
	       // The separator is written before every name after the first, so it appears only
	       // between names.
	       while(iterator.hasNext()){
	    	   chartType = (String) iterator.next();
	           stringBuilder.append(";");
	           stringBuilder.append(chartType);
	       }
       }
       
       String chartTypeString = stringBuilder.toString();
       if (!"".equals(chartTypeString.trim())){
    	   Element element = resultDocument.createElement("meta");             
           element.setAttribute("name", "charttypes");
           element.setAttribute("content", chartTypeString);
           targetElement.appendChild(element);
       }
        
        return resultDocument;
        
   }
   
   /**
    * Add the graphtype for 2G Reports
    * @param davDocument Report Document
    * @param targetElement target Element 
    * @param resultDocument result document
    * @return resultDocument
    */
   protected Document addGraphTypeForReports2G(Document davDocument, Node targetElement, Document resultDocument) throws XPathExpressionException{
	   // Any failure inside, including a parse error in an embedded graph, is logged at warn and
	   // swallowed; since the meta is appended only at the end, a failure means no charttypes meta
	   // from this call.
	   try{
		   XPathFactory xfactory = XPathFactory.newInstance();
		   XPath xpath = xfactory.newXPath();
		   XPathExpression expr = xpath.compile("/SASReport/VisualElements/Graph");
		   NodeList nodeList = (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);
		   
		   Set<String> stGraphTypes = new HashSet<String>();
		   if(nodeList != null && nodeList.getLength() > 0){
			  for(int i = 0; i < nodeList.getLength() ; i++){
				   Node node = nodeList.item(i);
				   String graphContent = null;
				   NodeList childNodeList = node.getChildNodes();
				   for(int childIndex = 0; childIndex < childNodeList.getLength(); childIndex++){
					   // The graph definition is held as text inside the Graph element, so the
					   // first child whose text starts with <StatGraph is taken as a separate XML
					   // document; text with leading whitespace does not match.
					   String nodeText = childNodeList.item(childIndex).getTextContent();
					   //Content of this node should be matched with '<StatGraph' since we are also interested in only this one
					   if(nodeText.startsWith("<StatGraph")){
						   graphContent = nodeText;
						   break;
					   }
				   }
				   if(graphContent != null){
					   // The text is re-encoded as UTF-8 and parsed into its own document; a new
					   // factory and builder are made for each graph.
					   ByteArrayInputStream bio = new ByteArrayInputStream(graphContent.getBytes("UTF-8"));
					   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					   //This is to consider namespace from the input XML 
					   factory.setNamespaceAware(true);
					   // The embedded graph XML must not pull in external entities or DTDs
					   factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					   factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					   factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					   factory.setExpandEntityReferences(false);
					   DocumentBuilder builder = factory.newDocumentBuilder();
					   Document graphDocument= builder.parse(bio);
					   XPath xpathGraph = xfactory.newXPath();
					   // Collects the text of each GraphNames Value in the global legend as a
					   // graph type; the shared set removes repeats across all graphs of the
					   // report.
					   XPathExpression exprGraph = xpathGraph.compile("/StatGraph/LayoutGlobalLegend/AutoLegend/GraphNames/Value/text()");
					   NodeList graphTypeNodeList = (NodeList) exprGraph.evaluate(graphDocument, XPathConstants.NODESET);  
					   if(graphTypeNodeList != null && graphTypeNodeList.getLength() > 0){
						   for(int j = 0; j < graphTypeNodeList.getLength(); j++){
							   Node typeNode = graphTypeNodeList.item(j);
							   if(typeNode != null){
								   String type = typeNode.getNodeValue();
								   if(type != null){
									   stGraphTypes.add(type);
								   }
							   }
						   }
					   }
				   }
			   }
		   }
		   
		   // All graphs feed one charttypes meta, which is added only when getMultiValuedString
		   // returns non-null.
		   String strGraphTypes = getMultiValuedString(stGraphTypes);
		   if(strGraphTypes != null){
			   Element element = resultDocument.createElement("meta");  
			   element.setAttribute("name","charttypes");
		       element.setAttribute("content",strGraphTypes);
		       targetElement.appendChild(element);
		   }
	  }catch(Exception e){
	    	if (logger.isEnabledFor(Level.WARN)){
	    		logger.warn("Exception in GSAFeederSearchView.addGraphTypeForReports2G():" + e.toString());
	    	}
	  }
       
      return resultDocument; 
       
   }
   
   /**
    * Add the datalables for report 
    * @param davDocument Report Document
    * @param targetElement target Element 
    * @param resultDocument result document
    * @return resultDocument
    */
   protected Document addDataLables(Document davDocument, Node targetElement, Document resultDocument) throws XPathExpressionException{
	   XPathFactory xfactory = XPathFactory.newInstance();
	   XPath xpath = xfactory.newXPath();
       XPathExpression expr = xpath.compile("/SASReport/View/Section");
       NodeList nodeList= (NodeList) expr.evaluate(davDocument, XPathConstants.NODESET);
       int length = nodeList.getLength();
       StringBuilder stringBuilder = new StringBuilder();
       
       NodeList columnsNodeList = null, columnChildren= null; 
       Node columnsNode=null, childNode=null;
       XPathExpression sectionExpr = null;
       NamedNodeMap attributes=null;
       
       for(int i=0,j=1; i<length; i++,j++) {
           // Uses the same 1-based section walk as addGraphTypeForReports, here over table Columns
           // instead of charts.
           sectionExpr = xpath.compile("/SASReport/View/Section["+j+"]/Body/Table/Columns");
           columnsNodeList = (NodeList) sectionExpr.evaluate(davDocument, XPathConstants.NODESET);
           
           for(int k=0; k<columnsNodeList.getLength(); k++) {
        	   columnsNode = columnsNodeList.item(k);
               columnChildren = columnsNode.getChildNodes();
               for(int p=0; p<columnChildren.getLength(); p++) {
                   childNode = columnChildren.item(p); 
                   // Every non-text child is taken as a column and must have a name attribute;
                   // labels keep document order and duplicates, each followed by ";".
                   if(!childNode.getNodeName().equals("#text")){
                       attributes=childNode.getAttributes();
	        	       stringBuilder.append(attributes.getNamedItem("name").getNodeValue()).append(";");
                   }
               }
           }
       }
       
       String dataLabelContent = stringBuilder.toString();
       if(!"".equals(dataLabelContent.trim())){
	       // The trailing separator is trimmed: columns Region and Sales give "Region;Sales".
	       dataLabelContent = (dataLabelContent.lastIndexOf(";") == (dataLabelContent.length() - 1)) ? dataLabelContent.substring(0,dataLabelContent.length() - 1) : dataLabelContent;
	       Element element = resultDocument.createElement("meta");  
	       element.setAttribute("name","dataLabels");
	       element.setAttribute("content",dataLabelContent);
	       targetElement.appendChild(element);
       }
       
       return resultDocument;
       
   }

    /**
     * Add the image URL to the XML document
     * @param imageURL URL
     * @param imageDocument image index document
     * @param targetElement target element
     * @param resultDocument resultant Document
     * @returns result document
     */
    protected Document addImageURL(String imageURL,Document imageDocument, Node targetElement, Document resultDocument) throws XPathExpressionException {
        XPathFactory xfactory = XPathFactory.newInstance();
        XPath xpath = xfactory.newXPath();
        
        XPathExpression sectionXpathXpression = xpath.compile("/Index/Sections/Section");
        // The page and image paths are relative and are evaluated against each section node and
        // page node in turn.
        XPathExpression pageXpathXpression = xpath.compile("Pages/Page");
        // Only images whose type attribute is png are used; each must have a location attribute.
        XPathExpression imageXpathXpression = xpath.compile("Images/Image[@type='png']");
        
        NodeList sectionNodeList = (NodeList) sectionXpathXpression.evaluate(imageDocument, XPathConstants.NODESET);
        int sectionLength = sectionNodeList.getLength();
        Node sectionNode=null;
        NodeList pageNodeList=null; Node pageNode=null;
        int pageLength=0;
        NodeList imageNodeList=null;
        int imageLength=0;
        Node imageNode=null;
        NamedNodeMap imageNodeMap=null;
        String imageName=null;
        
        for (int i = 0; i < sectionLength; i++) {
            sectionNode = sectionNodeList.item(i);
            pageNodeList = (NodeList) pageXpathXpression.evaluate(sectionNode, XPathConstants.NODESET);
            pageLength = pageNodeList.getLength();
            for(int j=0; j<pageLength; j++) {
                pageNode = pageNodeList.item(j);
                imageNodeList = (NodeList) imageXpathXpression.evaluate(pageNode, XPathConstants.NODESET);
                imageLength = imageNodeList.getLength();
                for(int k=0; k<imageLength; k++) {
                    imageNode = imageNodeList.item(k);
                    imageNodeMap=imageNode.getAttributes();
                    imageName = imageNodeMap.getNamedItem("location").getNodeValue();
                    Element element = resultDocument.createElement("meta");             
                    element.setAttribute("name", "sasimageurl");
                    // The location is appended directly to imageURL with no separator added:
                    // prefix "img/" and location "p1.png" give "img/p1.png"; there is one
                    // sasimageurl meta per image, in section then page order.
                    element.setAttribute("content", imageURL+imageName);
                    targetElement.appendChild(element);
                }
            }
        }
            
        return resultDocument;
    }
    
    /**
     * Returns DTD Resolver
     * @returns DTD Resolver
     */
    protected DTDResolver getDTDResolver() {
        // A fresh resolver is made per call, so the ids it records belong to that resolver alone.
        return new GSADTDResolver();
    }
    
    /**
     * Inner class - GSADTD Resolver
     */
    class GSADTDResolver implements DTDResolver {
        /**
         * Both start empty and change only when a DTD is resolved.
         */
        String systemId="";
        String publicId="";

        /**
         * Resolves DTDs from the local dtd folder
         * @param publicId public id
         * @param systemId system id
         * @returns InputSource
         */
        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {
            // Only system ids ending in dtd are served from local files; any other gets null.
            if(systemId.endsWith("dtd")) { 
            	this.publicId=publicId;
                // Only the file name after the last "/" is kept, so the DTD is looked up in the
                // local dtd folder wherever it was referenced from.
                this.systemId = systemId.substring(systemId.lastIndexOf("/")+1);
                final String content = Utilities.loadFile("dtd/"+this.systemId);
                // The loaded text is turned into bytes with the platform default charset.
                return new InputSource(new ByteArrayInputStream(content.getBytes()));
            } else {
                return null;
            }
        }

        /**
         * Get System ID
         * @returns system id
         */
        public String getSystemId() {
            // Holds the file name only, not the full system id that was passed in.
            return this.systemId;
        }

        /**
         * Get Public ID
         * @returns public id
         */
        public String getPublicId() {
            return this.publicId;
        }
        
    }
}
