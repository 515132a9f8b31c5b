/* Stand-in for the content services' index data service interface (implemented by standin.ContentIndexDataService). */
package com.ralnoro.svcs.content.search.client;

import java.util.Date;
import java.util.Set;

public interface IndexDataService {

	/** The objects of the type changed after the date (all of them when the date is null). */
	Set<ContentSearchObject> getObjectsOfTypeSince(String typeId, Date since);
}
