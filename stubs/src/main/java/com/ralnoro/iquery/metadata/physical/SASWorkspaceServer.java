/* Stand-in for the query tool's workspace server: a ServerComponent of the stand-in store; its libraries' schemas are the
   Schema values of the PhysicalTables of the SASLibraries that name it in Servers. */
package com.ralnoro.iquery.metadata.physical;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.MetadataStore;

public class SASWorkspaceServer {

	private final Element element;
	private final String user;

	public SASWorkspaceServer(Element element, String user) {
		this.element = element;
		this.user = user;
	}

	public String getLabel() {
		return element.getAttribute("Name");
	}

	public List getSasLibraries() {
		MetadataStore store = MetadataStore.get();
		List<RelationalSchema> schemas = new ArrayList<RelationalSchema>();
		synchronized (store) {
			NodeList libraries = store.root().getElementsByTagName("SASLibrary");
			for (int i = 0; i < libraries.getLength(); i++) {
				Element library = (Element) libraries.item(i);
				if (!store.canRead(library, user)
						|| !Arrays.asList(library.getAttribute("Servers").split("\\s*,\\s*")).contains(getLabel())) {
					continue;
				}
				Set<String> names = new LinkedHashSet<String>();
				NodeList tables = store.root().getElementsByTagName("PhysicalTable");
				for (int t = 0; t < tables.getLength(); t++) {
					Element table = (Element) tables.item(t);
					if (library.getAttribute("Name").equals(table.getAttribute("Library"))) {
						names.add(table.getAttribute("Schema"));
					}
				}
				for (String name : names) {
					schemas.add(new RelationalSchema(library.getAttribute("Name"), name, user));
				}
			}
		}
		return schemas;
	}
}
