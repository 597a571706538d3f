package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.awaitNext;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.type;
import static com.belrerex.tucao.Screens.until;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.ui.FirstActivity;
import com.belrerex.tucao.util.FileUtil;
import com.belrerex.tucao.util.ShareUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;
import apiserver.Circles;

/**
 * 启动示例 (宿主的那一份): 启动替身服务器并把 tucao.host 指向它, 手机通讯录里放两个人; 从启动器
 * 活动启动应用, 跟随应用打开的每个界面, 像用户那样操作: 注册, 登录, 通讯录一步, 选圈子, 首页的四个
 * 标签, 在圈子里发带照片的帖子、评论、赞、举报、删除, 给通讯录好友写匿名信, 再以好友的身份看到它。打印每屏的活动名与可见文字, 截图存到
 * target/screens/。
 * 运行: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		ApiServer server = Screens.server();
		ApiServer.User friend = server.addUser("13900000011", "mima");
		Circles.Community circle = new Circles.Community();
		circle.id = "1000";
		circle.name = "加班吐槽";
		circle.introduction = "说说你的加班";
		circle.creatorId = friend.id;
		circle.followers.add(friend.id);
		server.circles.all.put(circle.id, circle);
		Screens.provide("com.android.contacts", new String[] { "display_name", "data1" },
				new String[] { "张三", "13900000011" }, new String[] { "李四", "13900000012" });

		Activity splash = Screens.launch();
		Screens.show(splash, "01-splash");
		Screens.wait(2100);
		Activity guide = Screens.next();
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(1);
		Screens.idle();
		Screens.show(guide, "02-guide");

		// 注册: 手机号与密码, 取验证码, 第二步填入短信里的验证码
		click(guide, R.id.regis_but);
		Activity register = Screens.next();
		type(register, R.id.regMobile, "13912345678");
		type(register, R.id.regPassword, "mima");
		Screens.show(register, "03-register");
		click(register, R.id.regVerify_btn);
		Activity sub = awaitNext();
		type(sub, R.id.regVerify, server.smsSent.get("13912345678"));
		Screens.show(sub, "04-register-code");
		click(sub, R.id.register_sub);
		Activity first = awaitNext();
		Screens.show(first, "05-after-register");

		// 再次启动: 登录, 通讯录一步 (选一个人), 选圈子, 进首页
		Screens.launch();
		Screens.wait(2100);
		Activity guide2 = Screens.next();
		click(guide2, R.id.login_but);
		Activity login = Screens.next();
		type(login, R.id.mobile, "13912345678");
		type(login, R.id.password, "mima");
		Screens.show(login, "06-login");
		click(login, R.id.login_sub);
		Activity contacts = awaitNext();
		ListView people = (ListView) contacts.findViewById(R.id.contacts_listview);
		until(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			if ("张三".equals(((ContactEntity) people.getAdapter().getItem(i)).getName())) {
				people.getAdapter().getView(i, null, people).findViewById(R.id.contacts_name).performClick();
			}
		}
		Screens.idle();
		Screens.show(contacts, "07-contacts");
		click(contacts, R.id.contacts_add);
		Activity choose = awaitNext();
		ListView circles = ((PullToRefreshListView) choose.findViewById(R.id.search_refresh_listview)).getRefreshableView();
		until(() -> circles.getAdapter().getCount() > 2);
		Screens.show(choose, "08-choose-circles");
		click(choose, R.id.community_send);
		Activity home = awaitNext();
		until(() -> circle.followers.size() == 2);
		Screens.wait(500);
		Screens.show(home, "09-home");
		String[] tabs = { "discover", "letter", "me" };
		int[] ids = { R.id.tab_b, R.id.tab_c, R.id.tab_d };
		for (int i = 0; i < tabs.length; i++) {
			click(home, ids[i]);
			Screens.wait(300);
			Screens.show(home, "1" + i + "-" + tabs[i]);
		}

		// 圈子里发帖 (带两张相册里的照片), 打开帖子: 评论、赞、举报, 再删掉它
		click(home, R.id.tab_a);
		Activity main = ((ActivityGroup) home).getLocalActivityManager().getActivity("MainActivity");
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.business_list)).getRefreshableView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof ChatEntity && "加班吐槽".equals(((ChatEntity) row).getCommunityName())) {
				rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
			}
		}
		Activity page = awaitNext();
		Screens.wait(500);
		Screens.show(page, "15-circle");
		click(page, R.id.add_newstc);
		Activity write = Screens.next();
		type(write, R.id.contribute_edit, "周末又加班, 晒晒公司的盒饭");
		for (int photo = 0; photo < 2; photo++) {
			File file = new File(Screens.app().getCacheDir(), photo + ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(160 - photo * 40, 120, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(photo == 0 ? 0xffcc6633 : 0xff3366cc);
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Screens.provide("media", new String[] { MediaStore.Images.Media.DATA }, new String[] { file.getPath() });
			click(write, R.id.default_icon);
			shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_photo).performClick();
			shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
					new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		}
		Screens.show(write, "16-write");
		click(write, R.id.send_writes);
		until(write::isFinishing);
		shadowOf(page).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		ListView posts = ((PullToRefreshListView) page.findViewById(R.id.circle_listview)).getRefreshableView();
		until(() -> posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount());
		Screens.wait(1500);
		Screens.show(page, "17-circle-with-post");
		posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.desc_tv).performClick();
		Activity detail = awaitNext();
		until(() -> ((ListView) detail.findViewById(R.id.detail_comment_listview)).getAdapter() != null);
		type(detail, R.id.comment_edit, "盒饭看起来还不错");
		click(detail, R.id.comment_sub);
		until(() -> !server.posts.all.get(0).comments.isEmpty());
		click(detail, R.id.praise_lin);
		click(detail, R.id.detail_report);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_report_four).performClick();
		until(() -> !server.posts.all.get(0).reports.isEmpty());
		Screens.wait(1500);
		Screens.show(detail, "18-post");
		click(detail, R.id.detail_creator_delete);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_pic_delete).performClick();
		until(() -> server.posts.all.isEmpty());
		System.out.println("== 帖子已删除; 服务器上剩 " + server.posts.all.size() + " 帖");

		// 匿名信: 在私信标签里选张三, 写一封
		click(home, R.id.tab_c);
		Activity letters = ((ActivityGroup) home).getLocalActivityManager().getActivity("BuddyListActivity");
		ListView buddies = (ListView) letters.findViewById(R.id.contacts_listview);
		for (int i = 0; i < buddies.getAdapter().getCount(); i++) {
			if ("张三".equals(((ContactEntity) buddies.getAdapter().getItem(i)).getName())) {
				buddies.performItemClick(null, i, i);
			}
		}
		Activity chat = awaitNext();
		type(chat, R.id.chat_edit, "其实我一直很佩服你");
		click(chat, R.id.chat_send);
		ListView sent = (ListView) chat.findViewById(R.id.chat_listview);
		until(() -> sent.getAdapter().getCount() > 0
				&& "0".equals(((ChatEntity) sent.getAdapter().getItem(sent.getAdapter().getCount() - 1)).getIsboo()));
		Screens.show(chat, "13-letter");

		// 换成张三 (像 LoginActivity 换用户那样清掉本地数据), 他的首页有这封信
		FileUtil.delete();
		ShareUtil.saveUserToken(Screens.app(), friend.token);
		ShareUtil.saveUserId(Screens.app(), friend.id, friend.mobile, friend.headImgurl);
		Activity friendHome = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		Screens.wait(1000);
		Screens.show(friendHome, "14-friend-home");
	}
}
