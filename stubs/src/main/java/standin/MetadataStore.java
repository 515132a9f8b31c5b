/* Stand-in metadata store: the objects of standin/metadata.xml, read by the metadata server, information service and
   the other stand-ins. Element name = object type; attribute Readers (optional) = users who may read the object. */
package standin;

import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class MetadataStore {
    private static final MetadataStore INSTANCE = new MetadataStore();

    private final Document store;
    private final Element repository;

    private MetadataStore() {
        try (InputStream in = StandIn.open("standin/metadata.xml")) {
            store = parse(new InputSource(in));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read standin/metadata.xml", e);
        }
        repository = (Element) store.getElementsByTagName("Repository").item(0);
    }

    public static MetadataStore get() {
        return INSTANCE;
    }

    public String repositoryId() {
        return repository.getAttribute("Id");
    }

    public String repositoryName() {
        return repository.getAttribute("Name");
    }

    /**
     * Answers a metadata request document as the given user: a <Multiple_Requests> of requests, or one request. The
     * document comes back with each request element answered in place.
     */
    public String answer(String xml, String user) throws Exception {
        Document request = parse(new InputSource(new StringReader(xml)));
        Element root = request.getDocumentElement();
        if ("Multiple_Requests".equals(root.getTagName())) {
            for (Element each : children(root, null)) {
                answerRequest(each, user);
            }
        } else {
            answerRequest(root, user);
        }
        return serialize(request);
    }

    /** Answers one request element in place: its <Objects> holds what was found (for now: nothing). */
    synchronized void answerRequest(Element request, String user) {
        Element objects = child(request, "Objects");
        if (objects == null) {
            objects = request.getOwnerDocument().createElement("Objects");
            request.appendChild(objects);
        }
        while (objects.getFirstChild() != null) {
            objects.removeChild(objects.getFirstChild());
        }
    }

    /** Objects of the filter's type whose attributes equal every value of the filter's conditions. */
    public synchronized List<Element> find(FilterInterface filter, String user) {
        List<Element> found = new ArrayList<Element>();
        NodeList all = store.getElementsByTagName(filter.getType());
        for (int i = 0; i < all.getLength(); i++) {
            Element object = (Element) all.item(i);
            if (matches(object, filter.getFilterComponent()) && canRead(object, user)) {
                found.add(object);
            }
        }
        return found;
    }

    private boolean matches(Element object, FilterComponent condition) {
        if (condition == null) {
            return true;
        }
        if (condition.getAttribute() != null && !object.getAttribute(condition.getAttribute()).equals(condition.getValue())) {
            return false;
        }
        for (FilterComponent each : condition.getComponents()) {
            if (!matches(object, each)) {
                return false;
            }
        }
        return true;
    }

    public boolean canRead(Element object, String user) {
        String readers = object.getAttribute("Readers");
        return readers.isEmpty() || Arrays.asList(readers.split("\\s*,\\s*")).contains(user);
    }

    /** The object at a folder path such as "/Shared Data/Sales/ORDERS", or null. */
    public synchronized Element byPath(String path) {
        Element at = store.getDocumentElement();
        for (String name : path.split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            Element next = null;
            for (Element each : children(at, null)) {
                if (name.equals(each.getAttribute("Name"))) {
                    next = each;
                    break;
                }
            }
            if (next == null) {
                return null;
            }
            at = next;
        }
        return at;
    }

    /** The folder path of an object, e.g. "/Shared Data/Sales/ORDERS". */
    public synchronized String pathOf(Element object) {
        StringBuilder path = new StringBuilder();
        for (Node at = object; at instanceof Element && at != store.getDocumentElement(); at = at.getParentNode()) {
            path.insert(0, "/" + ((Element) at).getAttribute("Name"));
        }
        return path.toString();
    }

    /** The first object of a type with the given Name, or null. */
    public synchronized Element byName(String type, String name) {
        NodeList all = store.getElementsByTagName(type);
        for (int i = 0; i < all.getLength(); i++) {
            if (name.equals(((Element) all.item(i)).getAttribute("Name"))) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    /** The child of a folder with the given type and Name; made when absent and create is true. */
    public synchronized Element childOf(Element parent, String type, String name, boolean create) {
        for (Element each : children(parent, type)) {
            if (name.equals(each.getAttribute("Name"))) {
                return each;
            }
        }
        if (!create) {
            return null;
        }
        Element made = store.createElement(type);
        made.setAttribute("Name", name);
        parent.appendChild(made);
        return made;
    }

    public Element root() {
        return store.getDocumentElement();
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    static Document parse(InputSource source) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return factory.newDocumentBuilder().parse(source);
    }

    static String serialize(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter out = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString();
    }
}
