/* Stand-in for the IR Studio admin client: configures the in-process Teragram stand-in with the authorization provider URL. */
package com.ralnoro.information_retrieval_studio;

import standin.TeragramIndex;

public class AdminClientForBird {

	private final String host;
	private final int port;

	public AdminClientForBird(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void configure(String authProviderURL) throws AdminClientException {
		if (host == null || authProviderURL == null) {
			throw new AdminClientException("Cannot configure IR Studio at " + host + ":" + port + " with " + authProviderURL);
		}
		TeragramIndex.setAuthProviderUrl(authProviderURL);
	}
}
