/*
 * Data for one post in a circle feed: text, author, counts, flags and its images. Counts and flags
 * arrive as strings, so "1".equals(getIsPraised()) tests the like state and
 * Integer.parseInt(getUpNumber()) gives the number.
 */
package com.belrerex.tucao.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子中的一条吐槽
 */
public class CircleDetaEntity {
	private String id;
	private String content;// 内容
	/**
	 * The millisecond time is text; parse it with Long.parseLong before building a Date.
	 */
	private String createTime;// 发布时间毫秒数
	private String creatorId;// 发布者ID
	private String creatorName;// 发布者名字
	private String creatorImgurl;// 发布者头像
	private String isMy;// 1:我发的
	private String isPraised;// 1:已赞
	private String upNumber;// 点赞数
	private String commentNumber;// 评论数
	/**
	 * This is separate from the per-image thumbnails inside fileVoList.
	 */
	private String thumbnailsUrl;// 分享用缩略图
	/**
	 * Starts as an empty list, so a post without images iterates zero times instead of failing;
	 * calling setFileVoList(null) removes that guarantee.
	 */
	private List<FileVoListEntity> fileVoList = new ArrayList<FileVoListEntity>();// 图片列表

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getCreatorImgurl() {
		return creatorImgurl;
	}

	public void setCreatorImgurl(String creatorImgurl) {
		this.creatorImgurl = creatorImgurl;
	}

	public String getIsMy() {
		return isMy;
	}

	public void setIsMy(String isMy) {
		this.isMy = isMy;
	}

	public String getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(String isPraised) {
		this.isPraised = isPraised;
	}

	public String getUpNumber() {
		return upNumber;
	}

	public void setUpNumber(String upNumber) {
		this.upNumber = upNumber;
	}

	public String getCommentNumber() {
		return commentNumber;
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber = commentNumber;
	}

	public String getThumbnailsUrl() {
		return thumbnailsUrl;
	}

	public void setThumbnailsUrl(String thumbnailsUrl) {
		this.thumbnailsUrl = thumbnailsUrl;
	}

	/**
	 * Returns the live list, not a copy, so a caller that adds to it changes this post.
	 */
	public List<FileVoListEntity> getFileVoList() {
		return fileVoList;
	}

	public void setFileVoList(List<FileVoListEntity> fileVoList) {
		this.fileVoList = fileVoList;
	}

}
