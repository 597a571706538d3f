/*
 * Keeps locally cached communities through the inherited ORMLite dao. It offers lookups by id and
 * by owning user_id, and a filter on unread counts. The instance is created on the first
 * getInstance call and reused after that. Single-row lookups return the first match or null. They
 * also return null without querying when a required id is empty.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.util.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityDao extends BaseDao<CommunityEntity, String> {
	
	private static CommunityDao communityDao;
	
	private CommunityDao(Dao<CommunityEntity, String> dao){
		this.dao = dao;
	}
	
	public static CommunityDao getInstance(Dao<CommunityEntity, String> dao){
		if(communityDao == null)
			communityDao = new CommunityDao(dao);
		
		return communityDao;
	}
	
	public List<CommunityEntity> queryCommunityList() throws SQLException{
		QueryBuilder<CommunityEntity, String> qb = dao.queryBuilder();
		return qb.query();
	}
	
	/**
	 * Both values must be non-empty. The map makes the query match user_id and id together, so the
	 * same community id stored for a different user is not returned.
	 */
	public CommunityEntity getCommunityEntityById(String userId, String id) throws SQLException {
		CommunityEntity communityEntity = null;
		if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(id))
			return communityEntity;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("user_id", userId);
		map.put("id", id);
		List<CommunityEntity> entities = communityDao.queryByFieldValues(map);
		if (entities != null && !entities.isEmpty()) {
			communityEntity = entities.get(0);
		}
		return communityEntity;
	}
	/**
	 * Matches on id alone. If rows for several users share this id, whichever comes back first is
	 * returned.
	 */
	public CommunityEntity getCommunityEntityByCommunityId(String communityId) throws SQLException {
		CommunityEntity communityEntity = null;
		if (StringUtils.isEmpty(communityId))
			return communityEntity;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", communityId);
		List<CommunityEntity> entities = communityDao.queryByFieldValues(map);
		if (entities != null && !entities.isEmpty()) {
			communityEntity = entities.get(0);
		}
		return communityEntity;
	}
	
	/**
	 * 获取有未读消息的圈子列表。
	 * @param userId
	 * @return
	 * @throws SQLException
	 */
	public List<CommunityEntity> getCommunityEntityListByHaveUnread(
			String userId) throws SQLException {
		QueryBuilder<CommunityEntity, String> query = dao.queryBuilder();
		// Returns only this user's communities with unread_number greater than 0; a count of 0
		// excludes the row.
		query.where().eq("user_id", userId).and().gt("unread_number", 0);
		return query.query();
	}
	
	/**
	 * 根据圈子id删除圈子
	 * @param communityID: 圈子id
	 * @throws SQLException
	 */
	public void deleteCommunityByID(String communityID) throws SQLException{
		// Removes every row with this id, whatever its user_id.
		DeleteBuilder<CommunityEntity, String> db = dao.deleteBuilder();
		db.where().eq("id", communityID);
		LogUtil.i("123", db.prepareStatementString());
		db.delete();
	}
	/**
	 * 获取本地所有圈子列表
	 * @return
	 * @throws SQLException
	 */
	public  List<CommunityEntity> getCommunityEntityList() throws SQLException{
		// Gives the same result as queryCommunityList. With no where clause, all rows for all
		// users come back.
		QueryBuilder<CommunityEntity, String> query = dao.queryBuilder();
		return query.query();
	}
	
	/**
	 * Empties the whole community table.
	 */
	public void delete() throws SQLException{
		DeleteBuilder<CommunityEntity, String> db = dao.deleteBuilder();
		db.delete();
	}
}
