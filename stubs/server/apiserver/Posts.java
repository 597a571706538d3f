/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): posts, comments, likes, reports.
 */
package apiserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Posts {

	public static class Article {
		public String id;
		public String communityId;
		public ApiServer.User creator;
		public String content;
		public long createTime;
	}

	private final ApiServer server;
	/** 所有帖子, 按发表先后 */
	public final List<Article> all = new ArrayList<Article>();

	Posts(ApiServer server) {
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
