/* Stand-in for the platform alerts service's alert registration. */
package com.ralnoro.svcs.alerts.client;

/**
 * Keeps only the subscriber; this stub drops every other constructor argument.
 */
public class Alert {

	private final String subscriber;

	public Alert(String eventType, short flags, String subscriber, short deliveryChannels, String title, String message,
			String url, String category, int priority, String eventName) {
		this.subscriber = subscriber;
	}

	public String getSubscriber() {
		return subscriber;
	}
}
