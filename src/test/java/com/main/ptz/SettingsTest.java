/*
 * Drives the settings page of HomeActivity under Robolectric with the PhoneEqualizer and
 * PackageFiles shadows: faces, equalizer, sleep timer, feedback mail, song search and download,
 * update check, share and exit. setUp writes one song, calls Phone.install, stores the scan and
 * starts home with its services run; tests reach each setting through setting(), which switches to
 * the third tab and finds the view on the SettingView page. Servers run locally: SongServer or a
 * raw HttpServer on port 80 for search, downloads and updates, and GreenMail on SMTP port 25 for
 * feedback, each stopped in tearDown if the test started it. Update packages are built during the
 * test with aapt and signed with the running JDK's jarsigner.
 */
package com.main.ptz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Equalizer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.VerticalSeekBar;
import com.main.ptz.host.PackageFiles;
import com.main.ptz.host.Phone;
import com.main.ptz.host.PhoneEqualizer;
import com.main.ptz.host.SongServer;
import com.main.ptz.music.MyApplication;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.HuanFuActivity;
import com.main.ptz.music.activity.SearchActivity;
import com.main.ptz.music.activity.YiJianActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.service.PlayControlService;
import com.main.ptz.music.util.AudioFileUtil;
import com.main.ptz.music.view.AllAudioView;
import com.main.ptz.music.view.SettingView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The settings page (HomeActivity's third page), with the servers' stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PhoneEqualizer.class, PackageFiles.class })
public class SettingsTest {

	/** The app's key, which the installed app is signed with. */
	private static final File KEY = new File("stubs/ptz.keystore");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	// Folder whose files SongServer serves for searches, downloads and update packages.
	private File served;
	private HttpServer server;
	private GreenMail mail;
	// The controller is kept so tests can pause and resume home.
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() throws Exception {
		File songs = folder.newFolder("songs");
		Songs.wav(songs, "周杰伦 - 晴天", 12);
		System.setProperty("ptz.songs", songs.getPath());
		Phone.install();
		new AudioDBManager(app).insertData(new AudioFileUtil(app).getAllAudioList());
		served = folder.newFolder("served");
		// The served song has length 11, unlike the stored one; it is what search finds and
		// download fetches.
		Songs.wav(served, "陈奕迅 - 十年", 11);
		// Removes a package left by an earlier run, so the update tests see only their own
		// download.
		new File("/sdcard/update/BDMusic.apk").delete();
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		Phone.runServices();
	}

	@After
	public void tearDown() {
		// Both stay null unless the test started them.
		if (server != null) {
			server.stop(0);
		}
		if (mail != null) {
			mail.stop();
		}
	}

	@Test
	public void eachFaceIsStoredAndHomeFollowsIt() {
		setting(R.id.huanfu_button).performClick();
		HuanFuActivity faces = follow(HuanFuActivity.class);
		int[] buttons = { R.id.face01_button, R.id.face02_button, R.id.face03_button, R.id.face04_button,
				R.id.face05_button, R.id.face06_button, R.id.face07_button, R.id.face08_button };
		int[] backgrounds = { R.drawable.mainbg01, R.drawable.mainbg02, R.drawable.mainbg03, R.drawable.mainbg04,
				R.drawable.mainbg05, R.drawable.mainbg06, R.drawable.mainbg07, R.drawable.mainbg08 };
		// Face i stores i + 1 under facestyle_key and changes its own page's background at once.
		for (int i = 0; i < 8; i++) {
			faces.findViewById(buttons[i]).performClick();
			assertEquals(i + 1, TPrefUtils.getInt(app, "facestyle_key", 1));
			assertEquals(backgrounds[i], resId(faces.findViewById(R.id.main_layout).getBackground()));
		}
		faces.findViewById(R.id.back_button).performClick();
		assertTrue(faces.isFinishing());
		// Pausing and resuming makes home apply the stored face, the eighth one clicked last.
		home.pause().resume();
		HomeActivity h = home.get();
		assertEquals(R.drawable.mainbg08, resId(h.findViewById(R.id.main_layout).getBackground()));
		// Face 8 also sets the bar's background, the green tab text and the cursor drawable.
		assertEquals(R.drawable.palycontrol_bg4, resId(h.findViewById(R.id.playcontrol_mainLayout).getBackground()));
		assertEquals(app.getColor(R.color.appcolor_green), ((TextView) h.findViewById(R.id.tab_textview3)).getCurrentTextColor());
		assertEquals(R.drawable.tab_imageview4, resId(((ImageView) h.findViewById(R.id.cursor)).getDrawable()));
	}

