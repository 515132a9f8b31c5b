/*
 * Feeds the Lucene index through POST /rest/searchIndex and reads counters from
 * /rest/searchIndex/status, with configure() and feed() also used by IndexSearchTest. The tests
 * check that each feed is counted, that a second feed during a running one gets 409, and that no
 * deleted index file stays open after a feed. They also check that scheduling is refused and that
 * a feed that fails sends a notification mail. Edits to the metadata store are made while holding
 * its monitor and are undone in finally blocks.
 */
package com.ralnoro.svcs.search.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;
import com.ralnoro.svcs.mail.client.Mail;
import com.ralnoro.svcs.search.util.TextStorePropertiesUtil;

import standin.MailService;
import standin.MetadataStore;

/** POST /rest/searchIndex feeds the Lucene index, GET /rest/searchIndex/status counts the feeds. */
public class SearchIndexTest {

	private static final String INDEX = "/SASSearchService/rest/searchIndex";

	/** Deploys the application metadata, as an administrator does before the first feed (or finds it there). */
	static void configure() throws Exception {
		TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");
	}

	/**
	 * A feed is a POST with an empty text/plain body, authorized by the session cookie.
	 */
	static TestApp.Response feed(String cookie) throws Exception {
		return TestApp.post(INDEX, "text/plain", "", "Cookie", cookie);
	}

	private static int count(String cookie, String name) throws Exception {
		TestApp.Response status = TestApp.get(INDEX + "/status", "Accept", "application/xml", "Cookie", cookie);
		Matcher value = Pattern.compile("<" + name + ">(\\d+)<").matcher(status.body);
		assertTrue(status.body, value.find());
		return Integer.parseInt(value.group(1));
	}

	@Test
	public void eachFeedIsCountedWithTheRecordsItIndexed() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		configure();
		assertEquals(200, feed(cookie).status);
		int feeds = count(cookie, "totalFeedPushedCount");
		assertEquals(200, feed(cookie).status);
		assertEquals(feeds + 1, count(cookie, "totalFeedPushedCount"));
		TestApp.Response all = TestApp.get("/SASSearchService/rest/search?query=*&limit=1000&facetRequired=false",
				"Accept", "application/xml", "Cookie", cookie);
		// The record count of the last feed must equal the distinct ids found by a match-all
		// search; the limit of 1000 must exceed the number of indexed objects.
		assertEquals(IndexSearchTest.ids(all.body).size(), count(cookie, "recordCountInLastFeed"));
	}

	/** The first feed is held where it writes its status (the test owns that lock) while a second one is asked for. */
	@Test
	public void aSecondFeedWhileOneRunsGets409() throws Exception {
		final String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		configure();
		// A one-element array lets the anonymous thread hand its status back to the test.
		final int[] first = new int[1];
		Thread running = new Thread() {
			public void run() {
				try {
					first[0] = feed(cookie).status;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
		synchronized (TextStorePropertiesUtil.class) {
			running.start();
			long deadline = System.currentTimeMillis() + 60000;
			// Waits up to 60 s, checking every 10 ms, until a thread is blocked in
			// TextStorePropertiesUtil; only then is the first feed known to be running.
			while (!heldInTextStorePropertiesUtil()) {
				assertTrue("the first feed never reached its status update", System.currentTimeMillis() < deadline);
				Thread.sleep(10);
			}
			// The lock is released at the end of this block, which lets the first feed finish so
			// that join() can return.
			assertEquals(409, feed(cookie).status);
		}
		running.join();
		assertEquals(200, first[0]);
	}

	private static boolean heldInTextStorePropertiesUtil() {
		// Looks for a BLOCKED thread whose top stack frame is in TextStorePropertiesUtil, the
		// first feed waiting for the lock the test holds.
		for (Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] stack = each.getValue();
			if (each.getKey().getState() == Thread.State.BLOCKED && stack.length > 0
					&& TextStorePropertiesUtil.class.getName().equals(stack[0].getClassName())) {
				return true;
			}
		}
		return false;
	}

	/** Each feed reopens the searcher on its commit and closes the one before, so no index file the feed dropped stays open. */
	@Test
	public void aFeedLeavesNoDroppedIndexFileOpen() throws Exception {
		File openFiles = new File("/proc/self/fd");
		// Skips the test on systems without /proc/self/fd, where open descriptors cannot be
		// listed.
		Assume.assumeTrue(openFiles.isDirectory());
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		configure();
		assertEquals(200, feed(cookie).status);
		assertEquals(200, feed(cookie).status);
		// Each entry is a symbolic link to an open file, and Linux adds " (deleted)" to the target
		// of a file removed while still open.
		for (File each : openFiles.listFiles()) {
			try {
				String file = Files.readSymbolicLink(each.toPath()).toString();
				assertFalse(file, file.contains("searchsas-index") && file.endsWith("(deleted)"));
			} catch (NoSuchFileException closedMeanwhile) {
			}
		}
	}

	@Test
	public void scheduleIsRefused() throws Exception {
		// A scheduling request over REST is answered with status 400.
		assertEquals(400, TestApp.post(INDEX + "/schedule", "text/plain", "", "Cookie", CasSignIn.signIn("sasdemo", "Orion123")).status);
	}

	/** An object the content services cannot read (a bad date) fails the feed; the notification goes out. */
	@Test
	public void aFailingFeedSendsTheNotificationMail() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		configure();
		MetadataStore store = MetadataStore.get();
		Element bad;
		synchronized (store) {
			notification("true", "search@localhost", "admin@localhost");
			bad = store.root().getOwnerDocument().createElement("Report");
			bad.setAttribute("Id", "A5STAND1.ARBAD001");
			bad.setAttribute("Name", "Unreadable");
			bad.setAttribute("MetadataUpdated", "yesterday");
			store.byPath("/Campaigns").appendChild(bad);
		}
		// The number of mails is read before the feed, so exactly one new mail must follow.
		int sent = MailService.SENT.size();
		try {
			TestApp.Response failed = feed(cookie);
			assertEquals(500, failed.status);
			assertTrue(failed.body, failed.body.contains("Some content could not be read for the index feed."));
		} finally {
			synchronized (store) {
				bad.getParentNode().removeChild(bad);
				// Notification is switched off again, with empty addresses, for the tests that
				// follow.
				notification("false", "", "");
			}
		}
		assertEquals(sent + 1, MailService.SENT.size());
		Mail mail = MailService.SENT.get(sent);
		assertEquals("admin@localhost", mail.getTo());
		assertEquals("search@localhost", mail.getFrom());
		assertEquals("Search index feed failed", mail.getSubject());
		assertTrue(mail.getHtmlMessage(), mail.getHtmlMessage().contains("Some content could not be read"));
	}

	/** Sets the notification settings of the deployed application, as an administrator would. */
	private static void notification(String active, String sender, String to) {
		// Searches the whole store for Property elements; only the three notification properties
		// get a new DefaultValue.
		NodeList properties = MetadataStore.get().root().getElementsByTagName("Property");
		for (int i = 0; i < properties.getLength(); i++) {
			Element property = (Element) properties.item(i);
			String name = property.getAttribute("PropertyName");
			if ("searchsas.notification.email.is_active".equals(name)) {
				property.setAttribute("DefaultValue", active);
			} else if ("searchsas.notification.email.sender.address".equals(name)) {
				property.setAttribute("DefaultValue", sender);
			} else if ("searchsas.notification.email.to.address".equals(name)) {
				property.setAttribute("DefaultValue", to);
			}
		}
	}
}
