package com.ralnoro.searchsas.security;

import com.ralnoro.searchsas.web.CacheContextListenerServlet;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Holds the authorization answers of the metadata server (user and object id to readable or
 * not) and, run as a thread, drops the answers older than
 * {@link CacheContextListenerServlet#getCachedObjectLifeSpanValue()} seconds, sleeping
 * {@link CacheContextListenerServlet#getCacheManagerThreadSleepTimeValue()} seconds between
 * rounds until {@link #destroyThread()} is called. An answer older than the life span is never
 * returned, and with a life span of 0 nothing is kept.
 */
public class AuthorizationCacheManagerThread implements Runnable {

	private static final Logger logger = Logger.getLogger(AuthorizationCacheManagerThread.class);

	private static final Map<String, CachedAnswer> cache = new ConcurrentHashMap<String, CachedAnswer>();

	private volatile boolean running = true;

	private volatile Thread runner;

	private static final class CachedAnswer {
		final boolean readable;
		final long time = System.currentTimeMillis();

		CachedAnswer(boolean readable) {
			this.readable = readable;
		}
	}

	/**
	 * @return the cached answer for the user and object, or null if there is none within the life span
	 */
	public static Boolean getCachedAnswer(String userName, String objectId) {
		CachedAnswer answer = cache.get(key(userName, objectId));
		if (answer == null || isExpired(answer, System.currentTimeMillis())) {
			return null;
		}
		return Boolean.valueOf(answer.readable);
	}

	public static void cacheAnswer(String userName, String objectId, boolean readable) {
		if (getLifeSpanMillis() > 0) {
			cache.put(key(userName, objectId), new CachedAnswer(readable));
		}
	}

	public void run() {
		runner = Thread.currentThread();
		logger.info("Authorization cache manager started");
		while (running) {
			try {
				Thread.sleep(Math.max(1, CacheContextListenerServlet.getCacheManagerThreadSleepTimeValue()) * 1000L);
			} catch (InterruptedException e) {
				break;
			}
			removeExpired();
		}
		cache.clear();
		logger.info("Authorization cache manager stopped");
	}

	/**
	 * Stops the thread running this object after its current round and empties the cache.
	 */
	public void destroyThread() {
		running = false;
		Thread thread = runner;
		if (thread != null) {
			thread.interrupt();
		}
	}

	private static void removeExpired() {
		long now = System.currentTimeMillis();
		for (Iterator<CachedAnswer> it = cache.values().iterator(); it.hasNext();) {
			if (isExpired(it.next(), now)) {
				it.remove();
			}
		}
	}

	private static boolean isExpired(CachedAnswer answer, long now) {
		return now - answer.time >= getLifeSpanMillis();
	}

	private static long getLifeSpanMillis() {
		return CacheContextListenerServlet.getCachedObjectLifeSpanValue() * 1000L;
	}

	private static String key(String userName, String objectId) {
		return userName + '\n' + objectId;
	}

}
