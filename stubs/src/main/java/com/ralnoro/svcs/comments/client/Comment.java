/* Stand-in for the platform comments service's comment. */
package com.ralnoro.svcs.comments.client;

public class Comment {

	private final String subject;
	private final String text;

	public Comment(String subject, String text) {
		this.subject = subject;
		this.text = text;
	}

	public String getSubject() {
		return subject;
	}

	public String getText() {
		return text;
	}
}
