/*
 * Pair of URLs for one post image: the thumbnail and the original.
 */
package com.belrerex.tucao.entity;

/**
 * 文章图片
 */
public class FileVoListEntity {
	private String thumbnailsUrl;// 缩略图，以"!small"结尾
	private String imgUrl;// 原图

	public String getThumbnailsUrl() {
		return thumbnailsUrl;
	}

	public void setThumbnailsUrl(String thumbnailsUrl) {
		this.thumbnailsUrl = thumbnailsUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
