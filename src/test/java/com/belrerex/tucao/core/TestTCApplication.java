/*
 * Before each test method, nulls every static, non-final field of the listed app classes by
 * reflection, then clears ORMLite's DAO cache; the other two lifecycle hooks do nothing.
 */
package com.belrerex.tucao.core;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import com.j256.ormlite.dao.DaoManager;

import org.robolectric.TestLifecycleApplication;

/**
 * 宿主的一份: Robolectric 用它代替 TCApplication (同包, 名字前加 Test)。每个测试是一个新进程, 有自己的
 * 数据库; 应用的静态单例 (DAO、上传线程、社交服务) 却还留着上个测试已关闭的数据库、已停的线程与旧的
 * Context: 每个测试开始时丢掉它们 (设备上一个进程只有一个 Application, 不会遇到)。
 */
public class TestTCApplication extends TCApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
		try {
			for (String name : new String[] { "tucao.logic.db.DBChatLogic", "tucao.logic.db.DBChatRoomLogic",
					"tucao.logic.db.DBContactLogic", "tucao.logic.db.DBCommunityLogic", "tucao.logic.db.DBWorkLogic",
					"tucao.logic.db.DBImageUrlLogic", "tucao.dao.ChatDao", "tucao.dao.ChatRoomDao", "tucao.dao.ContactDao",
					"tucao.dao.CommunityDao", "tucao.dao.WorkEntityDao", "tucao.dao.ImageUrlDao",
					"tucao.logic.MultipartRequestLogic", "social.WGSocialService", "social.hander.TencentHander",
					"social.hander.WXHander" }) {
				for (Field field : Class.forName("com.belrerex." + name).getDeclaredFields()) {
					// Static final fields are skipped, because reflection cannot set them even
					// after setAccessible.
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
			// DaoManager keeps DAOs in a static cache of its own, which would otherwise hand back
			// DAOs from the previous test.
			DaoManager.clearCache();
		} catch (Exception e) {
			// A renamed or missing class fails every test here rather than leaving stale state
			// behind.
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
