/*
 * Shared helpers that let tests drive the app as a device host would. They start one ApiServer per
 * JVM and store a user's token and id in preferences, then pump the main looper until a condition
 * holds. They also open activities from intents, read visible text and save screenshots, and serve
 * fixed tables through a content provider. server() must run before login(), because login uses
 * the static server field. start() patches ActivityThread before every activity build so
 * FirstActivity's child activities can launch. The static server and Rows.tables keep their state
 * across tests in the same JVM; only server() resets the server.
 */
package com.belrerex.tucao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.database.MatrixCursor;
import android.database.Cursor;
import android.content.ContentValues;
import android.content.ContentProvider;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.ActivityThread;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 测试与启动示例共用: 像宿主那样启动、跟随界面, 读出可见文字, 存截图。 */
public final class Screens {
	private Screens() {
	}

	/**
	 * Lives for the whole JVM; tests share it and rely on reset() for isolation.
	 */
	private static ApiServer server;

	/** 替身服务器: 每个 JVM 只启动一次 (RemoteApi.HOST 只读一次 tucao.host), 每次调用清空其状态。 */
	public static ApiServer server() throws Exception {
		if (server == null) {
			server = new ApiServer(0);
			System.setProperty("tucao.host", server.host());
		}
		// Runs on every call, including the first, so each test starts from an empty server.
		server.reset();
		return server;
	}

	/** 在服务器上建用户, 并像 LoginActivity 那样把令牌与 id 存进应用: 之后的界面以此用户身份请求。 */
	public static ApiServer.User login(String mobile) throws Exception {
		// Throws NullPointerException if server() has not been called yet. Every user gets the
		// same password.
		ApiServer.User user = server.addUser(mobile, "secret");
		com.belrerex.tucao.util.ShareUtil.saveUserToken(app(), user.token);
		com.belrerex.tucao.util.ShareUtil.saveUserId(app(), user.id, user.mobile, user.headImgurl);
		com.belrerex.tucao.util.ShareUtil.saveLoginSuccess(app(), false);
		return user;
	}

	/** 让主线程处理消息, 直到条件成立 (Volley 在后台线程取回答, 再交给主线程)。 */
	public static void until(BooleanSupplier condition) throws Exception {
		// At most 1000 rounds of a 10 ms sleep plus a looper idle, so about 10 s of wall time. A
		// condition already true returns at once without sleeping.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		// The loop can end by exhausting its count, so the condition is checked once more to tell
		// success from timeout.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** 等到应用启动下一个活动, 并打开它。 */
	public static Activity awaitNext() throws Exception {
		// peek leaves the intent queued; next() then consumes it.
		until(() -> shadowOf(app()).peekNextStartedActivity() != null);
		return next();
	}

	/** 在输入框里打字。 */
	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** 点一下, 再处理主线程的消息。 */
	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** 从清单里的启动器活动启动应用。 */
	public static Activity launch() throws Exception {
		// start() needs an explicit component, so this only works when the manifest declares a
		// launcher activity.
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return start(intent);
	}

	/** 像系统那样创建 Intent 所指的活动, 并把它带到前台。 */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) throws Exception {
		// The patch has to be in place before Robolectric builds the activity.
		hostChildActivities();
		// Only explicit intents work here: an intent with no component fails on getComponent().
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible, as a
		// normal launch would.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * 宿主的一份: 让 ActivityThread 能像设备上那样启动 FirstActivity (ActivityGroup) 的子活动。
	 * Robolectric 的 ActivityThread 没有系统 Context, 其包管理器也不答 getSdkSandboxPackageName。
	 */
	private static void hostChildActivities() throws Exception {
		// Sets the system context field, which the Robolectric ActivityThread lacks, to the app's
		// base context.
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app().getBaseContext());
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		Object real = ActivityThread.getPackageManager();
		// Makes the method idempotent: a package manager already wrapped by SandboxName is left
		// alone, so repeated calls never stack proxies.
		if (Proxy.isProxyClass(real.getClass()) && Proxy.getInvocationHandler(real) instanceof SandboxName) {
			return;
		}
		Object manager = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new SandboxName(real));
		// Both the static ActivityThread copy and the app package manager's mPM field are
		// replaced, so lookups through either route reach the proxy.
		ReflectionHelpers.setStaticField(ActivityThread.class, "sPackageManager", manager);
		ReflectionHelpers.setField(app().getBaseContext().getPackageManager(), "mPM", manager);
	}

	private static class SandboxName implements InvocationHandler {
		private final Object real;

		SandboxName(Object real) {
			this.real = real;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Only this one method is answered here, with a fixed package name; every other call
			// goes to the real manager.
			if (method.getName().equals("getSdkSandboxPackageName")) {
				return "com.android.sdksandbox";
			}
			try {
				return method.invoke(real, args);
			} catch (InvocationTargetException e) {
				// Unwraps the reflective wrapper so callers see the real manager's exception, as
				// they would without the proxy.
				throw e.getCause();
			}
		}
	}

	/** 打开应用最近启动的活动; 没有则返回 null。 */
	public static Activity next() throws Exception {
		// getNextStartedActivity consumes the queued intent, so the same activity is never opened
		// twice.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	public static void idle() {
		// Runs only tasks already due; the looper clock does not move, so delayed posts stay
		// pending until wait() advances time.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** 界面上看得见的文字, 自上而下。 */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// isShown is false if the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Whitespace-only text is dropped and the rest is trimmed. The walk is depth-first
			// with a parent before its children, which gives the top-to-bottom order.
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** 像下一帧那样重新量与布局整个窗口 (数据变了的列表、滚动过的列表)。 */
	public static void layout(View view) {
		View root = view.getRootView();
		// Measures at exactly the current size; a root that was never laid out measures as 0×0.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
	}

	/** 把当前界面画进 target/screens/NAME.png。 */
	public static File png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		layout(root);
		// createBitmap rejects zero sizes, so an unlaid window still yields a 1×1 image instead of
		// throwing.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, resolved against the JVM's working directory; mkdirs creates the folder
		// on first use.
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** 打印活动名与可见文字, 并存截图。 */
	public static void show(Activity activity, String name) throws Exception {
		System.out.println("== " + activity.getClass().getSimpleName() + " " + texts(activity)
				+ " -> " + png(activity, name));
	}

	/** 手机上的内容提供者 (通讯录、相册): 给 authority 装一个, 答 table (第一行是列名)。 */
	public static void provide(String authority, String[]... table) {
		// The table is keyed by authority in a static map; providing the same authority again
		// replaces its table.
		Rows.tables.put(authority, table);
		Robolectric.buildContentProvider(Rows.class).create(authority);
	}

	public static class Rows extends ContentProvider {
		static final Map<String, String[][]> tables = new HashMap<String, String[][]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Projection, selection, arguments and order are ignored. The authority must have been
			// registered through provide, or table is null and query throws. For example, table
			// {{"name"},{"a"},{"b"}} yields a cursor with column name and two rows.
			String[][] table = tables.get(uri.getAuthority());
			MatrixCursor cursor = new MatrixCursor(table[0]);
			for (int i = 1; i < table.length; i++) {
				cursor.addRow(table[i]);
			}
			return cursor;
		}

		/**
		 * The provider is read-only: writes change nothing and report a null Uri or zero rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