	@Test
	public void equalizerShowsTheBandsAppliesBarsLiveAndCancelPutsLevelsBack() {
		setting(R.id.eq_button).performClick();
		Dialog eq = ShadowDialog.getLatestDialog();
		// The dialog's private Equalizer, backed by the PhoneEqualizer shadow.
		Equalizer equalizer = ReflectionHelpers.getField(eq, "mEqualizer");
		assertEquals("60 Hz", text(eq, R.id.hz_textview01));
		assertEquals("910 Hz", text(eq, R.id.hz_textview02));
		assertEquals("14kHz", text(eq, R.id.hz_textview03));
		// The range shown is plus or minus 15 dB, 1500 millibels either way.
		assertEquals("15dB", text(eq, R.id.left_maxdp_textview));
		assertEquals("-15dB", text(eq, R.id.right_mindp_textview));
		assertEquals(View.VISIBLE, eq.findViewById(R.id.hz_layout01).getVisibility());
		assertEquals(View.VISIBLE, eq.findViewById(R.id.hz_layout03).getVisibility());
		// Only three bands are shown, so the fourth and fifth layouts stay hidden.
		assertEquals(View.GONE, eq.findViewById(R.id.hz_layout04).getVisibility());
		assertEquals(View.GONE, eq.findViewById(R.id.hz_layout05).getVisibility());
		((VerticalSeekBar) eq.findViewById(R.id.vertical_seekbar_02)).setProgress(2100);
		// Progress runs 0 to 3000 and level is progress - 1500: 2100 - 1500 = 600, applied while
		// the bar moves.
		assertEquals(600, equalizer.getBandLevel((short) 1));
		eq.findViewById(R.id.dialog_cancel_button).performClick();
		// Cancel puts back the level the dialog opened with, 0.
		assertEquals(0, equalizer.getBandLevel((short) 1));
		assertFalse(eq.isShowing());
	}

	@Test
	public void equalizerOkKeepsTheLevelsForTheNextOpeningAndCancelKeepsNothing() {
		// Band 0's stored progress of 1000 opens as 1000 - 1500 = -500.
		TPrefUtils.writeInt(app, "mSeekBarProgress0", 1000);
		int[] opened = { -500, 1500, 1500 };
		Equalizer[] before = new Equalizer[1];
		for (int i = 0; i < 3; i++) {
			setting(R.id.eq_button).performClick();
			Dialog eq = ShadowDialog.getLatestDialog();
			Equalizer equalizer = ReflectionHelpers.getField(eq, "mEqualizer");
			assertEquals(opened[i], equalizer.getBandLevel((short) 0));
			// Each opening releases the Equalizer of the one before, so any call on it throws.
			if (before[0] != null) {
				assertThrows(IllegalStateException.class, before[0]::getEnabled); // released by this opening
			}
			before[0] = equalizer;
			((VerticalSeekBar) eq.findViewById(R.id.vertical_seekbar_01)).setProgress(3000 - 1500 * i);
			eq.findViewById(i == 0 ? R.id.dialog_ok_button : R.id.dialog_cancel_button).performClick();
			// After OK the new 1500 stays and is stored for the next opening; after cancel the
			// level goes back to 1500.
			assertEquals(opened[Math.min(i + 1, 2)], equalizer.getBandLevel((short) 0));
		}
	}

	@Test
	public void eachSleepTimeClosesTheDialogAndStopsPlaybackWhenItHasPassed() {
		int[] times = { R.id.sleep_time_one, R.id.sleep_time_two, R.id.sleep_time_three, R.id.sleep_time_four };
		int[] minutes = { 10, 20, 30, 60 };
		for (int i = 0; i < 4; i++) {
			// Play all starts playback before each timer is set.
			page(AllAudioView.class).findViewById(R.id.quanbo_button).performClick();
			Phone.runServices();
			setting(R.id.sleep_button).performClick();
			Dialog sleep = ShadowDialog.getLatestDialog();
			sleep.findViewById(times[i]).performClick();
			assertFalse(sleep.isShowing());
			assertEquals(minutes[i] + "分钟后停止播放", toast());
			// idleFor advances the main looper's clock, so the timer fires without real waiting;
			// one minute short, the song must still play.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes[i] - 1));
			Phone.runServices();
			assertTrue(((MyApplication) app).getMediaPlayer().isPlaying());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			Phone.runServices();
			assertFalse(((MyApplication) app).getMediaPlayer().isPlaying());
		}
	}

