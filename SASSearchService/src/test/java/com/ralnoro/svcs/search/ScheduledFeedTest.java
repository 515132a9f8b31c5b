/*
 * Runs the feed task of SearchIndexFeedScheduler the way the scheduler does, after a first feed
 * made over REST. runScheduledTask lets the scheduler register into a new ScheduledTaskRegistrar,
 * takes the first trigger task's Runnable and runs it on a new thread until it ends. Each test
 * first changes the metadata store, its credentials or both. It then reads totalFeedPushedCount
 * from the status service or searches for the changed object.
 */
package com.ralnoro.svcs.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.w3c.dom.Element;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;
import com.ralnoro.svcs.search.client.SearchUserCredentials;
import com.ralnoro.svcs.search.index.SearchIndexFeedScheduler;
import com.ralnoro.svcs.search.util.ApplicationContextUtils;

import standin.MetadataStore;

/** The scheduler's task, run on a thread of its own as the scheduler runs it, feeds what changed as the search user. */
public class ScheduledFeedTest {

	@Test
	public void scheduledTaskFeedsTheChangedObjectAndCountsTheFeed() throws Exception {
		String cookie = configureAndFeed();
		int feeds = count(cookie, "totalFeedPushedCount");
		// The timestamp format stops at seconds, so waiting over a second puts the MetadataUpdated
		// written below in a later second than the feed just done.
		Thread.sleep(1100);
		// English month names and UTC give values such as 02Mar2015:09:00:00 whatever the
		// machine's locale and zone.
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		MetadataStore store = MetadataStore.get();
		Element report = store.childOf(store.byPath("/Users"), "Report", "Zeppelin Forecast", true);
		// an Id of its own: the index on disk outlives the JVM, whose run-time Ids start again at N1
		report.setAttribute("Id", "A5STAND1.Z" + System.currentTimeMillis());
		// The object now counts as updated after the last feed, so the scheduled run has something
		// changed to push.
		report.setAttribute("MetadataUpdated", format.format(new Date()));

		runScheduledTask();

		// Exactly one more feed is counted, so the scheduled run pushed one feed.
		assertEquals(feeds + 1, count(cookie, "totalFeedPushedCount"));
		String found = TestApp.get("/SASSearchService/rest/search?query=zeppelin", "Accept", "application/xml", "Cookie", cookie).body;
		assertTrue(found, found.contains("<title>Zeppelin Forecast</title>"));
	}

	/** A wrong password for the search user is refused: the scheduled feed does not run as that user. */
	@Test
	public void aWrongSearchUserPasswordIsRefused() throws Exception {
		String cookie = configureAndFeed();
		int feeds = count(cookie, "totalFeedPushedCount");
		SearchUserCredentials credentials = ApplicationContextUtils.getApplicationContext().getBean("searchUserCredentials", SearchUserCredentials.class);
		String password = credentials.getPassword();
		// A password that differs from the stored one only in case; the finally block restores the
		// original so that later tests sign in correctly even if the task throws.
		credentials.setPassword("orion123");
		try {
			runScheduledTask();
		} finally {
			credentials.setPassword(password);
		}
		// An unchanged counter means the run pushed nothing as that user.
		assertEquals(feeds, count(cookie, "totalFeedPushedCount"));
	}

	/** A type that cannot be read fails the scheduled feed; the next one still feeds that type's changed object. */
	@Test
	public void theNextScheduledFeedFeedsWhatAFailedTypeChanged() throws Exception {
		String cookie = configureAndFeed();
		Thread.sleep(1100);
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		MetadataStore store = MetadataStore.get();
		String id = "A5STAND1.D" + System.currentTimeMillis();
		Element bad;
		// The store's document is changed while its monitor is held, so the two edits happen as
		// one step for other code locking the same store.
		synchronized (store) {
			Element report = store.childOf(store.byPath("/Users"), "Report", "Dirigible Outlook", true);
			report.setAttribute("Id", id);
			report.setAttribute("MetadataUpdated", format.format(new Date()));
			bad = store.root().getOwnerDocument().createElement("Report");
			bad.setAttribute("Id", "A5STAND1.ARBAD002");
			bad.setAttribute("Name", "Unreadable");
			// "yesterday" does not fit the ddMMMyyyy:HH:mm:ss form, so this object cannot be read
			// and the run that meets it fails.
			bad.setAttribute("MetadataUpdated", "yesterday");
			store.byPath("/Users").appendChild(bad);
		}
		try {
			Thread.sleep(1100);
			runScheduledTask();
		} finally {
			synchronized (store) {
				// The unreadable object is taken out even when the run throws, so the next run and
				// later tests see a readable store.
				bad.getParentNode().removeChild(bad);
			}
		}
		// This second run must still feed Dirigible Outlook, even though its change was first seen
		// by the run that failed.
		runScheduledTask();
		String found = TestApp.get("/SASSearchService/rest/search?query=dirigible", "Accept", "application/xml", "Cookie", cookie).body;
		assertTrue(found, found.contains("<sasId>" + id + "</sasId>"));
	}

	/** Configures the application, feeds once as sasdemo and gives sasdemo's cookie. */
	private static String configureAndFeed() throws Exception {
		TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		assertEquals(200, TestApp.post("/SASSearchService/rest/searchIndex", "text/plain", "", "Cookie", cookie).status);
		return cookie;
	}

	private static void runScheduledTask() throws Exception {
		// A new registrar only collects the tasks and schedules nothing; get(0) expects the feed
		// task to be the first trigger task registered.
		ScheduledTaskRegistrar registrar = new ScheduledTaskRegistrar();
		ApplicationContextUtils.getApplicationContext().getBean(SearchIndexFeedScheduler.class).configureTasks(registrar);
		Thread scheduled = new Thread(registrar.getTriggerTaskList().get(0).getRunnable());
		scheduled.start();
		// Joining makes the checks below wait until the task has finished on its own thread.
		scheduled.join();
	}

	private static int count(String cookie, String name) throws Exception {
		String status = TestApp.get("/SASSearchService/rest/searchIndex/status", "Accept", "application/xml", "Cookie", cookie).body;
		// Captures the digits of the named element, e.g. 7 from <totalFeedPushedCount>7<.
		Matcher value = Pattern.compile("<" + name + ">(\\d+)<").matcher(status);
		assertTrue(status, value.find());
		return Integer.parseInt(value.group(1));
	}
}
