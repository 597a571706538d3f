/*
 * Flat string record of a circle; unlike CircleHomeEntity it has no member count or follow flag,
 * and it adds an update time.
 */
package com.belrerex.tucao.entity;

/**
 * 创建、编辑、我的圈子返回的圈子
 */
public class CommunityDTOEntity {
	private String id;
	private String name;
	private String imgUrl;
	private String introduction;// 简介
	private String creatorId;// 创建者ID
	/**
	 * The millisecond value is text; parse it with Long.parseLong to compare or sort by recency.
	 */
	private String updateTime;// 更新时间毫秒数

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
