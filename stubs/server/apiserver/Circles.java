/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): circles (圈子) and the
 * home poll (dialog/getAllDialogNumber).
 */
package apiserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Circles {

	public static class Community {
		public String id;
		public String name;
		public String introduction = "";
		public String imgUrl = "";
		public String creatorId = "";
		public long updateTime;
		/** 关注者的用户 id */
		public final Set<String> followers = new LinkedHashSet<String>();
	}

	/** 每页条数 (搜索) */
	static final int PAGE = 10;
	/** 发现页 "最热" 的条数 */
	static final int POPULAR = 10;

	private final ApiServer server;
	public final Map<String, Community> all = new LinkedHashMap<String, Community>();
	/** 各用户上次消息轮询的时间 */
	private final Map<String, Long> lastPoll = new HashMap<String, Long>();

	Circles(ApiServer server) {
		this.server = server;
	}

	void reset() {
		all.clear();
		lastPoll.clear();
	}

	/** 本部分的接口; 不是则返回 null。 */
	Map<String, Object> route(ApiServer.Call call) {
		switch (call.path) {
		case "dialog/getAllDialogNumber":
			return poll(call.user);
		case "community/list":
			return discover(call.user);
		case "community/search":
			return search(call);
		case "community/getCommunity":
			return home(call);
		case "community/followOrCancle":
			return follow(call);
		case "community/add":
			return add(call);
		case "community/update":
			return update(call);
		case "community/myCommunity":
			return mine(call.user);
		default:
			return null;
		}
	}

	/** 关注的圈子各自自上次轮询以来他人的新帖数, 以及聊天室与小秘书的新消息。 */
	private Map<String, Object> poll(ApiServer.User user) {
		Long since = lastPoll.get(user.id);
		long now = System.currentTimeMillis();
		lastPoll.put(user.id, now);
		List<Map<String, String>> communityList = new ArrayList<Map<String, String>>();
		for (Community community : all.values()) {
			if (!community.followers.contains(user.id)) {
				continue;
			}
			int unread = 0;
			Posts.Article latest = null;
			for (Posts.Article article : server.posts.all) {
				if (!article.communityId.equals(community.id)) {
					continue;
				}
				latest = article;
				if ((since == null || article.createTime > since) && article.creator != user) {
					unread++;
				}
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("communityId", community.id);
			row.put("communityName", community.name);
			row.put("unreadNumber", String.valueOf(unread));
			row.put("headImg", community.imgUrl);
			row.put("latestTopicTime", String.valueOf(latest == null ? community.updateTime : latest.createTime));
			row.put("latestTopicContent", latest == null ? "" : latest.content);
			communityList.add(row);
		}
		List<Map<String, String>> message = new ArrayList<Map<String, String>>();
		Map<String, String> secretary = new LinkedHashMap<String, String>();
		secretary.put("unreadNumber", server.chats.secretaryUnread(user));
		message.add(secretary);
		return ApiServer.ok("communityList", communityList, "chatList", server.chats.chatList(user),
				"message", message);
	}

	/** 最热 (按关注人数) 与通讯录好友关注的圈子。 */
	private Map<String, Object> discover(ApiServer.User user) {
		List<Community> popular = new ArrayList<Community>(all.values());
		Collections.sort(popular, new Comparator<Community>() {
			@Override
			public int compare(Community a, Community b) {
				return b.followers.size() - a.followers.size();
			}
		});
		List<Map<String, String>> mostPopular = new ArrayList<Map<String, String>>();
		List<Community> top = popular.subList(0, Math.min(POPULAR, popular.size()));
		for (Community community : top) {
			mostPopular.add(row(community, user));
		}
		Set<String> friends = new LinkedHashSet<String>();
		for (String phone : server.chats.phonesOf(user)) {
			ApiServer.User friend = server.usersByMobile.get(phone);
			if (friend != null) {
				friends.add(friend.id);
			}
		}
		List<Map<String, String>> friendAttention = new ArrayList<Map<String, String>>();
		for (Community community : all.values()) {
			if (!top.contains(community) && !Collections.disjoint(community.followers, friends)) {
				friendAttention.add(row(community, user));
			}
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("mostPopular", mostPopular);
		json.put("friendAttention", friendAttention);
		return ApiServer.ok("json", json);
	}

	/** 名字含搜索词的圈子, 按 start 分页。 */
	private Map<String, Object> search(ApiServer.Call call) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Community community : all.values()) {
			if (community.name.contains(call.get("searchContent"))) {
				found.add(row(community, call.user));
			}
		}
		int from = Math.min(Integer.parseInt(call.get("start")) * PAGE, found.size());
		return ApiServer.ok("json", found.subList(from, Math.min(from + PAGE, found.size())));
	}

	/** 列表里的一行圈子 (全是字符串)。 */
	private Map<String, String> row(Community community, ApiServer.User user) {
		int articles = 0;
		String latest = "";
		for (Posts.Article article : server.posts.all) {
			if (article.communityId.equals(community.id)) {
				articles++;
				latest = article.content;
			}
		}
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("id", community.id);
		row.put("name", community.name);
		row.put("imgUrl", community.imgUrl);
		row.put("introduction", community.introduction);
		row.put("latestContent", latest);
		row.put("peopleNumber", String.valueOf(community.followers.size()));
		row.put("isFollowed", community.followers.contains(user.id) ? "1" : "0");
		row.put("articleNumber", String.valueOf(articles));
		return row;
	}

	private Map<String, Object> home(ApiServer.Call call) {
		Community community = all.get(call.get("communityId"));
		if (community == null) {
			return ApiServer.fail("圈子不存在");
		}
		ApiServer.User creator = null;
		for (ApiServer.User user : server.usersByMobile.values()) {
			if (user.id.equals(community.creatorId)) {
				creator = user;
			}
		}
		Map<String, String> json = new LinkedHashMap<String, String>();
		json.put("id", community.id);
		json.put("name", community.name);
		json.put("introduction", community.introduction);
		json.put("peopleNumber", String.valueOf(community.followers.size()));
		json.put("creatorId", community.creatorId);
		json.put("creatorName", creator == null ? "" : creator.name);
		json.put("imgUrl", community.imgUrl);
		json.put("isFollowed", community.followers.contains(call.user.id) ? "1" : "0");
		return ApiServer.ok("json", json);
	}

	/** type 1 关注, 0 取消关注。 */
	private Map<String, Object> follow(ApiServer.Call call) {
		Community community = all.get(call.get("communityId"));
		if (community == null) {
			return ApiServer.fail("圈子不存在");
		}
		if ("1".equals(call.get("type"))) {
			community.followers.add(call.user.id);
		} else {
			community.followers.remove(call.user.id);
		}
		return ApiServer.ok();
	}

	/** 建圈 (multipart): 建者即圈主, 并关注它。 */
	private Map<String, Object> add(ApiServer.Call call) {
		if (call.get("name").trim().isEmpty()) {
			return ApiServer.fail("请输入圈子名称");
		}
		Community community = new Community();
		community.id = server.newId();
		community.name = call.get("name");
		community.introduction = call.get("introduction");
		community.creatorId = call.user.id;
		community.updateTime = System.currentTimeMillis();
		if (!call.files.isEmpty()) {
			community.imgUrl = server.saveImage(call.files.get(0));
		}
		community.followers.add(call.user.id);
		all.put(community.id, community);
		return ApiServer.ok("community", dto(community));
	}

	/** 改圈 (multipart): 只有圈主能改; 答复的键是客户端读的 commuity。 */
	private Map<String, Object> update(ApiServer.Call call) {
		Community community = all.get(call.get("id"));
		if (community == null || !community.creatorId.equals(call.user.id)) {
			return ApiServer.fail("只有圈主能修改圈子");
		}
		community.name = call.get("name");
		community.introduction = call.get("introduction");
		community.updateTime = System.currentTimeMillis();
		if (!call.files.isEmpty()) {
			community.imgUrl = server.saveImage(call.files.get(0));
		}
		return ApiServer.ok("commuity", dto(community));
	}

	private static Map<String, String> dto(Community community) {
		Map<String, String> dto = new LinkedHashMap<String, String>();
		dto.put("id", community.id);
		dto.put("creatorId", community.creatorId);
		dto.put("name", community.name);
		dto.put("imgUrl", community.imgUrl);
		dto.put("introduction", community.introduction);
		dto.put("updateTime", String.valueOf(community.updateTime));
		return dto;
	}

	/** 我建的圈子。 */
	private Map<String, Object> mine(ApiServer.User user) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Community community : all.values()) {
			if (community.creatorId.equals(user.id)) {
				list.add(dto(community));
			}
		}
		return ApiServer.ok("json", list);
	}
}
