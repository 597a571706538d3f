/*
 * Tracks image URLs that were already published, through the inherited ORMLite dao. The one added
 * method removes entries by exact imageUrl match. The instance is created on the first getInstance
 * call.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.ImageUrlEntity;

import java.sql.SQLException;

public class ImageUrlDao extends BaseDao<ImageUrlEntity, String> {
	
	private static ImageUrlDao imageUrlDao;
	
	private ImageUrlDao(Dao<ImageUrlEntity, String> dao){
		this.dao = dao;
	}
	
	public static ImageUrlDao getInstance(Dao<ImageUrlEntity, String> dao){
		if(imageUrlDao == null)
			imageUrlDao = new ImageUrlDao(dao);
		
		return imageUrlDao;
	}

	/**
	 * 删除该图片
	 * @throws SQLException
	 */
	public void deleteByMediaSource(String imageUrl) throws SQLException{
		// Deletes every row whose imageUrl equals the argument, so duplicates go together. A URL
		// with no match deletes nothing.
		DeleteBuilder<ImageUrlEntity, String> db = dao.deleteBuilder();
		db.where().eq("imageUrl", imageUrl);
		LogUtil.i("tag", db.prepareStatementString());
		db.delete();
	}
}
