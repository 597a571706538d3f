/*
 * Covers letters and chat rooms end to end: contact upload and picks, anonymous letters in both
 * directions, failed sends and resends, pictures, the secretary room, clearing, time labels and
 * the about page. setUp registers a fake phone contacts provider whose seven rows are the numbers
 * the tests then pick by name. Several users share one device. Screens.login puts a user on the
 * server, use() switches the device to a user after wiping local chat, and token() switches the
 * stored user only. To stand on the receiving side, a test reads server.chats.chatList for that
 * user and opens the room with fromHome, copying its extras from the row. The helpers below read
 * rows through the chat or contacts ListView adapter, building a fresh view for each position.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.app;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.type;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.entity.ChatEntity;
import com.belrerex.tucao.entity.ChatRoomEntity;
import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.ui.BuddyListActivity;
import com.belrerex.tucao.ui.ChatActivity;
import com.belrerex.tucao.ui.ChooseCircleActivity;
import com.belrerex.tucao.ui.ContactsActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.MeActivity;
import com.belrerex.tucao.logic.db.DBChatLogic;
import com.belrerex.tucao.logic.db.DBChatRoomLogic;
import com.belrerex.tucao.logic.db.DBContactLogic;
import com.belrerex.tucao.ui.SummaryActivity;
import com.belrerex.tucao.util.FileUtil;
import com.belrerex.tucao.util.ShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** 匿名信、聊天室、小秘书、通讯录与表白、关于。 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		// 手机通讯录, 由测试给出
		Screens.provide("com.android.contacts", new String[] { "display_name", "data1" },
				new String[] { "张三", "13900000011" }, new String[] { "李四", "139-0000-0012" },
				new String[] { "王五", "13900000013" }, new String[] { "赵六", "+86 139 0000 0014" },
				new String[] { "陈七", "13900000015" }, new String[] { "周八", "13900000016" },
				new String[] { "Tom", "13900000017" });
	}

	@Test
	public void firstRunUploadsContactsPicksTwoAndGoesOnToCircles() throws Exception {
		ApiServer.User me = Screens.login("13900000001");
		Activity contacts = contacts("0");
		// Names come back in this fixed order, and the search, pick and reuse checks below rely on
		// finding them by name.
		assertEquals("陈七 李四 Tom 王五 周八 赵六 张三", names(contacts));
		// Phones reach the server in the order given, so the fourth is 赵六's "+86 139 0000 0014",
		// stored as 13900000014 with the prefix and spaces removed.
		assertEquals("13900000014", server.chats.phones.get(me.id).keySet().toArray()[3]);
		// "zs", the initials of 张三, narrows the list to that one name; the clear button then
		// brings the full list back.
		type(contacts, R.id.search_key_edit, "zs");
		assertEquals("张三", names(contacts));
		click(contacts, R.id.contacts_clear);
		pick(contacts, "李四");
		pick(contacts, "张三");
		assertEquals("完成(2)", text(contacts, R.id.contacts_add));
		click(contacts, R.id.contacts_add);
		assertTrue(Screens.awaitNext() instanceof ChooseCircleActivity);
		// Both picks reach the server in pick order, and 李四's "139-0000-0012" arrives without its
		// dashes.
		assertEquals("[13900000012, 13900000011]", server.chats.lovers.get(me.id).keySet().toString());
	}

	@Test
	public void sixthPickIsUndoneAndTheRestAreSentThenBackToCaller() throws Exception {
		ApiServer.User me = Screens.login("13900000001");
		Activity contacts = contacts("1");
		for (String name : new String[] { "张三", "李四", "王五", "赵六", "陈七", "周八" }) {
			pick(contacts, name);
		}
		// Five picks is the limit, so the sixth, 周八, raises the warning and the counter stays at
		// 完成(5).
		assertEquals("最多只能给5个人表白哦。", ShadowToast.getTextOfLatestToast());
		assertEquals("完成(5)", text(contacts, R.id.contacts_add));
		assertEquals("1", contact(contacts, "周八").getIsSel());
		click(contacts, R.id.contacts_add);
		// With isFirst "1" the screen finishes after sending and starts nothing new, as the null
		// next-activity assert shows.
		until(contacts::isFinishing);
		assertEquals(5, server.chats.lovers.get(me.id).size());
		assertEquals(null, shadowOf(app()).getNextStartedActivity());
		// 再来时算上已表白的 5 个
		Activity again = contacts("1");
		pick(again, "Tom");
		// The five letters already sent count toward the total, so picking Tom gives 完成(6), not
		// 完成(1).
		assertEquals("完成(6)", text(again, R.id.contacts_add));
	}

	@Test
	public void letterListKeepsItsContactsWhenTheScreenIsRecreated() throws Exception {
		Screens.login("13900000001");
		click(contacts("0"), R.id.contacts_add);
		// The first visit uploads the contacts; the ChooseCircleActivity start is taken off the
		// queue so later reads of the next started activity do not see it.
		shadowOf(app()).getNextStartedActivity();
		ActivityController<BuddyListActivity> buddy = Robolectric.buildActivity(BuddyListActivity.class).setup();
		assertEquals("陈七 李四 Tom 王五 周八 赵六 张三", names(buddy.get()));
		// 旋转屏幕: 空的搜索框恢复时也触发监听
		buddy.recreate();
		Screens.idle();
		assertEquals("陈七 李四 Tom 王五 周八 赵六 张三", names(buddy.get()));
	}

	@Test
	public void anonymousLettersFromContactListBothWays() throws Exception {
		ApiServer.User lisi = Screens.login("13900000012");
		// The later login is the user the device acts as until use() switches it.
		ApiServer.User me = Screens.login("13900000001");
		click(contacts("0"), R.id.contacts_add);
		shadowOf(app()).getNextStartedActivity();
		Activity buddy = Screens.start(new Intent(app(), BuddyListActivity.class));
		ListView list = (ListView) buddy.findViewById(R.id.contacts_listview);
		// Position 1 is the row for 李四, as the title check that follows confirms.
		list.performItemClick(null, 1, 1);
		ChatActivity chat = (ChatActivity) Screens.next();
		assertEquals("李四", text(chat, R.id.chat_title));
		say(chat, "你好");
		say(chat, "猜猜我是谁");
		// 首页那一行: 有了房间号, 记下收信人和自己的马甲
		ChatRoomEntity home = DBChatRoomLogic.getChatRoomEntityListByReceiverMobile("13900000012");
		assertEquals(lisi.id, home.getReceiver_id());
		// The home row takes its room id from the dialogId of the second sent letter, so the room
		// exists once a letter has gone through.
		assertEquals(((ChatEntity) chat(chat).getItem(1)).getDialogId(), home.getRoom_id());
		assertTrue(home.getAnonymousName().startsWith("神秘人"));

		use(lisi);
		Map<String, String> room = server.chats.chatList(lisi).get(0);
		// Two letters give 2 unread, and the sender appears only under the anonymous name.
		assertEquals("2", room.get("unreadNumber"));
		assertEquals(room.get("anonymousName"), room.get("senderName"));
		ChatActivity his = fromHome(room);
		until(() -> chat(his).getCount() == 2);
		// "你好" has 2 characters, so the row shows 【2个字】 and hides the text until a long press.
		assertEquals("【2个字】长按查看", row(his, 0, R.id.chat_content));
		list(his).getOnItemLongClickListener().onItemLongClick(list(his), null, 0, 0);
		assertEquals("你好", text(his, R.id.chat_text));
		// After one long press the text appears in chat_text and the row turns to 已销毁.
		assertEquals("【2个字】已销毁", row(his, 0, R.id.chat_content));
		say(his, "是我的同学");

		use(me);
		room = server.chats.chatList(me).get(0);
		// Replies come back under 李四's real name, and the first writer is marked as the room
		// owner.
		assertEquals("李四", room.get("senderName"));
		assertEquals("1", room.get("isRoomOwner"));
		ChatActivity mine = fromHome(room);
		until(() -> chat(mine).getCount() == 1);
		// "是我的同学" has 5 characters, hence 【5个字】.
		assertEquals("【5个字】长按查看", row(mine, 0, R.id.chat_content));
	}

	@Test
	public void letterToPostAuthorWithPictureAndResendAfterFailure() throws Exception {
		ApiServer.User author = Screens.login("13900000012");
		ApiServer.User me = Screens.login("13900000001");
		Intent intent = new Intent(app(), ChatActivity.class);
		// These extras match a letter from a post's detail page: no mobile or room yet, only the
		// author's receiverId.
		intent.putExtra("isSecretary", true);
		intent.putExtra("user_name", "楼主");
		intent.putExtra("mobile", "");
		intent.putExtra("receiverId", author.id);
		intent.putExtra("room_id", "");
		intent.putExtra("invitation", "");
		intent.putExtra("isAnonymous", "1");
		ChatActivity chat = (ChatActivity) Screens.start(intent);
		int calls = server.calls;
		// Two spaces count as empty content: a toast, no request and no row.
		type(chat, R.id.chat_edit, "  ");
		click(chat, R.id.chat_send);
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(calls, server.calls);
		assertEquals(0, chat(chat).getCount());

		// 服务器不认令牌: 发送失败, 点红色叹号重发
		ShareUtil.saveUserToken(app(), "stale");
		type(chat, R.id.chat_edit, "在吗");
		click(chat, R.id.chat_send);
		// isboo "1" marks a failed row, and its red chat_error mark becomes visible.
		until(() -> "1".equals(((ChatEntity) chat(chat).getItem(0)).getIsboo()));
		View failed = chat(chat).getView(0, null, list(chat));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.chat_error).getVisibility());
		ShareUtil.saveUserToken(app(), me.token);
		// With the good token back, clicking the mark resends the same row until isboo turns to
		// "0".
		failed.findViewById(R.id.chat_error).performClick();
		until(() -> "0".equals(((ChatEntity) chat(chat).getItem(0)).getIsboo()));

		// An 8×8 JPEG is written to the cache, and the media provider answers with its path, so
		// the picked content URI resolves to a real file.
		File photo = new File(app().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Screens.provide("media", new String[] { "_data" }, new String[] { photo.getPath() });
		click(chat, R.id.chat_more);
		// chat_more opens a picker for a result, and the code below answers it with the media URI.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		until(() -> chat(chat).getCount() == 2 && "0".equals(((ChatEntity) chat(chat).getItem(1)).getIsboo()));
		// The picture row's content becomes the uploaded file's URL under the server's img/ path.
		assertTrue(((ChatEntity) chat(chat).getItem(1)).getContent().startsWith(server.host() + "img/"));

		use(author);
		Map<String, String> room = server.chats.chatList(author).get(0);
		assertEquals("2", room.get("unreadNumber"));
		ChatActivity his = fromHome(room);
		until(() -> chat(his).getCount() == 2);
		// On the receiving side the picture row has type "1" and the same URL.
		assertEquals("1", ((ChatEntity) chat(his).getItem(1)).getType());
		assertEquals(((ChatEntity) chat(chat).getItem(1)).getContent(), ((ChatEntity) chat(his).getItem(1)).getContent());
	}

	@Test
	public void letterWithNullReceiverIsAnsweredAndTheNextLetterStillGoes() throws Exception {
		ApiServer.User lisi = Screens.login("13900000012");
		Screens.login("13900000001");
		// 帖子没加载成功时, 详情页交给私信页的 receiverId 是 null
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra("user_name", "楼主");
		intent.putExtra("mobile", "");
		// The extra is cast to String so the null goes in as a String extra.
		intent.putExtra("receiverId", (String) null);
		intent.putExtra("room_id", "");
		intent.putExtra("isAnonymous", "1");
		ChatActivity blind = (ChatActivity) Screens.start(intent);
		int calls = server.calls;
		type(blind, R.id.chat_edit, "在吗");
		click(blind, R.id.chat_send);
		until(() -> "1".equals(((ChatEntity) chat(blind).getItem(0)).getIsboo()));
		// The null receiver still costs exactly one request, and its reply leaves a failed row.
		assertEquals(calls + 1, server.calls);

		say(letterTo("李四", "13900000012"), "第二封");
		// The next letter to a real contact goes through anyway, and 李四 sees 1 unread.
		assertEquals("1", server.chats.chatList(lisi).get(0).get("unreadNumber"));
	}

	@Test
	public void clearingDropsShownAndWaitingLetters() throws Exception {
		ApiServer.User lisi = Screens.login("13900000012");
		ApiServer.User me = Screens.login("13900000001");
		ChatActivity chat = letterTo("李四", "13900000012");
		say(chat, "第一封");
		use(lisi);
		Map<String, String> room = server.chats.chatList(lisi).get(0);
		ChatActivity his = fromHome(room);
		until(() -> chat(his).getCount() == 1);
		// 他看着的时候又来一封, 还没取
		token(me);
		say(chat, "第二封");
		token(lisi);
		// The clear runs while the second letter is still waiting on the server, unfetched.
		click(his, R.id.chat_clean);
		until(() -> chat(his).getCount() == 0);
		// The local store holds no letters for the room either.
		assertTrue(DBChatLogic.queryChatByRoomId(room.get("roomId")).isEmpty());
		// 没取的第二封也丢了, 首页不再报新消息
		assertEquals(0, server.chats.chatList(lisi).size());
	}

	@Test
	public void mutualPicksMatchTheSecretaryTellsAndLettersGoByRealName() throws Exception {
		ApiServer.User lisi = Screens.login("13900000012");
		// 13900000011 is listed in the contacts as 张三, and lisi's 13900000012 as 李四, so each side
		// picks the other below.
		ApiServer.User me = Screens.login("13900000011");
		Activity mine = contacts("1");
		pick(mine, "李四");
		click(mine, R.id.contacts_add);
		until(mine::isFinishing);
		use(lisi);
		Activity his = contacts("1");
		pick(his, "张三");
		click(his, R.id.contacts_add);
		until(his::isFinishing);

		// The match notice counts as 1 unread in lisi's secretary row.
		assertEquals("1", server.chats.secretaryUnread(lisi));
		ChatActivity secretary = fromHome(secretaryRow());
		until(() -> chat(secretary).getCount() == 1);
		assertEquals("你和张三互相表白，配对成功！", row(secretary, 0, R.id.chat_content));
		// The secretary room has no input bar.
		assertEquals(View.GONE, secretary.findViewById(R.id.chat_bottom).getVisibility());

		// lisi now writes to 张三 after the match.
		say(letterTo("张三", "13900000011"), "终于等到你");
		use(me);
		Map<String, String> room = server.chats.chatList(me).get(0);
		assertEquals("李四", room.get("senderName"));
		// Once matched, the room shows the real name 李四 with isMatched "1", and opening it shows
		// the love-success view.
		assertEquals("1", room.get("isMatched"));
		assertTrue(fromHome(room).findViewById(R.id.chat_love_success).isShown());
	}

	@Test
	public void secretaryCardOpensThePost() throws Exception {
		ApiServer.User me = Screens.login("13900000001");
		Map<String, String> share = new HashMap<String, String>();
		share.put("articleId", "42");
		share.put("articleContent", "今天的晚霞");
		share.put("commentContent", "真好看");
		share.put("commentCreatorName", "路人甲");
		// 代替帖子收到评论时的通知
		server.chats.notice(me, "路人甲评论了你的帖子", share);
		ChatActivity secretary = fromHome(secretaryRow());
		until(() -> chat(secretary).getCount() == 1);
		View card = chat(secretary).getView(0, null, list(secretary));
		// The card line is built from the commenter's name and the comment text.
		assertEquals("路人甲 回复:真好看", ((TextView) card.findViewById(R.id.comment_chat_name)).getText().toString());
		card.findViewById(R.id.share_chat).performClick();
		Intent detail = shadowOf(app()).getNextStartedActivity();
		// Clicking the card starts the detail screen for article 42.
		assertEquals(Detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("42", detail.getStringExtra("articleId"));
		// canOpenDetail is a static field, so it is set back to true before the room is reopened
		// and before other tests run.
		TCApplication.canOpenDetail = true;
		// 卡片存在库里, 再进来还在
		assertEquals("路人甲 回复:真好看", row(fromHome(secretaryRow()), 0, R.id.comment_chat_name));
	}

	@Test
	public void lettersFromLateLastNightAndFromADayAgoSayYesterday() throws Exception {
		ApiServer.User me = Screens.login("13900000001");
		server.chats.notice(me, "昨晚", null);
		server.chats.notice(me, "一天前", null);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		// Only hour and minute are set, so seconds and milliseconds stay at their current values,
		// and midnight minus 60000 ms lands at 23:59 yesterday.
		midnight.set(Calendar.MINUTE, 0);
		// 昨天 23:59, 不到 24 小时前; 和整整 24 小时前
		server.chats.notices.get(me.id).get(0).createTime = midnight.getTimeInMillis() - 60000;
		// 24 * 3600 * 1000 is 86400000 ms, which fits in an int; it means exactly one day before
		// now, still labelled 昨天 with that clock time.
		long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000;
		server.chats.notices.get(me.id).get(1).createTime = dayAgo;
		ChatActivity secretary = fromHome(secretaryRow());
		until(() -> chat(secretary).getCount() == 2);
		// The two rows may come in either order, so each row's expected time is chosen from its
		// content.
		for (int i = 0; i < 2; i++) {
			String time = "昨晚".equals(row(secretary, i, R.id.chat_content)) ? "23:59"
					: new SimpleDateFormat("HH:mm").format(dayAgo);
			assertEquals("昨天" + time, row(secretary, i, R.id.chat_time));
		}
	}

	@Test
	public void updatedContactIsSaved() throws Exception {
		Screens.login("13900000001");
		contacts("1");
		ContactEntity tom = DBContactLogic.getContactEntityList().stream().filter(c -> "Tom".equals(c.getName())).findFirst().get();
		// The apostrophe checks that a quote in a name survives the update.
		tom.setName("Tom O'Neil");
		tom.setIsSel("0");
		DBContactLogic.UpdateContact(tom);
		ContactEntity saved = DBContactLogic.getContactEntityList().stream()
				.filter(c -> c.getPhone_id().equals(tom.getPhone_id())).findFirst().get();
		assertEquals("Tom O'Neil 0", saved.getName() + " " + saved.getIsSel());
	}

	@Test
	public void rowOfAnUnknownTypeReusedForALetterShowsTheLetter() throws Exception {
		Screens.login("13900000012");
		Screens.login("13900000001");
		ChatActivity chat = letterTo("李四", "13900000012");
		say(chat, "你好");
		say(chat, "在吗");
		// 这一版不认识的消息类型 (像列表里收到的一条 type "3")
		((ChatEntity) chat(chat).getItem(0)).setType("3");
		View row = chat(chat).getView(0, null, list(chat));
		// Type "3" is unknown to the adapter, so that row hides linearLayout1.
		assertEquals(View.GONE, row.findViewById(R.id.linearLayout1).getVisibility());
		// The same view is reused for a normal letter and must show linearLayout1 again, not keep
		// the state left by the unknown type.
		chat(chat).getView(1, row, list(chat));
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout1).getVisibility());
	}

	@Test
	public void aboutPageFromMeTab() throws Exception {
		Screens.login("13900000001");
		Activity me = Screens.start(new Intent(app(), MeActivity.class));
		click(me, R.id.summary);
		Activity summary = Screens.next();
		assertTrue(summary instanceof SummaryActivity);
		// The about text starts with the app name and version.
		assertTrue(text(summary, R.id.summary_content).startsWith("无忌 1.0.0"));
		click(summary, R.id.summary_back);
		assertTrue(summary.isFinishing());
	}

	// ---------------- 辅助 ----------------

	/** 换到另一部手机上的 user: 像 LoginActivity 换用户那样清掉本地聊天, 存下令牌与 id。 */
	private static void use(ApiServer.User user) {
		FileUtil.delete();
		token(user);
	}

	private static void token(ApiServer.User user) {
		ShareUtil.saveUserToken(app(), user.token);
		// The id, mobile and head image URL are stored along with the token, so the device acts
		// fully as that user.
		ShareUtil.saveUserId(app(), user.id, user.mobile, user.headImgurl);
	}

	/** 像 MainActivity 那样打开首页轮询 (chatList) 给出的一个房间。 */
	private static ChatActivity fromHome(Map<String, String> room) throws Exception {
		Intent intent = new Intent(app(), ChatActivity.class);
		// roomId and senderId from the chatList row become room_id and receiverId, and isMatched
		// is passed through as given.
		intent.putExtra("room_id", room.get("roomId"));
		intent.putExtra("receiverId", room.get("senderId"));
		intent.putExtra("isSecretary", false);
		intent.putExtra("user_name", room.get("senderName"));
		intent.putExtra("mobile", (String) null);
		intent.putExtra("isAnonymous", "1");
		intent.putExtra("isMatched", room.get("isMatched"));
		return (ChatActivity) Screens.start(intent);
	}

	/** 首页的小秘书一行 (MainActivity.buildRootEntity)。 */
	private static Map<String, String> secretaryRow() {
		Map<String, String> room = new HashMap<String, String>();
		// The secretary row uses "-1" for both room and sender, with isMatched "2".
		room.put("roomId", "-1");
		room.put("senderId", "-1");
		room.put("senderName", "无忌小秘书");
		room.put("isMatched", "2");
		return room;
	}

	/** 像 BuddyListActivity 那样给通讯录里的人写匿名信。 */
	private static ChatActivity letterTo(String name, String mobile) throws Exception {
		Intent intent = new Intent(app(), ChatActivity.class);
		intent.putExtra("isSecretary", true);
		intent.putExtra("user_name", name);
		intent.putExtra("mobile", mobile);
		intent.putExtra("receiverId", "");
		intent.putExtra("room_id", "");
		intent.putExtra("invitation", "");
		intent.putExtra("isAnonymous", "1");
		return (ChatActivity) Screens.start(intent);
	}

	private static void say(Activity chat, String words) throws Exception {
		// n is the row count before sending, so the new letter lands at index n, and isboo "0"
		// there means it was sent.
		int n = chat(chat).getCount();
		type(chat, R.id.chat_edit, words);
		click(chat, R.id.chat_send);
		until(() -> chat(chat).getCount() > n && "0".equals(((ChatEntity) chat(chat).getItem(n)).getIsboo()));
	}

	private static ListView list(Activity chat) {
		return (ListView) chat.findViewById(R.id.chat_listview);
	}

	private static android.widget.ListAdapter chat(Activity chat) {
		return list(chat).getAdapter();
	}

	private static String row(Activity chat, int position, int id) {
		// A fresh view is built each time, with no convertView, so the row shows only what the
		// adapter sets for that position.
		View view = chat(chat).getView(position, null, list(chat));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** 像登录后那样打开通讯录, 等列表出来。 */
	private static Activity contacts(String isFirst) throws Exception {
		Activity contacts = Screens.start(new Intent(app(), ContactsActivity.class).putExtra("isFirst", isFirst));
		// The adapter is set only once the contacts have loaded, so its presence means the list is
		// ready.
		until(() -> ((ListView) contacts.findViewById(R.id.contacts_listview)).getAdapter() != null);
		return contacts;
	}

	private static String names(Activity contacts) {
		ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(i == 0 ? "" : " ").append(((ContactEntity) list.getAdapter().getItem(i)).getName());
		}
		return names.toString();
	}

	private static ContactEntity contact(Activity contacts, String name) {
		ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
		// The loop has no upper bound and relies on the name being present in the list.
		for (int i = 0;; i++) {
			if (((ContactEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
				return (ContactEntity) list.getAdapter().getItem(i);
			}
		}
	}

	/** 点一下联系人那一行。 */
	private static void pick(Activity contacts, String name) {
		ListView list = (ListView) contacts.findViewById(R.id.contacts_listview);
		// Every row with that name is clicked through the name view of a freshly built row, and
		// the idle afterwards lets posted work run.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((ContactEntity) list.getAdapter().getItem(i)).getName().equals(name)) {
				list.getAdapter().getView(i, null, list).findViewById(R.id.contacts_name).performClick();
			}
		}
		Screens.idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