	@Test
	public void aNewSleepTimeReplacesTheOneBefore() {
		page(AllAudioView.class).findViewById(R.id.quanbo_button).performClick();
		Phone.runServices();
		// Sets 30 minutes first, then 10.
		for (int time : new int[] { R.id.sleep_time_three, R.id.sleep_time_one }) {
			setting(R.id.sleep_button).performClick();
			ShadowDialog.getLatestDialog().findViewById(time).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		Phone.runServices();
		// Playback stops after 10 minutes, so the second choice took effect.
		assertFalse(((MyApplication) app).getMediaPlayer().isPlaying());
		page(AllAudioView.class).findViewById(R.id.quanbo_button).performClick();
		// Ten plus 25 minutes passes the 30-minute mark while the song still plays, so the first
		// timer was dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(25));
		Phone.runServices();
		assertTrue(((MyApplication) app).getMediaPlayer().isPlaying());
	}

	@Test
	public void feedbackRefusesAnEmptySuggestionAndMailsOne() throws Exception {
		// A mail server on loopback port 25 without authentication, where the app sends its mail.
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		YiJianActivity feedback = openFeedback();
		// An empty suggestion is refused with a toast and nothing is sent.
		feedback.findViewById(R.id.send_button).performClick();
		assertEquals("用户您好，内容不能为空", toast());
		((EditText) feedback.findViewById(R.id.message_edittext)).setText("歌词不同步");
		((EditText) feedback.findViewById(R.id.lianxi_edittext)).setText("qq 12345");
		feedback.findViewById(R.id.send_button).performClick();
		// Sending happens off the main thread; the activity finishes once it is done.
		Phone.settle(feedback::isFinishing);
		assertEquals("发送成功，非常感谢您的支持！", toast());
		MimeMessage sent = mail.getReceivedMessages()[0];
		assertEquals("天天音乐建议", sent.getSubject());
		assertEquals("user@mail.example", sent.getFrom()[0].toString());
		assertEquals("feedback@mail.example", sent.getAllRecipients()[0].toString());
		// The body holds the suggestion, then the contact field, in the app's fixed layout.
		assertEquals("建议:  歌词不同步*****联系方式:  qq 12345", sent.getContent());
	}

	@Test
	public void feedbackWithTheMailServerDownGivesNoThanksAndCloses() {
		// No mail server runs, so the send fails; the activity still finishes, with the failure
		// toast.
		YiJianActivity feedback = openFeedback();
		((EditText) feedback.findViewById(R.id.message_edittext)).setText("歌词不同步");
		feedback.findViewById(R.id.send_button).performClick();
		Phone.settle(feedback::isFinishing);
		assertTrue(feedback.isFinishing());
		assertEquals("发送失败，请检查网络", toast());
	}

	@Test
	public void searchFindsASongAndDownloadsItIntoHomesList() throws Exception {
		// SongServer serves the folder on port 80, where the app sends its search and download
		// requests.
		server = SongServer.start(served, 80);
		SearchActivity search = openSearch();
		// The empty title is refused before the singer is checked.
		search.findViewById(R.id.search_button).performClick();
		assertEquals("歌曲名不能为空", toast());
		((EditText) search.findViewById(R.id.geqv_edittext)).setText("十年");
		search.findViewById(R.id.search_button).performClick();
		assertEquals("歌手名不能为空", toast());
		((EditText) search.findViewById(R.id.geshou_edittext)).setText("陈奕迅");
		search.findViewById(R.id.search_button).performClick();
		// The download button appears once the search result arrives.
		Phone.settle(() -> search.findViewById(R.id.download_button).getVisibility() == View.VISIBLE);
		assertEquals("十年 - 陈奕迅", text(search, R.id.search_result_textview));
		search.findViewById(R.id.download_button).performClick();
		// The static mIsDownLoad becomes true when the download has finished.
		Phone.settle(() -> SearchActivity.mIsDownLoad);
		assertEquals("下载成功", toast());
		File song = new File(Environment.getExternalStorageDirectory(), "ptzmusic/十年.mp3");
		// The saved file is byte for byte the served WAV, despite its .mp3 name.
		assertArrayEquals(Files.readAllBytes(new File(served, "陈奕迅 - 十年.wav").toPath()), Files.readAllBytes(song.toPath()));
		// The download is stored as the second row, after the song from setUp.
		AudioInfo row = new AudioDBManager(app).getAllData().get(1);
		assertEquals(song.getPath(), row.getUrl());
		// Size is stored as the file's byte length in text.
		assertEquals(String.valueOf(song.length()), row.getSize());
		ListView list = (ListView) home.get().findViewById(R.id.allaudio_listview);
		int before = list.getAdapter().getCount();
		// The list picks up the new row only when home resumes.
		home.pause().resume();
		assertEquals(before + 1, list.getAdapter().getCount());
	}

	@Test
	public void searchWithoutTheSongOrWithTheServerDownOrFailingFindsNothing() throws Exception {
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.geshou_edittext)).setText("陈奕迅");
		// No server runs yet, so nothing is found.
		assertEquals("没有找到相关歌曲", found(search, "十年"));
		server = SongServer.start(served, 80);
		// The server runs but holds no song with this title.
		assertEquals("没有找到相关歌曲", found(search, "红豆"));
		assertEquals("十年 - 陈奕迅", found(search, "十年"));
		server.stop(0);
		// The same port now answers 503 with no body to every request.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		server.start();
		// The button from the last good search now gets 503; mProgressDialog is cleared when the
		// attempt ends, and no file is saved.
		search.findViewById(R.id.download_button).performClick();
		Phone.settle(() -> ReflectionHelpers.getField(search, "mProgressDialog") == null);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ptzmusic/十年.mp3").exists());
		// The search itself now fails too and hides the download button.
		assertEquals("没有找到相关歌曲", found(search, "十年"));
		assertEquals(View.GONE, search.findViewById(R.id.download_button).getVisibility());
	}

	@Test
	public void aDownloadCutOffMidwaySavesNothingAndSaysSo() throws Exception {
		server = SongServer.start(served, 80);
		SearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.geshou_edittext)).setText("陈奕迅");
		assertEquals("十年 - 陈奕迅", found(search, "十年"));
		server.stop(0);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			// Length 0 selects chunked encoding; 3000 bytes are flushed, then the handler throws,
			// so the body ends without its closing chunk.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[3000]);
			exchange.getResponseBody().flush();
			throw new IOException("cut off"); // the server drops the connection mid-song
		});
		server.start();
		search.findViewById(R.id.download_button).performClick();
		Phone.settle(() -> ReflectionHelpers.getField(search, "mProgressDialog") == null);
		assertEquals("下载失败", toast());
		// The partly written song is not kept.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "ptzmusic/十年.mp3").exists());
	}

	@Test
	public void updateDownloadsANewerPackageAndInstallsIt() throws Exception {
		// Version 2 of the app's own package, signed with the app's key.
		File apk = update("com.main.ptz", 2, KEY);
		server = SongServer.start(served, 80);
		setting(R.id.update_button).performClick();
		// The toast shows as the check starts.
		assertEquals("版本信息检查中", toast());
		checked();
		Intent install = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent views the saved package as a file URI with the package-archive MIME
		// type.
		assertEquals("file:///sdcard/update/BDMusic.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved package is byte for byte the one served.
		assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(new File("/sdcard/update/BDMusic.apk").toPath()));
	}

	@Test
	public void updateWithTheServerDownSaysTheDownloadFailed() {
		// No server runs, so the package cannot be fetched.
		setting(R.id.update_button).performClick();
		checked();
		assertEquals("更新下载失败，请检查网络", toast());
		assertNull(shadowOf(home.get()).getNextStartedActivity());
	}

	@Test
	public void updateOfTheSameVersionAnotherAppOrAnotherSignerIsNoUpdate() throws Exception {
		File other = new File(folder.getRoot(), "other.keystore");
		// A second RSA key with the same alias and passwords, so only the signer differs.
		run(tool("keytool"), "-genkeypair", "-keystore", other.getPath(), "-storetype", "PKCS12", "-alias", "ptz",
				"-keyalg", "RSA", "-dname", "CN=other", "-storepass", "ptzmusic", "-keypass", "ptzmusic");
		server = SongServer.start(served, 80);
		// Each package lacks one condition: same version, other package name, other signer, or no
		// signature.
		Object[][] packages = { { "com.main.ptz", 1, KEY }, { "com.other.app", 2, KEY }, { "com.main.ptz", 2, other },
				{ "com.main.ptz", 2, null } };
		for (Object[] made : packages) {
			update((String) made[0], (Integer) made[1], (File) made[2]);
			setting(R.id.update_button).performClick();
			checked();
			// Each is reported as up to date and nothing is installed.
			assertEquals("当前已是最新版本", toast());
			assertNull(shadowOf(home.get()).getNextStartedActivity());
		}
	}

	@Test
	public void shareOpensTheChooserWithTitleTextAndLink() {
		setting(R.id.tj_button).performClick();
		Intent chooser = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("天天音乐-聆听心的声音", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser wraps the ACTION_SEND intent that carries the subject and text.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("天天音乐-聆听心的声音", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("体积小巧、功能强大的音乐播放器。 http://down.mumayi.com/411915", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void exitStopsTheServiceFinishesHomeAndEndsTheProcess() {
		int[] exit = { -1 };
		// Lets every permission through but turns System.exit into a recorded status and an
		// exception, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("exit");
			}
		});
		try {
			setting(R.id.out_button).performClick();
		} finally {
			// Restores no security manager even if the click throws.
			System.setSecurityManager(null);
		}
		// Exit must stop PlayControlService, finish home and exit with status 0.
		assertEquals(PlayControlService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(home.get().isFinishing());
		assertEquals(0, exit[0]);
	}

	/** Opens the settings page and returns its view with this id. */
	private View setting(int id) {
		// The third tab selects the settings page; idling lets the pager switch to it.
		home.get().findViewById(R.id.tab_btn03).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return page(SettingView.class).findViewById(id);
	}

	/** Home's page of this type. */
	private View page(Class<? extends View> type) {
		ViewPager pager = (ViewPager) home.get().findViewById(R.id.vPager);
		// Searches the pager's child views, so only pages it has created are found; otherwise an
		// AssertionError.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
	}

	/** Starts the activity Home asked for, as the activity manager would. */
	private <T extends Activity> T follow(Class<T> type) {
		// Takes the intent home started, checks its target class, then builds that activity from
		// it.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private YiJianActivity openFeedback() {
		setting(R.id.jianyi_button).performClick();
		return follow(YiJianActivity.class);
	}

	private SearchActivity openSearch() {
		setting(R.id.search_button).performClick();
		return follow(SearchActivity.class);
	}

	/** Searches for the title and gives the result line once it shows. */
	private static String found(SearchActivity search, String title) {
		((EditText) search.findViewById(R.id.geqv_edittext)).setText(title);
		TextView result = (TextView) search.findViewById(R.id.search_result_textview);
		// Hiding the result first makes the wait end on this search's result, not a previous one.
		result.setVisibility(View.GONE);
		search.findViewById(R.id.search_button).performClick();
		Phone.settle(() -> result.getVisibility() == View.VISIBLE);
		return result.getText().toString();
	}

	/**
	 * Puts the update package at the update server's path: made by aapt from a manifest and signed
	 * by jarsigner with the key (alias ptz, password ptzmusic) in the keystore, or unsigned.
	 */
	private File update(String packageName, int versionCode, File keystore) throws Exception {
		// A new folder each call keeps the manifests apart.
		File manifest = new File(folder.newFolder(), "AndroidManifest.xml");
		// A minimal manifest with only the package name and version code.
		Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ packageName + "\" android:versionCode=\"" + versionCode + "\" />");
		// Written over the same served file each time, so the server gives the latest package.
		File apk = new File(served, "411915");
		// aapt links the package against the framework resources at this path.
		run("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", apk.getPath());
		if (keystore != null) {
			run(tool("jarsigner"), "-keystore", keystore.getPath(), "-storepass", "ptzmusic", apk.getPath(), "ptz");
		}
		return apk;
	}

	private static void run(String... command) throws Exception {
		// inheritIO shows the tool's output; any nonzero exit fails the test.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	/** A JDK tool, from the JDK that runs the tests. */
	private static String tool(String name) {
		// The tool from java.home, the JDK running the tests.
		return new File(System.getProperty("java.home"), "bin/" + name).getPath();
	}

	/** Waits for the update check to end. */
	private void checked() {
		View progress = page(SettingView.class).findViewById(R.id.update_progressbar);
		// The progress bar must be showing first, so the wait covers an actual check.
		assertEquals(View.VISIBLE, progress.getVisibility());
		Phone.settle(() -> progress.getVisibility() != View.VISIBLE);
	}

	private static String toast() {
		// Reads the text from the custom toast's my_toast_txt view, or null when no toast has
		// shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_txt)).getText().toString();
	}

	private static String text(Object owner, int id) {
		// The owner must be a Dialog or an Activity; anything else fails the cast.
		View view = owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
