/*
 * Adds connection control and server address and port accessors to the metadata search provider
 * contract.
 */
package com.ralnoro.searchsas.metadata;


public interface IOMISearchProvider extends MetadataSearchProvider {

	public boolean openConnection(String userID,  String password);
	
	public boolean closeConnection();
	
	public int getServerPort();
	
	public void setServerPort(int serverPort);
	
	public String getServerAddress();
	
	public void setServerAddress(String serverAddress);
}
