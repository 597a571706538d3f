/*
 * ORMLite row of table tbl_image_url whose only column is the image URL. That URL is also the
 * primary key, so each URL is stored at most once.
 */
package com.belrerex.tucao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 已获取的随机评论头像
 */
@DatabaseTable(tableName = "tbl_image_url")
public class ImageUrlEntity implements Serializable {

	private static final long serialVersionUID = -4718240913655302617L;

	@DatabaseField(id = true)
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
