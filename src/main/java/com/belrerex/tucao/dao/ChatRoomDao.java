/*
 * Stores the local list of chat rooms through the inherited ORMLite dao. It supports lookups by
 * receiver_id, room_id and receiver_mobile, plus updates of selected columns. The single instance
 * is created lazily, and its dao comes from the first getInstance call. Lookups that expect one
 * room take the first match and return null when nothing matches, so callers must check for null.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.util.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomDao extends BaseDao<ChatRoomEntity, String> {
	
	private static ChatRoomDao chatRoomDao;
	
	private ChatRoomDao(Dao<ChatRoomEntity, String> dao){
		this.dao = dao;
	}
	
	public static ChatRoomDao getInstance(Dao<ChatRoomEntity, String> dao){
		if(chatRoomDao == null)
			chatRoomDao = new ChatRoomDao(dao);
		
		return chatRoomDao;
	}
	
	/**
	 * Overwrites eight columns on the row whose id equals receiver_mobile, so that argument acts
	 * as the row key. Columns not listed here, such as receiver_mobile and unread_number, keep
	 * their stored values.
	 */
	public void updateChatRoom(String receiver_mobile, ChatRoomEntity chatroom,String type) throws SQLException{
		UpdateBuilder<ChatRoomEntity, String> ub = dao.updateBuilder();
		ub.updateColumnValue("receiver_id", chatroom.getReceiver_id());
		ub.updateColumnValue("create_time", chatroom.getCreate_time());
		ub.updateColumnValue("room_id", chatroom.getRoom_id());
		ub.updateColumnValue("head_img", chatroom.getHead_img());
		ub.updateColumnValue("isRoomOwner", chatroom.getIsRoomOwner());
		ub.updateColumnValue("anonymousName", chatroom.getAnonymousName());
		ub.updateColumnValue("isAnonymous", chatroom.getIsAnonymous());
		ub.updateColumnValue("isCryptonym", chatroom.getIsCryptonym());
		ub.where().eq("id", receiver_mobile);
		LogUtil.i("123", ub.prepareStatementString());
		ub.update();
	}
	
	/**
	 * 更新chatroom中匿名状态
	 * @param dialogId
	 * @param chatroom
	 * @param type： 4:聊天记录
	 * @throws SQLException
	 */
	public void updateRoom(String dialogId, ChatRoomEntity chatroom,String type) throws SQLException{
		UpdateBuilder<ChatRoomEntity, String> ub = dao.updateBuilder();
		// Only type "4" also copies the isCryptonym flag. For any other type only receiver_mobile
		// changes, and it changes on every row with this room_id. A null type throws
		// NullPointerException here.
		if(type.equals("4")){
			ub.updateColumnValue("isCryptonym", chatroom.getIsCryptonym());
		}
		ub.updateColumnValue("receiver_mobile", chatroom.getReceiver_mobile());
		ub.where().eq("room_id", dialogId);
		LogUtil.i("123", ub.prepareStatementString());
		ub.update();
	}
	
	public List<ChatRoomEntity> queryChatRoom() throws SQLException{
		QueryBuilder<ChatRoomEntity, String> qb = dao.queryBuilder();
		return qb.query();
	}
	
	public ChatRoomEntity getChatRoomEntityByReceiverIdAndRoomId(String receiverId, String roomId) throws SQLException{
		ChatRoomEntity chatRoomEntity = null;
		// An empty roomId skips the query and returns null. receiverId is not checked and goes
		// into the match as given.
		if (StringUtils.isEmpty(roomId))
			return chatRoomEntity;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("receiver_id", receiverId);
		map.put("room_id", roomId);
		// Goes through the shared instance's BaseDao helper, which requires receiver_id and
		// room_id to be equal at the same time.
		List<ChatRoomEntity> entities = chatRoomDao.queryByFieldValues(map);
		if (entities != null && !entities.isEmpty()) {
			chatRoomEntity = entities.get(0);
		}
		return chatRoomEntity;
	}
	
	/**
	 * 获取没有已读的聊天对话的列表。
	 * @param receiverId
	 * @return
	 * @throws SQLException
	 */
	public List<ChatRoomEntity> getChatRoomEntityListByHaveUnread(
			String receiverId) throws SQLException {
		QueryBuilder<ChatRoomEntity, String> query = dao.queryBuilder();
		// Returns this receiver's rooms whose unread_number is above 0; rooms with exactly 0 are
		// left out.
		query.where().eq("receiver_id", receiverId).and().gt("unread_number", 0);
		return query.query();
	}
	
	/**
	 * 根据对话id删除对话
	 * @param roomId: 对话id
	 * @throws SQLException
	 */
	public void deleteChatRoomByID(String roomId) throws SQLException{
		DeleteBuilder<ChatRoomEntity, String> db = dao.deleteBuilder();
		db.where().eq("room_id", roomId);
		LogUtil.i("123", db.prepareStatementString());
		db.delete();
	}
	
	/**
	 * 根据用户id获取本地相亲、吐槽、微爆收件箱列表
	 * @param receiverId: 用户id
	 * @return
	 * @throws SQLException
	 */
	public List<ChatRoomEntity> getChatRoomEntityListByReceiverId(String receiverId) throws SQLException{
		QueryBuilder<ChatRoomEntity, String> query = dao.queryBuilder();
		query.where().eq("receiver_id", receiverId);
		return query.query();
	}
	
	/**
	 * 根据手机号码获取本地相亲、吐槽、微爆收件箱列表
	 * @param receiverMobile: 用户手机号码
	 * @return
	 * @throws SQLException
	 */
	public ChatRoomEntity getChatRoomEntityListByReceiverMobile(String receiverMobile) throws SQLException{
		QueryBuilder<ChatRoomEntity, String> query = dao.queryBuilder();
		query.where().eq("receiver_mobile", receiverMobile);
		// Several rooms can share one mobile number. Only the first row returned is kept, and the
		// query sets no order.
		List<ChatRoomEntity> list =query.query();
		ChatRoomEntity entity=null;
		if(list!=null&&!list.isEmpty()){
			entity=list.get(0);
		}
		return entity;
	}
	/**
	 * 根据手机号码获取本地相亲、吐槽、微爆收件箱列表
	 * @param receiverMobile: 用户手机号码
	 * @return
	 * @throws SQLException
	 */
	public List<ChatRoomEntity> getChatRoomEntityList(String receiverMobile) throws SQLException{
		QueryBuilder<ChatRoomEntity, String> query = dao.queryBuilder();
		query.where().eq("receiver_mobile", receiverMobile);
		List<ChatRoomEntity> list =query.query();
		// An empty result is turned into null, so callers must test for null rather than for an
		// empty list.
		if(list==null||list.isEmpty()){
			list = null;
		}
		return list;
	}
	
	/**
	 * The builder has no where clause, so every chat room row is removed.
	 */
	public void delete() throws SQLException{
		DeleteBuilder<ChatRoomEntity, String> db = dao.deleteBuilder();
		db.delete();
	}
}
