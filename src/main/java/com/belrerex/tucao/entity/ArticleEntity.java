/*
 * Mutable holder for one article as shown in a list: its text, its creator's id, name and picture
 * path, an ownership flag and two counters, all stored as strings and passed in and out through
 * plain getters and setters with no checks or conversion.
 */
package com.belrerex.tucao.entity;

public class ArticleEntity {
	private String content;// 文章内容
	private String creatorId;// 创造者ID
	private String creatorImgurl;// 头像路径
	private String creatorName;// 创建者名字
	private String isMy;// 是否是我的
	/**
	 * Counts are kept as text, so callers must parse them before doing any arithmetic.
	 */
	private String commentNumber;//评论数
	private String upNumber;//点赞数
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreatorId() {
		return creatorId;
	}
	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}
	public String getCreatorImgurl() {
		return creatorImgurl;
	}
	public void setCreatorImgurl(String creatorImgurl) {
		this.creatorImgurl = creatorImgurl;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getIsMy() {
		return isMy;
	}
	public void setIsMy(String isMy) {
		this.isMy = isMy;
	}
	public String getCommentNumber() {
		return commentNumber;
	}
	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}
	public String getUpNumber() {
		return upNumber;
	}
	public void setUpNumber(String upNumber) {
		this.upNumber = upNumber;
	}

	
	

}
