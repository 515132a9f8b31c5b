package com.ralnoro.svcs.search.util;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * This class transforms XML using a cached XSL template.
 */


public class XSLXMLTransformer {
	
    /**
     * A Templates object is a compiled stylesheet that can be shared. It stays null if compilation
     * fails in the constructor.
     */
    Templates cachedXSLTemplate=null;    
    private static Logger logger = Logger.getLogger(XSLXMLTransformer.class);

    public XSLXMLTransformer(String transformXSL){
        try {
                TransformerFactory transformerFactory = TransformerFactory.newInstance();
                StringReader inputXSLReader = new StringReader(transformXSL);                
                cachedXSLTemplate = transformerFactory.newTemplates(new StreamSource(inputXSLReader));
        } catch (TransformerConfigurationException e) {
            // A bad stylesheet is only logged here, so construction still succeeds.
            logger.error("Exception in XSLXMLTransformer()", e);
        }
        
    }


    /**
     * Returns the input XML transformed with the cached XSL template.
     *
     * @param inputXML The input XML data.
     * @return The transformed output, or an empty string on failure.
     */

    public String transform(String inputXML) {
        String transformedXML= "";
        try {
            // A new Transformer is made for each call because Transformer instances are not for
            // concurrent use, while the Templates object can be shared.
            transformedXML = transform(inputXML, cachedXSLTemplate.newTransformer());
        } catch (TransformerConfigurationException e) {
            logger.error("Exception in XSLXMLTransformer.transform", e);
        }
        return transformedXML;
    }

    /**
     * Returns the input XML transformed with the given XSL template.
     *
     * @param inputXML The input XML data.
     * @param cachedXSLTemplate The cached XSL Template.
     * @return The transformed output, or an empty string on failure.
     */

    public String transform(String inputXML, Templates cachedXSLTemplate) {
        // The parameter hides the field, so this uses the template passed in, not the cached one.
        try {
            return transform(inputXML, cachedXSLTemplate.newTransformer());
        } catch (TransformerConfigurationException e) {
            logger.error("Exception while transforming the XML using XSL", e);
            return "";
        }
    }

    /**
     * Returns the input XML transformed with the given transformer.
     *
     * @param inputXML The input XML data.
     * @param transformer The Transformer instance.
     * @return The transformed output, or an empty string on failure.
     */

    public String transform(String inputXML, Transformer transformer) {
        StringReader inputXMLReader = new StringReader(inputXML);
        StringWriter outputXMLWriter = new StringWriter();
        try {
            transformer.transform(new StreamSource(inputXMLReader), new StreamResult(outputXMLWriter));
            return outputXMLWriter.toString();
        } catch (TransformerException e) {
            logger.error("Exception occured while transforming the XML using XSL,", e);
            // An empty string means failure. Callers cannot tell it apart from a stylesheet that
            // produces no output.
            return "";
        }

    }

}
