/*
 * Display data for one recommended game: name, participant count as text, icon URL and a web page
 * URL.
 */
package com.belrerex.tucao.entity;

/**
 * 圈子顶部推荐的游戏
 */
public class GameEntity {
	private String name;
	/**
	 * The count is text, not a number; parse it before any arithmetic.
	 */
	private String joinNumber;// 参与人数
	private String icon;// 图标地址
	private String webUrl;// 游戏网页

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJoinNumber() {
		return joinNumber;
	}

	public void setJoinNumber(String joinNumber) {
		this.joinNumber = joinNumber;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

}
