/*
 * Covers circles end to end: the home list of followed circles with new-post counts, discovery and
 * search with paging, following and unfollowing, creating and editing a circle with a picture, and
 * the first-run picker. setUp adds "other" on the server only and logs in "me" on the device, so
 * followers and creators can be set per test. circle() and post() write straight into the server's
 * maps, and each test then opens a screen and waits with until() for the list to show the data.
 * rows() reads a ListView inside a PullToRefreshListView, skipping header and footer views, and
 * tab() reaches an activity hosted inside FirstActivity's tabs. loginElsewhere makes the server
 * refuse the device's token, which drives the refusal tests.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.awaitNext;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.type;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.entity.SearchEntity;
import com.belrerex.tucao.ui.AddBusinessActivity;
import com.belrerex.tucao.ui.BusinessDetailActivity;
import com.belrerex.tucao.ui.ChooseCircleActivity;
import com.belrerex.tucao.ui.CirclehomeActivity;
import com.belrerex.tucao.ui.EditCommunityActivity;
import com.belrerex.tucao.ui.FirstActivity;
import com.belrerex.tucao.ui.MainActivity;
import com.belrerex.tucao.ui.MyCommunityActivity;
import com.belrerex.tucao.ui.NewestCommunityActivity;
import com.belrerex.tucao.ui.SearchActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import apiserver.ApiServer;
import apiserver.Circles;
import apiserver.Posts;

@RunWith(RobolectricTestRunner.class)
public class CircleTest {
	private ApiServer server;
	private ApiServer.User me;
	private ApiServer.User other;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		other = server.addUser("13800002222", "secret");
		me = Screens.login("13800001111");
	}

	private Circles.Community circle(String name, ApiServer.User creator, ApiServer.User... followers) {
		Circles.Community community = new Circles.Community();
		// Ids count up from the map's size: the first circle is "100", the second "101".
		community.id = String.valueOf(100 + server.circles.all.size());
		community.name = name;
		community.creatorId = creator.id;
		for (ApiServer.User user : followers) {
			community.followers.add(user.id);
		}
		server.circles.all.put(community.id, community);
		return community;
	}

	private void post(Circles.Community community, ApiServer.User creator, String content) {
		Posts.Article article = new Posts.Article();
		// Post ids start at "500" in the same way.
		article.id = String.valueOf(500 + server.posts.all.size());
		article.communityId = community.id;
		article.creator = creator;
		article.content = content;
		article.createTime = System.currentTimeMillis();
		server.posts.all.add(article);
	}

	/** 列表每一行里这些 id 的文字, 以 | 相连。 */
	private static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// The range skips header and footer rows, so for a row with name 电影圈 and no unread count
		// the result holds "电影圈|".
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			View row = adapter.getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : ids) {
				text.append(text.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** 同一账号在另一部手机上登录: 服务器换发令牌, 本机的旧令牌从此被拒。 */
	private void loginElsewhere(ApiServer.User user) throws Exception {
		// A plain form POST to login/login with the stored mobile and password, as another phone's
		// login would send.
		HttpURLConnection connection = (HttpURLConnection) new URL(server.host() + "login/login").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("mobile=" + user.mobile + "&password=" + user.password).getBytes("UTF-8"));
		// Opening the input stream is what makes HttpURLConnection send the request and wait for
		// the reply.
		connection.getInputStream().close();
	}

	/** 首页里某个标签页的活动 (它的界面不在首页的 findViewById 范围内)。 */
	private static Activity tab(Activity first, String name) {
		return ((ActivityGroup) first).getLocalActivityManager().getActivity(name);
	}

	private static ListView list(Activity activity, int id) {
		// Waits 50 ms first so queued UI work runs before the list is read.
		Screens.wait(50);
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** 上拉加载更多: 手势先把控件带到"拉动"状态 (发出拉动事件), 松手后回调刷新。 */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshListView pull) {
		// setState is not public and takes boolean varargs, so it is reached by reflection with an
		// empty boolean array.
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, pull, "setState",
				ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.PULL_TO_REFRESH),
				ClassParameter.from(boolean[].class, new boolean[0]));
		((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener")).onRefresh(pull);
		// The listener runs the page load; idle lets its posted work run.
		Screens.idle();
	}

	/** 点列表第 index 行里的 id 控件。 */
	private static void clickInRow(ListView list, int index, int id) {
		// index counts data rows only, so the header count is added to get the adapter position.
		list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list).findViewById(id).performClick();
		Screens.idle();
	}

	@Test
	public void homeShowsFollowedCirclesWithNewPostsAndLeavesOne() throws Exception {
		// 吃货圈 has me and other, 电影圈 only me, and 旅行圈 only other, so 旅行圈 must not appear among my
		// circles.
		Circles.Community food = circle("吃货圈", other, me, other);
		Circles.Community film = circle("电影圈", other, me);
		circle("旅行圈", other, other);
		post(food, other, "今天吃火锅");
		post(food, other, "烤鸭真好吃");
		post(food, me, "我自己的不算");
		Activity first = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		ListView home = list(tab(first, "MainActivity"), R.id.business_list);
		until(() -> rows(home, R.id.business_name_all).size() == 3);
		List<String> shown = rows(home, R.id.business_name_all, R.id.unread_number);
		// Two posts by other count, while my own post does not, giving 2; 电影圈 has none, so its
		// count text is empty.
		assertTrue(shown.contains("吃货圈|2"));
		assertTrue(shown.contains("电影圈|"));

		// 再点一次当前标签: 重新轮询, 只加上次以来的新帖
		post(film, other, "新片推荐");
		click(first, R.id.tab_a);
		until(() -> rows(home, R.id.business_name_all, R.id.unread_number).contains("电影圈|1"));
		// 吃货圈 stays at 2, not 4, so posts seen on the earlier poll are not counted again.
		assertTrue(rows(home, R.id.business_name_all, R.id.unread_number).contains("吃货圈|2"));

		// 长按吃货圈, 退出圈子
		int index = rows(home, R.id.business_name_all).indexOf("吃货圈") + home.getHeaderViewsCount();
		home.getOnItemLongClickListener().onItemLongClick(home, null, index, home.getAdapter().getItemId(index));
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.exit_follow_circle).performClick();
		// Exiting from the popup unfollows on the server and drops the row from the list.
		until(() -> !food.followers.contains(me.id));
		assertFalse(rows(home, R.id.business_name_all).contains("吃货圈"));

		// 长按电影圈, 只从列表删除: 仍然关注
		int filmIndex = rows(home, R.id.business_name_all).indexOf("电影圈") + home.getHeaderViewsCount();
		home.getOnItemLongClickListener().onItemLongClick(home, null, filmIndex, home.getAdapter().getItemId(filmIndex));
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.detele_item_circle).performClick();
		assertFalse(rows(home, R.id.business_name_all).contains("电影圈"));
		// The delete item only removes the row locally; the server still lists me as a follower.
		assertTrue(film.followers.contains(me.id));
	}

	@Test
	public void discoverListsCirclesByFollowersAndSearchOpensResults() throws Exception {
		circle("小众圈", other, other);
		circle("大众圈", other, other, me);
		circle("吃货圈", other);
		// 通讯录好友 other 关注的圈子也都在最热里: 每个只列一次
		server.chats.phones.put(me.id, Collections.singletonMap(other.mobile, "王五"));
		Activity first = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		click(first, R.id.tab_b);
		Activity discover = tab(first, "NewestCommunityActivity");
		ListView found = list(discover, R.id.search_refresh_listview);
		until(() -> rows(found, R.id.group_name).size() > 0);
		// Ordered by follower count, 大众圈 2, 小众圈 1 and 吃货圈 0, with no circle repeated.
		assertEquals(Arrays.asList("大众圈", "小众圈", "吃货圈"), rows(found, R.id.group_name));

		click(discover, R.id.search_btn);
		// An empty search shows a toast and opens nothing.
		assertEquals("请先输入圈子名称", ShadowToast.getTextOfLatestToast());
		type(discover, R.id.search_text, "众");
		click(discover, R.id.search_btn);
		Activity results = awaitNext();
		// The query reaches the results screen as the "content" extra.
		assertEquals("众", results.getIntent().getStringExtra("content"));
		ListView list = list(results, R.id.search_refresh_listview);
		until(() -> rows(list, R.id.group_name).size() == 2);
		// "众" matches two names, and 吃货圈 is left out.
		assertFalse(rows(list, R.id.group_name).contains("吃货圈"));
	}

	/** count 个读书圈, 在 SearchActivity 里搜"读书", 等第一页 10 行。 */
	private Activity searchReadingCircles(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			circle("读书圈" + i, other);
		}
		Activity search = Screens.start(new Intent(Screens.app(), SearchActivity.class));
		type(search, R.id.search_text, "读书");
		click(search, R.id.search_btn);
		// The first page holds 10 rows, so count must be at least 10 for this wait to end.
		until(() -> rows(list(search, R.id.search_refresh_listview), R.id.group_name).size() == 10);
		return search;
	}

	@Test
	public void searchActivityLoadsTheNextPage() throws Exception {
		Activity search = searchReadingCircles(25);
		ListView list = list(search, R.id.search_refresh_listview);
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.search_refresh_listview);
		pullUp(pull);
		until(() -> rows(list, R.id.group_name).size() == 20);
		pullUp(pull);
		// Pages of 10 give 10, then 20, then the last 5 for a total of 25, in creation order.
		until(() -> rows(list, R.id.group_name).size() == 25);
		assertEquals("读书圈24", rows(list, R.id.group_name).get(24));
	}

	@Test
	public void homeRefreshesAgainAfterARefusedToken() throws Exception {
		circle("吃货圈", other, me);
		// The device's token is refused from the very first home refresh.
		loginElsewhere(me);
		Activity first = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		until(() -> ShadowToast.showedToast("token失效"));
		// 本机重新登录, 再点首页标签刷新
		com.belrerex.tucao.util.ShareUtil.saveUserToken(Screens.app(), me.token);
		click(first, R.id.tab_a);
		ListView home = list(tab(first, "MainActivity"), R.id.business_list);
		until(() -> rows(home, R.id.business_name_all).contains("吃货圈"));
	}

	@Test
	public void homeIgnoresBroadcastsOnceDestroyed() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The loading view is hidden once the first load has finished, so no request is still in
		// flight when the screen is destroyed.
		until(() -> main.get().findViewById(R.id.content_loading).getVisibility() == View.GONE);
		main.pause().stop().destroy();
		int calls = server.calls;
		Screens.app().sendBroadcast(new Intent("发送广播"));
		// About half a second of idling gives a receiver that was left registered time to fire a
		// request.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(10);
			Screens.idle();
		}
		assertEquals(calls, server.calls);
	}

	@Test
	public void searchResultsStayOnOtherKeysAndARefusedSearchStopsLoading() throws Exception {
		// stackedSearchScreens is static, so it is reset before counting the screens opened here.
		TCApplication.stackedSearchScreens = 0;
		circle("读书圈", other);
		Activity discover = Screens.start(new Intent(Screens.app(), NewestCommunityActivity.class));
		type(discover, R.id.search_text, "读书");
		click(discover, R.id.search_btn);
		Activity results = awaitNext();
		// A volume key does not close the results screen, and only one results screen is on the
		// stack.
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		Screens.idle();
		assertFalse(results.isFinishing());
		assertEquals(1, TCApplication.stackedSearchScreens);

		loginElsewhere(me);
		// A results screen started directly with a query, after the token was refused.
		Activity refused = Screens.start(new Intent(Screens.app(), NewestCommunityActivity.class).putExtra("content", "读书"));
		until(() -> ShadowToast.showedToast("token失效"));
		// The loading view is hidden even though the search was refused.
		assertEquals(View.GONE, refused.findViewById(R.id.content_loading).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void searchActivityStopsThePullSpinnerWhenAPageIsRefused() throws Exception {
		// 12 circles leave a second page of 2 to request after the first 10.
		Activity search = searchReadingCircles(12);
		loginElsewhere(me);
		// 上拉并松手: 控件转入刷新, 回调加载下一页
		PullToRefreshListView pull = (PullToRefreshListView) search.findViewById(R.id.search_refresh_listview);
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, pull, "setState",
				ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.PULL_TO_REFRESH),
				ClassParameter.from(boolean[].class, new boolean[0]));
		// Moving to REFRESHING with a true flag puts the control into its spinning state, as a
		// release after a pull would.
		ReflectionHelpers.callInstanceMethod(PullToRefreshBase.class, pull, "setState",
				ClassParameter.from(PullToRefreshBase.State.class, PullToRefreshBase.State.REFRESHING),
				ClassParameter.from(boolean[].class, new boolean[] { true }));
		((PullToRefreshBase.OnRefreshListener<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener")).onRefresh(pull);
		// The spinner must be on before the refusal arrives, or the next assert would show
		// nothing.
		assertTrue(pull.isRefreshing());
		until(() -> ShadowToast.showedToast("您的网络不太好，请稍候重试"));
		// The refused page shows the network toast and turns the spinner off.
		assertFalse(pull.isRefreshing());
	}

	@Test
	public void createCircleThenLandOnItsPage() throws Exception {
		Activity first = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		click(first, R.id.tab_b);
		click(tab(first, "NewestCommunityActivity"), R.id.create_community);
		Activity create = Screens.next();
		assertTrue(create instanceof AddBusinessActivity);
		click(create, R.id.add_business_send);
		// An empty name is refused on the device before any request.
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
		type(create, R.id.add_business_name, "跑步圈");
		type(create, R.id.add_business_summary, "每天五公里");
		click(create, R.id.add_business_send);
		Activity page = awaitNext();
		assertTrue(page instanceof BusinessDetailActivity);
		// The server held no circles before, so the only one is the new circle.
		Circles.Community made = server.circles.all.values().iterator().next();
		assertEquals("跑步圈", made.name);
		assertEquals(me.id, made.creatorId);
		assertTrue(made.followers.contains(me.id));
		// The circle page opens with the new circle's id in community_id, and its creator is also
		// its first follower.
		assertEquals(made.id, page.getIntent().getStringExtra("community_id"));
	}

	@Test
	public void followAndUnfollowFromListAndCircleHome() throws Exception {
		Circles.Community run = circle("跑步圈", other, other);
		Activity discover = Screens.start(new Intent(Screens.app(), NewestCommunityActivity.class));
		ListView found = list(discover, R.id.search_refresh_listview);
		until(() -> rows(found, R.id.group_name).size() == 1);
		clickInRow(found, 0, R.id.add_followed);
		// Following from a list row shows a success toast at once; the server follow is waited for
		// separately.
		assertEquals(discover.getString(R.string.followed_success), ShadowToast.getTextOfLatestToast());
		until(() -> run.followers.contains(me.id));
		// The same row now offers is_followed, which unfollows.
		clickInRow(found, 0, R.id.is_followed);
		until(() -> !run.followers.contains(me.id));

		Intent intent = new Intent(Screens.app(), CirclehomeActivity.class);
		intent.putExtra("id", run.id);
		Activity home = Screens.start(intent);
		TextView number = (TextView) home.findViewById(R.id.circle_home_number);
		// The count "1" is other alone, before the follow button is clicked.
		until(() -> "1".equals(number.getText().toString()));
		// circle_group_name shows the creator's name.
		assertEquals(other.name, ((TextView) home.findViewById(R.id.circle_group_name)).getText().toString());
		click(home, R.id.circle);
		until(() -> run.followers.contains(me.id));
		// Following from the circle home raises the count to 2; a second click unfollows.
		assertEquals("2", number.getText().toString());
		click(home, R.id.circle);
		until(() -> !run.followers.contains(me.id));
	}

	@Test
	public void myCirclesThenEditOneWithAPicture() throws Exception {
		Circles.Community mine = circle("我的圈", me, me);
		circle("别人的圈", other, me);
		Activity list = Screens.start(new Intent(Screens.app(), MyCommunityActivity.class));
		ListView rows = list(list, R.id.my_community_listview);
		until(() -> rows(rows, R.id.group_name).equals(java.util.Arrays.asList("我的圈")));
		clickInRow(rows, 0, R.id.edit_button);
		Activity edit = Screens.next();
		assertTrue(edit instanceof EditCommunityActivity);
		// A name of one space is refused like an empty one.
		type(edit, R.id.community_name, " ");
		click(edit, R.id.edit_community_sub);
		assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());

		// 从相册选图: 相册的内容提供者给出图片文件的路径
		File photo = new File(Screens.app().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 40×30 JPEG in the cache gives the media provider a real file path to return.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Screens.provide("media", new String[] { MediaStore.Images.Media.DATA }, new String[] { photo.getPath() });
		click(edit, R.id.edit_img_btn);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_photo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		// The photo item opens the gallery with ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		type(edit, R.id.community_name, "改名的圈");
		click(edit, R.id.edit_community_sub);
		// Submitting uploads the picked file and renames the circle in the same step.
		until(() -> mine.imgUrl.startsWith(server.host() + "img/"));
		assertEquals("改名的圈", mine.name);
	}

	/** 打开改圈界面, 先从相册选一张图。 */
	private Activity editWithAPicture(Circles.Community mine) throws Exception {
		Activity edit = Screens.start(new Intent(Screens.app(), EditCommunityActivity.class).putExtra("id", mine.id)
				.putExtra("communityName", mine.name).putExtra("communitySummary", "").putExtra("imgUrl", ""));
		File photo = new File(Screens.app().getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Screens.provide("media", new String[] { MediaStore.Images.Media.DATA }, new String[] { photo.getPath() });
		// Media is also registered under "media" so a call to the provider returns the camera URI
		// as well as the gallery rows.
		Robolectric.buildContentProvider(Media.class).create("media");
		pickWith(edit, R.id.popup_photo, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		return edit;
	}

	/** 手机的媒体库: 相册的行, 并像媒体扫描那样给相机要写的文件一个 content 地址。 */
	public static class Media extends Screens.Rows {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Every call, whatever its method or arguments, returns content URI 2 under
			// EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/2"));
			return out;
		}
	}

	/** 点图片按钮, 在弹出的菜单里点 button, 再交回所开界面的结果。 */
	private static void pickWith(Activity edit, int button, int resultCode, Intent data) {
		click(edit, R.id.edit_img_btn);
		shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		// The result goes back for the intent the screen started, so it reaches the right request.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, resultCode, data);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editKeepsThePictureWhenTheCameraIsCancelled() throws Exception {
		Circles.Community mine = circle("我的圈", me, me);
		Activity edit = editWithAPicture(mine);
		// A cancelled camera with null data must not drop the picture chosen earlier, so the
		// upload still happens.
		pickWith(edit, R.id.popup_pic, Activity.RESULT_CANCELED, null);
		click(edit, R.id.edit_community_sub);
		until(() -> mine.imgUrl.startsWith(server.host() + "img/"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editStillSendsAfterAPickThatGivesNoFile() throws Exception {
		Circles.Community mine = circle("我的圈", me, me);
		Activity edit = editWithAPicture(mine);
		// 云相册给的图没有文件路径
		Screens.provide("cloud.photos", new String[] { "_display_name" }, new String[] { "a.jpg" });
		// This pick yields no file, yet the rename must still be sent.
		pickWith(edit, R.id.popup_photo, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.photos/1")));
		type(edit, R.id.community_name, "改名的圈");
		click(edit, R.id.edit_community_sub);
		until(() -> "改名的圈".equals(mine.name));
	}

	@Test
	public void reusedRowOfACircleWithoutPictureShowsNone() throws Exception {
		// Only this circle gets a cover URL under the server's img/ path.
		circle("有图的圈", me, me).imgUrl = server.host() + "img/cover.jpg";
		// 新建的圈子没有图
		circle("没图的圈", me, me);
		Activity mine = Screens.start(new Intent(Screens.app(), MyCommunityActivity.class));
		ListView rows = list(mine, R.id.my_community_listview);
		until(() -> rows(rows, R.id.group_name).size() == 2);
		// The row is reused first in my circles and then, through 1192, in search results, so both
		// adapters are checked.
		reuse(rows, "有图的圈", "没图的圈");
		Activity results = Screens.start(new Intent(Screens.app(), NewestCommunityActivity.class).putExtra("content", "的圈"));
		ListView found = list(results, R.id.search_refresh_listview);
		until(() -> rows(found, R.id.group_name).size() == 2);
		reuse(found, "有图的圈", "没图的圈");
	}

	/** 显示过 from 的一行, 再拿来显示 to: 没图的圈子不显示图。 */
	private static void reuse(ListView list, String from, String to) {
		List<String> names = rows(list, R.id.group_name);
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + names.indexOf(from), null, list);
		// A row first built for the circle with a picture shows group_img; after being reused for
		// the circle without one it must hide it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.group_img).getVisibility());
		list.getAdapter().getView(list.getHeaderViewsCount() + names.indexOf(to), row, list);
		assertEquals(View.GONE, row.findViewById(R.id.group_img).getVisibility());
	}

	@Test
	public void followFromSearchResultWithoutFollowedFlag() throws Exception {
		Circles.Community run = circle("跑步圈", other, other);
		Activity results = Screens.start(new Intent(Screens.app(), NewestCommunityActivity.class).putExtra("content", "跑步"));
		ListView found = list(results, R.id.search_refresh_listview);
		until(() -> rows(found, R.id.group_name).size() == 1);
		// 结果里没有 isFollowed 时 (列表显示为未关注)
		((SearchEntity) found.getAdapter().getItem(found.getHeaderViewsCount())).setIsFollowed(null);
		clickInRow(found, 0, R.id.add_followed);
		until(() -> run.followers.contains(me.id));
		// After the follow, the row's flag changes from null to "1".
		assertEquals("1", ((SearchEntity) found.getAdapter().getItem(found.getHeaderViewsCount())).getIsFollowed());
	}

	@Test
	public void firstRunPickerFollowsTheChosenCirclesAndOpensMainScreen() throws Exception {
		List<Circles.Community> popular = new ArrayList<Circles.Community>();
		for (int i = 0; i < 6; i++) {
			popular.add(circle("热门" + i, other, other));
		}
		Activity choose = Screens.start(new Intent(Screens.app(), ChooseCircleActivity.class));
		ListView list = list(choose, R.id.search_refresh_listview);
		// Six popular circles exist, but only 5 are offered.
		until(() -> rows(list, R.id.group_name).size() == 5);
		// Rows start as chosen, so clicking row 1 drops popular.get(1).
		clickInRow(list, 1, R.id.is_followed);
		click(choose, R.id.community_send);
		assertTrue(awaitNext() instanceof FirstActivity);
		// Waiting on index 4, the last one offered, means the sending is done; 0 is followed,
		// while 1, unticked, and 5, never shown, are not.
		until(() -> popular.get(4).followers.contains(me.id));
		assertTrue(popular.get(0).followers.contains(me.id));
		assertFalse(popular.get(1).followers.contains(me.id));
		assertFalse(popular.get(5).followers.contains(me.id));
	}

	@Test
	public void firstRunPickerBackButtonLeavesIt() throws Exception {
		Activity choose = Screens.start(new Intent(Screens.app(), ChooseCircleActivity.class));
		assertTrue(choose.findViewById(R.id.community_back).isShown());
		click(choose, R.id.community_back);
		// The back button is visible on the first-run picker and closes it.
		assertTrue(choose.isFinishing());
	}
}
