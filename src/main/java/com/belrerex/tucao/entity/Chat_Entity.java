/*
 * ORMLite row of table chat holding one stored chat message, keyed by chat_id and grouped into a
 * room by room_id. Codes are stored as strings, and the isAnonymous column declares "1" as its
 * default in the table definition.
 */
package com.belrerex.tucao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地聊天记录
 */
@DatabaseTable(tableName = "chat")
public class Chat_Entity implements Serializable {

	private static final long serialVersionUID = -2375086417530961248L;

	/**
	 * Primary key supplied by the caller and never generated here.
	 */
	@DatabaseField(id = true)
	private String chat_id;
	// 所属房间
	@DatabaseField
	private String room_id;
	@DatabaseField
	private String content;
	// 0:文字 1:图片 4:直接显示的图片
	@DatabaseField
	private String type;
	// 0:自己发的
	@DatabaseField
	private String isComMeg;
	@DatabaseField
	private String create_time;
	// 2:未查看
	@DatabaseField
	private String status;
	// 1:匿名（数据库版本2新增）
	@DatabaseField(defaultValue = "1")
	private String isAnonymous;
	// 小秘书消息里的帖子卡片(ShareEntity的json)
	@DatabaseField
	private String share;

	public String getChat_id() {
		return chat_id;
	}

	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the raw code string; ChatEntity exposes the same value through isComMeg().
	 */
	public String getIsComMeg() {
		return isComMeg;
	}

	public void setIsComMeg(String isComMeg) {
		this.isComMeg = isComMeg;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	/**
	 * Returns raw JSON text, not a ShareEntity, and null when it was never set; parse it before
	 * use.
	 */
	public String getShare() {
		return share;
	}

	public void setShare(String share) {
		this.share = share;
	}

}
