package com.belrerex.tucao.logic.db;

import com.j256.ormlite.dao.Dao;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.dao.ImageUrlDao;
import com.belrerex.tucao.entity.ImageUrlEntity;

import java.sql.SQLException;

public class DBImageUrlLogic {

    private static ImageUrlDao imageDao;

    private static final String TAG = "com.belrerex.tucao.logic.db.DBWorkLogic";

    /**
     * Creates the ImageUrlDao once and reuses it; synchronized so concurrent first calls share one
     * instance. A failed getDao leaves the field null for a retry.
     */
    public static synchronized ImageUrlDao getImageUrlDao() throws SQLException {
        if (imageDao == null) {
            Dao<ImageUrlEntity, String> dao = TCApplication.getInstance()
                    .getDbHelper().getDao(ImageUrlEntity.class);
            imageDao = ImageUrlDao.getInstance(dao);
        }
        return imageDao;
    }

    /**
     * 根据mediaSource删除数据
     */
    public static void deleteNewsByImageUrl(String mediaSource) {
        // Failures are only logged, so callers cannot tell whether anything was deleted.
        try {
            getImageUrlDao().deleteByMediaSource(mediaSource);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * 保存或者更新一条图片地址信息
     */
    public static void saveOrUpdateNews(ImageUrlEntity image) {
        try {
            getImageUrlDao().saveOrUpdate(image);
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }
}
