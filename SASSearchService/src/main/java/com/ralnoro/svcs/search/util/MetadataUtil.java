package com.ralnoro.svcs.search.util;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.ServerInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.ByteArrayInputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Utility class for retrieval of certain metadata objects.
 */
public class MetadataUtil {

    /** The logger. */
    static Logger logger = Logger.getLogger(MetadataUtil.class);
    
    /** The Constant TEMPLATE_GET_PROPERTY. */
    private static final String TEMPLATE_GET_PROPERTY = "<GetMetadataObjects>"
            + "<ReposId>_repository.id_</ReposId>" + "<Type>Property</Type>"
            + "<Objects/>" + "<ns>SAS</ns>" + "<Flags>24964</Flags>"
            + "<Options>" + "<XMLSelect search=\"(@PropertyName='_property.name_')\"/>"
            + "<Templates>" + "<Property Id=\"\" Name=\"\" PropertyName=\"\" DefaultValue=\"\"/>"
            + "</Templates>" + "</Options>" + "</GetMetadataObjects>";

    /**
     * Return the value of a property object identified by property name. If
     * the given property was not found, null will be returned.
     * 
     * @param propName a configuration property name.
     * @param userContext a user context.
     * 
     * @return the corresponding property value.
     * 
     * @throws ServiceException the service exception
     * @throws RemoteException the remote exception
     */
    public static String getPropertyValue(String propName, UserContextInterface userContext) throws ServiceException,
            RemoteException {

        // Exceptions raised before the try propagate to the caller instead of turning into a null
        // result.
        ServerInterface server = userContext.getAuthServer();

        // note that the id of the property objects are prefixed with the
        // foundation repository id
        String reposID = server.getFoundationRepository().getIdentity().getIdentifier();
        // The identifier must contain a '.'. Otherwise substring throws outside the try, and the
        // exception reaches the caller. Example: "R1.X" becomes "A0000001.R1".
        reposID = "A0000001." + reposID.substring(0, reposID.indexOf('.'));

        // prepare and execute the template
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("_repository.id_", reposID);
        properties.put("_property.name_", propName);
        String finalTemplate = resolveProperties(TEMPLATE_GET_PROPERTY, properties);
        try {
            String result = server.executeRequest(finalTemplate);
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // the response never needs a DOCTYPE; refusing it blocks external entities
            dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(result.getBytes("utf-8"))));
            String path = "/GetMetadataObjects/Objects/Property";
            XPath xpath = XPathFactory.newInstance().newXPath();
            // The path is absolute, so it is resolved from the document root whatever the context
            // node is. Only the first matching Property is used.
            Node topNode = doc.getFirstChild();
            Node node = (Node) xpath.evaluate(path, topNode, XPathConstants.NODE);

            if (node != null) {
                NamedNodeMap attribs = node.getAttributes();
                // A Property without a DefaultValue attribute gives null here. The
                // NullPointerException that follows is caught below, and the method returns null.
                Node valueAttrib = attribs.getNamedItem("DefaultValue");
                return valueAttrib.getNodeValue();
            } else {
                logger.warn("Configuration property '" + propName + "' not found.");
            }
        } catch (Exception e) {
            // Request and parse failures are only logged, so a null result means either "not
            // found" or "failed".
            logger.error("", e);
        }
        return null;
    }

    
    /**
     * Resolve properties.
     *
     * @param source the source
     * @param propertyMap the property map
     * 
     * @return the string
     */
    private static String resolveProperties(String source, Map<String, String> propertyMap) {

        // A null source, a null map or an empty map returns the source unchanged.
        if (source == null || propertyMap == null || propertyMap.isEmpty()) {
            return source;
        }

        StringBuilder builder = new StringBuilder(source);

        Set<String> keys = propertyMap.keySet();
        // HashMap order is unspecified, so a value that contains another key may or may not be
        // expanded. Values must be non-null.
        for (String propName : keys) {
            String propVal = propertyMap.get(propName);
            int index = builder.indexOf(propName);
            // Searching resumes after the inserted value, so a value that contains its own key is
            // not expanded again and the loop ends. Example: key "_a_" with value "x_a_" in "_a_"
            // gives "x_a_", and the next search starts at index 4 and finds nothing.
            while (index != -1) {
                builder.replace(index, index + propName.length(), propVal);
                index += propVal.length();
                index = builder.indexOf(propName, index);
            }
        }
        return builder.toString();
    }
}
