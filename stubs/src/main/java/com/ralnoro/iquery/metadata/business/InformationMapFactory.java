/* Stand-in for the query tool's information map factory: opens a saved map of the stand-in store. */
package com.ralnoro.iquery.metadata.business;

import java.util.Locale;

import org.w3c.dom.Element;

import com.ralnoro.iquery.metadata.IntelligentQueryMetadataService;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.session.SessionContextInterface;

import standin.MetadataStore;

public class InformationMapFactory {

	private static final InformationMapFactory INSTANCE = new InformationMapFactory();

	public static InformationMapFactory getInstance() {
		return INSTANCE;
	}

	public InformationMap newInformationMap(SessionContextInterface session, IntelligentQueryMetadataService service,
			BriefInformationMap brief) throws MetadataException {
		String user = session.getUserContext().getName();
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			Element map = store.byPath(brief.getPathUrl().getDisplayPath());
			if (map == null || !"InformationMap".equals(map.getTagName()) || !store.canRead(map, user)) {
				throw new MetadataException("No information map " + brief.getPathUrl());
			}
			return InformationMap.load(map, user, Locale.getDefault());
		}
	}
}
