/* Stand-in metadata store: the objects of standin/metadata.xml, read by the metadata server, information service and
   the other stand-ins. Element name = object type; attribute Readers (optional) = users who may read the object. */
package standin;

import com.ralnoro.services.information.FilterComponent;
import com.ralnoro.services.information.FilterInterface;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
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

    private volatile boolean stopped;

    /** While stopped, every request fails as when the metadata server is down. */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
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
        if (stopped) {
            throw new ConnectException("the metadata server is not running");
        }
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

    /**
     * Answers one request element in place. GetMetadataObjects: its <Objects> gets the readable objects of its <Type>
     * that Options/XMLSelect/@search selects (see Selection), drawn as Options/Templates asks. GetMetadata: each
     * element under <Metadata> gets all attributes of the object with its Id when the user may read it, else stays.
     */
    synchronized void answerRequest(Element request, String user) {
        Element options = child(request, "Options");
        Element templates = options == null ? null : child(options, "Templates");
        if ("GetMetadataObjects".equals(request.getTagName())) {
            Element objects = child(request, "Objects");
            if (objects == null) {
                objects = request.getOwnerDocument().createElement("Objects");
                request.appendChild(objects);
            }
            while (objects.getFirstChild() != null) {
                objects.removeChild(objects.getFirstChild());
            }
            String type = child(request, "Type").getTextContent().trim();
            Element select = options == null ? null : child(options, "XMLSelect");
            Selection selection = new Selection(select == null ? type : select.getAttribute("search"));
            NodeList all = store.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element object = (Element) all.item(i);
                if (typeOf(object).equals(type) && selection.matches(object) && canRead(object, user)) {
                    objects.appendChild(draw(object, objects.getOwnerDocument(), templates, user));
                }
            }
        } else if ("GetMetadata".equals(request.getTagName())) {
            for (Element asked : children(child(request, "Metadata"), null)) {
                Element object = byId(asked.getAttribute("Id"));
                if (object != null && canRead(object, user)) {
                    copyAttributes(object, object, asked);
                }
            }
        }
    }

    /**
     * The object as an answer element: the attributes its type's template lists (all but Readers without a template)
     * and, for each association the template names, the readable associated objects drawn the same way.
     */
    private Element draw(Element object, Document into, Element templates, String user) {
        Element drawn = into.createElement(typeOf(object));
        Element template = templates == null ? null : child(templates, typeOf(object));
        copyAttributes(object, template == null ? object : template, drawn);
        for (Element association : template == null ? new ArrayList<Element>() : children(template, null)) {
            Element list = into.createElement(association.getTagName());
            for (Element related : associated(object, association.getTagName())) {
                if (canRead(related, user)) {
                    list.appendChild(draw(related, into, templates, user));
                }
            }
            drawn.appendChild(list);
        }
        return drawn;
    }

    /** Sets on target the object's values of the attributes named on names (Readers left out); ${standin.host} and
     *  ${standin.port} in a value become the stand-in's host and port. */
    private static void copyAttributes(Element object, Element names, Element target) {
        NamedNodeMap attributes = names.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.item(i).getNodeName();
            if (!"Readers".equals(name)) {
                target.setAttribute(name, object.getAttribute(name).replace("${standin.host}", StandIn.host())
                        .replace("${standin.port}", String.valueOf(StandIn.port())));
            }
        }
    }

    /** The type an object has in answers: a Folder is a Tree; any other element's name is its type. */
    static String typeOf(Element object) {
        return "Folder".equals(object.getTagName()) ? "Tree" : object.getTagName();
    }

    /** Trees and ParentTree: the folder holding the object; any other association: the children of the object's
     *  child element of that name (e.g. SourceConnections). */
    static List<Element> associated(Element object, String association) {
        if ("Trees".equals(association) || "ParentTree".equals(association)) {
            Node parent = object.getParentNode();
            return parent instanceof Element && "Folder".equals(((Element) parent).getTagName())
                    ? Collections.singletonList((Element) parent) : Collections.<Element>emptyList();
        }
        Element list = child(object, association);
        return list == null ? Collections.<Element>emptyList() : children(list, null);
    }

    /** The object with the given Id, or null. */
    public synchronized Element byId(String id) {
        NodeList all = store.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (id.equals(((Element) all.item(i)).getAttribute("Id"))) {
                return (Element) all.item(i);
            }
        }
        return null;
    }

    /**
     * An XMLSelect search such as {@code Report[@Name ? 'sales' or Trees/Tree[@Id = 'A5.B1']]}: a type (or *), then
     * conditions in brackets, each made of {@code @Attr ? 'text'} (attribute contains text, any case),
     * {@code @Attr = 'text'} (attribute equals text), {@code Association/Type[...]} (some associated object of that
     * type meets the conditions), and, or, not(...), parentheses. A search without the type, such as
     * {@code (@PropertyName='x')}, holds the conditions alone.
     */
    static final class Selection {
        private static final Pattern TOKEN = Pattern.compile("\\s*('[^']*'|\"[^\"]*\"|[\\w.*]+|\\S)");
        private final List<String> tokens = new ArrayList<String>();
        private int at;
        private final String type;
        private final Predicate<Element> conditions;

        Selection(String search) {
            Matcher matcher = TOKEN.matcher(search);
            while (matcher.find()) {
                tokens.add(matcher.group(1));
            }
            boolean typed = !"(".equals(peek()) && !"@".equals(peek());
            type = typed ? next() : "*";
            conditions = typed ? brackets() : or();
            if (at < tokens.size()) {
                throw new IllegalArgumentException("unexpected " + tokens.get(at) + " in search " + search);
            }
        }

        boolean matches(Element object) {
            return ("*".equals(type) || type.equals(typeOf(object))) && conditions.test(object);
        }

        private Predicate<Element> brackets() {
            Predicate<Element> all = object -> true;
            while ("[".equals(peek())) {
                next();
                all = all.and(or());
                expect("]");
            }
            return all;
        }

        private Predicate<Element> or() {
            Predicate<Element> either = and();
            while ("or".equals(peek())) {
                next();
                either = either.or(and());
            }
            return either;
        }

        private Predicate<Element> and() {
            Predicate<Element> both = term();
            while ("and".equals(peek())) {
                next();
                both = both.and(term());
            }
            return both;
        }

        private Predicate<Element> term() {
            String token = next();
            if ("not".equals(token) || "(".equals(token)) {
                if ("not".equals(token)) {
                    expect("(");
                }
                Predicate<Element> inner = or();
                expect(")");
                return "not".equals(token) ? inner.negate() : inner;
            }
            if ("@".equals(token)) {
                final String attribute = next();
                String operator = next();
                final String value = literal(next());
                if ("?".equals(operator)) {
                    return object -> object.getAttribute(attribute).toLowerCase(Locale.ROOT)
                            .contains(value.toLowerCase(Locale.ROOT));
                }
                if ("=".equals(operator)) {
                    return object -> object.getAttribute(attribute).equals(value);
                }
                throw new IllegalArgumentException("unknown operator " + operator);
            }
            final String association = token;
            expect("/");
            final String relatedType = next();
            final Predicate<Element> inner = brackets();
            return object -> {
                for (Element related : associated(object, association)) {
                    if (("*".equals(relatedType) || relatedType.equals(typeOf(related))) && inner.test(related)) {
                        return true;
                    }
                }
                return false;
            };
        }

        private static String literal(String token) {
            if (token.length() < 2 || (token.charAt(0) != '\'' && token.charAt(0) != '"')) {
                throw new IllegalArgumentException("a quoted value expected, found " + token);
            }
            return token.substring(1, token.length() - 1);
        }

        private String peek() {
            return at < tokens.size() ? tokens.get(at) : null;
        }

        private String next() {
            if (at >= tokens.size()) {
                throw new IllegalArgumentException("search ends too early");
            }
            return tokens.get(at++);
        }

        private void expect(String token) {
            if (!token.equals(next())) {
                throw new IllegalArgumentException(token + " expected");
            }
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

    private int madeCount;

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
        made.setAttribute("Id", "A5STAND1.N" + (++madeCount));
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
