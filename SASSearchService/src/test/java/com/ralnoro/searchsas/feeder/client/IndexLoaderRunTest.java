/*
 * Writes the URLs to a temporary file, runs IndexLoader.main on it in the same process, and
 * returns everything it printed. The tests count the "succeeded" and "failed" lines in that
 * output. Through the searchIndex status page, they also check that the pushed-feed count rose.
 * The first two tests call the configure page before running the loader.
 */
package com.ralnoro.searchsas.feeder.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

/** The IndexLoader, run as the README runs it, against the started application. */
public class IndexLoaderRunTest {

	private static final String INDEX = "/SASSearchService/rest/searchIndex";

	private static String run(String urls) throws Exception {
		File file = File.createTempFile("urls", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write(urls.getBytes("UTF-8"));
		out.close();
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is replaced for the whole process while main runs, and restored in finally
		// even if main throws. Whatever else prints meanwhile is captured too.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			// The log4j path is relative, so it resolves against the working directory of the test
			// run.
			IndexLoader.main(new String[] {"-filename", file.getPath(), "-log4jpropfile", "../searchsas-client/examples/log4j.xml"});
		} finally {
			System.setOut(console);
		}
		return printed.toString("UTF-8");
	}

	private static int feeds(String cookie) throws Exception {
		TestApp.Response status = TestApp.get(INDEX + "/status", "Accept", "application/xml", "Cookie", cookie);
		// Reads the pushed-feed count from the XML status; -1 means there is no status yet.
		Matcher value = Pattern.compile("<totalFeedPushedCount>(\\d+)<").matcher(status.body);
		// before the first feed of the store there is no status to show
		return value.find() ? Integer.parseInt(value.group(1)) : -1;
	}

	@Test
	public void eachUrlGetsItsLineAndAFailureDoesNotStopTheRun() throws Exception {
		String base = TestApp.baseUrl();
		TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		int before = feeds(cookie);

		// A comment line, a wrong password, an unknown path and a valid request. The comment line
		// prints nothing. The two bad URLs must each print "failed" without stopping the run,
		// which gives "failed failed succeeded ".
		String printed = run("# feeds\n"
				+ base + INDEX + "?userName=sasdemo&password=wrong\n"
				+ base + "/SASSearchService/rest/nosuch?userName=sasdemo&password=Orion123\n"
				+ base + INDEX + "?userName=sasdemo&password=Orion123\n");

		Matcher result = Pattern.compile("The feed request (succeeded|failed)").matcher(printed);
		StringBuilder results = new StringBuilder();
		while (result.find()) {
			results.append(result.group(1)).append(' ');
		}
		assertEquals(printed, "failed failed succeeded ", results.toString());
		// Math.max turns -1 into 0. For example, before = -1 needs at least 1 afterwards, and
		// before = 3 needs at least 4.
		assertTrue(feeds(cookie) > Math.max(before, 0));
	}

	@Test
	public void otherParametersStayInTheUrlBesideTheTicket() throws Exception {
		String base = TestApp.baseUrl();
		TestApp.get("/SASSearchService/configure?userName=sasdemo&password=Orion123");

		String printed = run(base + INDEX + "?userName=sasdemo&password=Orion123&lang=en\n"
				+ base + INDEX + "?lang=en&userName=sasdemo&password=Orion123\n");

		// A limit of -1 keeps trailing empty strings, so the piece count minus one equals the
		// number of matches: two successes give three pieces. Both parameter orders must succeed.
		assertEquals(printed, 2, printed.split("The feed request succeeded", -1).length - 1);
	}

	@Test
	public void aFileWithOnlyCommentsListsNoUrl() throws Exception {
		// A comment line and a blank line yield no URLs, so the loader prints this message.
		assertTrue(run("# nothing to post\n\n").contains("The URL file lists no URLs."));
	}
}
