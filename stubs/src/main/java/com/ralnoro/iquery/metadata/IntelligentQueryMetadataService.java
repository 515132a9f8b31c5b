/* Stand-in for the query tool's metadata service: new information maps, and the servers of the stand-in store
   (a ServerComponent with OlapSchema children is an OLAP server, any other a workspace server). */
package com.ralnoro.iquery.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.iquery.metadata.business.InformationMap;
import com.ralnoro.iquery.metadata.physical.SASOlapServer;
import com.ralnoro.iquery.metadata.physical.SASWorkspaceServer;
import com.ralnoro.services.session.SessionContextInterface;

import standin.MetadataStore;

public class IntelligentQueryMetadataService {

	public InformationMap newInformationMap(SessionContextInterface session) throws MetadataException {
		return newInformationMap(session, Locale.getDefault());
	}

	public InformationMap newInformationMap(SessionContextInterface session, Locale locale) throws MetadataException {
		return new InformationMap(session.getUserContext().getName(), locale);
	}

	/** The servers the user may read that are of one of the given classes. */
	public List getSoftwareServers(SessionContextInterface session, List<Class> types) throws MetadataException {
		String user = session.getUserContext().getName();
		MetadataStore store = MetadataStore.get();
		List<Object> servers = new ArrayList<Object>();
		synchronized (store) {
			NodeList all = store.root().getElementsByTagName("ServerComponent");
			for (int i = 0; i < all.getLength(); i++) {
				Element server = (Element) all.item(i);
				if (!store.canRead(server, user)) {
					continue;
				}
				boolean olap = server.getElementsByTagName("OlapSchema").getLength() > 0;
				Class kind = olap ? SASOlapServer.class : SASWorkspaceServer.class;
				for (Class type : types) {
					if (type.isAssignableFrom(kind)) {
						servers.add(olap ? new SASOlapServer(server, user) : new SASWorkspaceServer(server, user));
						break;
					}
				}
			}
		}
		return servers;
	}
}
