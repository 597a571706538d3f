/*
 * One circle row in the search and circle-picker lists. Every field is a string except
 * peopleNumber, which is an int and reads 0 when it was never set.
 */
package com.belrerex.tucao.entity;

/**
 * 搜索、选择圈子列表中的圈子
 */
public class SearchEntity {
	private String id;
	private String name;
	private String imgUrl;
	private String introduction;// 简介
	private String latestContent;// 最新内容
	/**
	 * Compare with "1".equals(...), which treats a null value as not followed and not selected.
	 */
	private String isFollowed;// 1:已关注（选择圈子时表示选中）
	private int peopleNumber;// 成员数
	/**
	 * A text count, unlike peopleNumber; parse it before any arithmetic.
	 */
	private String articleNumber;// 文章数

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

	public String getLatestContent() {
		return latestContent;
	}

	public void setLatestContent(String latestContent) {
		this.latestContent = latestContent;
	}

	public String getIsFollowed() {
		return isFollowed;
	}

	public void setIsFollowed(String isFollowed) {
		this.isFollowed = isFollowed;
	}

	public int getPeopleNumber() {
		return peopleNumber;
	}

	public void setPeopleNumber(int peopleNumber) {
		this.peopleNumber = peopleNumber;
	}

	public String getArticleNumber() {
		return articleNumber;
	}

	public void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

}
