package com.ralnoro.searchsas.metadata.configuration;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SaxParser class for building a map of source to target object ids
 * from a deployment XML report
 */
public class SearchDeployOutputParser
{
    /**
     * Maps Source_Id to Id as strings. A missing attribute gives a null key or value, and a
     * repeated Source_Id overwrites the earlier entry.
     */
    private Map _deployedObjectsMap = new HashMap();

    private static final String FINISHED = "Finished Parsing";

    SearchDeployOutputParser()
    {
        
    }
    
    /**
     * Parses the deployment XML report of objects which have been deployed successfully.
     * Builds a map of the old and new objects:
     *
     *      Old_Object_ID_From_Extract:New_Object_ID_In_Metadata_Server
     *
     * @param deploymentXML xmlReport generated during the deployment 
     *
     * @throws SAXException if unable to continue parsing.
     */

    public void parse (String deploymentXML) throws SAXException
    {
        try
        {
            SAXParserFactory parserFactory =  SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(false);
            parserFactory.setValidating(true);
            
            SAXParser parser = parserFactory.newSAXParser();

            // A null or empty report parses nothing and leaves the map unchanged.
            if (deploymentXML != null && deploymentXML.length() > 0)
            {
                StringReader sr = new StringReader(deploymentXML);
                InputSource is = new InputSource(sr);
                parser.parse(is, new OutputHandler());
                parser = null;
            }
        } catch (SAXException se)
        {
            // The handler stops the parse at the end of Objects; that is a finished report.
            if (!FINISHED.equals(se.getMessage()))
                throw se;
        } catch (ParserConfigurationException pce)
        {
            throw new SAXException(pce);
        } catch (IOException io)
        {
            throw new SAXException(io);
        }
    }

    public Map getDeployedObjectsMap ()
        { return this._deployedObjectsMap; }

    protected class OutputHandler extends DefaultHandler
    {        
        boolean _processingMetadata = false;
        boolean _processingTopLevelObjects = false;

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
        {
            // Once inside Objects, every start element, nested or not, adds an entry.
            if (_processingTopLevelObjects)
            {
                if (attributes != null)
                {
                    String sourceID = attributes.getValue("Source_Id");  
                    String targetID = attributes.getValue("Id");  
                    _deployedObjectsMap.put(sourceID, targetID);  
                }
            } else
            {                    
                // Metadata must be seen before Objects counts. Matching is on the qualified name,
                // ignoring case, since namespace awareness is off.
                if (qName.equalsIgnoreCase("Metadata"))
                    _processingMetadata = true;
                else if (_processingMetadata && qName.equalsIgnoreCase("Objects"))
                    _processingTopLevelObjects = true;
            }
        }
    
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // Closing Objects stops the parse by throwing; parse() takes that exception as the
            // normal end of the report, with the map filled.
            if (_processingTopLevelObjects && qName.equalsIgnoreCase("Objects"))
                throw new SAXException(FINISHED);
        }
    }

}
