package com.belrerex.tucao.logic.db;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.ContactDao;
import com.belrerex.tucao.entity.ContactEntity;

import java.sql.SQLException;
import java.util.List;

public class DBContactLogic {

    private static ContactDao contactDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBChatLogic";

    /**
     * Creates the ContactDao once and reuses it; synchronized so concurrent first calls share it.
     * If getDao throws, the next call tries again.
     */
    public static synchronized ContactDao getContactDao() throws SQLException {
        if (contactDao == null) {
            Dao<ContactEntity, String> dao = TCApplication.getInstance()
                    .getDbHelper().getDao(ContactEntity.class);
            contactDao = ContactDao.getInstance(dao);
        }
        return contactDao;
    }

    /**
     * 获取联系人的List<ContactEntity>集合
     */
    public static List<ContactEntity> getContactEntityList() {
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<ContactEntity> list = null;
        try {
            list = getContactDao().queryContact();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return list;
    }

    /**
     * 更新或者保存一组联系人
     */
    public static void saveContacts(List<ContactEntity> entities) {
        try {
            // Saves contacts in order. A SQLException ends the loop, leaving earlier contacts
            // saved and later ones unsaved.
            for (ContactEntity contactEntity : entities) {
                getContactDao().saveOrUpdate(contactEntity);
            }
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    public static void UpdateContact(ContactEntity contactEntity) {
        try {
            getContactDao().updateContact(contactEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static void clear() {
        try {
            getContactDao().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
