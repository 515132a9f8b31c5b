package com.ralnoro.searchsas.util;

import com.ralnoro.searchsas.SASSearchServiceException;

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
 * <p>
 * This class is used to transform the XML document String using an XSL.
 * The constructor takes the XSL and caches it as a template.
 * <ul>
 * <li><code>transform(String)</code> uses internal XSL, cached during
 * construction. This method cab be called one or more times.</li>
 * <li><code>transform(String, Transformer)</code> uses previously loaded XSL.
 * This method can be called multiple times.</li>
 * </ul>
 */
public class XSLXMLTransformer {

	/**
	 * Cached Template.
	 */
	Templates cachedXSLTemplate = null;

	/**
	 * Logger for the class.
	 */
	private static Logger logger = Logger.getLogger(XSLXMLTransformer.class);

	/**
	 * Constructor: This reuses a cached XSL template. So, it is not necessary to
	 * load the XSL string again and again every time for the transformation to
	 * happen.
	 * 
	 * @param transformXSL
	 *            - XSL string.
	 */
	public XSLXMLTransformer(String transformXSL) {

		TransformerFactory transformerFactory;
		try {
			transformerFactory = TransformerFactory.newInstance();
			StringReader inputXSLReader = new StringReader(transformXSL);
			// The stylesheet is compiled once into Templates and reused. If compilation fails, the
			// error is logged and thrown, so no transformer without a template is made.
			cachedXSLTemplate = transformerFactory.newTemplates(new StreamSource(inputXSLReader));
		} catch (TransformerConfigurationException e) {
			logger.error("Exception in XSLXMLTransformer()", e);
			throw new SASSearchServiceException(e);
		}

	}

	/**
	 * This method transform the XML according to XSL passed in during
	 * initialization.
	 * 
	 * @param inputXML
	 *            - String any document which is to be transformed to another XML
	 *            document.
	 * @return transformed XML.
	 */
	public String transform(String inputXML) {
		String outputXML = "";
		try {
			// A new Transformer is made for each call because a Transformer holds per-run state
			// and must not be shared between threads, while the cached Templates may be.
			outputXML = transform(inputXML, cachedXSLTemplate.newTransformer());
		} catch (TransformerConfigurationException e) {
			logger.error("Exception in XSLXMLTransformer.transform", e);
		}
		return outputXML;
	}

	/**
	 * This method transform the XML according to XSL passed in as a Template.
	 * Template is reused to transform the XML every time for the transformation to
	 * happen.
	 * 
	 * @param inputXML
	 *            - String any document which is to be transformed to another XML
	 *            document.
	 * @param cachedXSLTemplate
	 *            - Templates object containing the XSL content.
	 * @return XML structure as String.
	 */
	public String transform(String inputXML, Templates cachedXSLTemplate) {

		try {
			// The parameter shadows the field, so this overload ignores the stylesheet compiled in
			// the constructor.
			return transform(inputXML, cachedXSLTemplate.newTransformer());
		} catch (TransformerConfigurationException e) {
			logger.error("Exception while transforming the XML using XSL", e);
		}

		return "";
	}

	/**
	 * This method transform the XML according to XSL.
	 * 
	 * @param inputXML
	 *            - String any document which is to be transformed to another XML
	 *            document.
	 * @param transformer
	 *            - Transformer which has cached XSL to transform the XML.
	 * @return XML structure as String.
	 */
	public String transform(String inputXML, Transformer transformer) {

		StringReader inputXMLReader = new StringReader(inputXML);
		StringWriter outputXMLWriter = new StringWriter();

		// Failures are logged and return '', so this result cannot be told apart from a stylesheet
		// that emits nothing.
		try {
			transformer.transform(new StreamSource(inputXMLReader), new StreamResult(outputXMLWriter));
			return outputXMLWriter.toString();
		} catch (TransformerException e) {
			logger.error("Exception occured while transforming the XML using XSL,", e);
		}

		return "";

	}

}
