package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.main.ptz.host.Phone;
import com.main.ptz.music.activity.GuideActivity;
import com.main.ptz.music.activity.SplashActivity;
import com.main.ptz.music.db.AudioDBManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder songs = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		Songs.wav(songs.getRoot(), "周杰伦 - 晴天", 12);
		Songs.wav(songs.getRoot(), "Short - Ping", 5);
		System.setProperty("ptz.songs", songs.getRoot().getPath());
		Phone.install();
	}

	@Test
	public void firstRunScansSongsAndOpensGuide() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(GuideActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, new AudioDBManager(RuntimeEnvironment.getApplication()).getAllData().size());
	}
}
