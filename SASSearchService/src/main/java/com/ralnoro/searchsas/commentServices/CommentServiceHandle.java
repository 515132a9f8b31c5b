package com.ralnoro.searchsas.commentServices;

import com.ralnoro.searchsas.util.ApplicationContextUtils;
import com.ralnoro.svcs.comments.client.CommentServiceInterface;

import java.util.List;

/**
 * Reads comments from the comment service of the root application context. The service is
 * looked up on each call, so the handle can be made before the context exists.
 */
public class CommentServiceHandle {

	/**
	 * @param guid the id of the commented object
	 * @return the comments ({@link com.ralnoro.svcs.comments.client.Comment}) on the object
	 */
	public List getComments(String guid) {
		CommentServiceInterface commentService = ApplicationContextUtils.getApplicationContext().getBean(
				CommentServiceInterface.class);
		return commentService.getComments(guid);
	}

}
