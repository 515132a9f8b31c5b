/* In-process alerts stand-in: keeps registered alerts in memory under increasing ids. */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.ralnoro.svcs.alerts.client.Alert;
import com.ralnoro.svcs.alerts.client.AlertsServiceInterface;

public class AlertsService implements AlertsServiceInterface {

	private static final Map<Long, Alert> alerts = new ConcurrentHashMap<Long, Alert>();
	private static final AtomicLong lastId = new AtomicLong();

	public boolean exists(long id) {
		return alerts.containsKey(id);
	}

	public Alert getById(long id) {
		return alerts.get(id);
	}

	public long register(Alert alert) {
		long id = lastId.incrementAndGet();
		alerts.put(id, alert);
		return id;
	}
}
