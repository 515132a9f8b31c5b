/* Comments stand-in: the Comment children (Subject attribute, text content) of the store object whose Id is asked for. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.ralnoro.svcs.comments.client.Comment;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;

public class CommentService implements CommentServiceInterface {

	public List<Comment> getComments(String objectId) {
		List<Comment> comments = new ArrayList<Comment>();
		MetadataStore store = MetadataStore.get();
		synchronized (store) {
			NodeList all = store.root().getElementsByTagName("Comment");
			for (int i = 0; i < all.getLength(); i++) {
				Element comment = (Element) all.item(i);
				if (objectId.equals(((Element) comment.getParentNode()).getAttribute("Id"))) {
					comments.add(new Comment(comment.getAttribute("Subject"), comment.getTextContent()));
				}
			}
		}
		return comments;
	}
}
