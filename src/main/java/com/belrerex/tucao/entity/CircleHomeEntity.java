/*
 * Header data for a circle's home page: name, introduction, member count, owner and follow state.
 */
package com.belrerex.tucao.entity;

/**
 * 圈子主页
 */
public class CircleHomeEntity {
	private String id;
	private String name;
	private String introduction;// 简介
	/**
	 * The member count is text, whereas SearchEntity keeps peopleNumber as an int.
	 */
	private String peopleNumber;// 成员数
	private String creatorId;// 圈主ID
	private String creatorName;// 圈主名字，空表示无圈主
	private String imgUrl;
	/**
	 * Compare with "1".equals(isFollowed), which also treats a null value as not followed.
	 */
	private String isFollowed;// 1:已关注

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getPeopleNumber() {
		return peopleNumber;
	}

	/**
	 * The value is stored as received; parse it before changing it, e.g. "10" becomes 11 after
	 * adding one member.
	 */
	public void setPeopleNumber(String peopleNumber) {
		this.peopleNumber = peopleNumber;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}

}
