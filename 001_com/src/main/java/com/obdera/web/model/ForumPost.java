/*
 * Plain holder for a forum page or post picked from a web page. setMiddleSegment and setForumId
 * write the same field, as do setHtmlId and setPostId, so whichever of a pair runs last wins.
 */
package com.obdera.web.model;

/**
 * 网页里点到的论坛页面或帖子
 */
public class ForumPost {

	private String title;
	private String url;
	/** 论坛（版块）id：地址第二个"-"后的一段 */
	private String forumId;
	/** 帖子 id：地址里 .html 前的数字 */
	private String postId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setForumId(String forumId) {
		this.forumId = forumId;
	}

	/** 同 setForumId */
	public void setMiddleSegment(String segment) {
		this.forumId = segment;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	/** 同 setPostId */
	public void setHtmlId(String htmlId) {
		this.postId = htmlId;
	}
}
