/*
 * ORMLite-mapped row of table chat_room, one per conversation in the home list. It is
 * Serializable, so a whole room can be passed in an Intent or Bundle. The isAnonymous and
 * isCryptonym columns declare string defaults "1" and "2" in the table definition, matching their
 * text column type.
 */
package com.belrerex.tucao.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地聊天房间（首页会话列表）
 */
@DatabaseTable(tableName = "chat_room")
public class ChatRoomEntity implements Serializable {

	/**
	 * The fixed id keeps serialized rooms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 3962115307214856771L;

	/**
	 * Primary key supplied by the caller; ORMLite does not generate it, so it must be set before
	 * the row is created.
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String receiver_id;
	@DatabaseField
	private String receiver_name;
	@DatabaseField
	private String receiver_mobile;
	@DatabaseField
	private String room_id;
	@DatabaseField
	private String head_img;
	@DatabaseField
	private String create_time;
	/**
	 * This is a primitive int, so an unset value reads as 0; isRoomOwner, in contrast, is an
	 * Integer and may be null.
	 */
	@DatabaseField
	private int unread_number;
	// 1:房主
	@DatabaseField
	private Integer isRoomOwner;
	@DatabaseField
	private String anonymousName;
	// 1:匿名（数据库版本2新增）
	@DatabaseField(defaultValue = "1")
	private String isAnonymous;
	// 1:实名 2:马甲（数据库版本3新增）
	@DatabaseField(defaultValue = "2")
	private String isCryptonym;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getReceiver_id() {
		return receiver_id;
	}

	public void setReceiver_id(String receiver_id) {
		this.receiver_id = receiver_id;
	}

	public String getReceiver_name() {
		return receiver_name;
	}

	public void setReceiver_name(String receiver_name) {
		this.receiver_name = receiver_name;
	}

	public String getReceiver_mobile() {
		return receiver_mobile;
	}

	public void setReceiver_mobile(String receiver_mobile) {
		this.receiver_mobile = receiver_mobile;
	}

	public String getRoom_id() {
		return room_id;
	}

	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getUnread_number() {
		return unread_number;
	}

	public void setUnread_number(int unread_number) {
		this.unread_number = unread_number;
	}

	/**
	 * May return null because the column is an Integer; compare with
	 * Integer.valueOf(1).equals(...) instead of unboxing.
	 */
	public Integer getIsRoomOwner() {
		return isRoomOwner;
	}

	public void setIsRoomOwner(Integer isRoomOwner) {
		this.isRoomOwner = isRoomOwner;
	}

	public String getAnonymousName() {
		return anonymousName;
	}

	public void setAnonymousName(String anonymousName) {
		this.anonymousName = anonymousName;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	/**
	 * Returns the stored code string; ChatEntity holds the same codes under isMatched.
	 */
	public String getIsCryptonym() {
		return isCryptonym;
	}

	public void setIsCryptonym(String isCryptonym) {
		this.isCryptonym = isCryptonym;
	}

}
