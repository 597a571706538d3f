/*
 * A thin generic repository over an ORMLite Dao. Every method forwards to the protected dao field,
 * which each subclass assigns in its constructor before any call. T is the entity type and U its
 * id type. Database failures reach the caller as SQLException.
 */
package com.belrerex.tucao.core.db;

import com.j256.ormlite.dao.Dao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * ormlitesqlite数据库操作基类
 */
public abstract class BaseDao<T extends Serializable, U> {

	/**
	 * Each subclass constructor sets this once, and every method here works through it.
	 */
	protected Dao<T, U> dao;

	public T queryById(U id) throws SQLException {
		return dao.queryForId(id);
	}

	public List<T> queryByFieldValues(Map<String, Object> fieldValuesMap)
			throws SQLException {
		return dao.queryForFieldValues(fieldValuesMap);
	}

	/**
	 * Unlike queryByFieldValues, ORMLite binds each map value as a select argument. Values
	 * containing quotes or other SQL characters are passed as parameters instead of being written
	 * into the statement text.
	 */
	public List<T> queryForFieldValuesArgs(Map<String, Object> fieldValuesMap)
			throws SQLException {
		return dao.queryForFieldValuesArgs(fieldValuesMap);
	}

	public List<T> queryAll() throws SQLException {
		return dao.queryForAll();
	}

	/**
	 * Runs a COUNT over the whole table through a fresh query builder.
	 */
	public long queryCount() throws SQLException {
		return dao.queryBuilder().countOf();
	}

	public void save(T obj) throws SQLException {
		dao.create(obj);
	}

	public void saveOrUpdate(T obj) throws SQLException {
		dao.createOrUpdate(obj);
	}

	public void update(T obj) throws SQLException {
		dao.update(obj);
	}

	public void updateId(T obj, U id) throws SQLException {
		dao.updateId(obj, id);
	}

	public int deleteById(U id) throws SQLException {
		return dao.deleteById(id);
	}

	public int delete(T obj) throws SQLException {
		return dao.delete(obj);
	}

	public int delete(Collection<T> objs) throws SQLException {
		return dao.delete(objs);
	}

	public int deleteIds(Collection<U> ids) throws SQLException {
		return dao.deleteIds(ids);
	}

	public int deleteByFieldValues(Map<String, Object> fieldValuesMap)
			throws SQLException {
		// Takes two round trips: the matching rows are loaded first, then deleted as one
		// collection. Returns the number of rows removed.
		return dao.delete(queryForFieldValuesArgs(fieldValuesMap));
	}

	public int executeRaw(String sqlString, String... arguments)
			throws SQLException {
		return dao.executeRaw(sqlString, arguments);
	}

	public int executeRawNoArgs(String sqlString) throws SQLException {
		return dao.executeRawNoArgs(sqlString);
	}
}
