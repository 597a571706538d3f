package com.belrerex.tucao;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动示例 (宿主的那一份): 从启动器活动启动应用, 过了 2 秒闪屏后打开应用启动的界面,
 * 打印每屏的活动名与可见文字, 截图存到 target/screens/。
 * 运行: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		Activity splash = Screens.launch();
		Screens.show(splash, "1-splash");
		Screens.wait(2100);
		Activity guide = Screens.next();
		Screens.show(guide, "2-guide");
	}
}
