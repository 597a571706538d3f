/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): circles (圈子).
 */
package apiserver;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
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

	private final ApiServer server;
	public final Map<String, Community> all = new LinkedHashMap<String, Community>();

	Circles(ApiServer server) {
		this.server = server;
	}

	void reset() {
		all.clear();
	}

	/** 本部分的接口; 不是则返回 null。 */
	Map<String, Object> route(ApiServer.Call call) {
		switch (call.path) {
		default:
			return null;
		}
	}
}
