/*
 * Drives the account screens under Robolectric against the in-process ApiServer: registration in
 * one or two steps, SMS codes, login, password reset and input checks. setUp takes the server from
 * Screens.server(), and the tests read its smsSent and usersByMobile maps and its calls counter to
 * see what reached it. A screen is reached either by walking from the splash through guide() or by
 * starting one activity directly with an Intent. The helpers type into and click views by id.
 * Screens.next() picks up the screen a click opened at once, while awaitNext() and until() wait
 * where a server reply must arrive first. Device-side results are checked through toast text and
 * the id and token that ShareUtil stored.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.awaitNext;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.type;
import static com.belrerex.tucao.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrerex.tucao.ui.ContactsActivity;
import com.belrerex.tucao.ui.FirstActivity;
import com.belrerex.tucao.ui.ForgetPasswordActivity;
import com.belrerex.tucao.ui.GuideActivity;
import com.belrerex.tucao.ui.LoginActivity;
import com.belrerex.tucao.ui.ProtocolActivity;
import com.belrerex.tucao.ui.RegisterActivity;
import com.belrerex.tucao.ui.RegisterSubActivity;
import com.belrerex.tucao.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	/**
	 * Launches from the splash and waits 2100 ms for the splash's timed hand-off, then returns the
	 * screen the splash started. For a logged-in user that screen is a GuideActivity that is
	 * already finishing, as loggedInUserSkipsGuide shows.
	 */
	private Activity guide() throws Exception {
		Activity splash = Screens.launch();
		Screens.wait(2100);
		return Screens.next();
	}

	/** 从引导页注册: 取验证码, 在第二步填入, 注册后带着令牌进入主界面。 */
	private Activity register(String mobile, String password) throws Exception {
		Activity guide = guide();
		click(guide, R.id.regis_but);
		Activity register = Screens.next();
		assertTrue(register instanceof RegisterActivity);
		type(register, R.id.regMobile, mobile);
		type(register, R.id.regPassword, password);
		// The password is already filled in, so asking for a code moves on to the second step
		// instead of staying here.
		click(register, R.id.regVerify_btn);
		Activity sub = awaitNext();
		assertTrue(sub instanceof RegisterSubActivity);
		assertTrue(register.isFinishing());
		assertEquals(mobile, ((TextView) sub.findViewById(R.id.reg_sub_mobile)).getText().toString());
		// The code is read back from what the server recorded as sent to this mobile, so the
		// submitted code always matches.
		type(sub, R.id.regVerify, server.smsSent.get(mobile));
		click(sub, R.id.register_sub);
		// The caller gets the screen opened after registering; registerWithSmsCode expects
		// FirstActivity.
		return awaitNext();
	}

	/**
	 * Returns the login screen itself rather than what it opens, so callers can check a refusal
	 * toast on it or follow its forget-password link.
	 */
	private Activity login(String mobile, String password) throws Exception {
		Activity guide = guide();
		click(guide, R.id.login_but);
		Activity login = Screens.next();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.mobile, mobile);
		type(login, R.id.password, password);
		click(login, R.id.login_sub);
		return login;
	}

	@Test
	public void registerWithSmsCodeSavesTokenAndOpensMainScreen() throws Exception {
		Activity first = register("13800000001", "secret");
		assertTrue(first instanceof FirstActivity);
		ApiServer.User user = server.usersByMobile.get("13800000001");
		assertEquals(user.id, ShareUtil.getUserId(first));
		assertEquals(user.token, ShareUtil.getUserToken(first));
		assertEquals("13800000001", ShareUtil.getUserInfo(first).getMobile());
	}

	@Test
	public void codeAskedWithoutPasswordStaysOnOneScreenUntilTyped() throws Exception {
		// Started directly, skipping the guide; only the mobile is filled in before the code is
		// requested.
		Activity register = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		type(register, R.id.regMobile, "13800000002");
		click(register, R.id.regVerify_btn);
		String countdown = register.getString(R.string.reg_countdown_prompt);
		// A countdown suffix on the code button shows the request went through. With no password
		// there is no second screen, which the next two asserts confirm.
		until(() -> ((TextView) register.findViewById(R.id.regVerify_btn)).getText().toString().endsWith(countdown));
		assertNull(Screens.next());
		assertFalse(register.isFinishing());
		// Asking for a code creates no account on the server.
		assertNull(server.usersByMobile.get("13800000002"));
		type(register, R.id.regVerify, server.smsSent.get("13800000002"));
		// A correct code with an empty password is refused on the device with password_error,
		// before any registration is attempted.
		click(register, R.id.reg_sub);
		assertEquals(register.getString(R.string.password_error), ShadowToast.getTextOfLatestToast());
		type(register, R.id.regPassword, "secret");
		// The server rejects 000000 as a code, and its refusal arrives only after the round trip,
		// hence until() on the toast.
		type(register, R.id.regVerify, "000000");
		click(register, R.id.reg_sub);
		until(() -> register.getString(R.string.reg_verify_file).equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.regVerify, server.smsSent.get("13800000002"));
		click(register, R.id.reg_sub);
		Activity next = awaitNext();
		assertTrue(next instanceof ContactsActivity);
		// The single-screen path ends on contacts with isFirst "0", unlike the two-step path,
		// which lands on FirstActivity.
		assertEquals("0", next.getIntent().getStringExtra("isFirst"));
		assertEquals(server.usersByMobile.get("13800000002").token, ShareUtil.getUserToken(next));
	}

	/** 填入错的验证码提交: 请求到了服务器 (码由它核对), 显示它的拒绝, 页面留着。 */
	private void refusedByServer(Activity screen, int codeField, int submit) throws Exception {
		// Counting calls first and clearing the toast shadow make the wait below match this
		// submit's reply, which must cost exactly one request.
		int calls = server.calls;
		ShadowToast.reset();
		type(screen, codeField, "000000");
		click(screen, submit);
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(calls + 1, server.calls);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void wrongSmsCodeIsRefusedByTheServerOnEachScreen() throws Exception {
		String countdown = Screens.app().getString(R.string.reg_countdown_prompt);
		Activity register = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		type(register, R.id.regMobile, "13800000008");
		click(register, R.id.regVerify_btn);
		until(() -> ((TextView) register.findViewById(R.id.regVerify_btn)).getText().toString().endsWith(countdown));
		type(register, R.id.regPassword, "secret");
		refusedByServer(register, R.id.regVerify, R.id.reg_sub);

		// With mobile and password typed first, the code button opens the second step, and the
		// refusal is checked there as well.
		Activity twoStep = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		type(twoStep, R.id.regMobile, "13800000009");
		type(twoStep, R.id.regPassword, "secret");
		click(twoStep, R.id.regVerify_btn);
		Activity sub = awaitNext();
		refusedByServer(sub, R.id.regVerify, R.id.register_sub);
		// Neither refused submit left an account behind.
		assertTrue(server.usersByMobile.isEmpty());

		server.addUser("13800000010", "old");
		Activity forget = Screens.start(new android.content.Intent(Screens.app(), ForgetPasswordActivity.class));
		type(forget, R.id.forget_mobile, "13800000010");
		click(forget, R.id.forget_verify_btn);
		until(() -> ((TextView) forget.findViewById(R.id.forget_verify_btn)).getText().toString().endsWith(countdown));
		type(forget, R.id.forget_password, "new");
		type(forget, R.id.confirm_password, "new");
		refusedByServer(forget, R.id.forget_verify, R.id.forget_sub);
		// A refused reset leaves the stored password unchanged.
		assertEquals("old", server.usersByMobile.get("13800000010").password);
	}

	@Test
	public void takenPhoneGetsNoCode() throws Exception {
		register("13800000003", "secret");
		Activity register = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		type(register, R.id.regMobile, "13800000003");
		click(register, R.id.regVerify_btn);
		until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginWithWrongPasswordShowsServerMessageThenRightOneOpensContacts() throws Exception {
		register("13800000004", "secret");
		// Noting the toast count first lets the wait catch a new toast even if its text repeats an
		// earlier one.
		int toasts = ShadowToast.shownToastCount();
		Activity login = login("13800000004", "wrong");
		until(() -> ShadowToast.shownToastCount() > toasts);
		Toast toast = ShadowToast.getLatestToast();
		// The refusal toast uses its own layout, so its text is read from the toast_but button.
		assertEquals("手机号或密码错误", ((Button) toast.getView().findViewById(R.id.toast_but)).getText().toString());
		assertFalse(login.isFinishing());

		type(login, R.id.password, "secret");
		click(login, R.id.login_sub);
		Activity contacts = awaitNext();
		assertTrue(contacts instanceof ContactsActivity);
		assertTrue(login.isFinishing());
		assertFalse(ShareUtil.getLoginSuccess(contacts));
		assertEquals(server.usersByMobile.get("13800000004").token, ShareUtil.getUserToken(contacts));
	}

	@Test
	public void loggedInUserSkipsGuide() throws Exception {
		register("13800000005", "secret");
		Activity login = login("13800000005", "secret");
		// awaitNext lets the login finish and store its token before the app is launched again.
		awaitNext();
		Activity guide = guide();
		assertTrue(guide instanceof GuideActivity);
		assertTrue(guide.isFinishing());
		assertTrue(Screens.next() instanceof ContactsActivity);
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() throws Exception {
		register("13800000006", "old");
		// The wrong password "x" only keeps the login screen open so its forget link can be
		// clicked.
		Activity login = login("13800000006", "x");
		click(login, R.id.forget_pwd);
		Activity forget = Screens.next();
		assertTrue(forget instanceof ForgetPasswordActivity);
		type(forget, R.id.forget_mobile, "13800000006");
		click(forget, R.id.forget_verify_btn);
		String countdown = forget.getString(R.string.reg_countdown_prompt);
		until(() -> ((TextView) forget.findViewById(R.id.forget_verify_btn)).getText().toString().endsWith(countdown));
		type(forget, R.id.forget_verify, server.smsSent.get("13800000006"));
		type(forget, R.id.forget_password, "new");
		type(forget, R.id.confirm_password, "other");
		click(forget, R.id.forget_sub);
		// Mismatched passwords are caught on the device, so the toast is already there right after
		// the click.
		assertEquals(forget.getString(R.string.pwd_unagreed), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.confirm_password, "new");
		click(forget, R.id.forget_sub);
		Activity again = awaitNext();
		assertTrue(again instanceof LoginActivity);
		assertEquals("new", server.usersByMobile.get("13800000006").password);
		type(again, R.id.mobile, "13800000006");
		type(again, R.id.password, "new");
		click(again, R.id.login_sub);
		assertTrue(awaitNext() instanceof ContactsActivity);
	}

	@Test
	public void emptyPhoneOrPasswordShowsMessageAndSendsNothing() throws Exception {
		Activity login = login("", "secret");
		assertEquals(login.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.mobile, "13800000007");
		// A single space counts as a blank password, with a message different from the
		// empty-mobile one.
		type(login, R.id.password, " ");
		click(login, R.id.login_sub);
		assertEquals(login.getString(R.string.password_blank_error), ShadowToast.getTextOfLatestToast());
		Activity register = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		type(register, R.id.regMobile, "12345");
		// Five digits are not accepted as a mobile number.
		click(register, R.id.reg_sub);
		assertEquals(register.getString(R.string.mobile_error), ShadowToast.getTextOfLatestToast());
		// The sleep and idle give a request from a background thread time to land before the
		// counter is read, so 0 really means nothing was sent.
		Thread.sleep(200);
		Screens.idle();
		assertEquals(0, server.calls);
	}

	@Test
	public void protocolOpensFromRegister() throws Exception {
		Activity register = Screens.start(new android.content.Intent(Screens.app(), RegisterActivity.class));
		click(register, R.id.protocol);
		Activity protocol = Screens.next();
		assertTrue(protocol instanceof ProtocolActivity);
		// The agreement page loads a bundled asset rather than a server URL.
		assertEquals("file:///android_asset/protocol.html",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) protocol.findViewById(R.id.protocol_wv)).getLastLoadedUrl());
	}
}
