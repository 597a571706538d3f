package com.belrerex.tucao.logic.db;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.CommunityDao;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.util.StringUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBCommunityLogic {

    private static CommunityDao communityDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBCommunityLogic";

    /**
     * Creates the CommunityDao once and reuses it; synchronized so concurrent first calls share
     * it. A failed getDao leaves the field null and the next call retries.
     */
    public static synchronized CommunityDao getCommunityDao() throws SQLException {
        if (communityDao == null) {
            Dao<CommunityEntity, String> dao = TCApplication.getInstance().getDbHelper().getDao(CommunityEntity.class);
            communityDao = CommunityDao.getInstance(dao);
        }
        return communityDao;
    }

    public static void saveOrUpdateCommunity(CommunityEntity communityEntity) {
        try {
            getCommunityDao().saveOrUpdate(communityEntity);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static int getCommunityUnreadNumber(String user_id, String id) {
        CommunityEntity communityEntity = null;
        // Returns 0 both when no row matches and when the query throws; callers cannot tell these
        // apart.
        int unread = 0;
        try {
            communityEntity = getCommunityDao().getCommunityEntityById(user_id, id);
            if (communityEntity != null) {
                unread = communityEntity.getUnread_number();
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return unread;
    }

    public static CommunityEntity getCommunityEntityByCommunityId(String id) {
        CommunityEntity communityEntity = null;
        try {
            communityEntity = getCommunityDao().getCommunityEntityByCommunityId(id);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return communityEntity;
    }

    public static int updateCommunityUnread(CommunityEntity communityEntity) {
        // Adds the incoming unread count to the stored one. With stored 4 and incoming 1, the row
        // becomes 5 and 5 is returned. With no row, the incoming count is returned, even when the
        // database call throws.
        int count = communityEntity.getUnread_number();
        try {
            CommunityEntity existedEntity = getCommunityDao().getCommunityEntityById(communityEntity.getUser_id(), communityEntity.getId());
            if (existedEntity != null) {
                count = count + existedEntity.getUnread_number();
                existedEntity.setUnread_number(count);
                // The existing row also takes the incoming update_time and latest topic content.
                existedEntity.setUpdate_time(communityEntity.getUpdate_time());
                existedEntity.setLatestTopicContent(communityEntity.getLatestTopicContent());
                getCommunityDao().update(existedEntity);
            } else {
                // With no existing row, the entity is saved as given, with no generated id.
                saveOrUpdateCommunity(communityEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return count;
    }

    public static int deleteCommunity(String user_id, String id) {
        int rows = 0;
        // Both user_id and id are passed, so the call is scoped to one user's community. rows
        // stays 0 when the call throws.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("user_id", user_id);
        param.put("id", id);
        try {
            rows = getCommunityDao().deleteByFieldValues(param);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return rows;
    }

    public static void cleanCommunityUnread(String user_id, String id) {
        // An empty id returns without touching the database; user_id is not checked.
        if (StringUtils.isEmpty(id))
            return;
        try {
            CommunityEntity existedEntity = getCommunityDao().getCommunityEntityById(user_id, id);
            if (existedEntity != null) {
                existedEntity.setUnread_number(0);
                getCommunityDao().update(existedEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    public static List<CommunityEntity> getCommunityEntityListByHaveUnread(String user_id) {
        // Stays null when the query throws.
        List<CommunityEntity> communityEntityList = null;
        try {
            communityEntityList = getCommunityDao().getCommunityEntityListByHaveUnread(user_id);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return communityEntityList;
    }

    public static void deleteCommunity(String communityId) {
        try {
            getCommunityDao().deleteCommunityByID(communityId);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * @return List<CommunityEntity>
     */
    public static List<CommunityEntity> getCommunityEntityList() {
        List<CommunityEntity> list = null;
        try {
            list = getCommunityDao().getCommunityEntityList();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return list;
    }

    public static void clear() {
        try {
            getCommunityDao().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
