/*
 * Stores works locally through the inherited ORMLite dao, adding an unfiltered read and a full
 * delete of that table. The single instance comes from the first getInstance call and is reused.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.WorkEntity;

import java.sql.SQLException;
import java.util.List;

/**
 * 作品
 * 
 */
public class WorkEntityDao extends BaseDao<WorkEntity, String> {

	private static WorkEntityDao workEntityDao;

	private WorkEntityDao(Dao<WorkEntity, String> dao) {
		this.dao = dao;
	}

	public static WorkEntityDao getInstance(Dao<WorkEntity, String> dao) {
		if (workEntityDao == null) {
			workEntityDao = new WorkEntityDao(dao);
		}
		return workEntityDao;
	}

	/**
	 * 查询作品表的作品
	 * 
	 * @return
	 * @throws SQLException
	 */
	public List<WorkEntity> queryWorkByType() throws SQLException {
		// The builder has no where clause, so every stored work is returned, in no set order.
		QueryBuilder<WorkEntity, String> qb = dao.queryBuilder();
		return qb.query();
	}

	/**
	 * 删除所有作品
	 * 
	 * @throws SQLException
	 */
	public void deleteNewsByCatagory() throws SQLException {
		// Without a where clause the delete removes every row in the table; no category is
		// checked.
		DeleteBuilder<WorkEntity, String> db = dao.deleteBuilder();
		// delete all
		db.delete();
	}
}
