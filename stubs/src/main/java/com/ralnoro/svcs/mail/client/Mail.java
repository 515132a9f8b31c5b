/* Stand-in for the platform mail service's message. */
package com.ralnoro.svcs.mail.client;

/**
 * Holds only the sender, recipient, subject and HTML body, each null until set.
 */
public class Mail {

	private String from;
	private String to;
	private String subject;
	private String htmlMessage;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getHtmlMessage() {
		return htmlMessage;
	}

	public void setHtmlMessage(String htmlMessage) {
		this.htmlMessage = htmlMessage;
	}
}
