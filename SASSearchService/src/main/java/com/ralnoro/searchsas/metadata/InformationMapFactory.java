/*
 * Builds information maps from a physical table or an OLAP cube found in metadata, saves them, and
 * returns the saved map's path URL as a string. For a table, the URL is resolved to its library,
 * that library's first server, and its schema. These are matched by label against the query
 * service's workspace servers and schemas, and the map is saved beside the table, after which the
 * folder may get PUBLIC read. For a cube, the user's repositories are searched for an OLAP server
 * and cube by label, and the map is saved into a generated-maps folder under the user's home
 * folder. Both paths log exceptions raised in their main try block and rethrow them as
 * SASSearchServiceException.
 */
package com.ralnoro.searchsas.metadata;

import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataService;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceFactory;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BriefInformationMap;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataSource;
import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.business.MapFolder;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.OlapServer;
import com.ralnoro.iquery.metadata.physical.RelationalSchema;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.physical.oma.OMACube;
import com.ralnoro.searchsas.SASSearchServiceException;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.OMIRepositoryInterface;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.information.UserFolderType;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.IdentityGroupInterface;
import com.ralnoro.services.information.metadata.MetadataInterface;
import com.ralnoro.services.information.metadata.PathUrl;
import com.ralnoro.services.information.metadata.PhysicalTableInterface;
import com.ralnoro.services.information.metadata.SASLibraryInterface;
import com.ralnoro.services.information.metadata.ServerInterface;
import com.ralnoro.services.security.Permission;
import com.ralnoro.services.security.PermissionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.services.user.UserContext;
import com.ralnoro.services.user.UserContextInterface;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class InformationMapFactory
{
	private static Logger logger = Logger
	.getLogger(InformationMapFactory.class);

	/**
	 * Name of the home-folder subfolder that receives maps built from cubes; it is created the
	 * first time it is needed.
	 */
	public static final String GENERATED_MAPS = "Generated Information Maps";
	/**
	 * Gets a new query service from the factory on every call and passes it to the next overload,
	 * which takes the user context from the session.
	 */
	public static String createInformationMapFromTable(SessionContextInterface sessionContext, 
			String tableURL)
	throws MetadataException, IllegalStateException, RemoteException {
		IntelligentQueryMetadataService queryService = (IntelligentQueryMetadataService) IntelligentQueryMetadataServiceFactory.newService();
		return createInformationMapFromTable(queryService, sessionContext, tableURL);
	}
	public static String createInformationMapFromTable(IntelligentQueryMetadataService queryService,
			SessionContextInterface sessionContext, 
			String tableURL)
	throws IllegalStateException, RemoteException {
		return createInformationMapFromTable(queryService, sessionContext, sessionContext.getUserContext(), tableURL);		
	}
	
	/**
	 * Like the first overload, but with a separate user context, which is used only to resolve the
	 * table path.
	 */
	public static String createInformationMapFromTable(SessionContextInterface sessionContext, 
			UserContextInterface userContext,
			String tableURL)
	throws MetadataException {
		IntelligentQueryMetadataService queryService = (IntelligentQueryMetadataService) IntelligentQueryMetadataServiceFactory.newService();
		return createInformationMapFromTable(queryService, sessionContext, userContext, tableURL);
	}
	

/**
 * Resolves the table by path, finds matching query-service server and schema objects by label,
 * then builds and saves the map in the table's own folder and returns its path. Any exception is
 * logged and rethrown as SASSearchServiceException; because this method declares no throws clause,
 * that exception type is unchecked.
 */
public static String createInformationMapFromTable(IntelligentQueryMetadataService queryService, SessionContextInterface sessionContext, 
		UserContextInterface userContext, String tableURL)
{
	try{				
		
		InformationServiceInterface infoService = UserContext.getInformationService();			
		PathUrl tablePathURL = new PathUrl(tableURL);
		
		
		
		// The path must name a physical table; otherwise the cast fails, and that failure is
		// wrapped by the catch below.
		PhysicalTableInterface physicaltable = (PhysicalTableInterface)infoService.getObjectByPath(userContext, tablePathURL);
		SASLibraryInterface sasLibrary = physicaltable.getLibrary();
		// Only the first server linked to the library is used; a library with no servers makes
		// get(0) throw, which is also wrapped below.
		ServerInterface server = (ServerInterface)sasLibrary.getServers().get(0);
		
		
		
		// The server is matched by comparing its name with each workspace server's label; a null
		// result makes the schema lookup on the next line throw inside the try.
		SASWorkspaceServer relationalServer = InformationMapFactory.findWorkspaceServerByName(sessionContext, queryService, server.getRepository().getISName(), server.getName() );
		RelationalSchema relationalSchema = findSchemaByName(relationalServer, physicaltable.getSchema().getName());
		AccessPathToRelationalData accessPathToRelationalData = new AccessPathToRelationalData(relationalServer, relationalSchema);
		// The table is found by the last segment of the given URL, while the map name below comes
		// from the table's own display path.
		Table table = relationalSchema.getTableWithLabel(tablePathURL.getName());
						
		PathUrl pathUrl = physicaltable.getPathUrl();
		FolderInterface saveFolder = physicaltable.getParent();
		
		String displayPath = pathUrl.getDisplayPath();
		// Keeps the text after the last slash, so "/Data/Sales/ORDERS" gives "ORDERS"; with no
		// slash, lastIndexOf returns -1, the start becomes 0, and the whole string is kept.
		String mapname = displayPath.substring(displayPath.lastIndexOf("/")+1, displayPath.length());
		
		InformationMap informationmap = getTableInformationMap(sessionContext, queryService, mapname, accessPathToRelationalData, table);					
		
		// The map is saved into the table's parent folder, before any permission change is made to
		// that folder.
		BriefInformationMap savedMap = informationmap.save(saveFolder, "Generated from physical table");
		
		// Any grant made here is on the folder that holds the map, not on the map itself.
		InformationMapFactory.grantPublicRead(saveFolder,sessionContext);
		
		return savedMap.getPathUrl().toString();
		
	}
	catch(Exception e) {
		InformationMapFactory.logger.error(
			"Exception in InformationMapFactory.createInformationMapFromTable:",
			e);
		throw new SASSearchServiceException(e);
		
	}
}

/**
 * Builds an unsaved map with one table data source labelled mapName plus the generated data items;
 * the map's label gets a suffix, e.g. "ORDERS" becomes "ORDERS_Map".
 */
private static InformationMap getTableInformationMap(SessionContextInterface sessionContext, IntelligentQueryMetadataService queryService, String mapName, AccessPathToRelationalData accessPathToRelationalData, Table table ) 
throws MetadataException, RemoteException
{
	
	InformationMap informationMap = queryService.newInformationMap(sessionContext);
	DataSource dataSource = informationMap.newDataSourceTable(accessPathToRelationalData, table);			
	informationMap.addDataSource(dataSource);
	dataSource.setLabel(mapName);
	
	addDataItems(informationMap, dataSource);
	informationMap.setLabel(mapName +"_Map");
	informationMap.setDescription("Generated from physical table:"+mapName);
	
	return informationMap;
}

// Grants PUBLIC read access only when the folder has no access controls of its own.
private static void grantPublicRead(FolderInterface folder, SessionContextInterface sessionContext)
throws ServiceException, RemoteException 
{
	// Null folder: there is nothing to grant on.
	if (folder == null) {
		return;
	}
	
	java.util.List acList = folder.getAccessControls();

	// A null access-control list counts as empty; if the folder has any entry, its permissions are
	// left alone.
	if (acList!=null) {
		int numAC = acList.size();
		if (numAC > 0) {
			return;
		}
	}
	// When no repository yields exactly one PUBLIC group, no permission is set and the folder is
	// not updated.
	IdentityGroupInterface publicGroup = getPublicGroup(sessionContext);	
	if (publicGroup != null) {
		PermissionInterface grantRead = 
			new Permission("GRANT","Read", null);
		folder.setPermission(publicGroup, grantRead);
		// update is called only after a permission has actually been set on the folder.
		folder.update();
	}	
}

/**
 * Searches each of the session user's repositories for an IdentityGroup named PUBLIC and returns
 * the first single result that implements the group interface, or null if there is none.
 */
private static IdentityGroupInterface getPublicGroup(SessionContextInterface sessionContext)
throws ServiceException, RemoteException {
	
	Filter publicGroupFilter = new Filter();
	publicGroupFilter.setType("IdentityGroup");
	publicGroupFilter.setName("PUBLIC");
	List repositories = sessionContext.getUserContext().getRepositories();
	RepositoryInterface repos;
	Iterator iter = repositories.iterator();
	while( iter.hasNext() ){
		repos = (RepositoryInterface)iter.next();
		List searchResults = repos.search(publicGroupFilter);
		// A repository with no match, or with more than one, is skipped rather than chosen
		// between.
		if (searchResults.size() == 0) continue;
		if (searchResults.size() > 1) continue;
		Object groupObj = searchResults.get(0);
		if (groupObj instanceof IdentityGroupInterface) {
			return (IdentityGroupInterface)groupObj;
		}
	}
	return null;
}

/**
 * Returns the first workspace server whose label exactly equals serverName, or null when no label
 * matches.
 */
private static SASWorkspaceServer findWorkspaceServerByName(SessionContextInterface session, IntelligentQueryMetadataService queryService, String repositoryName, String serverName) throws MetadataException {   
	SASWorkspaceServer result = null;   
	List types = new LinkedList();   
	types.add(SASWorkspaceServer.class);   
	List servers = queryService.getSoftwareServers(session, types);   
		
	for (int i=0; i<servers.size(); i++)   
	{   
		SASWorkspaceServer s = (SASWorkspaceServer) servers.get(i);   
		if (s.getLabel().equals(serverName))   
		{   
			result = s;   
			break;   
		}   
	}   
	return result;   
}
  
/**
 * Treats each SAS library of the server as a relational schema and returns the first whose label
 * equals schemaName, or null.
 */
private static RelationalSchema findSchemaByName(SASWorkspaceServer server, String schemaName ) throws MetadataException {   
	RelationalSchema result = null;   
	List schemas = server.getSasLibraries();   
		
	for (int i=0; i<schemas.size(); i++)   
	{   
		RelationalSchema s = (RelationalSchema) schemas.get(i);   
		if (s.getLabel().equals(schemaName))   
		{   
			result = s;   
			break;   
		}   
	}   
			
	return result;   
}

private static final String SEPARATOR = "/";
/**
 * Finds a cube across the user's OMI repositories, builds a map from it and saves it into the
 * generated-maps folder. Returns null when no cube matches. A URL without a slash makes substring
 * throw inside the try, so that error reaches the caller wrapped in SASSearchServiceException.
 */
public static String createInformationMapFromCube(SessionContextInterface sessionContext, 
		String cubeURL)
throws MetadataException, IllegalStateException, ServiceException,
		RemoteException {

InformationMap informationMap = null;
RepositoryInterface repository = null;
String repositoryName = null;
OlapSchema schema = null;
Cube cube = null;
 
IntelligentQueryMetadataService queryService = (IntelligentQueryMetadataService) IntelligentQueryMetadataServiceFactory.newService();
 
try {
	// cubeURL has the form "<server label>/<cube label>"
	String serverLabel = cubeURL.substring(0, cubeURL.indexOf(SEPARATOR));
	// Splits at the first slash, so "OLAP/Sales/Cube" gives server label "OLAP" and cube label
	// "Sales/Cube".
	String cubeLabel = cubeURL.substring(cubeURL.indexOf(SEPARATOR)+1);
	 
	List types = new LinkedList();   
	types.add(SASOlapServer.class);   
	
	boolean found = false;
	
	List repositories = sessionContext.getUserContext().getRepositories();
	if (repositories != null) {      
		Iterator iter = repositories.iterator();
		// found stops both loops at the first matching cube, so repositoryName and schema keep the
		// values where the cube was found; those values later describe the data source.
		while (iter.hasNext() && !found) {
			repository = (RepositoryInterface)iter.next();
			// Only OMI repositories are searched; any other repository is skipped and leaves
			// repositoryName unchanged.
			if (repository instanceof OMIRepositoryInterface) {         
				repositoryName = repository.getISName();
				SASOlapServer olapServer =
					InformationMapFactory.findOlapServerByName(sessionContext,queryService,repositoryName,serverLabel);
				List schemas = (olapServer == null) ? null : olapServer.getOlapSchemas();          
				if (schemas != null) {
					Iterator iterator = schemas.iterator();
					while (iterator.hasNext() && !found) {
						schema = (OlapSchema)iterator.next();
						// If a schema lacks the label, the next schema is tried; schema keeps the
						// last one tried even when nothing matched, which is why cube rather than
						// schema is checked afterwards.
						cube = schema.getCubeWithLabel(cubeLabel);
						if (cube != null) {
							found = true;
							break;
						}
					}          
				}      
			}    
		}
	}
	
	if (cube == null) {   
		return null;   
	}
	FolderInterface homeFolder = 
		sessionContext.getUserContext().getAuthServer().getHomeFolder(null,UserFolderType.MYFOLDER,null,true);
	// The subfolder is created when missing, and the home folder is updated so the new folder is
	// stored before the map is saved into it.
	FolderInterface generatedFolder = homeFolder.getSubfolder(GENERATED_MAPS);
	if(null == generatedFolder ){
		generatedFolder = homeFolder.makeSubfolder(GENERATED_MAPS);
		homeFolder.update();
	}

	Date cubeDate = null;
	StringBuilder sb = new StringBuilder();
	
	// For an OMACube the name gets its modify time in milliseconds, e.g. cube "SALES" with time
	// 1000 gives "SALES_1000"; other cubes get their cube type instead, and no date is kept.
	if(cube instanceof OMACube){
		OMACube omaCube = (OMACube)cube;
		cubeDate = omaCube.getJFSObject().getModifyDate();
		sb.append(cube.getCubeName()).append("_").append(cubeDate.getTime());
	}else{
		sb.append(cube.getCubeName()).append("_").append(cube.getCubeType());
	}

	String mapname = sb.toString();

	MetadataInterface metadata = null;

	if (null == metadata) {
		
		informationMap = getCubeInformationMap(sessionContext, queryService, mapname, repositoryName, serverLabel,
				schema.getLabel(), cubeLabel, cubeDate);
		
		// The save result is not kept; the path is read back from the map's brief form after the
		// try.
		informationMap.save(generatedFolder, null);
	}
}catch (Exception e) {
	InformationMapFactory.logger.error(
		"Exception in InformationMapFactory.createInformationMapFromCube:",
		e);
	throw new SASSearchServiceException(e);		
}

// This line is outside the try, so an exception raised here reaches the caller unwrapped.
return informationMap.getBriefMap().getPathUrl().toString();
}

/**
 * Builds an English-locale map over the cube and stores the cube's modify time, when it has one, under
 * the extended attribute "cubeMetadataDate". A new entity is created when the map has none. A failed attribute
 * set is only logged as a warning.
 */
private static InformationMap getCubeInformationMap(SessionContextInterface sessionContext, IntelligentQueryMetadataService queryService, String mapName, String repositoryName, String serverLabel, String schemaLabel, String cubeLabel, Date cubeDate)
throws MetadataException, RemoteException {

InformationMap informationMap =
	InformationMapFactory.newInformationMap(Locale.ENGLISH, sessionContext, queryService);

// The data source is described by repository, server, schema and cube names, not by the cube
// object found earlier.
DataSource dataSource =
	informationMap.newDataSourceCube(repositoryName, serverLabel, schemaLabel, cubeLabel);
informationMap.addDataSource(dataSource);

addDataItems(informationMap, dataSource);

Object extendedAttributes = informationMap.getExtendedAttributes();
try {
	if (extendedAttributes == null) {
		extendedAttributes = new Entity();
	}
	if (cubeDate != null) {
		((EntityInterface) extendedAttributes).setAttribute("cubeMetadataDate",
				cubeDate.getTime());
	}
} catch (AttributeSetException e) {
	if (InformationMapFactory.logger.isEnabledFor(Level.WARN)) {
		InformationMapFactory.logger.warn("Exception"
				+ e.toString());
	}
}
// The entity is set even when no date was stored, so a map that had no extended attributes gets an
// empty entity.
informationMap.setExtendedAttributes((EntityInterface) extendedAttributes);
informationMap.setLabel(mapName);
return informationMap;
}

/**
 * Asks the query service for OlapServer-type servers, casts each to SASOlapServer, and returns the
 * first whose label equals serverName, or null.
 */
private static SASOlapServer findOlapServerByName(SessionContextInterface session, IntelligentQueryMetadataService queryService, String repositoryName, String serverName)
throws MetadataException {

SASOlapServer result = null;
List types = new LinkedList();
types.add(OlapServer.class);
List servers = queryService.getSoftwareServers(session, types);

for (int i = 0; i < servers.size(); i++) {
	SASOlapServer s = (SASOlapServer) servers.get(i);
	if (s.getLabel().equals(serverName)) {
		result = s;
		break;
	}
}

return result;
}


/**
 * Creates an empty map for the given locale through the query service; a failure is logged here
 * and rethrown unchanged.
 */
public static InformationMap newInformationMap(Locale locale, SessionContextInterface sessionContext, IntelligentQueryMetadataService queryService)
throws MetadataException {

	InformationMap infoMap = null;
	try {
		infoMap = queryService.newInformationMap(sessionContext, locale);
	} catch (MetadataException mde) {
		InformationMapFactory.logger.error(
				"Exception in InformationMapFactory.newInformationMap:", mde);
		throw mde;
	}

	return infoMap;
}

/**
 * Returns null for a null brief map; otherwise it builds the full map through the business-layer
 * factory of the same simple name, logging and rethrowing any MetadataException.
 */
public static InformationMap newInformationMap(BriefInformationMap briefInfoMap, SessionContextInterface sessionContext, IntelligentQueryMetadataService queryService)
throws MetadataException {

	if (briefInfoMap == null) {
		return null;
	}
	InformationMap infoMap = null;
	try {
		infoMap =
			com.ralnoro.iquery.metadata.business.InformationMapFactory.getInstance().newInformationMap(
					sessionContext, queryService , briefInfoMap);
	} catch (MetadataException mde) {
		InformationMapFactory.logger.error(
				"Exception in InformationMapFactory.newInformationMap:", mde);
		throw mde;
	}

	return infoMap;
}

/**
 * Has the map generate data items for the data source using the flags below, then adds each one,
 * in list order, to the root map folder, so every generated item appears at the map's top level.
 */
private static void addDataItems(InformationMap iMap, DataSource dataSource) throws MetadataException
{
		
	Properties prop = new Properties();
	
	// Flag values are passed as the strings "0" and "1"; only this flag is set to "0".
	prop.setProperty("INIT_CAP", "0");
	prop.setProperty("REPLACE_UNDERSCORES", "1");
	prop.setProperty("USE_LABELS", "1");
	java.util.List dataItems = iMap.newDataItems(dataSource, prop);
	MapFolder mapFolder = iMap.getRootMapFolder();
	for (int i = 0; i < dataItems.size(); i++) {
		DataItem di = (DataItem)dataItems.get(i);
		mapFolder.addBusinessItem(di);
	}
}

}
