package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.host.Phone;
import com.main.ptz.music.activity.GuideActivity;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.SplashActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.service.PlayControlService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Each test expects exactly one broadcast with this action, however many times the app is
	 * started.
	 */
	private static final String SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	@Rule
	public TemporaryFolder songs = new TemporaryFolder();

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The songs last 12 s and 5 s, but each test expects AudioDBManager to hold one row, so
		// only one of these two files is stored.
		Songs.wav(songs.getRoot(), "周杰伦 - 晴天", 12);
		Songs.wav(songs.getRoot(), "Short - Ping", 5);
		// MediaStoreProvider reads this setting in onCreate, so it must be set before the provider
		// is created.
		System.setProperty("ptz.songs", songs.getRoot().getPath());
		Phone.install();
		HomeActivity.mIsHouTaiRun = false; // a new process
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts the app from its launcher icon and returns the splash once it has started the next screen. */
	private Activity start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Phone.settle gets a condition that holds once the splash has started another activity;
		// peek leaves that intent in place for next().
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return splash;
	}

	private static String next(Activity activity) {
		// getNextStartedActivity takes the intent off the queue, so a second call gives the
		// following start, or null.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private long shortcuts() {
		// Counts every broadcast the application has sent during the test, not only those sent by
		// the last start.
		return shadowOf(app).getBroadcastIntents().stream().filter(i -> SHORTCUT.equals(i.getAction())).count();
	}

	@Test
	public void firstRunScansSongsAndOpensGuide() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
		Activity splash = controller.get();
		assertEquals(PlayControlService.class.getName(),
				shadowOf(app).peekNextStartedService().getComponent().getClassName());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("资源加载中  ......", ((TextView) progress.findViewById(R.id.message)).getText().toString());
		// The progress dialog must still close, and the guide still open, after this pause and
		// resume.
		controller.pause().resume(); // the screen goes off and on again while the songs are read
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertFalse(progress.isShowing());
		assertEquals(GuideActivity.class.getName(), next(splash));
		assertTrue(splash.isFinishing());
		// After a second of idling the main looper, no second screen may start: the splash starts
		// its next screen once.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertEquals(1, new AudioDBManager(app).getAllData().size());
		assertEquals(1, shortcuts());
	}

	@Test
	public void laterRunsKeepSongsSendNoShortcutAndOpenHomeOnceGuided() {
		// The first start scans the songs. The second shows no dialog and still opens the guide,
		// because "guide_key" is still unset.
		start();
		ShadowDialog.reset();
		assertEquals(GuideActivity.class.getName(), next(start()));
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1, shortcuts());
		// With "guide_key" true, the splash chooses HomeActivity instead of GuideActivity.
		TPrefUtils.writeBoolean(app, "guide_key", true);
		assertEquals(HomeActivity.class.getName(), next(start()));
		assertEquals(1, new AudioDBManager(app).getAllData().size());
		assertEquals(1, shortcuts());
	}

	@Test
	public void guideDotsFollowThePageAndTheLastPageOpensHome() {
		// The guide is built from the intent that the splash started.
		Activity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(start()).getNextStartedActivity())
				.setup().get();
		Gallery gallery = guide.findViewById(R.id.mGallery);
		int[] dots = { R.id.mImageView01, R.id.mImageView02, R.id.mImageView03, R.id.mImageView04, R.id.mImageView05 };
		// For each page, only the dot at that index shows pager_on; for example, on page 2, dots
		// 0, 1, 3 and 4 show pager_off.
		for (int page = 0; page < dots.length; page++) {
			gallery.setSelection(page);
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < dots.length; i++) {
				ImageView dot = guide.findViewById(dots[i]);
				assertEquals(i == page ? R.drawable.pager_on : R.drawable.pager_off,
						shadowOf(dot.getDrawable()).getCreatedFromResId());
			}
		}
		// The loop leaves page 4 selected; its button stores "guide_key" and starts HomeActivity.
		gallery.getSelectedView().findViewById(R.id.startActivityViewButton).performClick();
		assertTrue(TPrefUtils.getBoolean(app, "guide_key", false));
		assertEquals(HomeActivity.class.getName(), next(guide));
		assertTrue(guide.isFinishing());
	}
}
