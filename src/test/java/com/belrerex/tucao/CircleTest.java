package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.until;

import android.app.Activity;
import android.content.Intent;

import com.belrerex.tucao.ui.FirstActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;
import apiserver.Circles;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTest {
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = Screens.server();
	}

	@Test
	public void probe() throws Exception {
		ApiServer.User me = Screens.login("13800001111");
		Circles.Community c = new Circles.Community();
		c.id = "900"; c.name = "吃货圈"; c.followers.add(me.id);
		server.circles.all.put(c.id, c);
		Activity first = Screens.start(new Intent(Screens.app(), FirstActivity.class));
		Thread.sleep(500); Screens.idle();
		Screens.show(first, "probe-first");
	}
}
