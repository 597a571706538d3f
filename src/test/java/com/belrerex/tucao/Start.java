package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.awaitNext;
import static com.belrerex.tucao.Screens.click;
import static com.belrerex.tucao.Screens.type;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * 启动示例 (宿主的那一份): 启动替身服务器并把 tucao.host 指向它, 从启动器活动启动应用,
 * 过了 2 秒闪屏后跟随应用打开的每个界面, 像用户那样操作; 打印每屏的活动名与可见文字,
 * 截图存到 target/screens/。
 * 运行: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		ApiServer server = Screens.server();
		Activity splash = Screens.launch();
		Screens.show(splash, "01-splash");
		Screens.wait(2100);
		Activity guide = Screens.next();
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(1);
		Screens.idle();
		Screens.show(guide, "02-guide");

		// 注册: 手机号与密码, 取验证码, 第二步填入短信里的验证码
		click(guide, R.id.regis_but);
		Activity register = Screens.next();
		type(register, R.id.regMobile, "13912345678");
		type(register, R.id.regPassword, "mima");
		Screens.show(register, "03-register");
		click(register, R.id.regVerify_btn);
		Activity sub = awaitNext();
		type(sub, R.id.regVerify, server.smsSent.get("13912345678"));
		Screens.show(sub, "04-register-code");
		click(sub, R.id.register_sub);
		Activity first = awaitNext();
		Screens.show(first, "05-after-register");
	}
}
