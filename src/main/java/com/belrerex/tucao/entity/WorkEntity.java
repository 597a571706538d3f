/*
 * ORMLite row for the tbl_work table holding one posted item: its text, counters, background image
 * or colour, creation time and a praised flag, accessed through plain getters and setters and
 * Serializable for passing between components.
 */
package com.belrerex.tucao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="tbl_work")
public class WorkEntity implements Serializable{

	private static final long serialVersionUID = -6058251173175605765L;

	
	/**
	 * id is the caller-supplied primary key, not generated, and must be set before the row is
	 * saved.
	 */
	@DatabaseField(id=true)
	private String id;
	
	@DatabaseField
	private String content;
	
	/**
	 * Counters are stored as text, so they sort and compare lexically in queries and need parsing
	 * before arithmetic.
	 */
	@DatabaseField
	private String upNumber;
	
	@DatabaseField
	private String commentNumber;
	
	@DatabaseField
	private String backgroundImgUrl;
	
	@DatabaseField
	private String backgroundColor;
	
	@DatabaseField
	private String createTime;
	
	/**
	 * Integer rather than int, so isPraised can be null when it was never set or was loaded as
	 * null.
	 */
	@DatabaseField
	private Integer isPraised;
	
	
	
	
	public Integer getIsPraised() {
		return isPraised;
	}
	public void setIsPraised(Integer isPraised) {
		this.isPraised = isPraised;
	}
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
	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}
	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}
	public String getBackgroundColor() {
		return backgroundColor;
	}
	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	
	
	
	
	
	
	

}
