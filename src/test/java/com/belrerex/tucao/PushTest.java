/*
 * Exercises push handling by sending broadcasts with JPush actions, then reading what reached the
 * shadow NotificationManager and the intent saved inside the first notification's content
 * PendingIntent. Every test gets a reset server and a logged-in user, so the screens a
 * notification opens can load data. A custom message is followed from the notification it posts,
 * through the tap target, to the Detail_Activity it opens. When the running-task list shows a
 * launcher on top, the path runs through FirstActivity instead. A message without commId must post
 * nothing.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.FirstActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 推送: 像 JPush 服务那样发广播给清单里的 PushRecever。 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * In the tests below, id comes back as the "articleId" extra, commId as "commId", notifyTitle
	 * as the ticker text, and notifyContent as the text shown in detail_content.
	 */
	static final String MESSAGE = "{\"id\":\"7\",\"notifyTitle\":\"有人评论了你的帖子\","
			+ "\"notifyContent\":\"周末又加班\",\"commId\":\"3\"}";

	@Before
	public void setUp() throws Exception {
		// Must come before login, because Screens.login uses the server field that server()
		// creates.
		Screens.server();
		Screens.login("13800000009");
	}

	private static void broadcast(String action, String extraName, String extra) {
		Intent intent = new Intent(action);
		// The package-name category mirrors the broadcasts the JPush service sends, as the class
		// comment describes.
		intent.addCategory(app().getPackageName());
		intent.putExtra(extraName, extra);
		app().sendBroadcast(intent);
		// Runs the main looper so the receiver has handled the broadcast before the caller asserts
		// anything.
		Screens.idle();
	}

	private static List<Notification> notifications() {
		return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	private static Intent tapTarget() {
		// Assumes at least one notification exists: on an empty list get(0) throws. The saved
		// intent is the one the PendingIntent would fire on a tap.
		return shadowOf(notifications().get(0).contentIntent).getSavedIntent();
	}

	@Test
	public void registrationTagsTheDeviceWithTheChannel() {
		// tags is static and outlives a test, so it is cleared first; the assertion then sees only
		// what this registration broadcast set.
		JPushInterface.tags = null;
		broadcast(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "0a1b2c");
		assertEquals(Collections.singleton("official"), JPushInterface.tags);
	}

	@Test
	public void customMessageNotifiesAndTheTapOpensThePost() throws Exception {
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, MESSAGE);
		assertEquals(1, notifications().size());
		assertEquals("有人评论了你的帖子", notifications().get(0).tickerText.toString());
		Intent target = tapTarget();
		assertEquals("7", target.getStringExtra("articleId"));
		assertEquals("3", target.getStringExtra("commId"));
		// Builds the activity from the tapped intent as the system would, so the detail page gets
		// exactly the extras the notification carries.
		Activity post = Screens.start(target);
		assertTrue(post instanceof Detail_Activity);
		assertEquals("周末又加班", ((TextView) post.findViewById(R.id.detail_content)).getText().toString());
	}

	@Test
	public void customMessageOpensTheHomeScreenWhenTheAppIsInTheBackground() throws Exception {
		// With a launcher component as the top running task, the tap target is expected to be
		// FirstActivity rather than the post.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		shadowOf(app().getSystemService(ActivityManager.class)).setTasks(Arrays.asList(top));
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, MESSAGE);
		Intent target = tapTarget();
		assertEquals(FirstActivity.class.getName(), target.getComponent().getClassName());
		Screens.start(target);
		// FirstActivity itself starts the detail page; next() opens that queued intent.
		Activity post = Screens.next();
		assertTrue(post instanceof Detail_Activity);
		assertEquals("周末又加班", ((TextView) post.findViewById(R.id.detail_content)).getText().toString());
	}

	@Test
	public void messageWithoutCommIdIsDropped() {
		// Same shape as MESSAGE but with no commId, so nothing may be posted.
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA,
				"{\"id\":\"7\",\"notifyTitle\":\"t\",\"notifyContent\":\"c\"}");
		assertEquals(0, notifications().size());
	}
}
