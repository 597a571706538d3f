/*
 * 替身: part of the stand-in for the app's own API server (see ApiServer): posts, comments, likes, reports,
 * and a circle's post page (community/get).
 */
package apiserver;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

public class Posts {

	public static class Article {
		public String id;
		public String communityId;
		public ApiServer.User creator;
		public String content;
		/** 发帖时选的背景颜色 (没给为空串) */
		public String backgroundColor;
		public long createTime;
		/** 原图地址, 最多两张 */
		public final List<String> imgUrls = new ArrayList<String>();
		/** 赞过的用户 id */
		public final Set<String> ups = new LinkedHashSet<String>();
		/** 评论, 按发表先后 */
		public final List<Comment> comments = new ArrayList<Comment>();
		/** 收到的举报类型 (1-4), 一次一条 */
		public final List<String> reports = new ArrayList<String>();
	}

	public static class Comment {
		public ApiServer.User creator;
		public String content;
		/** 评论时选的头像 */
		public String headImgUrl;
		public long createTime;
	}

	/** 圈子帖子列表顶上的游戏 (按字段名原样发出) */
	public static class Game {
		public String name;
		public String joinNumber = "0";
		public String icon = "";
		public String webUrl = "";
	}

	/** 每页帖子数 */
	static final int PAGE = 10;
	/** 每页评论数 */
	static final int COMMENT_PAGE = 10;
	/** 发帖时拒收的词: 客户端对 resultCode "1" 显示自己的提示 */
	static final List<String> SENSITIVE = Arrays.asList("赌博", "代开发票", "枪支");
	/** 随机头像池的颜色 */
	private static final int[] AVATAR_COLOURS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC };

	private final ApiServer server;
	private final Random random = new Random();
	/** 所有帖子, 按发表先后 */
	public final List<Article> all = new ArrayList<Article>();
	public final List<Game> games = new ArrayList<Game>();
	/** 随机头像池 (第一次要时才画) */
	private final List<String> avatars = new ArrayList<String>();

	Posts(ApiServer server) {
		this.server = server;
	}

	void reset() {
		all.clear();
		games.clear();
		avatars.clear();
	}

	/** 本部分的接口; 不是则返回 null。 */
	Map<String, Object> route(ApiServer.Call call) {
		switch (call.path) {
		case "community/get":
			return community(call);
		case "article/list":
			return list(call);
		case "article/addArticle":
			return add(call);
		case "article/articleDetail":
			return detail(call);
		case "comment/addComment":
			return comment(call);
		case "user/getRandomHeadImg":
			return randomHead(call);
		case "articleOperation/addUp":
			return up(call);
		case "report/report":
			return report(call);
		case "article/delete":
			return delete(call);
		default:
			return null;
		}
	}

	/** 圈子的帖子页: 游戏, 最新一页帖子, 是否已关注, 简介。 */
	private Map<String, Object> community(ApiServer.Call call) {
		Circles.Community community = server.circles.all.get(call.get("communityId"));
		if (community == null) {
			return ApiServer.fail("圈子不存在");
		}
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("articleList", page(community.id, Long.MAX_VALUE, false, call.user));
		json.put("isFollowed", community.followers.contains(call.user.id) ? "1" : "0");
		json.put("introduction", community.introduction);
		return ApiServer.ok("games", games, "json", json);
	}

	/** refreshTag 0: 比 time 新的帖子; 1: 比 time 旧的。 */
	private Map<String, Object> list(ApiServer.Call call) {
		boolean newer = "0".equals(call.get("refreshTag"));
		return ApiServer.ok("json", page(call.get("communityId"), Long.parseLong(call.get("time")), newer, call.user));
	}

	/** 圈子里比 time 新 (或旧) 的至多 PAGE 条帖子, 新的在前; 新帖取紧挨 time 的那些, 免得漏页。 */
	private List<Map<String, Object>> page(String communityId, long time, boolean newer, ApiServer.User user) {
		List<Article> found = new ArrayList<Article>();
		for (int i = 0; i < all.size() && found.size() < PAGE; i++) {
			Article article = all.get(newer ? i : all.size() - 1 - i);
			if (article.communityId.equals(communityId) && (newer ? article.createTime > time : article.createTime < time)) {
				found.add(newer ? 0 : found.size(), article);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Article article : found) {
			rows.add(row(article, user));
		}
		return rows;
	}

	/** 一条帖子, 在这个用户看来 (标量都是字符串)。 */
	private static Map<String, Object> row(Article article, ApiServer.User user) {
		List<Map<String, String>> files = new ArrayList<Map<String, String>>();
		for (String url : article.imgUrls) {
			Map<String, String> file = new LinkedHashMap<String, String>();
			file.put("thumbnailsUrl", thumbnail(url));
			file.put("imgUrl", url);
			files.add(file);
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", article.id);
		row.put("content", article.content);
		row.put("backgroundColor", article.backgroundColor);
		row.put("createTime", String.valueOf(article.createTime));
		row.put("creatorId", article.creator.id);
		row.put("creatorName", article.creator.name);
		row.put("creatorImgurl", article.creator.headImgurl);
		row.put("isMy", article.creator.id.equals(user.id) ? "1" : "0");
		row.put("isPraised", article.ups.contains(user.id) ? "1" : "0");
		row.put("upNumber", String.valueOf(article.ups.size()));
		row.put("commentNumber", String.valueOf(article.comments.size()));
		row.put("thumbnailsUrl", files.isEmpty() ? "" : files.get(0).get("thumbnailsUrl"));
		row.put("fileVoList", files);
		return row;
	}

	/** 缩略图地址: 客户端去掉 "!small" 得原图 (ApiServer.saveImage 存了两者)。 */
	private static String thumbnail(String url) {
		return url + "!small";
	}

	/** 发帖: 表单 (文字) 或 multipart (文字加至多两张 JPEG)。含敏感词答 "1", 其他拒绝答 "2"。 */
	private Map<String, Object> add(ApiServer.Call call) {
		String content = call.get("content");
		for (String word : SENSITIVE) {
			if (content.contains(word)) {
				return ApiServer.fail("内容包含敏感词");
			}
		}
		String refused = !server.circles.all.containsKey(call.get("communityId")) ? "圈子不存在"
				: content.trim().isEmpty() ? "请输入内容" : call.files.size() > 2 ? "最多两张图片" : null;
		if (refused != null) {
			Map<String, Object> answer = ApiServer.fail(refused);
			answer.put("resultCode", "2");
			return answer;
		}
		Article article = new Article();
		article.id = server.newId();
		article.communityId = call.get("communityId");
		article.creator = call.user;
		article.content = content;
		article.backgroundColor = call.get("backgroundColor");
		// 严格递增, 客户端按时间翻页
		article.createTime = Math.max(System.currentTimeMillis(), all.isEmpty() ? 0 : all.get(all.size() - 1).createTime + 1);
		for (byte[] jpeg : call.files) {
			article.imgUrls.add(server.saveImage(jpeg));
		}
		all.add(article);
		return ApiServer.ok();
	}

	private Article find(String id) {
		for (Article article : all) {
			if (article.id.equals(id)) {
				return article;
			}
		}
		return null;
	}

	/** 帖子与第 start 页评论 (新的在前)。 */
	private Map<String, Object> detail(ApiServer.Call call) {
		Article article = find(call.get("articleId"));
		if (article == null) {
			return ApiServer.fail("帖子不存在");
		}
		List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
		int from = article.comments.size() - 1 - Integer.parseInt(call.get("start")) * COMMENT_PAGE;
		for (int i = from; i >= 0 && i > from - COMMENT_PAGE; i--) {
			Comment comment = article.comments.get(i);
			Map<String, String> row = new LinkedHashMap<String, String>();
			row.put("content", comment.content);
			row.put("createTime", String.valueOf(comment.createTime));
			row.put("headImgUrl", comment.headImgUrl);
			row.put("creatorId", comment.creator.id);
			row.put("creatorName", comment.creator.name);
			comments.add(row);
		}
		return ApiServer.ok("article", row(article, call.user), "comment", comments);
	}

	private Map<String, Object> comment(ApiServer.Call call) {
		Article article = find(call.get("articleId"));
		if (article == null) {
			return ApiServer.fail("帖子不存在");
		}
		if (call.get("content").trim().isEmpty()) {
			return ApiServer.fail("请输入评论");
		}
		Comment comment = new Comment();
		comment.creator = call.user;
		comment.content = call.get("content");
		comment.headImgUrl = call.get("headImgUrl");
		comment.createTime = System.currentTimeMillis();
		article.comments.add(comment);
		return ApiServer.ok();
	}

	/** 池里一个这次还没给过 (不在 imgUrls 里) 的头像。 */
	private Map<String, Object> randomHead(ApiServer.Call call) {
		if (avatars.isEmpty()) {
			for (int colour : AVATAR_COLOURS) {
				avatars.add(server.saveImage(jpeg(colour)));
			}
		}
		List<String> left = new ArrayList<String>(avatars);
		left.removeAll(Arrays.asList(call.get("imgUrls").split(",")));
		if (left.isEmpty()) {
			return ApiServer.fail("没有更多头像");
		}
		return ApiServer.ok("imgUrl", left.get(random.nextInt(left.size())));
	}

	/** 一张 64x64 的纯色 JPEG。 */
	private static byte[] jpeg(int colour) {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** 每人每帖只赞一次。 */
	private Map<String, Object> up(ApiServer.Call call) {
		Article article = find(call.get("articleId"));
		if (article == null) {
			return ApiServer.fail("帖子不存在");
		}
		if (!article.ups.add(call.user.id)) {
			return ApiServer.fail("已经赞过了");
		}
		return ApiServer.ok();
	}

	private Map<String, Object> report(ApiServer.Call call) {
		Article article = find(call.get("articleId"));
		if (article == null) {
			return ApiServer.fail("帖子不存在");
		}
		if (!Arrays.asList("1", "2", "3", "4").contains(call.get("reportType"))) {
			return ApiServer.fail("举报类型不对");
		}
		article.reports.add(call.get("reportType"));
		return ApiServer.ok();
	}

	/** 只有作者能删。 */
	private Map<String, Object> delete(ApiServer.Call call) {
		Article article = find(call.get("articleId"));
		if (article == null || !article.creator.id.equals(call.user.id)) {
			return ApiServer.fail("只能删除自己的帖子");
		}
		all.remove(article);
		return ApiServer.ok();
	}
}
