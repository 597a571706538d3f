/*
 * 替身: stands in for the app's own API server, which can't be had. A small working replacement,
 * written from what the client sends and reads; it keeps its state in memory and computes every
 * answer from what was sent. Tests and the start example run it in-process on 127.0.0.1 and point
 * the app at it with the system property tucao.host.
 */
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class ApiServer implements HttpHandler {

	/** 一次请求: 表单或 multipart 的参数, 以及上传的文件。 */
	public static class Call {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final List<byte[]> files = new ArrayList<byte[]>();
		public User user;

		Call(String path) {
			this.path = path;
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	public static class User {
		public String id;
		public String mobile;
		/** 显示的名字 */
		public String name;
		public String password;
		public String headImgurl = "";
		public String token;
	}

	static class Sms {
		String mobile;
		String type;
		String code;
	}

	private final HttpServer http;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	public final Map<String, User> usersByMobile = new LinkedHashMap<String, User>();
	final Map<String, User> usersByToken = new HashMap<String, User>();
	private final Map<String, Sms> sms = new HashMap<String, Sms>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private int nextId = 1;
	/** 缩略图长边的像素 */
	static final int SMALL = 120;
	public final Circles circles = new Circles(this);
	public final Posts posts = new Posts(this);
	public final Chats chats = new Chats(this);
	/** 收到的接口请求数。 */
	public int calls;
	/** 发给各手机号的最后一个验证码: 代替短信, 供测试与演示读取。 */
	public final Map<String, String> smsSent = new HashMap<String, String>();

	/** 在 127.0.0.1 的 port 端口上启动 (0 = 任一空闲端口)。 */
	public ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}

	/** 应用的 tucao.host 该指向的地址。 */
	public String host() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** 清空所有状态。 */
	public synchronized void reset() {
		usersByMobile.clear();
		usersByToken.clear();
		sms.clear();
		smsSent.clear();
		images.clear();
		calls = 0;
		circles.reset();
		posts.reset();
		chats.reset();
	}

	public void stop() {
		http.stop(0);
	}

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** 存下一张图及其缩略图 (地址加 "!small"), 返回它在本服务器上的地址。 */
	synchronized String saveImage(byte[] bytes) {
		String name = newId() + ".jpg";
		images.put(name, bytes);
		images.put(name + "!small", thumbnail(bytes));
		return host() + "img/" + name;
	}

	/** 长边缩到 SMALL 像素的 JPEG; 不是图片 (或解不开) 的原样用作缩略图。 */
	private static byte[] thumbnail(byte[] bytes) {
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
			if (image == null) {
				return bytes;
			}
			double scale = Math.min(1.0, (double) SMALL / Math.max(image.getWidth(), image.getHeight()));
			int width = Math.max(1, (int) (image.getWidth() * scale));
			int height = Math.max(1, (int) (image.getHeight() * scale));
			BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(small, "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			return bytes;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			if (path.startsWith("img/")) {
				byte[] bytes = images.get(path.substring(4));
				exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
				if (bytes != null) {
					exchange.getResponseBody().write(bytes);
				}
				return;
			}
			Call call = new Call(path);
			readParams(exchange, call);
			Map<String, Object> answer;
			synchronized (this) {
				calls++;
				call.user = usersByToken.get(call.get("userToken"));
				answer = route(call);
			}
			byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	/** 按路径分派: 账号接口在此, 其余要求有效令牌, 交给各部分。 */
	Map<String, Object> route(Call call) {
		switch (call.path) {
		case "login/sms":
			return sms(call);
		case "login/reg":
			return register(call);
		case "login/login":
			return login(call);
		case "login/forgetPassword":
			return forgetPassword(call);
		}
		if (call.user == null) {
			return fail("token失效");
		}
		Map<String, Object> answer = circles.route(call);
		if (answer == null) {
			answer = posts.route(call);
		}
		if (answer == null) {
			answer = chats.route(call);
		}
		return answer != null ? answer : fail("未知接口 " + call.path);
	}

	// ---------------- 账号 ----------------

	private Map<String, Object> sms(Call call) {
		String mobile = call.get("mobile");
		String type = call.get("type");
		boolean taken = usersByMobile.containsKey(mobile);
		if (mobile.isEmpty()) {
			return fail("请输入手机号");
		}
		if ("1".equals(type) && taken) {
			return fail("该手机号已注册");
		}
		if ("2".equals(type) && !taken) {
			return fail("该手机号未注册");
		}
		Sms one = new Sms();
		one.mobile = mobile;
		one.type = type;
		one.code = String.valueOf(100000 + random.nextInt(900000));
		String verifyId = newId();
		sms.put(verifyId, one);
		smsSent.put(mobile, one.code);
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("verifyId", verifyId);
		return ok("json", json);
	}

	/** 验证码是否是发给这个手机号、这个用途的。 */
	private boolean codeMatches(Call call, String type) {
		Sms one = sms.get(call.get("verifyId"));
		return one != null && one.type.equals(type) && one.mobile.equals(call.get("mobile"))
				&& one.code.equals(call.get("smsCode"));
	}

	private Map<String, Object> register(Call call) {
		String mobile = call.get("mobile");
		if (!codeMatches(call, "1")) {
			return fail("验证码错误");
		}
		if (usersByMobile.containsKey(mobile)) {
			return fail("该手机号已注册");
		}
		User user = new User();
		user.id = newId();
		user.name = "用户" + user.id;
		user.mobile = mobile;
		user.password = call.get("password");
		usersByMobile.put(mobile, user);
		sms.remove(call.get("verifyId"));
		return session(user);
	}

	private Map<String, Object> login(Call call) {
		User user = usersByMobile.get(call.get("mobile"));
		if (user == null || !user.password.equals(call.get("password"))) {
			return fail("手机号或密码错误");
		}
		return session(user);
	}

	private Map<String, Object> forgetPassword(Call call) {
		User user = usersByMobile.get(call.get("mobile"));
		if (user == null || !codeMatches(call, "2")) {
			return fail("验证码错误");
		}
		user.password = call.get("password");
		sms.remove(call.get("verifyId"));
		return ok();
	}

	/** 直接建一个已登录的用户 (测试与演示的准备步骤)。 */
	public synchronized User addUser(String mobile, String password) {
		User user = new User();
		user.id = newId();
		user.name = "用户" + user.id;
		user.mobile = mobile;
		user.password = password;
		usersByMobile.put(mobile, user);
		session(user);
		return user;
	}

	/** 发一个新令牌, 答 userToken 与 user。 */
	private Map<String, Object> session(User user) {
		usersByToken.remove(user.token);
		user.token = Long.toHexString(random.nextLong()) + user.id;
		usersByToken.put(user.token, user);
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		json.put("id", user.id);
		json.put("mobile", user.mobile);
		json.put("headImgurl", user.headImgurl);
		Map<String, Object> answer = ok("userToken", user.token);
		answer.put("user", json);
		return answer;
	}

	// ---------------- 信封 ----------------

	static Map<String, Object> ok(Object... pairs) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("resultCode", "0");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			answer.put((String) pairs[i], pairs[i + 1]);
		}
		return answer;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("resultCode", "1");
		answer.put("msg", msg);
		return answer;
	}

	// ---------------- 请求解析 ----------------

	private static void readParams(HttpExchange exchange, Call call) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			readForm(query, call.params);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
		} else if (body.length > 0) {
			readForm(new String(body, StandardCharsets.UTF_8), call.params);
		}
	}

	private static void readForm(String form, Map<String, String> params) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data: 有 filename 的部分是文件, 其余是文本参数。 */
	private static void readMultipart(byte[] body, String boundary, Call call) {
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length + 2;
			int next = indexOf(body, mark, start);
			if (next < 0 || start >= body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			int nameAt = head.indexOf("name=\"");
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			if (head.contains("filename=")) {
				if (content.length > 0) {
					call.files.add(content);
				}
			} else {
				call.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
