package com.ralnoro.searchsas.metadata.configuration;

import com.ralnoro.management.deployment.AbstractDeployment;
import com.ralnoro.management.deployment.DeployFile;
import com.ralnoro.management.deployment.DeploymentException;
import com.ralnoro.management.deployment.MessageUtil;
import com.ralnoro.management.deployment.MetadataUtility;
import com.ralnoro.metadata.remote.MetadataResource;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class will generate a deployment file.
 *
 * 
 */

public class SearchDeployFile {

	/**
	 * Messages are looked up in DeployFile's resource bundle, so keys such as
	 * "DeployFile.WriteError.txt" must exist there.
	 */
	protected static final MetadataResource bundle =
		new MetadataResource(DeployFile.class);

    StreamSource m_InputSource = null;
    String m_InputFileName = "";
    String m_FileName = null;
    String m_DeployFileString = "";
    /**
     * Constructs a DeployFile object.
     * <p> 
     * @param InputFile - The location of the extract file.
     */

	public SearchDeployFile (String InputFile) {
	    // StreamSource treats the string as a system ID, so the file is not read until the
	    // transform runs.
	    m_InputSource = new StreamSource(InputFile);
	    m_InputFileName = InputFile;
	}
	
	/**
	 * Constructs a DeployFile object
	 * @param InputFileName the name of the extract file.
	 * @param xmlSource the xml source data of the extract file.
	 */
	public SearchDeployFile (String InputFileName, String xmlSource)
	{
		// The XML is held in memory. The name is kept only to derive the output file name.
		m_InputSource = new StreamSource (new StringReader (xmlSource));
		m_InputFileName = InputFileName;
	}
	
     /**
     * This method transforms the input XML with the DeployFile.xsl stylesheet
     * and keeps the result as the deploy file content.
     *
     * @throws DeploymentException - if something goes wrong while attempting to 
     * create the file.
      */
    public void createDeployFile () throws DeploymentException
    {
		// The stylesheet is loaded as a classpath resource through the context class loader, so
		// m_ResDirectory must be a resource path. If the resource is missing, getResourceAsStream
		// returns null and building the reader throws NullPointerException, which none of the
		// catch blocks handle.
		String xslfile = AbstractDeployment.m_ResDirectory + "DeployFile.xsl";

		//instance of converter
		Transformer transformer = null;
		TransformerFactory tFactory = null;
		BufferedReader br = null;

		try 
		{
		    //get an InputStream for the xslt file
		    InputStream in = Thread.currentThread()
		    					   .getContextClassLoader()
		    					   .getResourceAsStream(xslfile);
		    //read the input stream into a buffered reader in case there is
		    //trouble reading.
		    br = new BufferedReader(
		              new InputStreamReader(in, "UTF-8"));
		    //make the writer to output the results
		    StringWriter outWriter = new StringWriter();
		    // Use the static TransformerFactory.newInstance() 
		    // method to instantiate a TransformerFactory.  
		    // The javax.xml.transform.TransformerFactory 
		    // system property setting determines the actual class 
		    // to instantiate
		    tFactory = TransformerFactory.newInstance();
		    // Use the TransformerFactory to instantiate a Transformer 
		    // that will work with  the stylesheet you specify. 
		    // This method call also processes the stylesheet into a 
		    // compiled Templates object.
		    transformer = tFactory.newTransformer(new StreamSource(br));
		    
		    // Use the Transformer to apply the associated 
		    // Templates object to the input XML document and 
		    // write the output to a String (outWriter).
		    transformer.transform(m_InputSource, new StreamResult(outWriter));
		    // The result is kept only in memory, and writeToFile must run afterwards to persist
		    // it. Until a transform succeeds, the content stays "".
		    m_DeployFileString = outWriter.toString();
		    //make garbage collector take care of deleting this, there are some
		    //issues with the xslt transformer that may be using it still.
		    transformer = null;
		    tFactory = null;
		} 
		catch (TransformerConfigurationException e) 
		{
		    // An error occurred in the XSL file
		    MessageUtil.printStackTrace(e);
		    // Configuration and transform failures are logged and rethrown wrapped, so
		    // m_DeployFileString keeps its previous value.
		    throw new DeploymentException (e);
		} 
		catch (TransformerException e) 
		{
		    // An error occurred while applying the XSL file
		    MessageUtil.printStackTrace(e);
			throw new DeploymentException (e);
		} 
		catch (UnsupportedEncodingException e) 
		{
			//should never be here.
			MessageUtil.printStackTrace(e);
		} 
		finally
		{
			if (br != null)
				try { br.close(); } catch (IOException e) { MessageUtil.printStackTrace(e); }
		}
    }
    
    
    /**
     * This method will write the deploy file to the file system.
     *
     * @throws IOException - if there is a problem writing to the file system
     */
    public void writeToFile() throws IOException
    {
        BufferedWriter bw = null;
        try
    	{
		    //construct file location
			m_FileName = AbstractDeployment.getFileLocation() + 
			             createDeployFileName(m_InputFileName);
			//create a file stream
			FileOutputStream fs = new FileOutputStream(m_FileName);
			// The file is written as UTF-8, the same encoding used to read the stylesheet.
			OutputStreamWriter ow = new OutputStreamWriter(fs, "UTF-8");
			//create a buffered writer
			bw = new BufferedWriter(ow);
			// The content is reformatted before the write, so the file holds the formatted XML
			// rather than the raw transform output.
			String formattedXML = MetadataUtility.formatXML(m_DeployFileString);
			
			//write the string
			bw.write(formattedXML);
			//close the writer and everything implicitly
			bw.close();	
    	}
        catch(IOException e)
        {
            // The failure is logged and the original IOException is rethrown unchanged, so callers
            // see the real cause.
            MessageUtil.printMessage(bundle.getString("DeployFile.WriteError.txt"), 2);
            MessageUtil.printStackTrace(e);
            throw e;
        }
        finally
        {
            // A second close after the write is harmless; a failed close must not hide the first error.
            if (bw != null)
                try { bw.close(); } catch (IOException ce) { MessageUtil.printStackTrace(ce); }
        }
    }
    
