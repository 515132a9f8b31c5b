/* Content services stand-in, index data: the objects of one type kept in folders of the stand-in store, as the attribute
   maps the search index takes. MetadataCreated / MetadataUpdated (ddMMMyyyy:HH:mm:ss, UTC, optional) give the dates;
   an object without MetadataUpdated counts as changed. Owner / ModifiedBy (optional, user names, ModifiedBy defaults to
   Owner) give the owner and authors, the Name of each Keyword child element the keywords. */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.svcs.content.search.client.ContentSearchObject;
import com.ralnoro.svcs.content.search.client.IndexDataService;

public class ContentIndexDataService implements IndexDataService {

	/** The objects of the type changed after since (all when null); an unreadable date is an IllegalArgumentException. */
	public Set<ContentSearchObject> getObjectsOfTypeSince(String typeId, Date since) {
		Set<ContentSearchObject> objects = new LinkedHashSet<ContentSearchObject>();
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			NodeList all = store.root().getElementsByTagName(typeId);
			for (int i = 0; i < all.getLength(); i++) {
				Element object = (Element) all.item(i);
				if (!"Folder".equals(((Element) object.getParentNode()).getTagName())) {
					continue;
				}
				Date updated = date(object, "MetadataUpdated");
				if (since != null && updated != null && !updated.after(since)) {
					continue;
				}
				Map<String, Object> attributes = new LinkedHashMap<String, Object>();
				attributes.put("sasid", object.getAttribute("Id"));
				attributes.put("guid", object.getAttribute("Id"));
				attributes.put("title", object.getAttribute("Name"));
				attributes.put("description", object.getAttribute("Desc"));
				attributes.put("sastype", typeId);
				attributes.put("saspath", store.pathOf(object));
				Date created = date(object, "MetadataCreated");
				if (created != null) {
					attributes.put("creationdate", object.getAttribute("MetadataCreated"));
					attributes.put("creationdatelong", String.valueOf(created.getTime()));
				}
				if (updated != null) {
					attributes.put("modifieddate", object.getAttribute("MetadataUpdated"));
					attributes.put("modifieddatelong", String.valueOf(updated.getTime()));
				}
				String owner = object.getAttribute("Owner");
				if (!owner.isEmpty()) {
					String modifiedBy = object.hasAttribute("ModifiedBy") ? object.getAttribute("ModifiedBy") : owner;
					attributes.put("sasowner", owner);
					attributes.put("createdby", owner);
					attributes.put("createdbydisplay", owner);
					attributes.put("lastmodifiedby", modifiedBy);
					attributes.put("lastmodifiedbydisplay", modifiedBy);
				}
				StringBuilder keywords = new StringBuilder();
				for (Element keyword : MetadataStore.children(object, "Keyword")) {
					keywords.append(keywords.length() == 0 ? "" : ", ").append(keyword.getAttribute("Name"));
				}
				if (keywords.length() > 0) {
					attributes.put("keywords", keywords.toString());
				}
				objects.add(new ContentSearchObject(attributes));
			}
		}
		return objects;
	}

	private static Date date(Element object, String attribute) {
		String value = object.getAttribute(attribute);
		if (value.isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.ENGLISH);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			return format.parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException(attribute + " of " + object.getAttribute("Id") + ": " + value, e);
		}
	}
}
