/* Stand-in for the platform mail service interface (implemented by standin.MailService). */
package com.ralnoro.svcs.mail.client;

public interface MailServiceInterface {

	void send(Mail mail);
}
