/*
 * Runs the stored process named "STP_InformationMapInfo" for the session's user and returns its
 * streamed output parsed as an XML DOM. It finds the information service through the default
 * discovery service, searches it with a name filter, executes the first match with its result set
 * to streaming, and parses the "_WEBOUT" stream. Every failure or missing piece is logged and
 * turns into a null return.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.services.discovery.DiscoveryService;
import com.ralnoro.services.discovery.DiscoveryServiceInterface;
import com.ralnoro.services.discovery.ServiceTemplate;
import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.storedprocess.Execution2Interface;
import com.ralnoro.services.storedprocess.StoredProcess2Interface;
import com.ralnoro.services.storedprocess.metadata.StoredProcessFilter;
import com.ralnoro.services.storedprocess.metadata.StoredProcessInterface;
import com.ralnoro.services.user.UserContextInterface;

import java.io.InputStream;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class StoredProcessServiceUtil {
	
	private static Logger logger = Logger.getLogger(StoredProcessServiceUtil.class);
	/**
	 * The execution and the stored process object are destroyed in finally blocks, which still run
	 * when the parsed document is returned; the document is fully parsed before they are
	 * destroyed.
	 */
	public Document extractDatItemsFromInformationMaps(SessionContextInterface sessionContext)
	{
		try{
			UserContextInterface userContext = sessionContext.getUserContext();
			if(userContext != null)
			{
				// Exact name match; if several stored processes share the name, only the first
				// search result is used.
				StoredProcessFilter filter = new StoredProcessFilter("Name", FilterComponent.EQUALS, "STP_InformationMapInfo");

				// 2.) Get handle to the informationService	
				DiscoveryServiceInterface discoveryService = DiscoveryService.defaultInstance();
				InformationServiceInterface informationService =
					(InformationServiceInterface)discoveryService.findService(new ServiceTemplate(new Class[] { InformationServiceInterface.class }, null));
				if(informationService != null)
				{
					// 3.) Execute search to find the Stored Process
					List list = informationService.search(userContext, filter);
					if(list != null && !list.isEmpty())
					{
						StoredProcessInterface spSmartObject = (StoredProcessInterface)list.get(0);
						StoredProcess2Interface spi = (com.ralnoro.services.storedprocess.StoredProcess2Interface)spSmartObject.newServiceObject();
						Execution2Interface ei = null;
						try
						{
							// Set before execute; the output is then read from the "_WEBOUT"
							// stream.
							spi.setParameterValue("_RESULT", "STREAM");
							ei = spi.execute(true, null, false, null);
							if (ei != null)
							{
								try
								{
									ei.getStatus();
									InputStream is = ei.getInputStream("_WEBOUT");
									if(is != null)
									{
										DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
										// External entities are turned off before the builder is
										// made, because factory features apply only to builders
										// created afterwards.
										dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
										dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
										DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
										Document doc = dBuilder.parse(is);
										// Merges adjacent text nodes under the root before the
										// document is handed back.
										doc.getDocumentElement().normalize();
										return doc;
									}
									else
									{
										logger.info("Not found output stream of Stored Process.");
									}
								}
								catch (Exception e)
								{
									logger.error("Exception in StoredProcessServiceUtil.extractDatItemsFromInformationMaps ", e);
								}
								finally
								{
									// Destroying the execution has its own try, so a failure there
									// is logged without skipping spi.destroy in the outer finally.
									try
									{
										ei.destroy();
									}
									catch (Exception e)
									{
										logger.error("Exception in StoredProcessServiceUtil.extractDatItemsFromInformationMaps ", e);
									}
								}
							}
						}
						catch (Exception e)
						{
							logger.error("Exception in StoredProcessServiceUtil.extractDatItemsFromInformationMaps ", e);
						}
						finally
						{
							if (spi != null)
							{
								try
								{
									spi.destroy();
								}
								catch (RemoteException re)
								{
									logger.error("Exception in StoredProcessServiceUtil.extractDatItemsFromInformationMaps ", re);
								}
							}
						}
					}
					else
					{
						logger.error("No stored process found by name 'STP_InformationMapInfo'");
					}
				}
				else
				{
					logger.error("Information Service cannot be found.");
				}
			}
			else
			{
				logger.error("User context cannot be null");
			}
		}
		catch(Exception e)
		{
			// Catches failures outside the inner blocks, such as discovery or search errors, and
			// falls through to return null.
			logger.error("Exception in StoredProcessServiceUtil.extractDatItemsFromInformationMaps ", e);
		}
		return null;
	}

}