    /**
     * This function calculates a deploy file name from the input file name.
     * @param defaultName Not used; the name is derived from the input file name.
     * @return the deploy file name.
     */
    public String createDeployFileName(String defaultName)
    {
    	// The name comes from m_InputFileName only; defaultName is never read.
    	String fileName = m_InputFileName;
		StringBuffer fileNameBuffer = new StringBuffer(fileName);

		//see if there are any of the deploy file patterns in the file name
		int i = -1;
		// Names already containing "_deployFile.xml" or "_DeployFile.xml" are returned unchanged.
		// For example, "rep_extract.spk" becomes "rep.spk", then "rep_deployFile.spk", then
		// "rep_deployFile.xml", and "data" becomes "data_deployFile.xml".
		if ( (fileNameBuffer.indexOf("_deployFile.xml") == -1) &&
		     (fileNameBuffer.indexOf("_DeployFile.xml") == -1) )
		{
			//remove the first _extract if there is one.
			i = fileNameBuffer.indexOf("_extract");
			if (i > -1)
			{
				// 8 is the length of "_extract", and only its first occurrence is removed.
				fileNameBuffer.delete(i, i + 8);
			}
			//add the _deployFile on the end
			i = fileNameBuffer.lastIndexOf(".");
			//check to see if there was a . in the file name
			if (i < 0)
			{
				//put it at the end
				i = fileNameBuffer.length();
			}
			//add the appropriate string.
			fileNameBuffer.insert(i, "_deployFile");
			//there are various endings, filter for . and then
			//add the xml ending.
			i = fileNameBuffer.lastIndexOf(".");
			//check to see if there was a . in the file name
			if (i < 0)
			{
				//put it at the end
				fileNameBuffer.append(".xml");
			}
			else
			{
				//get hold of the everything after the last . and replace it.
				fileNameBuffer.replace(i, fileNameBuffer.length(), ".xml");
			}
		}
		fileName = fileNameBuffer.toString();
		
		return fileName;
    }
    
     /**
     * Returns the deploy file name generated during execution,
     * if any.
     * @return String The deploy filename.
      */
    public String getDeployFileName()
    {
        // This is null until writeToFile has built the name.
        return m_FileName;
    }
}
