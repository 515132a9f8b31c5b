/* Stand-in for the query tool's information map: built in memory, saved as an InformationMap element (Name, Desc, DataItem
   children) in a folder of the stand-in store. */
package com.ralnoro.iquery.metadata.business;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.AccessPathToRelationalData;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.services.information.metadata.FolderInterface;
import com.ralnoro.services.information.metadata.PathUrl;

import standin.MetadataStore;
import standin.StoreObject;

public class InformationMap {

	private final String user;
	private final Locale locale;
	private final List<DataSource> dataSources = new ArrayList<DataSource>();
	private final MapFolder rootFolder = new MapFolder();
	private String label;
	private String description;
	private Object extendedAttributes;
	private BriefInformationMap briefMap;

	public InformationMap(String user, Locale locale) {
		this.user = user;
		this.locale = locale;
	}

	public DataSource newDataSourceTable(AccessPathToRelationalData accessPath, Table table) {
		return new DataSource(table.getColumns());
	}

	/** The cube's items are the Names of the child elements of its Cube element. */
	public DataSource newDataSourceCube(String repository, String server, String schema, String cube) throws MetadataException {
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			Element serverElement = store.byName("ServerComponent", server);
			Element schemaElement = serverElement == null ? null : store.childOf(serverElement, "OlapSchema", schema, false);
			Element cubeElement = schemaElement == null ? null : store.childOf(schemaElement, "Cube", cube, false);
			if (cubeElement == null) {
				throw new MetadataException("No cube " + server + "/" + schema + "/" + cube);
			}
			List<String> names = new ArrayList<String>();
			for (Node n = cubeElement.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					names.add(((Element) n).getAttribute("Name"));
				}
			}
			return new DataSource(names);
		}
	}

	public void addDataSource(DataSource dataSource) {
		dataSources.add(dataSource);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Object getExtendedAttributes() {
		return extendedAttributes;
	}

	public void setExtendedAttributes(EntityInterface attributes) {
		extendedAttributes = attributes;
	}

	/** One item per column or member of the source; REPLACE_UNDERSCORES=1 turns "_" into blanks, INIT_CAP=1 capitalizes words. */
	public List newDataItems(DataSource dataSource, Properties options) throws MetadataException {
		if (!dataSources.contains(dataSource)) {
			throw new MetadataException("The data source is not part of the map");
		}
		List<DataItem> items = new ArrayList<DataItem>();
		for (String name : dataSource.itemNames) {
			String itemLabel = name;
			if ("1".equals(options.getProperty("REPLACE_UNDERSCORES"))) {
				itemLabel = itemLabel.replace('_', ' ');
			}
			if ("1".equals(options.getProperty("INIT_CAP"))) {
				StringBuilder sb = new StringBuilder();
				for (String word : itemLabel.split(" ")) {
					sb.append(sb.length() > 0 ? " " : "").append(word.isEmpty() ? word
							: word.substring(0, 1).toUpperCase(locale) + word.substring(1).toLowerCase(locale));
				}
				itemLabel = sb.toString();
			}
			items.add(new DataItem(itemLabel));
		}
		return items;
	}

	public MapFolder getRootMapFolder() {
		return rootFolder;
	}

	/** Saves (or replaces) the map in the folder; the description given wins over the map's own. */
	public BriefInformationMap save(FolderInterface folder, String saveDescription) throws MetadataException {
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			Element folderElement = store.byPath(((StoreObject) folder).getPathUrl().getDisplayPath());
			if (folderElement == null || label == null) {
				throw new MetadataException("Cannot save map " + label + " as " + user);
			}
			Element map = store.childOf(folderElement, "InformationMap", label, true);
			while (map.getFirstChild() != null) {
				map.removeChild(map.getFirstChild());
			}
			String desc = saveDescription != null ? saveDescription : description;
			if (desc != null) {
				map.setAttribute("Desc", desc);
			}
			for (DataItem item : rootFolder.items) {
				Element itemElement = map.getOwnerDocument().createElement("DataItem");
				itemElement.setAttribute("Name", item.label);
				map.appendChild(itemElement);
			}
			briefMap = new BriefInformationMap(new PathUrl("SBIP://" + store.repositoryName() + store.pathOf(map) + "(InformationMap)"));
		}
		return briefMap;
	}

	/** Null until the map is saved. */
	public BriefInformationMap getBriefMap() {
		return briefMap;
	}

	static InformationMap load(Element map, String user, Locale locale) {
		InformationMap loaded = new InformationMap(user, locale);
		loaded.label = map.getAttribute("Name");
		loaded.description = map.getAttribute("Desc");
		for (Node n = map.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "DataItem".equals(n.getNodeName())) {
				loaded.rootFolder.addBusinessItem(new DataItem(((Element) n).getAttribute("Name")));
			}
		}
		return loaded;
	}
}
