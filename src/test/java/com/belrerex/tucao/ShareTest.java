/*
 * Tests the share flows by opening post and circle pages with the extras they normally receive,
 * tapping share controls, and picking items in the share grid of the latest dialog. What reached
 * WeChat is read from the static WXAPIFactory.lastReq. What reached Tencent Weibo is read from
 * WeiboAPI.lastContent and lastPic. setUp clears these fields because they outlive a test. The
 * tests cover each grid target, a list row's share button, the anonymous letter through
 * BuddyListActivity to ChatActivity, the circle invite to Moments, and the RenPin test pages.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.app;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.idle;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.belrerex.tucao.entity.ContactEntity;
import com.belrerex.tucao.logic.db.DBContactLogic;
import com.belrerex.tucao.ui.BuddyListActivity;
import com.belrerex.tucao.ui.BusinessDetailActivity;
import com.belrerex.tucao.ui.ChatActivity;
import com.belrerex.tucao.ui.Detail_Activity;
import com.belrerex.tucao.ui.Friends_Activity;
import com.belrerex.tucao.ui.RenPinActivity;
import com.belrerex.tucao.ui.RenPinResultActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.weibo.sdk.android.api.WeiboAPI;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Circles;
import apiserver.Posts;

/** 分享: 帖子菜单 (MMAlert) 的各目标、列表行、站内匿名信、邀请好友 / 分享圈子、测人品。 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Longer than 20 characters, so the WeChat title, which is expected to be its first 20
	 * characters, differs visibly from the full description.
	 */
	static final String CONTENT = "今天老板又让我们周末加班，说是为了项目上线，可工资一分没涨";
	private ApiServer server;
	private ApiServer.User user;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
		user = Screens.login("13800000007");
		// Both fields are static; clearing them makes wx() and the Weibo checks wait for this
		// test's own request.
		WXAPIFactory.lastReq = null;
		WeiboAPI.lastContent = null;
	}

	/** 像 BusinessDetailActivity 点开一条帖子那样打开详情页。 */
	private static Activity post() throws Exception {
		// articleId "7" is what the share URL is expected to carry.
		return Screens.start(new Intent(app(), Detail_Activity.class).putExtra("detail_content", CONTENT)
				.putExtra("articleId", "7").putExtra("isPraised", "0").putExtra("index", 0)
				.putExtra("isComm", "1").putExtra("topicId", "7").putExtra("commId", "3"));
	}

	/** 像圈子列表那样打开圈子页。 */
	private static Activity circle() throws Exception {
		return Screens.start(new Intent(app(), BusinessDetailActivity.class).putExtra("community_id", "3")
				.putExtra("business_name", "加班吐槽").putExtra("img_url", "").putExtra("isfollowed", "1"));
	}

	/** 点分享按钮, 再点菜单第 position 项。 */
	private static void menu(View shareButton, int position) {
		shareButton.performClick();
		idle();
		// Assumes the share click opened a dialog holding share_gridvie. performItemClick passes
		// no view and uses the position as the id too.
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridvie);
		grid.performItemClick(null, position, position);
		idle();
	}

	private static SendMessageToWX.Req wx() throws Exception {
		// The request may be sent only after main-looper work, so this pumps the looper until one
		// appears.
		until(() -> WXAPIFactory.lastReq != null);
		return (SendMessageToWX.Req) WXAPIFactory.lastReq;
	}

	private static String url(SendMessageToWX.Req req) {
		// Assumes the shared media object is a webpage object; anything else throws
		// ClassCastException.
		return ((WXWebpageObject) req.message.mediaObject).webpageUrl;
	}

	@Test
	public void postMenuSharesToWeChatFriendMomentsAndTencentWeiboAndFailsPlatformsWithoutHandler()
			throws Exception {
		Activity detail = post();
		View share = detail.findViewById(R.id.detail_share);
		menu(share, 0);
		SendMessageToWX.Req req = wx();
		// Grid position 0 maps to scene 0 and position 1 to scene 1, as the two assertions show.
		assertEquals(0, req.scene);
		assertEquals(CONTENT.substring(0, 20), req.message.title);
		assertEquals(CONTENT, req.message.description);
		assertEquals(app().getString(R.string.share_tie_url, "7"), url(req));
		assertNotNull(req.message.thumbData);

		// Cleared so the next wx() waits for the second request instead of returning the first.
		WXAPIFactory.lastReq = null;
		menu(share, 1);
		assertEquals(1, wx().scene);

		// 新浪、QQ、人人: 代码里没有它们的分享处理, 只提示失败
		for (int position : new int[] { 2, 4, 5 }) {
			// Reset per position, so the toast text checked comes only from this click.
			ShadowToast.reset();
			menu(share, position);
			assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		}

		// 腾讯微博: 未授权时先开授权页, 授权回来再发
		menu(share, 3);
		// The detail page started an authorization screen for result. The test opens that screen,
		// expects it to finish at once, and hands its result code and intent back to the detail
		// page, which then sends the post.
		ShadowActivity shadow = shadowOf(detail);
		Intent login = shadow.getNextStartedActivityForResult().intent;
		Activity authorize = Screens.start(login);
		assertTrue(authorize.isFinishing());
		shadow.receiveResult(login, shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
		until(() -> CONTENT.equals(WeiboAPI.lastContent));
		until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A text-only post: no picture reaches Weibo.
		assertNull(WeiboAPI.lastPic);
	}

	@Test
	public void savedTencentTokenLogsInOnceWithoutAuthorizingAgain() throws Exception {
		// A stored access token should let TencentHander succeed without opening the authorization
		// screen, which the last assertion checks.
		com.tencent.weibo.sdk.android.api.util.Util.saveSharePersistent(app(), "ACCESS_TOKEN", "saved");
		Activity detail = post();
		// Every callback appends here, so the exact string proves exactly one callback fired, and
		// that it was success.
		StringBuilder results = new StringBuilder();
		com.belrerex.social.hander.TencentHander.getInstance(app()).doOauthVerify(
				new com.belrerex.social.WGSocialService.LoginListener() {
					public void onSuccess(com.belrerex.social.entity.UserBean user) {
						results.append("success ");
					}

					public void onFail(Exception e) {
						results.append("fail ");
					}

					public void onCancel() {
						results.append("cancel ");
					}
				}, detail);
		until(() -> results.length() > 0);
		assertEquals("success ", results.toString());
		assertNull(shadowOf(detail).getNextStartedActivityForResult());
	}

	@Test
	public void listRowSharesItsPostToWeChat() throws Exception {
		// 圈子里一帖, 由 community/get 的 articleList 列出
		Circles.Community community = new Circles.Community();
		community.id = "3";
		community.name = "加班吐槽";
		server.circles.all.put(community.id, community);
		Posts.Article article = new Posts.Article();
		article.id = "9";
		article.communityId = community.id;
		article.creator = user;
		article.content = CONTENT;
		server.posts.all.add(article);
		Activity circle = circle();
		ListView list = (ListView) circle.findViewById(android.R.id.list);
		// The adapter count includes headers and footers, so this waits for at least one real data
		// row.
		until(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position equal to the header count is the first data row; the row view is built straight
		// from the adapter.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		menu(row.findViewById(R.id.circle_share), 0);
		SendMessageToWX.Req req = wx();
		assertEquals(app().getString(R.string.share_tie_url, "9"), url(req));
		assertEquals(CONTENT.substring(0, 20), req.message.title);
	}

	@Test
	public void anonymousLetterCarriesThePostToTheChosenContact() throws Exception {
		ContactEntity contact = new ContactEntity();
		contact.setName("张三");
		contact.setMobile("13900000001");
		contact.setSortKey("ZHANG SAN");
		// Stored in the local contact database so the buddy list has this contact at position 0.
		DBContactLogic.saveContacts(Arrays.asList(contact));
		// Grid position 6 is the anonymous-letter target.
		menu(post().findViewById(R.id.detail_share), 6);
		Intent pick = shadowOf(app()).getNextStartedActivity();
		assertEquals(BuddyListActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("1", pick.getStringExtra("isShare"));
		Activity buddies = Screens.start(pick);
		ListView list = (ListView) buddies.findViewById(R.id.contacts_listview);
		list.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult chat = shadowOf(buddies).getNextStartedActivityForResult();
		assertEquals(ChatActivity.class.getName(), chat.intent.getComponent().getClassName());
		assertEquals(CONTENT, chat.intent.getStringExtra("invitation"));
		assertEquals("13900000001", chat.intent.getStringExtra("mobile"));
		assertEquals("张三", chat.intent.getStringExtra("user_name"));
		assertEquals("1", chat.intent.getStringExtra("isAnonymous"));
		assertEquals("", chat.intent.getStringExtra("receiverId"));
		assertTrue(chat.intent.getBooleanExtra("isSecretary", false));
	}

	@Test
	public void circleInviteSharesTheCircleToMoments() throws Exception {
		// The invite button starts Friends_Activity, which next() then opens.
		click(circle(), R.id.add_friends);
		Activity friends = Screens.next();
		assertTrue(friends instanceof Friends_Activity);
		click(friends, R.id.pyq_friends_item);
		SendMessageToWX.Req req = wx();
		assertEquals(1, req.scene);
		// The title is built from the circle's business_name extra.
		assertEquals("加班吐槽匿名圈召唤小伙伴归队!", req.message.title);
		assertEquals(app().getString(R.string.share_quan_url, "3"), url(req));
	}

	@Test
	public void renPinTestGoesToWeChatFriendAndTheResultPageIsTheUsers() throws Exception {
		Activity renpin = Screens.start(new Intent(app(), RenPinActivity.class));
		// The start button shares straight to WeChat, with the logged-in user's id in the URL.
		click(renpin, R.id.start_btn);
		SendMessageToWX.Req req = wx();
		assertEquals(0, req.scene);
		assertEquals(app().getString(R.string.try_share_url, user.id), url(req));
		assertNotNull(req.message.thumbData);
		click(renpin, R.id.result_btn);
		Activity result = Screens.next();
		assertTrue(result instanceof RenPinResultActivity);
		WebView page = (WebView) result.findViewById(R.id.try_result_wv);
		// The result page loads a URL formatted with the same user id.
		assertEquals(app().getString(R.string.try_share_result_url, user.id), shadowOf(page).getLastLoadedUrl());
	}
}
