/*
 * Drives the Controller's authorize forward over HTTP. A signed-in user posts ids, one per line,
 * and gets back the ones that user may read. One test compares two users on the same ids. The
 * other shortens the cache life span to show a cached answer outliving a change of Readers, then
 * stops the cache thread through the context listener.
 */
package com.ralnoro.searchsas.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.w3c.dom.Element;

import standin.MetadataStore;

/** The batch authorization provider and its cache. */
public class AuthorizeTest {

	private static String authorize(String cookie, String ids) throws Exception {
		TestApp.Response answer = TestApp.post("/SASSearchService/Controller?forward=authorize&query=sales", "text/plain",
				ids, "Cookie", cookie);
		// Checking 200 here, with the body as the message, makes each caller fail on a rejected
		// request instead of comparing an error page.
		assertEquals(answer.body, 200, answer.status);
		return answer.body;
	}

	@Test
	public void twoUsersGetTheIdsEachMayRead() throws Exception {
		// The unknown id is always dropped, and sasuser2 also loses AR000002. Each kept id is
		// followed by a newline.
		String ids = "A5STAND1.AR000001\nA5STAND1.AR000002\nA5STAND1.NOSUCH\n";
		assertEquals("A5STAND1.AR000001\nA5STAND1.AR000002\n", authorize(CasSignIn.signIn("sasdemo", "Orion123"), ids));
		assertEquals("A5STAND1.AR000001\n", authorize(CasSignIn.signIn("sasuser2", "Secret456"), ids));
	}

	@Test
	public void answerIsCachedForItsLifeSpanAndTheCacheThreadStopsWithTheApp() throws Exception {
		String cookie = CasSignIn.signIn("sasdemo", "Orion123");
		MetadataStore store = MetadataStore.get();
		Element report = store.childOf(store.byPath("/Shared Data/Sales"), "Report", "Cache Probe", true);
		String id = report.getAttribute("Id");
		// With a two-second life span, the second call still returns the id from the cache after
		// Readers stops including sasdemo. After a 2.1 s sleep the recomputed answer is empty.
		CacheContextListenerServlet.setCachedObjectLifeSpanValue(2);
		try {
			assertEquals(id + "\n", authorize(cookie, id));
			report.setAttribute("Readers", "sasuser2");
			assertEquals(id + "\n", authorize(cookie, id));
			Thread.sleep(2100);
			assertEquals("", authorize(cookie, id));
		} finally {
			// Restoring 300 in finally gives later tests the usual life span even after a failure.
			CacheContextListenerServlet.setCachedObjectLifeSpanValue(300);
		}

		Thread cacheThread = null;
		// The test holds no reference to the cache thread, so it finds one by a stack frame in
		// AuthorizationCacheManagerThread.run.
		for (Thread each : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : each.getStackTrace()) {
				if (frame.getClassName().endsWith("AuthorizationCacheManagerThread") && frame.getMethodName().equals("run")) {
					cacheThread = each;
				}
			}
		}
		assertNotNull(cacheThread);
		// contextDestroyed is called with a null event. join then waits up to 5 s before the check
		// that the thread has ended.
		new CacheContextListenerServlet().contextDestroyed(null);
		cacheThread.join(5000);
		assertFalse(cacheThread.isAlive());
	}
}
