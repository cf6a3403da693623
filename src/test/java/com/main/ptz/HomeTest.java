/*
 * Robolectric tests that start the app from its launcher intent, follow SplashActivity to
 * HomeActivity, and check tabs, key handling and counters kept in preferences. setUp writes a
 * sound file into a temporary folder named by the ptz.songs property and marks the guide as seen
 * so the splash leads home. It also clears HomeActivity's static flag, so each test starts like a
 * new process.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.host.Phone;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.SplashActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Rule
	public TemporaryFolder songs = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws Exception {
		Songs.wav(songs.getRoot(), "周杰伦 - 晴天", 12);
		System.setProperty("ptz.songs", songs.getRoot().getPath());
		Phone.install();
		// Static fields survive between tests in one JVM, so the flag must be reset by hand.
		HomeActivity.mIsHouTaiRun = false; // a new process
		app = RuntimeEnvironment.getApplication();
		TPrefUtils.writeBoolean(app, "guide_key", true);
	}

	/** Starts the app from its launcher icon and follows the splash to the home screen. */
	private ActivityController<HomeActivity> open() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Waits until the splash has queued its next activity, then builds HomeActivity from that
		// same intent so its extras carry over.
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
	}

	/** Checks that only the given tab (0..2) has the face colour and the others are black. */
	private static void assertTab(Activity home, int tab) {
		int[] tabs = { R.id.tab_textview1, R.id.tab_textview2, R.id.tab_textview3 };
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab's text must use HomeActivity.mMainColor and the others opaque
			// black, and the pager must be on that same page.
			assertEquals(i == tab ? HomeActivity.mMainColor : 0xFF000000,
					((TextView) home.findViewById(tabs[i])).getCurrentTextColor());
		}
		assertEquals(tab, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
	}

	private static void press(Activity activity, int key) {
		// Each key is sent as a down followed by an up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
	}

	@Test
	public void tabsPagesMenuAndBack() {
		HomeActivity home = open().get();
		ViewPager pager = home.findViewById(R.id.vPager);
		assertEquals(3, pager.getAdapter().getCount());
		assertTab(home, 0);
		home.findViewById(R.id.tab_btn02).performClick();
		assertTab(home, 1);
		pager.setCurrentItem(0);
		assertTab(home, 0);
		// The menu key is expected to jump to the third tab and show tongzhi_button.
		press(home, KeyEvent.KEYCODE_MENU);
		assertTab(home, 2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tongzhi_button).getVisibility());
		// Back is expected to start the launcher activity with NEW_TASK instead of finishing
		// HomeActivity.
		press(home, KeyEvent.KEYCODE_BACK);
		Intent launcher = shadowOf(home).getNextStartedActivity();
		assertEquals(Phone.Launcher.class.getName(), launcher.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launcher.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertFalse(home.isFinishing());
	}

	@Test
	public void badgeAndTipStayHiddenAfterRestartAndCountersAdvance() {
		ActivityController<HomeActivity> first = open();
		HomeActivity home = first.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.more_new_imageview).getVisibility());
		View tip = home.findViewById(R.id.tishi_button);
		assertEquals(View.VISIBLE, tip.getVisibility());
		long now = SystemClock.uptimeMillis();
		// After the first open, a touch on the tip and a move to page 2 hide both the badge and
		// the tip, and each counter reads 1.
		tip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		((ViewPager) home.findViewById(R.id.vPager)).setCurrentItem(2);
		assertEquals(View.GONE, home.findViewById(R.id.more_new_imageview).getVisibility());
		assertEquals(View.GONE, tip.getVisibility());
		assertEquals(1, TPrefUtils.getInt(app, "charping", 0));
		assertEquals(1, TPrefUtils.getInt(app, "START_COUNT_KEY", 0));
		first.pause().stop().destroy();

		// Setting the start count to 6 stands for earlier launches. The second open raises it to 7
		// and charping to 2, while the badge and tip stay hidden across the restart.
		TPrefUtils.writeInt(app, "START_COUNT_KEY", 6);
		ActivityController<HomeActivity> second = open();
		home = second.get();
		assertEquals(View.GONE, home.findViewById(R.id.more_new_imageview).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.tishi_button).getVisibility());
		assertEquals(2, TPrefUtils.getInt(app, "charping", 0));
		assertEquals(7, TPrefUtils.getInt(app, "START_COUNT_KEY", 0));
		// A pause and resume must not count as another start.
		second.pause().resume();
		assertEquals(7, TPrefUtils.getInt(app, "START_COUNT_KEY", 0));
	}
}
