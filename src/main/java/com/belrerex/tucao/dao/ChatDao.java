/*
 * Reads and writes locally stored chat messages, grouped by room_id, through the ORMLite dao
 * inherited from BaseDao. The single instance is built on the first getInstance call. Later calls
 * return that instance and ignore their dao argument, so the first caller decides which dao is
 * used.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.Chat_Entity;

import java.sql.SQLException;
import java.util.List;

public class ChatDao extends BaseDao<Chat_Entity, String> {
	
	private static ChatDao chatDao;
	
	private ChatDao(Dao<Chat_Entity, String> dao){
		this.dao = dao;
	}
	
	public static ChatDao getInstance(Dao<Chat_Entity, String> dao){
		if(chatDao == null)
			chatDao = new ChatDao(dao);
		
		return chatDao;
	}
	
	/**
	 * Writes only the status column, on rows whose chat_id matches the entity; no other field of
	 * chat is stored. The SQL is logged before it runs.
	 */
	public void updateChat(Chat_Entity chat) throws SQLException{
		UpdateBuilder<Chat_Entity, String> ub = dao.updateBuilder();
		ub.updateColumnValue("status", chat.getStatus());
		ub.where().eq("chat_id", chat.getChat_id());
		LogUtil.i("123", ub.prepareStatementString());
		ub.update();
	}
	
	/**
	 * 查询对话聊天记录。
	 * @param room_id：对话id。
	 * @return
	 * @throws SQLException
	 */
	public List<Chat_Entity> queryChatByRoomId(String room_id) throws SQLException{
		QueryBuilder<Chat_Entity, String> qb = dao.queryBuilder();
		qb.where().eq("room_id", room_id);
		// Passing false sorts descending, so the newest message comes first.
		qb.orderBy("create_time", false);
		LogUtil.i("123", qb.prepareStatementString());
		return qb.query();
	}
	
	/**
	 * 根据对话id删除该对话下的所有聊天记录。
	 * @param roomId
	 * @throws SQLException
	 */
	public void deleteChatByID(String roomId) throws SQLException{
		DeleteBuilder<Chat_Entity, String> db = dao.deleteBuilder();
		db.where().eq("room_id", roomId);
		LogUtil.i("123", db.prepareStatementString());
		db.delete();
	}
	
	/**
	 * The builder has no where clause, so every row in the chat table is removed.
	 */
	public void delete() throws SQLException{
		DeleteBuilder<Chat_Entity, String> db = dao.deleteBuilder();
		db.delete();
	}
}
