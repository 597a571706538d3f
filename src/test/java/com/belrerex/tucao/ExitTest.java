/*
 * Checks how the back key closes screens. Each root tab finishes only on a second press that comes
 * within about a second of the first. The buddy list opened for sharing closes on the first press.
 * BActivity closes the database and the image loader and finishes as soon as it starts. setUp
 * gives every test a fresh fake server and a logged-in user.
 */
package com.belrerex.tucao;

import static com.belrerex.tucao.Screens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.belrerex.tucao.core.TCApplication;
import com.belrerex.tucao.ui.BActivity;
import com.belrerex.tucao.ui.BuddyListActivity;
import com.belrerex.tucao.ui.MainActivity;
import com.belrerex.tucao.ui.NewestCommunityActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 退出: 根标签页连按两次返回键, 以及 BActivity。 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	@Before
	public void setUp() throws Exception {
		Screens.server();
		Screens.login("13800000010");
	}

	private static void back(Activity activity) {
		// Only the ACTION_DOWN half of the key is sent, and the assertions after each call show
		// the screens react to it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.idle();
	}

	@Test
	public void rootTabsExitOnlyOnASecondBackWithinOneSecond() throws Exception {
		// The counter is static on the application, so without this reset a value from an earlier
		// test would carry over.
		TCApplication.stackedSearchScreens = 0;
		for (Class<?> tab : new Class<?>[] { MainActivity.class, NewestCommunityActivity.class,
				BuddyListActivity.class }) {
			Activity activity = Screens.start(new Intent(app(), tab));
			ShadowToast.reset();
			back(activity);
			assertFalse(activity.isFinishing());
			assertTrue(ShadowToast.showedToast("再按一次，退出无忌"));
			// Waiting 1100 ms passes the one-second window, so the next press counts as a first
			// press again and must not finish; only the press right after it does.
			Screens.wait(1100);
			back(activity);
			assertFalse(tab.getSimpleName(), activity.isFinishing());
			back(activity);
			assertTrue(tab.getSimpleName(), activity.isFinishing());
		}
	}

	@Test
	public void sharedBuddyListClosesOnFirstBack() throws Exception {
		Activity buddies = Screens.start(new Intent(app(), BuddyListActivity.class).putExtra("isShare", "1"));
		back(buddies);
		assertTrue(buddies.isFinishing());
	}

	@Test
	public void bActivityReleasesDatabaseQueueAndImageLoaderThenFinishes() throws Exception {
		// The database is opened first so that the later isOpen check shows BActivity closed it,
		// not that it was never opened.
		TCApplication.getInstance().getDbHelper().getWritableDatabase();
		Activity b = Screens.start(new Intent(app(), BActivity.class));
		assertTrue(b.isFinishing());
		assertFalse(TCApplication.getInstance().getDbHelper().isOpen());
		assertFalse(ImageLoader.getInstance().isInited());
		// Robolectric 收尾时调用 TCApplication.onTerminate, 它还要再 destroy 一次
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app()));
	}
}
