package com.belrerex.tucao.logic.db;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.social.util.StringUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.ChatRoomDao;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.util.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class DBChatRoomLogic {

    private static ChatRoomDao chatRoomDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBChatLogic";

    /**
     * Creates the ChatRoomDao once and reuses it; synchronized so concurrent first calls get the
     * same instance. A failed getDao leaves the field null and the next call retries.
     */
    public static synchronized ChatRoomDao getChatRoomDao() throws SQLException {
        if (chatRoomDao == null) {
            Dao<ChatRoomEntity, String> dao = TCApplication.getInstance()
                    .getDbHelper().getDao(ChatRoomEntity.class);
            chatRoomDao = ChatRoomDao.getInstance(dao);
        }
        return chatRoomDao;
    }


    /**
     * 保存或者更新一条聊天房间信息
     */
    public static void saveOrUpdateChat(ChatRoomEntity chatRoomEntity) {
        try {
            getChatRoomDao().saveOrUpdate(chatRoomEntity);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static void saveOrUpateRooms(List<ChatRoomEntity> roomEntities) {
        try {
            // A SQLException stops the loop, leaving earlier rooms saved and the rest unsaved.
            for (ChatRoomEntity chatRoomEntity : roomEntities) {
                getChatRoomDao().saveOrUpdate(chatRoomEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 根据接收人手机号获取聊天房间实体对象
     */
    public static ChatRoomEntity getChatRoomEntityListByReceiverMobile(String mobile) {
        // Stays null when the query throws.
        ChatRoomEntity chatRoom = null;
        try {
            chatRoom = getChatRoomDao().getChatRoomEntityListByReceiverMobile(mobile);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatRoom;
    }

    /**
     * 获取该手机号对应的最后一个有房间号的匿名聊天房间
     */
    public static ChatRoomEntity getChatRoomRoomId(String mobile) {
        // Stays null when no room qualifies or the query throws.
        ChatRoomEntity chatRoom = null;
        try {
            List<ChatRoomEntity> chatRooms = getChatRoomDao().getChatRoomEntityList(mobile);
            if (chatRooms != null) {
                for (ChatRoomEntity roomEntity : chatRooms) {
                    // Only rooms with a non-empty room_id and isCryptonym equal to "1" qualify.
                    // Each match overwrites the last, so the last qualifying room in list order
                    // wins.
                    if (!TextUtils.isEmpty(roomEntity.getRoom_id()) && roomEntity.getIsCryptonym().equals("1")) {
                        chatRoom = roomEntity;
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatRoom;
    }

    /**
     * 更新聊天房间
     */
    public static void UpdateChatRoom(String uuid, ChatRoomEntity chatRoom, String type) {
        try {
            getChatRoomDao().updateChatRoom(uuid, chatRoom, type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新聊天房间
     */
    public static void UpdateRoom(String dialogId, ChatRoomEntity chatRoom, String type) {
        try {
            getChatRoomDao().updateRoom(dialogId, chatRoom, type);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据接收人和房间号获取聊天房间
     */
    public static ChatRoomEntity getRoomUnreadNumber(String receiverId, String roomId) {
        ChatRoomEntity chatRoomEntity = null;
        try {
            chatRoomEntity = getChatRoomDao().getChatRoomEntityByReceiverIdAndRoomId(receiverId, roomId);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return chatRoomEntity;
    }


    public static void deleteChatRoom() {
        try {
            // Removes every row of chat_room in one raw statement.
            getChatRoomDao().executeRawNoArgs("delete from chat_room");
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static int updateChatRoomUnread(ChatRoomEntity chatroomRoom) {
        // Starts from the incoming unread count. With stored 3 and incoming 2, the row becomes 5
        // and 5 is returned; with no stored row, 2 is returned. The value is returned even when
        // the database call throws.
        int count = chatroomRoom.getUnread_number();
        try {
            ChatRoomEntity existedEntity = getChatRoomDao().getChatRoomEntityByReceiverIdAndRoomId(chatroomRoom.getReceiver_id(), chatroomRoom.getRoom_id());
            if (existedEntity != null) {
                count = count + existedEntity.getUnread_number();
                existedEntity.setUnread_number(count);
                // Only the unread count and create_time are copied onto the existing row; other
                // fields of the incoming entity are ignored.
                existedEntity.setCreate_time(chatroomRoom.getCreate_time());
                getChatRoomDao().update(existedEntity);
            } else {
                // A new room without an id gets a generated UUID before it is saved.
                if (StringUtils.isEmpty(chatroomRoom.getId())) {
                    chatroomRoom.setId(StringUtil.getUUID());
                }
                saveOrUpdateChat(chatroomRoom);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return count;
    }


    public static void cleanChatRoomUnread(String receiver_id, String room_id) {
        // An empty receiver_id returns without touching the database; room_id is not checked.
        if (StringUtils.isEmpty(receiver_id))
            return;
        try {
            ChatRoomEntity existedEntity = getChatRoomDao().getChatRoomEntityByReceiverIdAndRoomId(receiver_id, room_id);
            if (existedEntity != null) {
                // The row is kept and only its unread count is reset to 0.
                existedEntity.setUnread_number(0);
                getChatRoomDao().update(existedEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    public static List<ChatRoomEntity> getChatRoomEntityListByHaveUnread(String receiver_id) {
        // Stays null when the query throws.
        List<ChatRoomEntity> chatRoomEntities = null;
        try {
            chatRoomEntities = getChatRoomDao().getChatRoomEntityListByHaveUnread(receiver_id);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return chatRoomEntities;
    }

    /**
     * 删除对应唯一Id的房间
     */
    public static void delete(String roomId) {
        try {
            getChatRoomDao().deleteChatRoomByID(roomId);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取聊天房间的List集合
     */
    public static List<ChatRoomEntity> getChatRoomEntityList() {
        // Stays null when the query throws.
        List<ChatRoomEntity> list = null;
        try {
            list = getChatRoomDao().queryChatRoom();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return list;
    }


    public static void clear() {
        try {
            getChatRoomDao().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
