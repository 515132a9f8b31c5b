/* Stand-in search appliance (GSA) at /gsa/...: answers a search request with GSA results XML (GSP) for q over the
   objects of the stand-in store that anyone may read and whose type has a TypeDefinition. Every word of q must be in
   the object's Name or Desc (any case); a term inmeta:type~value keeps the objects whose type contains value. */
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GsaServer extends HttpServlet {

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        String q = req.getParameter("q") == null ? "" : req.getParameter("q").trim();
        try {
            Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element gsp = add(answer, answer, "GSP", null);
            gsp.setAttribute("VER", "3.2");
            add(answer, gsp, "Q", q);
            for (String name : req.getParameterMap().keySet()) {
                Element param = add(answer, gsp, "PARAM", null);
                param.setAttribute("name", name);
                param.setAttribute("value", req.getParameter(name));
            }
            // Matches come back in store order, all in one RES numbered from 1, and start and num
            // are only echoed as PARAM; the appliance instead ranks results and returns at most
            // num of them (10 by default) per page.
            List<Element> found = search(q);
            if (!found.isEmpty()) {
                Element res = add(answer, gsp, "RES", null);
                res.setAttribute("SN", "1");
                res.setAttribute("EN", String.valueOf(found.size()));
                // M here is the exact number of matches, where the appliance reports an estimated
                // total.
                add(answer, res, "M", String.valueOf(found.size()));
                for (int n = 0; n < found.size(); n++) {
                    Element object = found.get(n);
                    Element r = add(answer, res, "R", null);
                    r.setAttribute("N", String.valueOf(n + 1));
                    add(answer, r, "U", url(object));
                    add(answer, r, "T", object.getAttribute("Name"));
                    Element type = add(answer, r, "MT", null);
                    type.setAttribute("N", "type");
                    type.setAttribute("V", object.getTagName());
                    add(answer, r, "S", object.getAttribute("Desc"));
                    if (!object.getAttribute("MetadataUpdated").isEmpty()) {
                        Element date = add(answer, r, "FS", null);
                        date.setAttribute("NAME", "date");
                        date.setAttribute("VALUE", new SimpleDateFormat("yyyy-MM-dd").format(
                                new SimpleDateFormat("ddMMMyyyy:HH:mm:ss", Locale.ENGLISH).parse(object.getAttribute("MetadataUpdated"))));
                    }
                }
            }
            resp.setContentType("text/xml;charset=UTF-8");
            resp.getWriter().print(MetadataStore.serialize(answer));
        } catch (Exception e) {
            throw new IOException("the search could not be answered", e);
        }
    }

    private static List<Element> search(String q) {
        List<Element> found = new ArrayList<Element>();
        if (q.isEmpty()) {
            return found;
        }
        MetadataStore store = MetadataStore.get();
        synchronized (store) {
            Set<String> types = new HashSet<String>();
            NodeList definitions = store.root().getElementsByTagName("TypeDefinition");
            for (int i = 0; i < definitions.getLength(); i++) {
                types.add(((Element) definitions.item(i)).getAttribute("MetadataType"));
            }
            NodeList all = store.root().getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element object = (Element) all.item(i);
                if (types.contains(object.getTagName()) && store.canRead(object, null) && matches(object, q)) {
                    found.add(object);
                }
            }
        }
        return found;
    }

    private static boolean matches(Element object, String q) {
        for (String term : q.toLowerCase(Locale.ROOT).split("\\s+")) {
            boolean hit;
            if (term.startsWith("inmeta:type~")) {
                hit = object.getTagName().toLowerCase(Locale.ROOT).contains(term.substring("inmeta:type~".length()));
            } else {
                hit = object.getAttribute("Name").toLowerCase(Locale.ROOT).contains(term)
                        || object.getAttribute("Desc").toLowerCase(Locale.ROOT).contains(term);
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    /** The address the appliance indexed the object under: the search application's redirector for its path. */
    private static String url(Element object) {
        MetadataStore store = MetadataStore.get();
        String type = object.getTagName();
        return (StandIn.baseUrl() + StandIn.get("url.Search Service") + "/SearchRedirector?openType=" + type
                + "&SBIPURL=SBIP://" + store.repositoryName() + store.pathOf(object) + "(" + type + ")").replace(" ", "%20");
    }

    private static Element add(Document document, org.w3c.dom.Node parent, String name, String text) {
        Element element = document.createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }
}
