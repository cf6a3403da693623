/*
 * Drives the music app's home screen end to end under Robolectric. setUp writes nine WAV files
 * into a temporary folder, sets the ptz.songs property to it and calls Phone.install; home() then
 * stores the app's own scan and builds HomeActivity. Tests click views by id and idle the main
 * looper, then read the result back from the app's single MediaPlayer through its shadow, from the
 * play-control bar and from the song database. playing() runs pending service intents first, so
 * each check sees the state after the service has handled the clicks. tearDown clears
 * HomeActivity's static flags and closes the play list so its ticker threads end before the next
 * test.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyDialog;
import com.main.ptz.host.MediaStoreProvider;
import com.main.ptz.host.Phone;
import com.main.ptz.music.MyApplication;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.SplashActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.dialog.ShouChangDialog;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.AudioFileUtil;
import com.main.ptz.music.view.PlayControlView;

import java.io.File;
import java.util.List;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The song list, rescan, play all and multi-select, playback, notification, phone call, lock screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

	/** The titles in the saved (title) order, as the list shows them. */
	private static final String[] SORTED = { "Bohemian", "红豆", "Hello", "海阔天空", "晴天", "十年", "Waterloo",
			"Yesterday" };

	/**
	 * A fresh song folder for each test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder songs = new TemporaryFolder();

	private Application app;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;
	/**
	 * The application's one player; its shadow's data source tells which file was last prepared.
	 */
	private MediaPlayer player;

	@Before
	public void setUp() throws Exception {
		// File names are artist, " - ", then title; playing() recovers the title from the name.
		String[] names = { "周杰伦 - 晴天", "Adele - Hello", "Beyond - 海阔天空", "Queen - Bohemian", "王菲 - 红豆",
				"陈奕迅 - 十年", "Abba - Waterloo", "Beatles - Yesterday" };
		for (String name : names) {
			Songs.wav(songs.getRoot(), name, 12);
		}
		// The length-5 file is never listed: SORTED has eight titles and a rescan with one added
		// file stores nine, so the scan leaves this one out.
		Songs.wav(songs.getRoot(), "Short - Ping", 5);
		// Set before Phone.install and before any activity starts, so the folder is in place
		// whenever it is read.
		System.setProperty("ptz.songs", songs.getRoot().getPath());
		Phone.install();
		// A finger on the screen puts a phone in touch mode; Robolectric's window starts out of it.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		app = RuntimeEnvironment.getApplication();
		player = ((MyApplication) app).getMediaPlayer();
	}

	@After
	public void tearDown() {
		// Ends the lock-screen and play-list ticker threads and clears the app's statics.
		HomeActivity.mIsSuoPing = false;
		HomeActivity.mIsHouTaiRun = false;
		// home stays null in tests that never open it, and the play list then has nothing to
		// close.
		if (home != null) {
			((PlayControlView) bar()).closePlayList();
		}
	}

	/** Stores the songs through the app's own scan (as SplashActivity does) and opens the home screen. */
	private HomeActivity home() {
		// Stores the rows before setup, so the list loads them when the activity is created.
		new AudioDBManager(app).insertData(new AudioFileUtil(app).getAllAudioList());
		// setup runs create, start and resume, so the whole view tree exists.
		controller = Robolectric.buildActivity(HomeActivity.class).setup();
		home = controller.get();
		// Delivers the intents home sent to its services.
		Phone.runServices();
		return home;
	}

	private View screen() {
		// The decor view holds the tabs and pages, beyond the bar alone.
		return home.getWindow().getDecorView();
	}

	private View bar() {
		return home.findViewById(R.id.my_playcontrol_view);
	}

	private View click(View in, int id) {
		View view = in.findViewById(id);
		view.performClick();
		// Clicks often post work; idling runs it before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	private View clickBar(int id) {
		return click(bar(), id);
	}

	/** The all-songs page's header: rescan, play all, multi-select. */
	private View songsPage() {
		// The rescan, play-all and multi-select buttons sit two levels above the list view.
		return (View) list().getParent().getParent();
	}

	private ListView list() {
		return (ListView) home.findViewById(R.id.allaudio_listview);
	}

	/** Row of the all-songs list at this position, as the list's adapter makes it. */
	private View row(int position) {
		// A null convertView makes the adapter build a fresh row with its current listeners, even
		// for rows off screen.
		return list().getAdapter().getView(position, null, list());
	}

	private void tap(int position) {
		click(row(position), R.id.main_layout);
	}

	/** Title of the song the player plays after the service has had its intents, or null. */
	private String playing() {
		Phone.runServices();
		if (!player.isPlaying()) {
			return null;
		}
		// The shadow keeps the path in a private dataSource field, read by reflection.
		String name = new File((String) ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource"))
				.getName();
		// "X - Title.wav" gives "Title": the text after the first " - " and before the last dot.
		return name.substring(name.indexOf(" - ") + 3, name.lastIndexOf('.'));
	}

	private String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	private int image(View in, int id) {
		// Compares resource ids, since each lookup may give a different Drawable instance.
		return shadowOf(((ImageView) in.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int queueSize() {
		// The queue is the adapter of the play list inside the bar.
		return ((ListView) bar().findViewById(R.id.play_listview)).getAdapter().getCount();
	}

	/** The song plays to its end. */
	private void complete() {
		// The shadow calls the completion listener as if the song had reached its end, with no
		// time passing.
		shadowOf(player).invokeCompletionListener();
	}

	/** Opens the multi-select popup and checks these rows. */
	private View multiSelect(int... positions) {
		// Each call opens a new popup, which getLatestPopupWindow then returns.
		click(songsPage(), R.id.duoxuan_button);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ListView rows = (ListView) popup.getContentView().findViewById(R.id.favorites_listview);
		for (int position : positions) {
			// Positions index the popup's rows, which follow the SORTED order; clicking a row's
			// main layout checks it.
			rows.getAdapter().getView(position, null, rows).findViewById(R.id.main_layout).performClick();
		}
		// The caller clicks the popup's play, favourite or delete button in this view.
		return popup.getContentView();
	}

	private AudioInfo stored(String title) {
		// Queries the database afresh, so the values are what was written, not what the list
		// shows.
		for (AudioInfo audio : new AudioDBManager(app).getAllData()) {
			if (audio.getTitle().equals(title)) {
				return audio;
			}
		}
		return null;
	}

	private void touch(View view, int action, float x, float y) {
		// One pointer at (x, y) in the view's coordinates, with a down time of 0.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		// Dispatching runs the view's own touch handling, including any listener set on it.
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void allSongsSortedInPinyinGroupsSideBarJumpsAndTapPlays() {
		TPrefUtils.writeBoolean(app, "guide_key", true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Launched as from the launcher, so the splash runs its own scan; this test does not call
		// home().
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// Home is built from the very intent the splash started.
		home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		ListView list = list();
		// A row shows a group letter only when it starts a group, so the two rows after the first
		// H have none; the Chinese titles fall into the groups of their pinyin initials.
		String[] headers = { "B", "H", null, null, "Q", "S", "W", "Y" };
		for (int i = 0; i < SORTED.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(SORTED[i], text(row, R.id.audiotitle_textview));
			View header = row.findViewById(R.id.group_title_textview);
			assertEquals(headers[i], header.getVisibility() == View.VISIBLE ? text(row, R.id.group_title_textview) : null);
		}
		View sideBar = home.findViewById(R.id.sideBar);
		// The side bar holds 26 equal letter slots; 7.5/26 of its height is the middle of the
		// eighth slot, counting from A.
		touch(sideBar, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 7.5f / 26); // H
		shadowOf(Looper.getMainLooper()).idle();
		// Position 1 is the first row of the H group.
		assertEquals(1, list.getFirstVisiblePosition());
		// mTextView is the side bar's private overlay that shows the touched letter.
		TextView letter = (TextView) ReflectionHelpers.getField(sideBar, "mTextView");
		assertEquals("H", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		touch(sideBar, MotionEvent.ACTION_UP, 5, sideBar.getHeight() * 7.5f / 26);
		// Lifting the finger hides the overlay again.
		assertEquals(View.INVISIBLE, letter.getVisibility());

		// Position 6 is Waterloo in SORTED.
		tap(6);
		assertEquals("Waterloo", playing());
		assertEquals("Waterloo", text(bar(), R.id.playaudio_titie));
		assertEquals(View.VISIBLE, bar().findViewById(R.id.nowplay_layout).getVisibility());
	}

	// A letter with no songs shows the letter and leaves the list where it was.
	@Test
	public void sideBarLetterWithNoSongsKeepsTheList() {
		home();
		View sideBar = home.findViewById(R.id.sideBar);
		touch(sideBar, MotionEvent.ACTION_DOWN, 5, sideBar.getHeight() * 7.5f / 26); // H
		shadowOf(Looper.getMainLooper()).idle();
		// 25.5/26 is the middle of the last slot.
		touch(sideBar, MotionEvent.ACTION_MOVE, 5, sideBar.getHeight() * 25.5f / 26); // Z
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Z", ((TextView) ReflectionHelpers.getField(sideBar, "mTextView")).getText().toString());
		// The list stays at 1, where the touch on H put it.
		assertEquals(1, list().getFirstVisiblePosition());
	}

	@Test
	public void rescanClearsQueueAndReplacesStoredRows() throws Exception {
		home();
		// Favourites the first row before the rescan, so the later check can see the flag reset.
		click(row(0), R.id.mylove_button);
		tap(0);
		assertEquals("Bohemian", playing());
		File added = Songs.wav(songs.getRoot(), "Air - Alpha", 12);
		// The new file is announced to the media store with the values MediaStoreProvider.describe
		// gives it, so the rescan can find it.
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStoreProvider.describe(added));

		click(songsPage(), R.id.shuaxin_button);
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		// Confirming starts the rescan; the dialog shown next is its progress dialog.
		dialog.getWindow().getDecorView().findViewById(R.id.dialog_ok_button).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The shown list keeps its rows while the scan is stored, until it is replaced on screen.
		for (int i = 0; i < 500 && new AudioDBManager(app).getAllData().size() != 9; i++) {
			Thread.sleep(10);
		}
		assertEquals(8, list().getAdapter().getCount());
		Phone.settle(() -> !progress.isShowing());
		// After the rescan, playback is stopped, the queue is empty and the now-playing layout is
		// hidden.
		assertEquals(null, playing());
		assertEquals(0, queueSize());
		assertEquals(View.INVISIBLE, bar().findViewById(R.id.nowplay_layout).getVisibility());
		assertEquals(9, new AudioDBManager(app).getAllData().size());
		// Stored rows are replaced rather than updated, so the earlier favourite flag is back to
		// 0.
		assertEquals(0, (int) stored("Bohemian").getIsLove());
		// Alpha sorts ahead of Bohemian and becomes the first row.
		assertEquals("Alpha", text(row(0), R.id.audiotitle_textview));
		// The favourites page has the fresh list: no loved song any more.
		click(screen(), R.id.mylove_play_button);
		assertTrue(ShadowToast.showedCustomToast("收藏为空", R.id.my_toast_txt));
	}

	@Test
	public void playAllAndMultiSelectPlayFavouriteDelete() {
		home();
		// Play all queues all eight rows and starts at the first.
		click(songsPage(), R.id.quanbo_button);
		assertEquals("Bohemian", playing());
		assertEquals(8, queueSize());

		// With nothing checked, play, favourite and delete do nothing: the popup stays open and
		// the queue keeps its eight songs.
		View popup = multiSelect();
		click(popup, R.id.play_button);
		click(popup, R.id.shouchang_button);
		click(popup, R.id.delete_button);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		assertEquals(8, queueSize());

		// Rows 2 and 4 replace the queue with those two songs, starting at the first of them.
		click(multiSelect(2, 4), R.id.play_button);
		assertEquals("Hello", playing());
		assertEquals(2, queueSize());

		click(multiSelect(1), R.id.shouchang_button);
		// With a row checked, favourite opens ShouChangDialog instead of acting at once.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShouChangDialog);

		// Deleting rows 1 and 7 removes them from the list, the database and the disk; the file of
		// row 1 is checked gone.
		click(multiSelect(1, 7), R.id.delete_button);
		assertEquals(6, list().getAdapter().getCount());
		assertEquals(6, new AudioDBManager(app).getAllData().size());
		assertFalse(new File(songs.getRoot(), "王菲 - 红豆.wav").exists());
	}

	// Play all after three taps starts the new, shorter queue at its first song.
	@Test
	public void playAllStartsTheNewQueueAtItsFirstSong() {
		home();
		tap(0);
		tap(1);
		tap(2);
		// The one selected row becomes the whole queue, replacing the three tapped songs.
		click(multiSelect(5), R.id.play_button);
		assertEquals("十年", playing());
		clickBar(R.id.mylove_imageview);
		assertEquals(1, (int) stored("十年").getIsLove());
		// In a one-song queue, previous stays on the same song.
		clickBar(R.id.pre_button);
		assertEquals("十年", playing());
	}

	@Test
	public void playbackControlsLoopButtonAndPlayList() {
		home();
		tap(0);
		tap(1);
		// The second tap plays that song and queues it behind the first.
		assertEquals("红豆", playing());
		// Pausing leaves the player not playing and the button showing the play drawable.
		clickBar(R.id.play_pause_button);
		assertEquals(null, playing());
		assertEquals(R.drawable.drawer_play, image(bar(), R.id.play_pause_button));
		clickBar(R.id.play_pause_button);
		assertEquals("红豆", playing());
		// Next from the last of the two wraps to the first.
		clickBar(R.id.next_button);
		assertEquals("Bohemian", playing());
		clickBar(R.id.pre_button);
		assertEquals("红豆", playing());

		// The loop type moves from 0 to 1 and is stored under circular_type_key.
		clickBar(R.id.circle_button);
		assertEquals(1, TPrefUtils.getInt(app, "circular_type_key", 0));
		assertTrue(ShadowToast.showedCustomToast("单曲循环", R.id.my_toast_txt));
		assertEquals(R.drawable.mode_circleone, image(bar(), R.id.circle_button));

		clickBar(R.id.list_button);
		assertEquals(View.VISIBLE, bar().findViewById(R.id.playlist_layout).getVisibility());
		// Six of the twelve seconds is half the song; the ticker shows it as progress 50 and 0:06.
		shadowOf(player).setCurrentPosition(6000);
		SeekBar seekBar = (SeekBar) bar().findViewById(R.id.play_now_seekbar);
		Phone.settle(() -> seekBar.getProgress() == 50);
		assertEquals("0:06", text(bar(), R.id.play_now_songs_nowtime));
		assertEquals("0:12", text(bar(), R.id.play_now_songs_totaltime));
		shadowOf(player).getMediaInfo().duration = 0; // as while a song is still being prepared
		// With a duration of zero the ticker must show progress 0 and a 0:00 total.
		Phone.settle(() -> seekBar.getProgress() == 0);
		assertEquals("0:00", text(bar(), R.id.play_now_songs_totaltime));
		ListView queue = (ListView) bar().findViewById(R.id.play_listview);
		// Clicking a queue row plays that song.
		queue.getAdapter().getView(0, null, queue).findViewById(R.id.allaudio_list_item).performClick();
		assertEquals("Bohemian", playing());

		clickBar(R.id.mylove_imageview);
		assertEquals(1, (int) stored("Bohemian").getIsLove());
		// The favourite also shows on the song's row in the all-songs list.
		assertEquals(R.drawable.icon_love, image(row(0), R.id.mylove_imageview));
		// Clear empties the queue, stops playback and hides the now-playing layout.
		clickBar(R.id.clear_button);
		assertEquals(null, playing());
		assertEquals(0, queueSize());
		assertEquals(View.INVISIBLE, bar().findViewById(R.id.nowplay_layout).getVisibility());
	}

	// The four modes when a song ends, and the loop button's cycle back to the first.
	@Test
	public void completionFollowsTheLoopMode() {
		home();
		tap(0);
		tap(1);
		tap(2);
		// The third tap plays the last of the three queued songs.
		complete(); // 0 顺序循环: wraps from the last to the first
		assertEquals("Bohemian", playing());
		clickBar(R.id.circle_button);
		complete(); // 1 单曲循环
		assertEquals("Bohemian", playing());
		clickBar(R.id.circle_button);
		complete(); // 2 随机循环
		// Random may pick any of the three queued songs.
		assertTrue(List.of("Bohemian", "红豆", "Hello").contains(playing()));
		// The bar's title follows whichever song random chose.
		assertEquals(playing(), text(bar(), R.id.playaudio_titie));
		clickBar(R.id.circle_button);
		// Tapping row 1 starts mode 3 from the middle of the queue.
		tap(1);
		complete(); // 3 顺序播放: on to the next, then stop after the last
		assertEquals("Hello", playing());
		complete();
		// After the last song the player stops and the button shows play again.
		assertEquals(null, playing());
		assertEquals(R.drawable.drawer_play, image(bar(), R.id.play_pause_button));
		// A fourth click wraps the loop type back to 0.
		clickBar(R.id.circle_button);
		assertEquals(0, TPrefUtils.getInt(app, "circular_type_key", -1));
		assertEquals(R.drawable.mode_circlelist, image(bar(), R.id.circle_button));
	}

	// Previous from the first wraps to the last and next from the last to the first; a tapped
	// song already queued (same URL) is not queued again.
	@Test
	public void queueWrapsAtBothEndsAndHoldsEachSongOnce() {
		home();
		tap(0);
		tap(1);
		tap(2);
		// Re-tapping row 0 plays it but leaves the queue at three songs.
		tap(0);
		assertEquals(3, queueSize());
		// Previous from the first song wraps to the third, Hello.
		clickBar(R.id.pre_button);
		assertEquals("Hello", playing());
		clickBar(R.id.next_button);
		assertEquals("Bohemian", playing());
	}

	// Deleting another song keeps the playing one's place; deleting the playing song plays
	// on from the first remaining one; deleting the whole queue stops.
	@Test
	public void deletingFromThePlayingQueue() {
		home();
		// The queue becomes the first four rows, and the final tap plays Hello.
		for (int position : new int[] { 0, 1, 2, 3, 2 }) {
			tap(position);
		}
		assertEquals("Hello", playing());
		// Deletes row 0 (Bohemian); next from Hello then gives the song after it, so Hello kept
		// its place.
		click(multiSelect(0), R.id.delete_button);
		clickBar(R.id.next_button);
		assertEquals("海阔天空", playing());
		// With Bohemian gone, row 2 is the playing song; deleting it plays 红豆, the first that
		// remains.
		click(multiSelect(2), R.id.delete_button);
		assertEquals("红豆", playing());
		assertEquals(2, queueSize());
		// Rows 0 and 1 are the two songs left in the queue.
		click(multiSelect(0, 1), R.id.delete_button);
		assertEquals(null, playing());
		assertEquals(0, queueSize());
		assertEquals(View.INVISIBLE, bar().findViewById(R.id.nowplay_layout).getVisibility());
	}

	@Test
	public void notificationToggleShowsAndCancelsThePlayingTitle() {
		home();
		// Row 4 is 晴天.
		tap(4);
		Phone.runServices();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The app posts its playback notification under id 1.
		Notification notification = shadowOf(manager).getNotification(1);
		assertEquals("晴天", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The ongoing flag keeps the notification from being swiped away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// The third tab is the settings page, which holds the notification switch.
		click(screen(), R.id.tab_btn03);
		click(home.findViewById(R.id.mainScrollView), R.id.tongzhi_button);
		Phone.runServices();
		// The switch stores false under tongzhi_key and cancels the notification at once.
		assertFalse(TPrefUtils.getBoolean(app, "tongzhi_key", true));
		assertEquals(0, shadowOf(manager).size());
		// Later plays post nothing while the switch is off.
		tap(0);
		Phone.runServices();
		assertEquals(0, shadowOf(manager).size());
	}

	@Test
	public void phoneCallPausesPlayback() {
		home();
		tap(0);
		assertEquals("Bohemian", playing());
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow tells the app's registered phone-state listeners that a call is ringing,
		// which pauses playback.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
		assertEquals(null, playing());
		assertEquals(R.drawable.drawer_play, image(bar(), R.id.play_pause_button));
		// Once home is gone, calls no longer reach the player.
		clickBar(R.id.play_pause_button);
		controller.destroy();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		assertEquals("Bohemian", playing());
	}

	@Test
	public void screenOnShowsLockScreenAndHomeKeyHidesIt() {
		home();
		// Row 4 is 晴天, now the only song queued.
		tap(4);
		View lock = bar().findViewById(R.id.suoping_layout);
		// Screen-on shows the app's lock layout inside the bar and starts HomeActivity again.
		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Waits until the ticker has written the time.
		Phone.settle(() -> text(lock, R.id.suoping_time_textview).length() > 0);
		assertEquals(View.VISIBLE, lock.getVisibility());
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(text(lock, R.id.suoping_date_textview).length() > 0);
		assertEquals("晴天", text(lock, R.id.suoping_titile_textview));
		// The song is not a favourite, so the star is off; the button shows pause while it plays.
		assertEquals(R.drawable.star_off, image(lock, R.id.suoping_love_button));
		assertEquals(R.drawable.lock_screen_pause_button_default, image(lock, R.id.suoping_playpause_button));
		// In a one-song queue, next on the lock screen stays on 晴天.
		click(lock, R.id.suoping_playnext_button);
		assertEquals("晴天", playing());
		click(lock, R.id.suoping_playpause_button);
		assertEquals(null, playing());

		// The close-dialogs broadcast with reason homekey hides the lock layout and clears
		// mIsSuoPing.
		home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, lock.getVisibility());
		assertFalse(HomeActivity.mIsSuoPing);

		// Slide to unlock: a drag from the left edge to the right edge.
		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		// ad_layout holds one child after the lock screen has been shown a second time.
		assertEquals(1, ((ViewGroup) lock.findViewById(R.id.ad_layout)).getChildCount());
		View slider = lock.findViewById(R.id.suoping_button);
		touch(slider, MotionEvent.ACTION_DOWN, 10, 10);
		// Dragging to SplashActivity.SCREEN_WIDTH covers the full slide and unlocks.
		touch(slider, MotionEvent.ACTION_MOVE, SplashActivity.SCREEN_WIDTH, 10);
		assertEquals(View.GONE, lock.getVisibility());

		click(screen(), R.id.tab_btn03);
		// The settings switch stores false under suoping_key, after which screen-on no longer
		// shows the lock layout.
		click(home.findViewById(R.id.mainScrollView), R.id.suoping_button);
		assertFalse(TPrefUtils.getBoolean(app, "suoping_key", true));
		home.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, lock.getVisibility());
		// The phone's lock screen, disabled while the app's showed, is back once home is gone.
		KeyguardManager.KeyguardLock keyguard = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE))
				.newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());
		controller.destroy();
		assertTrue(shadowOf(keyguard).isEnabled());
	}
}
