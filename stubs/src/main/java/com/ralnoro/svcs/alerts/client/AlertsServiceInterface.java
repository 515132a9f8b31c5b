/* Stand-in for the platform alerts service interface (implemented by standin.AlertsService). */
package com.ralnoro.svcs.alerts.client;

public interface AlertsServiceInterface {

	boolean exists(long id);

	Alert getById(long id);

	long register(Alert alert);
}
