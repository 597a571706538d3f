/*
 * Opens the local SQLite database through ORMLite. On first install it creates tables for all six
 * entity classes; when an installed schema is older than DB_VERSION it alters the chat tables.
 * Android calls onCreate or onUpgrade itself when the helper first opens the database, depending
 * on the version stored there.
 */
package com.belrerex.tucao.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belrerex.social.util.LogUtil;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.entity.Chat_Entity;
import com.belrerex.tucao.entity.CommunityEntity;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.entity.ImageUrlEntity;
import com.belrerex.tucao.entity.WorkEntity;

import java.sql.SQLException;

/**
 * 本地数据库帮助类
 * 
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DBHelper.class.getCanonicalName();

	private static final String DB_NAME = "tucao.db";

	/**
	 * Raising this number makes Android call onUpgrade on existing installs, passing the stored
	 * and new versions.
	 */
	private static final int DB_VERSION = 3;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		// A failure on any table is logged and swallowed. The tables after it are not created, yet
		// the database still records the new version.
		try {
			TableUtils.createTable(source, WorkEntity.class);// 作品表
			TableUtils.createTable(source, CommunityEntity.class);// 圈子表
			TableUtils.createTable(source, ImageUrlEntity.class);// 已发布图片列表
			TableUtils.createTable(source, ChatRoomEntity.class);
			TableUtils.createTable(source, Chat_Entity.class);
			TableUtils.createTable(source, ContactEntity.class);
		} catch (SQLException e) {
			LogUtil.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source,
			int oldVersion, int newVersion) {
		// The branches are not exclusive. A version 1 install moving to 3 runs both this branch
		// and the next. It gets isAnonymous in chat_room and chat, plus isCryptonym in chat_room,
		// and existing rows are filled with the defaults '1' and '2'.
		if (oldVersion == 1) {// 针对版本1更新数据表
			String sql_room = "alter table chat_room add column isAnonymous char default '1'";
			String sql_chat = "alter table chat add column isAnonymous char default '1'";
			db.execSQL(sql_room);
			db.execSQL(sql_chat);
		}
		if (oldVersion == 1 && newVersion == 3) {// 针对版本1更新数据表
			String sql_room = "alter table chat_room add column isCryptonym char default '2'";
			db.execSQL(sql_room); 
		}
		// A version 2 install gets only isCryptonym here; isAnonymous is added only when upgrading
		// from version 1.
		if (oldVersion == 2 && newVersion == 3) {// 针对版本2更新数据表
			String sql_room = "alter table chat_room add column isCryptonym char default '2'";
			db.execSQL(sql_room);
		}
	}
}
