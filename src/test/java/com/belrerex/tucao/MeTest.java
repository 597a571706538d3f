/*
 * Drives the items of the Me tab against the fake server with a logged-in user. It covers inviting
 * friends by WeChat or SMS, opening my circles, clearing the image cache, the update check,
 * rating, the about page and logout. Each test opens a fresh MeActivity through me(). toast()
 * reads the text of whichever kind of toast was shown last.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.app;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.ui.Friends_Activity;
import com.belrerex.tucao.ui.GuideActivity;
import com.belrerex.tucao.ui.MeActivity;
import com.belrerex.tucao.ui.MyCommunityActivity;
import com.belrerex.tucao.ui.SummaryActivity;
import com.belrerex.tucao.util.ShareUtil;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** "我" 标签页 (MeActivity) 的各项。 */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("13800000008");
	}

	private static Activity me() throws Exception {
		return Screens.start(new Intent(app(), MeActivity.class));
	}

	/** 最近一个 Toast 的文字 (BaseActivity.Toast_show 的自定义视图也算)。 */
	private static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Plain toasts have no toast_but view, so findViewById returns null and the shadow's
		// recorded text is used instead.
		TextView custom = toast.getView().findViewById(R.id.toast_but);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void inviteFriendsSharesTheAppToWeChatOrBySms() throws Exception {
		click(me(), R.id.add);
		Activity friends = Screens.next();
		assertTrue(friends instanceof Friends_Activity);
		assertEquals("告诉好友", ((TextView) friends.findViewById(R.id.firend_title)).getText().toString());
		// The request holder is static, so it is cleared first; otherwise until could pass on a
		// request left behind by another test.
		WXAPIFactory.lastReq = null;
		click(friends, R.id.wechat_friends_item);
		// The share request is not there right after the click, so the test polls until it
		// appears.
		until(() -> WXAPIFactory.lastReq != null);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(0, req.scene);
		assertEquals(app().getString(R.string.share_friend_title), req.message.title);
		assertEquals(app().getString(R.string.share_content), req.message.description);
		String url = app().getString(R.string.share_friend_url);
		assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);

		click(friends, R.id.messges_friend_item);
		// The SMS intent has no recipient. Its body joins the share title, the share content, one
		// space and the share URL, in that order.
		Intent sms = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals(app().getString(R.string.share_friend_title) + app().getString(R.string.share_content) + " " + url,
				sms.getStringExtra("sms_body"));
	}

	@Test
	public void myCirclesOpensMyCommunityList() throws Exception {
		click(me(), R.id.me_community);
		assertEquals(MyCommunityActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearCacheEmptiesTheImageCacheAndShowsZero() throws Exception {
		File cached = new File(TCApplication.getImageCacheDir(), "a1b2c3");
		FileOutputStream out = new FileOutputStream(cached);
		// 1572864 bytes is 1.5 × 1024 × 1024, so the cache size label is expected to read "1.5M".
		out.write(new byte[1572864]);
		out.close();
		Activity me = me();
		TextView size = (TextView) me.findViewById(R.id.clear_title);
		assertEquals("1.5M", size.getText().toString());
		click(me, R.id.clearUp);
		// Clearing also rewrites the label to "0M", deletes the cached file and shows the custom
		// toast.
		assertEquals("0M", size.getText().toString());
		assertFalse(cached.exists());
		assertEquals("缓存清除完成", toast());
	}

	@Test
	public void updateCheckReportsNoUpdate() throws Exception {
		click(me(), R.id.update);
		assertEquals("暂无更新", toast());
	}

	@Test
	public void rateOpensTheStorePageInTheBrowser() throws Exception {
		click(me(), R.id.score);
		// The rate button starts a browser VIEW intent with a fixed short URL instead of opening a
		// screen of the app.
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://url.cn/JEj4ua"), view.getData());
	}

	@Test
	public void aboutPageShowsVersionAndCloses() throws Exception {
		click(me(), R.id.summary);
		Activity about = Screens.next();
		assertTrue(about instanceof SummaryActivity);
		assertTrue(Screens.texts(about).contains("关于无忌"));
		String text = ((TextView) about.findViewById(R.id.summary_content)).getText().toString();
		// The about text begins with the app name followed by its version.
		assertTrue(text.startsWith("无忌 1.0.0"));
		click(about, R.id.summary_back);
		assertTrue(about.isFinishing());
	}

	@Test
	public void logoutClearsTheLoginFlagAndReturnsToGuide() throws Exception {
		assertFalse(ShareUtil.getLoginSuccess(app()));
		Activity me = me();
		click(me, R.id.quit);
		// Logout asks for confirmation in a popup, and popup_pic_delete is its confirming button;
		// the checks run after Screens.idle.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_pic_delete).performClick();
		Screens.idle();
		assertTrue(ShareUtil.getLoginSuccess(app()));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.next() instanceof GuideActivity);
		assertTrue(me.isFinishing());
	}
}
