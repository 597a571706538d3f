/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): letters, chat rooms,
 * the secretary, contacts and speed-dating picks.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Chats {

	/** 一个对话 (聊天室): 发起人给一个用户或一个手机号写信开始。 */
	public static class Dialog {
		public String id;
		public ApiServer.User owner;
		/** 收信人; 按手机号写给还没注册的人时为 null, 等此号的用户出现再认下 */
		public ApiServer.User receiver;
		public String mobile;
		/** 发起人对收信人的称呼 (通讯录里的名字) */
		public String receiverName;
		public boolean anonymous;
		/** 发起人的马甲 */
		public String anonymousName;
		public final List<Message> messages = new ArrayList<Message>();
	}

	public static class Message {
		public String id;
		/** 小秘书的消息为 null */
		public ApiServer.User sender;
		public String type = "0";
		public String content;
		public String isAnonymous = "0";
		public long createTime;
		/** 小秘书消息里的帖子卡片 */
		public Map<String, String> share;
		/** 收信人的轮询已计入 */
		boolean polled;
		/** 收信人已取走 */
		boolean fetched;
	}

	private final ApiServer server;
	private final Gson gson = new Gson();
	public final Map<String, Dialog> dialogs = new LinkedHashMap<String, Dialog>();
	/** 各用户 (id) 的小秘书消息 */
	public final Map<String, List<Message>> notices = new HashMap<String, List<Message>>();
	/** 各用户 (id) 上传的通讯录: 手机号 → 名字 */
	public final Map<String, Map<String, String>> phones = new HashMap<String, Map<String, String>>();
	/** 各用户 (id) 表白的人: 手机号 → 名字 */
	public final Map<String, Map<String, String>> lovers = new HashMap<String, Map<String, String>>();

	Chats(ApiServer server) {
		this.server = server;
	}

	void reset() {
		dialogs.clear();
		notices.clear();
		phones.clear();
		lovers.clear();
	}

	/** 本部分的接口; 不是则返回 null。 */
	Map<String, Object> route(ApiServer.Call call) {
		switch (call.path) {
		case "dialog/sendMessage":
			return send(call);
		case "chat/list":
			return chatMessages(call);
		case "message/get":
			return ApiServer.ok("list", take(notices(call.user), call.user, null));
		case "message/cleanMessage":
			return clean(call);
		case "user/uploadPhones":
			phones.put(call.user.id, contacts(call.get("phones")));
			return ApiServer.ok();
		case "speedDating/addLover":
			return addLover(call);
		case "speedDating/getLover":
			return getLover(call.user);
		default:
			return null;
		}
	}

	/** 小秘书给 to 发一条消息 (配对成功; 评论通知可带帖子卡片 share)。 */
	public void notice(ApiServer.User to, String content, Map<String, String> share) {
		Message m = new Message();
		m.id = server.newId();
		m.content = content;
		m.share = share;
		m.createTime = System.currentTimeMillis();
		synchronized (server) {
			notices(to).add(m);
		}
	}

	/** 消息轮询的 chatList: 该用户的聊天室, 各带上次轮询以来的新消息数 (标量都是字符串)。 */
	public List<Map<String, String>> chatList(ApiServer.User user) {
		List<Map<String, String>> rooms = new ArrayList<Map<String, String>>();
		for (Dialog d : dialogs.values()) {
			if (!member(d, user)) {
				continue;
			}
			int unread = 0;
			for (Message m : d.messages) {
				if (m.sender != user && !m.polled) {
					m.polled = true;
					unread++;
				}
			}
			if (unread == 0) {
				continue;
			}
			boolean owner = d.owner == user;
			boolean known = owner || matched(d) || !d.anonymous;
			ApiServer.User other = owner ? d.receiver : d.owner;
			Map<String, String> room = new LinkedHashMap<String, String>();
			room.put("senderId", other.id);
			room.put("senderName", owner ? d.receiverName : known ? nameOf(user, other.mobile) : d.anonymousName);
			room.put("unreadNumber", String.valueOf(unread));
			room.put("roomId", d.id);
			room.put("headImg", known ? other.headImgurl : "");
			room.put("isRoomOwner", owner ? "1" : "0");
			room.put("anonymousName", d.anonymousName);
			room.put("isMatched", matched(d) ? "1" : "2");
			rooms.add(room);
		}
		return rooms;
	}

	/** 该用户上传的通讯录手机号 (发现页的 "好友关注")。 */
	List<String> phonesOf(ApiServer.User user) {
		Map<String, String> book = phones.get(user.id);
		return book == null ? new ArrayList<String>() : new ArrayList<String>(book.keySet());
	}

	/** 消息轮询的 message: 小秘书上次轮询以来的新消息数。 */
	public String secretaryUnread(ApiServer.User user) {
		int unread = 0;
		for (Message m : notices(user)) {
			if (!m.polled) {
				m.polled = true;
				unread++;
			}
		}
		return String.valueOf(unread);
	}

	// ---------------- 对话 ----------------

	/** 发一条消息: dialogId 为空则开一个新对话 (收信人按 receiverId, 否则按手机号); 可带一张图。 */
	private Map<String, Object> send(ApiServer.Call call) {
		ApiServer.User user = call.user;
		Message m = new Message();
		m.sender = user;
		m.type = call.get("type");
		m.isAnonymous = call.get("isAnonymous");
		m.content = call.files.isEmpty() ? call.get("content") : server.saveImage(call.files.get(0));
		if (m.content.trim().isEmpty()) {
			return ApiServer.fail("消息不能为空");
		}
		Dialog d;
		if (call.get("dialogId").isEmpty()) {
			d = new Dialog();
			d.owner = user;
			ApiServer.User byId = byId(call.get("receiverId"));
			d.mobile = byId != null ? byId.mobile : call.get("mobile");
			if (d.mobile.isEmpty()) {
				return ApiServer.fail("收信人不存在");
			}
			d.receiver = server.usersByMobile.get(d.mobile);
			d.receiverName = call.get("receiverName");
			d.anonymous = "1".equals(call.get("isAnonymous"));
			d.id = server.newId();
			d.anonymousName = "神秘人" + d.id;
			dialogs.put(d.id, d);
		} else {
			d = dialogs.get(call.get("dialogId"));
			if (d == null || !member(d, user)) {
				return ApiServer.fail("对话不存在");
			}
		}
		m.id = server.newId();
		m.createTime = System.currentTimeMillis();
		d.messages.add(m);
		Map<String, Object> chat = message(d, m, user);
		ApiServer.User other = d.owner == user ? d.receiver : d.owner;
		chat.put("receiverId", other == null ? "" : other.id);
		chat.put("anonymousName", d.anonymousName);
		chat.put("isRoomOwner", d.owner == user ? "1" : "0");
		chat.put("isMatched", matched(d) ? "1" : "2");
		return ApiServer.ok("itemp", call.get("itemp"), "chat", chat);
	}

	/** 对话里还没取走的新消息; chat 带上对话的配对状态, 以及对方可以公开的手机号。 */
	private Map<String, Object> chatMessages(ApiServer.Call call) {
		Dialog d = dialogs.get(call.get("dialogId"));
		if (d == null || !member(d, call.user)) {
			return ApiServer.fail("对话不存在");
		}
		boolean owner = d.owner == call.user;
		Map<String, String> room = new LinkedHashMap<String, String>();
		room.put("dialogId", d.id);
		room.put("isMatched", matched(d) ? "1" : "2");
		room.put("mobile", owner ? d.mobile : matched(d) || !d.anonymous ? d.owner.mobile : "");
		return ApiServer.ok("list", take(d.messages, call.user, d), "chat", room);
	}

	/** 清除: 丢掉该用户在此对话 (-1 为小秘书) 里还没取走的消息。 */
	private Map<String, Object> clean(ApiServer.Call call) {
		String dialogId = call.get("dialogId");
		Dialog d = dialogs.get(dialogId);
		if (!"-1".equals(dialogId) && (d == null || !member(d, call.user))) {
			return ApiServer.fail("对话不存在");
		}
		take(d == null ? notices(call.user) : d.messages, call.user, d);
		return ApiServer.ok();
	}

	/** 取走发给 user 的新消息。 */
	private List<Map<String, Object>> take(List<Message> messages, ApiServer.User user, Dialog d) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Message m : messages) {
			if (m.sender != user && !m.fetched) {
				m.fetched = true;
				m.polled = true;
				list.add(message(d, m, user));
			}
		}
		return list;
	}

	/** 一条消息, 以 viewer 的眼光 (标量都是字符串)。 */
	private Map<String, Object> message(Dialog d, Message m, ApiServer.User viewer) {
		boolean mine = m.sender == viewer;
		Map<String, Object> chat = new LinkedHashMap<String, Object>();
		chat.put("chatId", m.id);
		chat.put("dialogId", d == null ? "-1" : d.id);
		chat.put("type", m.type);
		chat.put("content", m.content);
		chat.put("createTime", String.valueOf(m.createTime));
		chat.put("isAnonymous", m.isAnonymous);
		chat.put("isComMeg", mine ? "0" : "1");
		// 2: 对方还没看过
		chat.put("status", mine ? "1" : "2");
		if (m.share != null) {
			chat.put("share", m.share);
		}
		return chat;
	}

	/** user 是否在对话中; 按手机号收信的人第一次出现时认下。 */
	private boolean member(Dialog d, ApiServer.User user) {
		if (d.receiver == null && d.mobile.equals(user.mobile)) {
			d.receiver = user;
		}
		return d.owner == user || d.receiver == user;
	}

	private ApiServer.User byId(String id) {
		for (ApiServer.User user : server.usersByMobile.values()) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	private List<Message> notices(ApiServer.User user) {
		List<Message> list = notices.get(user.id);
		if (list == null) {
			list = new ArrayList<Message>();
			notices.put(user.id, list);
		}
		return list;
	}

	/** user 通讯录里 mobile 的名字, 没有则是号码本身。 */
	private String nameOf(ApiServer.User user, String mobile) {
		Map<String, String> book = phones.get(user.id);
		return book != null && book.containsKey(mobile) ? book.get(mobile) : mobile;
	}

	// ---------------- 通讯录与速配 ----------------

	/** 客户端送来的联系人 json 数组 (name, mobile) → 手机号 → 名字。 */
	private Map<String, String> contacts(String json) {
		List<Map<String, Object>> list = gson.fromJson(json, new TypeToken<List<Map<String, Object>>>() {
		}.getType());
		Map<String, String> book = new LinkedHashMap<String, String>();
		for (Map<String, Object> one : list) {
			book.put((String) one.get("mobile"), (String) one.get("name"));
		}
		return book;
	}

	private boolean loves(ApiServer.User user, String mobile) {
		Map<String, String> picks = lovers.get(user.id);
		return picks != null && picks.containsKey(mobile);
	}

	/** 双方互相表白过才算配对。 */
	private boolean matched(Dialog d) {
		return d.receiver != null && loves(d.owner, d.receiver.mobile) && loves(d.receiver, d.owner.mobile);
	}

	/** 记下表白的人; 对方也表白过自己的, 小秘书告诉双方配对成功。 */
	private Map<String, Object> addLover(ApiServer.Call call) {
		ApiServer.User user = call.user;
		Map<String, String> picks = contacts(call.get("lovers"));
		if (!lovers.containsKey(user.id)) {
			lovers.put(user.id, new LinkedHashMap<String, String>());
		}
		for (Map.Entry<String, String> pick : picks.entrySet()) {
			if (lovers.get(user.id).put(pick.getKey(), pick.getValue()) != null) {
				continue;
			}
			ApiServer.User other = server.usersByMobile.get(pick.getKey());
			if (other != null && loves(other, user.mobile)) {
				notice(user, "你和" + pick.getValue() + "互相表白，配对成功！", null);
				notice(other, "你和" + lovers.get(other.id).get(user.mobile) + "互相表白，配对成功！", null);
			}
		}
		return ApiServer.ok();
	}

	/** 我表白过的人。 */
	private Map<String, Object> getLover(ApiServer.User user) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> picks = lovers.get(user.id);
		if (picks != null) {
			for (Map.Entry<String, String> pick : picks.entrySet()) {
				Map<String, String> one = new LinkedHashMap<String, String>();
				one.put("name", pick.getValue());
				one.put("mobile", pick.getKey());
				one.put("isLove", "1");
				list.add(one);
			}
		}
		return ApiServer.ok("list", list);
	}
}
