/*
 * Holds the local copy of contacts through the inherited ORMLite dao. It adds a full-row update
 * keyed by phone_id, a read of every row and a delete of every row. The instance is created once
 * by getInstance and reused.
 */
package com.belrerex.tucao.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.core.db.BaseDao;
import com.belrerex.tucao.entity.ContactEntity;

import java.sql.SQLException;
import java.util.List;

public class ContactDao extends BaseDao<ContactEntity, String> {
	
	private static ContactDao contactDao;
	
	private ContactDao(Dao<ContactEntity, String> dao){
		this.dao = dao;
	}
	
	public static ContactDao getInstance(Dao<ContactEntity, String> dao){
		if(contactDao == null)
			contactDao = new ContactDao(dao);
		
		return contactDao;
	}
	
	/**
	 * Writes ten columns, id included, into every row whose phone_id matches. Each value is
	 * wrapped in a SelectArg, so ORMLite binds it as a statement argument instead of writing it
	 * into the SQL text. This keeps names or descriptions that contain quotes from breaking the
	 * statement.
	 */
	public void updateContact(ContactEntity contact) throws SQLException{
		UpdateBuilder<ContactEntity, String> ub = dao.updateBuilder();
		ub.updateColumnValue("id", new SelectArg(contact.getId()));
		ub.updateColumnValue("name", new SelectArg(contact.getName()));
		ub.updateColumnValue("descrition", new SelectArg(contact.getDescrition()));
		ub.updateColumnValue("mobile", new SelectArg(contact.getMobile()));
		ub.updateColumnValue("sex", new SelectArg(contact.getSex()));
		ub.updateColumnValue("headImgurl", new SelectArg(contact.getHeadImgurl()));
		ub.updateColumnValue("isCryptonym", new SelectArg(contact.getIsCryptonym()));
		ub.updateColumnValue("sortKey", new SelectArg(contact.getSortKey()));
		ub.updateColumnValue("isLove", new SelectArg(contact.getIsLove()));
		ub.updateColumnValue("isSel", new SelectArg(contact.getIsSel()));
		ub.where().eq("phone_id", contact.getPhone_id());
		LogUtil.i("123", ub.prepareStatementString());
		ub.update();
	}
	
	/**
	 * 查询本地联系人列表。
	 * @return
	 * @throws SQLException
	 */
	public List<ContactEntity> queryContact() throws SQLException{
		// There is no filter or ordering, so rows come back in whatever order SQLite returns them.
		QueryBuilder<ContactEntity, String> qb = dao.queryBuilder();
		return qb.query();
	}
	
	public void delete() throws SQLException{
		DeleteBuilder<ContactEntity, String> db = dao.deleteBuilder();
		db.delete();
	}
}
