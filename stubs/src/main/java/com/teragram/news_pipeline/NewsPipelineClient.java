/* Stand-in for the feed (news pipeline) client: hands each document to the in-process Teragram stand-in (standin.TeragramIndex). */
package com.teragram.news_pipeline;

import standin.TeragramIndex;

public class NewsPipelineClient {

	private final String host;
	private final int port;

	public NewsPipelineClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void addDocument(String service, byte[] data) throws NewsPipelineClientError {
		try {
			TeragramIndex.feed(data);
		} catch (Exception e) {
			throw new NewsPipelineClientError("Feeding to " + service + " at " + host + ":" + port + " failed", e);
		}
	}
}
