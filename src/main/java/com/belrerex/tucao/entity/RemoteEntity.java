/*
 * Generic envelope for a server reply: a result code and message, optional payloads typed as
 * Object, paging info and a clear flag, filled through setters and read back by callers who
 * compare against the constants here.
 */
package com.belrerex.tucao.entity;

public class RemoteEntity {
	public static final String DATA_KEY = "serverJson";
	/**
	 * Compared with resultCode, where "0" means success, so a reply with no resultCode (null)
	 * never matches.
	 */
	public static final String SUCCESS_CODE = "0";
	/**
	 * Matched against isClear, which starts at 0, so a reply that never sets isClear never matches
	 * this tag.
	 */
	public static final int CLEAR_DATA_TAG = 1;

	/**
	 * Payload fields are plain Object, so callers must check or convert their actual type before
	 * use.
	 */
	private Object list;
	private Object communityList;
	private Object chatList;
	private Object message;
	private String itemp;
	private String resultCode;
	private ChatEntity chat;
	private String msg;
	private Object json;
	private PageInfoEntity pageInfo;
	private Integer isClear = 0;
	private String userToken;
	private Object user;

	public Object getList() {
		return list;
	}

	public void setList(Object list) {
		this.list = list;
	}

	public Object getCommunityList() {
		return communityList;
	}

	public void setCommunityList(Object communityList) {
		this.communityList = communityList;
	}

	public Object getChatList() {
		return chatList;
	}

	public void setChatList(Object chatList) {
		this.chatList = chatList;
	}

	public Object getMessage() {
		return message;
	}

	public void setMessage(Object message) {
		this.message = message;
	}

	public String getItemp() {
		return itemp;
	}

	public void setItemp(String itemp) {
		this.itemp = itemp;
	}

	public String getResultCode() {
		return resultCode;
	}

	/**
	 * The argument is stored as resultCode and later compared with SUCCESS_CODE.
	 */
	public void setResultCode(String errorCode) {
		this.resultCode = errorCode;
	}

	public ChatEntity getChat() {
		return chat;
	}

	public void setChat(ChatEntity chat) {
		this.chat = chat;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getJson() {
		return json;
	}

	public void setJson(Object json) {
		this.json = json;
	}

	public PageInfoEntity getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfoEntity pageEntity) {
		this.pageInfo = pageEntity;
	}

	public Integer getIsClear() {
		return isClear;
	}

	public void setIsClear(Integer isClear) {
		this.isClear = isClear;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public Object getUser() {
		return user;
	}

	public void setUser(Object user) {
		this.user = user;
	}


	

}
