package com.belrerex.tucao.logic.db;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.ChatDao;
import com.belrerex.tucao.entity.Chat_Entity;

import java.sql.SQLException;
import java.util.List;

/**
 * Static entry point for chat records. Every method logs and swallows SQLException, so callers
 * never see a database failure.
 */
public class DBChatLogic {

    private static ChatDao chatDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBChatLogic";

    /**
     * Builds the ChatDao once per process and reuses it; synchronized so concurrent first calls
     * share one instance. If getDao throws, the field stays null and the next call tries again.
     */
    public static synchronized ChatDao getChatDao() throws SQLException {
        if (chatDao == null) {
            Dao<Chat_Entity, String> dao = TCApplication.getInstance()
                    .getDbHelper().getDao(Chat_Entity.class);
            chatDao = ChatDao.getInstance(dao);
        }
        return chatDao;
    }

    /**
     * 更新或者保存一条chat
     */
    public static void saveOrUpdateChat(Chat_Entity chatEntity) {
        try {
            getChatDao().saveOrUpdate(chatEntity);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 更新或者保存一组聊天记录
     */
    public static void saveChats(List<Chat_Entity> chatEntities) {
        try {
            // Saves in list order. A SQLException ends the loop, so earlier chats stay saved and
            // later ones are skipped.
            for (Chat_Entity chatEntity : chatEntities) {
                getChatDao().saveOrUpdate(chatEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    public static void UpdateChat(Chat_Entity chatEntity) {
        try {
            getChatDao().updateChat(chatEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取对应房间的List<Chat_Entity>集合
     */
    public static List<Chat_Entity> queryChatByRoomId(String room_id) {
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<Chat_Entity> list = null;
        try {
            list = getChatDao().queryChatByRoomId(room_id);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return list;
    }

    /**
     * 删除对应roomId的聊天记录
     */
    public static void deleteChat(String roomId) {
        try {
            getChatDao().deleteChatByID(roomId);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static void clear() {
        try {
            getChatDao().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
