/*
 * Fetches the search servlet's output for the feeder and gsafeeder clients and parses it as DOM.
 * The tests then check that items found by title carry the expected content facts: data items,
 * chart types, labels, comments, prompts and timestamps. In the feeder output these facts are
 * child elements. In the GSA feed they are meta name/content pairs, and the GSA document is also
 * validated against its DTD. One signed-in cookie is shared through signIn. The third test sends
 * no cookie at all and checks that items keep their metadata but lose content details.
 */
package com.ralnoro.searchsas.feeder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnoro.searchsas.web.CasSignIn;
import com.ralnoro.searchsas.web.TestApp;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The feeder and GSA feeds of the stand-in repository, whose Fleet folder holds a 1G report, a 2G report, a
 * dashboard, an information map and a visual exploration, and the stored process Monthly Revenue with prompts; signed in
 * through CAS, so the content server is read with proxy tickets.
 */
public class FeederTest {

	/**
	 * Static, so the cookie outlives the new instance JUnit makes for each test and sign-in
	 * happens only once per class.
	 */
	private static String cookie;

	@Test
	public void feederItemsCarryContentDataItemsCommentsAndDates() throws Exception {
		Document feed = parse(feed("feeder", signIn()), false);
		Element mileage = item(feed, "title", "Fleet Mileage");
		assertEquals("Vehicle;Kilometres", child(mileage, "dataitems"));
		assertEquals("LineChart", child(mileage, "charttypes"));
		assertEquals("Vehicle;Kilometres", child(mileage, "datalabels"));
		// In the feeder output each comment is followed by "; ", the last one included. The GSA
		// meta value checked below has no trailing separator.
		assertEquals("Odometer source; Fog days; ", child(mileage, "commentsubject"));
		assertEquals("March figures come from the new trip logger.; Fewer trips in the November fog.; ", child(mileage, "commentcontent"));
		assertEquals("1778054400", child(mileage, "modifiedtimestamp"));
		// loaddate has no zone and is parsed in the JVM's default zone. It must lie within 600000
		// ms (ten minutes) of now, so it records when the feed was built.
		long loaded = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(child(mileage, "loaddate")).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - loaded) < 600000);
		Element fuel = item(feed, "title", "Fleet Fuel Use");
		// The order of these values is not fixed, so they are compared as sets.
		assertEquals(set("VEHICLE_TYPE", "LITRES"), set(child(fuel, "dataitems").split(";")));
		assertEquals(set("bar", "series"), set(child(fuel, "charttypes").split(";")));
		Element status = item(feed, "title", "Fleet Status");
		assertEquals("Vehicles in service;Vehicles in the workshop", child(status, "indicators"));
		assertEquals("Fleet availability", child(status, "datamodels"));
		assertEquals("Workshop feed; ", child(status, "commentsubject"));
		// Information map items are joined with " ; ", with spaces, unlike the other fields.
		assertEquals("Vehicle ; Kilometres ; Litres", child(item(feed, "title", "Fleet Map"), "dataitems"));
		Element exploration = item(feed, "title", "Fleet Exploration");
		assertEquals("barChart", child(exploration, "charttypes"));
		assertEquals(set("VEHICLE", "DISTANCE_KM"), set(child(exploration, "datasets").split(";")));
		assertEquals("FLEETLIB.TRIPS", child(exploration, "datasourcename"));
		assertEquals("1778415300", child(exploration, "modifiedtimestamp"));
		Element prompted = item(feed, "title", "Monthly Revenue");
		assertEquals("Currency;Year", child(prompted, "promptlabels"));
		assertEquals("Currency the amounts are shown in;Calendar year to list", child(prompted, "promptdesc"));
		assertEquals("Euro;Dollar;Pound", child(prompted, "promptkeywords"));
	}

	@Test
	public void gsaFeedHasItsDoctypeIsValidAndCarriesTheFactsAsMeta() throws Exception {
		// Validating parse: any DTD violation fails the test through the error handler set in
		// parse.
		Document feed = parse(feed("gsafeeder", signIn()), true);
		assertEquals("gsafeed", feed.getDoctype().getName());
		assertEquals("gsafeed.dtd", feed.getDoctype().getSystemId());
		Element mileage = item(feed, "meta", "Fleet Mileage");
		assertEquals("Vehicle;Kilometres", meta(mileage, "dataitems"));
		assertEquals("LineChart", meta(mileage, "charttypes"));
		// The meta name here is dataLabels with a capital L, while the feeder element is
		// datalabels.
		assertEquals("Vehicle;Kilometres", meta(mileage, "dataLabels"));
		assertEquals("Odometer source; Fog days", meta(mileage, "commentsubject"));
		assertEquals("1778054400", meta(mileage, "modifiedtimestamp"));
		assertEquals(set("bar", "series"), set(meta(item(feed, "meta", "Fleet Fuel Use"), "charttypes").split(";")));
		Element status = item(feed, "meta", "Fleet Status");
		assertEquals("Vehicles in service;Vehicles in the workshop", meta(status, "indicators"));
		assertEquals("Workshop numbers refresh every hour.", meta(status, "commentcontent"));
		assertEquals("Vehicle ; Kilometres ; Litres", meta(item(feed, "meta", "Fleet Map"), "dataitems"));
		Element exploration = item(feed, "meta", "Fleet Exploration");
		assertEquals("barChart", meta(exploration, "charttypes"));
		assertTrue(meta(exploration, "loaddate").length() > 0);
		Element prompted = item(feed, "meta", "Monthly Revenue");
		assertEquals("Currency;Year", meta(prompted, "promptlabels"));
		assertEquals("Currency the amounts are shown in;Calendar year to list", meta(prompted, "promptdesc"));
		assertEquals("Euro;Dollar;Pound", meta(prompted, "promptkeywords"));
	}

	@Test
	public void withoutASignInTheContentServerRefusesAndItemsKeepTheirMetadata() throws Exception {
		// Without a cookie, child returns null for charttypes because the element is absent, while
		// modifiedtimestamp is still present.
		Element mileage = item(parse(feed("feeder", null), false), "title", "Fleet Mileage");
		assertNull(child(mileage, "charttypes"));
		assertEquals("1778054400", child(mileage, "modifiedtimestamp"));
	}

	/**
	 * Synchronized, so concurrent callers see one cookie and the sign-in runs at most once unless
	 * it throws.
	 */
	private static synchronized String signIn() throws Exception {
		if (cookie == null) {
			cookie = CasSignIn.signIn("sasdemo", "Orion123");
		}
		return cookie;
	}

	private static String feed(String client, String cookie) throws Exception {
		String path = "/SASSearchService/search?searchClient=" + client;
		// A null cookie sends the request with no Cookie header at all.
		TestApp.Response response = cookie == null ? TestApp.get(path) : TestApp.get(path, "Cookie", cookie);
		assertEquals(response.body, 200, response.status);
		return response.body;
	}

	/** The answer as a document; validated against the DTD its DOCTYPE names (from dtd/ on the class path). */
	private static Document parse(String xml, boolean validate) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		DocumentBuilder builder = factory.newDocumentBuilder();
		// Any system id maps to its last path segment under /dtd/ on the class path, so the DTD is
		// read from there; for example, ".../gsafeed.dtd" becomes "/dtd/gsafeed.dtd".
		builder.setEntityResolver((publicId, systemId) -> new InputSource(FeederTest.class.getResourceAsStream(
				"/dtd/" + systemId.substring(systemId.lastIndexOf('/') + 1))));
		// DefaultHandler ignores recoverable errors such as validity errors. Rethrowing them turns
		// each one into a test failure.
		builder.setErrorHandler(new DefaultHandler() {
			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		// Parsing bytes rather than a string lets the parser apply the document's declared
		// encoding.
		return builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
	}

	/** The item (RSS item, or gsafeed record's metadata) whose title is the given one. */
	private static Element item(Document feed, String field, String title) {
		// With field "title", a title element's text is matched and its parent item is returned.
		// With field "meta", a meta element named title is matched on its content attribute and
		// its parent metadata element is returned. The first match wins when titles repeat.
		NodeList titles = feed.getElementsByTagName(field);
		for (int i = 0; i < titles.getLength(); i++) {
			Element each = (Element) titles.item(i);
			if ("meta".equals(field) ? "title".equals(each.getAttribute("name")) && title.equals(each.getAttribute("content"))
					: title.equals(each.getTextContent())) {
				return (Element) each.getParentNode();
			}
		}
		// An AssertionError makes a missing item a test failure rather than an error.
		throw new AssertionError("no item " + title);
	}

	private static String child(Element item, String name) {
		// Only direct children are searched, by node name; the first match is used, and null means
		// the field is absent.
		for (Node node = item.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (name.equals(node.getNodeName())) {
				return node.getTextContent();
			}
		}
		return null;
	}

	private static String meta(Element metadata, String name) {
		// This searches all descendants, not just children, and returns the content attribute of
		// the first meta with that name, or null.
		NodeList metas = metadata.getElementsByTagName("meta");
		for (int i = 0; i < metas.getLength(); i++) {
			if (name.equals(((Element) metas.item(i)).getAttribute("name"))) {
				return ((Element) metas.item(i)).getAttribute("content");
			}
		}
		return null;
	}

	private static Set<String> set(String... values) {
		// Duplicates collapse, so set("a", "a") equals set("a").
		return new HashSet<String>(Arrays.asList(values));
	}
}
