/*
 * Runs the launch flow as a demo and asserts nothing; the steps must keep their order, since the
 * server has to be up before launch and the guide activity exists only after the clock passes the
 * splash's delay.
 */
package com.belrerex.tucao;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动示例 (宿主的那一份): 启动替身服务器并把 tucao.host 指向它, 从启动器活动启动应用, 让时钟走过
 * 闪屏的 2 秒, 打开应用启动的引导页 (翻一页, 露出注册与登录按钮)。打印每屏的活动名与可见文字,
 * 截图存到 target/screens/。
 * 运行: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Screens.server();
		Activity splash = Screens.launch();
		Screens.show(splash, "01-splash");
		Screens.wait(2100);
		Activity guide = Screens.next();
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(1);
		Screens.idle();
		Screens.show(guide, "02-guide");
	}
}
