/* In-process mail stand-in: records every mail sent, where a test can read it. */
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.mail.client.MailServiceInterface;

public class MailService implements MailServiceInterface {

	public static final List<Mail> SENT = new CopyOnWriteArrayList<Mail>();

	public void send(Mail mail) {
		SENT.add(mail);
	}
}
