/* Stand-in for the feed (news pipeline) client's error: a document could not be fed. */
package com.teragram.news_pipeline;

public class NewsPipelineClientError extends Exception {

	public NewsPipelineClientError(String message, Throwable cause) {
		super(message, cause);
	}
}
