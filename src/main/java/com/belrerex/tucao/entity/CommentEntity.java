/*
 * One comment under a post, with author, avatar and time; it is Serializable so a list of comments
 * can be passed whole in Intent extras.
 */
package com.belrerex.tucao.entity;

import java.io.Serializable;

/**
 * 文章评论
 */
public class CommentEntity implements Serializable {

	/**
	 * The fixed id keeps serialized comments readable after compatible field changes.
	 */
	private static final long serialVersionUID = 5418932210487360395L;

	private String content;
	/**
	 * The milliseconds are text; parse them with Long.parseLong before formatting.
	 */
	private String createTime;// 时间毫秒数
	private String creatorId;
	private String creatorName;
	private String headImgUrl;// 评论头像

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

}
