/* Stand-in for the platform comments service interface (implemented by standin.CommentService). */
package com.ralnoro.svcs.comments.client;

import java.util.List;

public interface CommentServiceInterface {

	/** The comments on the object with the id, oldest first. */
	List<Comment> getComments(String objectId);
}
