/*
 * Shared view model whose fields are filled by section: community fields for a circle row, room
 * fields for a chat-room row, and message fields for a single chat line, so most fields stay null
 * for any one use. Every flag and count is a string code, so checks must compare text, e.g.
 * "1".equals(getIsRoomOwner()), and numbers must be parsed before arithmetic.
 */
package com.belrerex.tucao.entity;

/**
 * 首页会话行（圈子或聊天房间）以及聊天中的一条消息
 */
public class ChatEntity {
	// 圈子会话
	private String communityId;
	private String communityName;
	private String latestTopicContent;
	/**
	 * The millisecond value is kept as text; parse it with Long.parseLong before formatting or
	 * comparing dates.
	 */
	private String latestTopicTime;// 最新话题时间毫秒数
	// 聊天房间
	private String roomId;
	private String senderId;
	private String senderName;
	private String receiverId;
	private String mobile;
	private String headImg;
	/**
	 * This is a String here but an Integer in ChatRoomEntity, so copying between the two needs a
	 * conversion.
	 */
	private String isRoomOwner;// 1:房主
	private String anonymousName;
	/**
	 * Uses the same 1/2 codes as ChatRoomEntity.isCryptonym.
	 */
	private String isMatched;// 1:实名 2:马甲
	/**
	 * The count is kept as text, e.g. "3"; parse it before incrementing or summing.
	 */
	private String unreadNumber;
	private String createTime;// 时间毫秒数
	// 消息
	private String chatId;
	private String dialogId;// -1:小秘书
	/**
	 * "4" is a separate image kind from "1", so image handling has to test for both codes.
	 */
	private String type;// 0:文字 1:图片 4:直接显示的图片
	private String content;
	private String fileName;
	private String isAnonymous;// 1:匿名
	/**
	 * Only "2" has a meaning here; use "2".equals(status) so that a null value reads as not
	 * unread.
	 */
	private String status;// 2:未查看
	private String isComMeg;// 0:自己发的
	private String isboo;// 0:已发送 2:发送中 其它:失败
	private String itemp;// 列表中的行号
	/**
	 * Holds a parsed ShareEntity, while Chat_Entity stores the same card as a JSON string, so
	 * moving data between the two needs a conversion.
	 */
	private ShareEntity share;// 小秘书消息中分享的文章

	public String getCommunityId() {
		return communityId;
	}

	public void setCommunityId(String communityId) {
		this.communityId = communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}

	public String getLatestTopicContent() {
		return latestTopicContent;
	}

	public void setLatestTopicContent(String latestTopicContent) {
		this.latestTopicContent = latestTopicContent;
	}

	public String getLatestTopicTime() {
		return latestTopicTime;
	}

	public void setLatestTopicTime(String latestTopicTime) {
		this.latestTopicTime = latestTopicTime;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getIsRoomOwner() {
		return isRoomOwner;
	}

	public void setIsRoomOwner(String isRoomOwner) {
		this.isRoomOwner = isRoomOwner;
	}

	public String getAnonymousName() {
		return anonymousName;
	}

	public void setAnonymousName(String anonymousName) {
		this.anonymousName = anonymousName;
	}

	public String getIsMatched() {
		return isMatched;
	}

	public void setIsMatched(String isMatched) {
		this.isMatched = isMatched;
	}

	public String getUnreadNumber() {
		return unreadNumber;
	}

	public void setUnreadNumber(String unreadNumber) {
		this.unreadNumber = unreadNumber;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Despite the is- prefix, this returns the raw code string, not a boolean; the matching setter
	 * is setComMeg.
	 */
	public String isComMeg() {
		return isComMeg;
	}

	public void setComMeg(String isComMeg) {
		this.isComMeg = isComMeg;
	}

	public String getIsboo() {
		return isboo;
	}

	public void setIsboo(String isboo) {
		this.isboo = isboo;
	}

	public String getItemp() {
		return itemp;
	}

	public void setItemp(String itemp) {
		this.itemp = itemp;
	}

	public ShareEntity getShare() {
		return share;
	}

	public void setShare(ShareEntity share) {
		this.share = share;
	}

}
