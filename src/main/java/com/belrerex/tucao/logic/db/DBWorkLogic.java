package com.belrerex.tucao.logic.db;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.WorkEntityDao;
import com.belrerex.tucao.entity.WorkEntity;

import java.sql.SQLException;
import java.util.List;

public class DBWorkLogic {

    private static WorkEntityDao workDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBWorkLogic";

    /**
     * Creates the WorkEntityDao once and reuses it; synchronized so concurrent first calls share
     * it. A failed getDao leaves the field null and the next call retries.
     */
    public static synchronized WorkEntityDao getWorkDao() throws SQLException {
        if (workDao == null) {
            Dao<WorkEntity, String> dao = TCApplication.getInstance()
                    .getDbHelper().getDao(WorkEntity.class);
            workDao = WorkEntityDao.getInstance(dao);
        }
        return workDao;
    }


    public static void saveWork(WorkEntity work) {
        try {
            getWorkDao().saveOrUpdate(work);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


    public static List<WorkEntity> queryWorkByType() {
        // Stays null when the query throws, so callers must handle null as well as an empty list.
        List<WorkEntity> list = null;
        try {
            list = getWorkDao().queryWorkByType();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return list;
    }


    /**
     * 根据类别删除数据
     */
    public static void clearNewsByCategory() {
        // Failures are only logged; callers get no sign that the delete did not run.
        try {
            getWorkDao().deleteNewsByCatagory();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }


}
