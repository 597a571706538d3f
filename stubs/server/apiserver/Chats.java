/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): letters, chat rooms,
 * the secretary, contacts and speed-dating picks.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Chats {

	private final ApiServer server;

	Chats(ApiServer server) {
		this.server = server;
	}

	void reset() {
	}

	/** 本部分的接口; 不是则返回 null。 */
	Map<String, Object> route(ApiServer.Call call) {
		switch (call.path) {
		default:
			return null;
		}
	}

	/** 消息轮询的 chatList: 该用户的聊天室, 各带上次轮询以来的新消息数 (标量都是字符串)。 */
	List<Map<String, String>> chatList(ApiServer.User user) {
		return new ArrayList<Map<String, String>>();
	}

	/** 该用户上传的通讯录手机号 (发现页的 "好友关注")。 */
	List<String> phonesOf(ApiServer.User user) {
		return new ArrayList<String>();
	}

	/** 消息轮询的 message: 小秘书上次轮询以来的新消息数。 */
	String secretaryUnread(ApiServer.User user) {
		return "0";
	}
}
