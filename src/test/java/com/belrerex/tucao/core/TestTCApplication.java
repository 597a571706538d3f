package com.belrerex.tucao.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.belrerex.tucao.core.db.BaseDao;

import org.robolectric.TestLifecycleApplication;

/**
 * Robolectric 用它代替 TCApplication (同包, 名字前加 Test)。每个测试是一部新装的手机, 有自己的数据库;
 * DAO 却是静态单例, 会留着上一个测试里已关闭的数据库: 每个测试开始时丢掉它们 (应用进程里只有一个
 * Application, 不会遇到)。
 */
public class TestTCApplication extends TCApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		try {
			for (String name : new String[] { "logic.db.DBChatLogic", "logic.db.DBChatRoomLogic",
					"logic.db.DBContactLogic", "logic.db.DBCommunityLogic", "logic.db.DBWorkLogic",
					"logic.db.DBImageUrlLogic", "dao.ChatDao", "dao.ChatRoomDao", "dao.ContactDao",
					"dao.CommunityDao", "dao.WorkEntityDao", "dao.ImageUrlDao" }) {
				for (Field field : Class.forName("com.belrerex.tucao." + name).getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && BaseDao.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
	}
}
