/*
 * Robolectric tests that drive the music app from its launcher through HomeActivity, the way a
 * user would: tapping song rows, dialogs, popups and the favourites tab, then checking the song
 * database, shared preferences, the media store and the shown icons. setUp writes two WAV songs
 * into a temporary folder and follows the splash screen into the activity it starts. Helpers find
 * views by their exact visible text, so folders whose names contain one another never match each
 * other. Every tap is followed by Phone.settle, and assertions only run after it.
 */
package com.main.ptz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.host.Phone;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.SplashActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.view.AllAudioView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Song actions and favourites, through HomeActivity as the app joins its views. */
@RunWith(RobolectricTestRunner.class)
public class SongActionsTest {

	/**
	 * Separator that the assertions expect after every folder name in a song's favourites string
	 * and in the "favorites_key" preference, e.g. two folders give "青春动感" + TAG + "经典怀旧" + TAG.
	 */
	private static final String TAG = "PTZFAVORITES";

	/**
	 * Fresh folder per test, so songs and deletions never leak between tests.
	 */
	@Rule
	public TemporaryFolder songs = new TemporaryFolder();

	private Application mApp;
	private HomeActivity mHome;
	/**
	 * Kept so tests can compare against the absolute path of the first song.
	 */
	private File mQingTian;

	@Before
	public void setUp() throws Exception {
		// The 12 passed here is what the info dialog later shows as "0分12秒"; the Hello file built
		// on the next line is the one the delete test expects to disappear as "Adele - Hello.wav".
		mQingTian = Songs.wav(songs.getRoot(), "周杰伦 - 晴天", 12);
		Songs.wav(songs.getRoot(), "Adele - Hello", 11);
		// Set before Phone.install and before any activity is built, so everything launched
		// afterwards can see the folder path.
		System.setProperty("ptz.songs", songs.getRoot().getPath());
		Phone.install();
		mApp = RuntimeEnvironment.getApplication();
		// Written before the splash activity is created, so the value is already stored when it
		// starts.
		TPrefUtils.writeBoolean(mApp, "guide_key", true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Waits until the splash screen has started another activity; only then does an intent
		// exist to take on the next line.
		Phone.settle(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// HomeActivity is built from the exact intent the splash screen sent, so it gets the
		// extras the app itself passes.
		mHome = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		Phone.settle(() -> true);
	}

	@Test
	public void loveOnRowNowPlayingAndLockScreenIsStoredAndFollowed() {
		// The same favourite flag is toggled from three places in turn (list row, now-playing bar,
		// lock screen), and each change must show in the database and in the other two places.
		click(row("晴天"), R.id.mylove_button);
		assertEquals(1, stored("晴天").getIsLove().intValue());
		// Tapping the row body starts the song, which fills the now-playing bar read on the next
		// line.
		click(row("晴天"), R.id.main_layout);
		ImageView nowLove = (ImageView) mHome.findViewById(R.id.my_playcontrol_view).findViewById(R.id.nowplay_layout)
				.findViewById(R.id.mylove_imageview);
		assertEquals(R.drawable.icon_love, image(nowLove));
		nowLove.performClick();
		Phone.settle(() -> true);
		assertEquals(0, stored("晴天").getIsLove().intValue());
		assertEquals(R.drawable.icon_love_no, image((ImageView) row("晴天").findViewById(R.id.mylove_imageview)));
		// The lock screen star is looked up only after the screen-on broadcast has settled.
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Phone.settle(() -> true);
		ImageView star = (ImageView) mHome.findViewById(R.id.suoping_love_button);
		assertEquals(R.drawable.star_off, image(star));
		star.performClick();
		// Turning the screen off after the star tap is what the later checks on the row and
		// now-playing icons rely on.
		mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Phone.settle(() -> true);
		assertEquals(1, stored("晴天").getIsLove().intValue());
		assertEquals(R.drawable.icon_love, image((ImageView) row("晴天").findViewById(R.id.mylove_imageview)));
		assertEquals(R.drawable.icon_love, image(nowLove));
	}

	@Test
	public void addToFavouritesAppendsEachCheckedFolderOnce() {
		// Two passes: first only 青春动感 is checked, then both folders. The final string lists 青春动感
		// once, so a folder the song already has is not added again.
		for (String[] folders : new String[][] { { "青春动感" }, { "青春动感", "经典怀旧" } }) {
			action("晴天", R.id.shouchang_button);
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (String folder : folders) {
				click(item(dialog.findViewById(R.id.shouchang_listview), folder), R.id.main_layout);
			}
			dialog.findViewById(R.id.dialog_ok_button).performClick();
			assertFalse(dialog.isShowing());
		}
		assertEquals("青春动感" + TAG + "经典怀旧" + TAG, stored("晴天").getFavorites());
		// The untouched song keeps an empty string, not null.
		assertEquals("", stored("Hello").getFavorites());
	}

	@Test
	public void newFolderRefusesEmptyAndDuplicateNames() {
		action("晴天", R.id.shouchang_button);
		Dialog shouChang = ShadowDialog.getLatestDialog();
		shouChang.findViewById(R.id.add_fav_button).performClick();
		assertEquals("名字不能为空", name(""));
		assertEquals("名字重复，请重新输入", name("青春动感"));
		assertNull(name("摇滚"));
		// Five seeded folders plus the new 摇滚 give the 6 rows.
		assertEquals(6, ((ListView) shouChang.findViewById(R.id.shouchang_listview)).getCount());
		// A new name is appended after the last seeded folder, 日韩时尚.
		assertTrue(TPrefUtils.getString(mApp, "favorites_key", "").endsWith("日韩时尚" + TAG + "摇滚" + TAG));
		shouChang.findViewById(R.id.dialog_cancel_button).performClick();
		favourites();
		mHome.findViewById(R.id.add_fav_button).performClick();
		// The favourites tab's own add button checks names against the same list, so the folder
		// created from the dialog is refused here too.
		assertEquals("名字重复，请重新输入", name("摇滚"));
	}

	@Test
	public void ringtoneForAllWritesFlagsAndSetsTheThreeDefaults() {
		action("晴天", R.id.lingsheng_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Picks the option that applies the song to all three sound types before confirming.
		dialog.findViewById(R.id.quanbu_layout).performClick();
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		String path = mQingTian.getAbsolutePath();
		try (Cursor row = mApp.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(path), null,
				MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null)) {
			row.moveToFirst();
			assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE)));
			assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION)));
			assertEquals(1, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_ALARM)));
			// Becoming a ringtone clears the music flag.
			assertEquals(0, row.getInt(row.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)));
			// Column 0 is taken as the row id; the expected default URI is the content URI for the
			// path plus "/" and that id.
			String uri = MediaStore.Audio.Media.getContentUriForPath(path) + "/" + row.getLong(0);
			for (int type : new int[] { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
					RingtoneManager.TYPE_ALARM }) {
				assertEquals(uri, String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(mApp, type)));
			}
		}
	}

	@Test
	public void songInfoShowsDetailsAndSavesEditedTitle() {
		action("晴天", R.id.chakan_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("晴天", text(dialog, R.id.title_textview));
		assertEquals("周杰伦", text(dialog, R.id.artist_textview));
		// No album tag is written, so the album shown is the name of the folder holding the file.
		assertEquals(songs.getRoot().getName(), text(dialog, R.id.album_textview));
		assertEquals("0分12秒", text(dialog, R.id.time_textview));
		assertEquals("wav", text(dialog, R.id.mimetype_textview));
		assertEquals("93.79KB", text(dialog, R.id.size_textview));
		assertEquals(mQingTian.getAbsolutePath(), text(dialog, R.id.url_textview));
		((EditText) dialog.findViewById(R.id.title_textview)).setText("Apple");
		dialog.findViewById(R.id.dialog_cancel_button).performClick();
		Phone.settle(() -> true);
		// The edited title is looked up by path, because the title has changed.
		assertEquals("Apple", stored(mQingTian.getAbsolutePath()).getTitle());
		assertEquals("Apple", titles().get(0));
	}

	@Test
	public void deleteRemovesSongEverywhereAndPlaybackMovesOn() {
		// Play-all from the all-songs page; the next assertion expects Hello to be playing first.
		page(AllAudioView.class).findViewById(R.id.quanbo_button).performClick();
		Phone.settle(() -> true);
		assertEquals("Hello", text(mHome, R.id.playaudio_titie));
		action("Hello", R.id.shanchu_button);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_button).performClick();
		Phone.settle(() -> true);
		// After deletion the list, the database and the file on disk must all drop Hello, and
		// playback goes on to the only song left.
		assertEquals(List.of("晴天"), titles());
		assertNull(stored("Hello"));
		assertFalse(new File(songs.getRoot(), "Adele - Hello.wav").exists());
		assertEquals("晴天", text(mHome, R.id.playaudio_titie));
	}

	@Test
	public void favouritesPageSeedsFoldersAndMyLoveImportsPlaysAndRemoves() {
		String seeded = "青春动感" + TAG + "经典怀旧" + TAG + "影视金曲" + TAG + "民歌民谣" + TAG + "日韩时尚" + TAG;
		assertEquals(seeded, TPrefUtils.getString(mApp, "favorites_key", ""));
		// Creating a second HomeActivity must not seed the five folders again; the preference
		// stays exactly as before.
		Robolectric.buildActivity(HomeActivity.class).create();
		assertEquals(seeded, TPrefUtils.getString(mApp, "favorites_key", ""));
		favourites();
		mHome.findViewById(R.id.mylove_play_button).performClick();
		assertEquals("收藏为空", toast());
		mHome.findViewById(R.id.mylove_fav_button).performClick();
		View pop = popup();
		ListView list = (ListView) pop.findViewById(R.id.daoru_listview);
		assertEquals(View.GONE, list.getVisibility());
		// The first tap on the import button only reveals the song list; the second tap (below)
		// imports the checked songs.
		pop.findViewById(R.id.daoru_button).performClick();
		Phone.settle(() -> true);
		assertEquals(View.VISIBLE, list.getVisibility());
		click(item(list, "晴天"), R.id.main_layout);
		click(item(list, "Hello"), R.id.main_layout);
		pop.findViewById(R.id.daoru_button).performClick();
		Phone.settle(() -> true);
		assertEquals(1, stored("晴天").getIsLove().intValue());
		assertEquals(R.drawable.icon_love, image((ImageView) row("晴天").findViewById(R.id.mylove_imageview)));
		// Playing the love list now starts with Hello.
		mHome.findViewById(R.id.mylove_play_button).performClick();
		Phone.settle(() -> true);
		assertEquals("Hello", text(mHome, R.id.playaudio_titie));
		// The same popup is opened twice for 晴天: once to play it, once to remove it from the love
		// list; after that 晴天 keeps playing but is no longer loved, while Hello stays loved.
		for (int button : new int[] { R.id.play_button, R.id.delete_button }) {
			mHome.findViewById(R.id.mylove_fav_button).performClick();
			pop = popup();
			click(item(pop.findViewById(R.id.favorites_listview), "晴天"), R.id.main_layout);
			click(pop, button);
		}
		assertEquals("晴天", text(mHome, R.id.playaudio_titie));
		assertEquals(0, stored("晴天").getIsLove().intValue());
		assertEquals(1, stored("Hello").getIsLove().intValue());
		assertEquals(R.drawable.icon_love_no, image((ImageView) row("晴天").findViewById(R.id.mylove_imageview)));
	}

	@Test
	public void folderImportsPlaysRenamesAndDeletesAlongWithItsSongs() {
		favourites();
		ListView folders = (ListView) mHome.findViewById(R.id.favorites_listview);
		click(item(folders, "经典怀旧"), R.id.main_layout);
		View pop = popup();
		pop.findViewById(R.id.daoru_button).performClick();
		Phone.settle(() -> true);
		click(item(pop.findViewById(R.id.daoru_listview), "Hello"), R.id.main_layout);
		pop.findViewById(R.id.daoru_button).performClick();
		assertEquals("经典怀旧" + TAG, stored("Hello").getFavorites());
		// more_button reveals the row's hidden actions; each later action needs it tapped first.
		click(item(folders, "经典怀旧"), R.id.more_button);
		click(item(folders, "经典怀旧"), R.id.quanbo_button);
		Phone.settle(() -> true);
		assertEquals("Hello", text(mHome, R.id.playaudio_titie));
		click(item(folders, "经典怀旧"), R.id.more_button);
		click(item(folders, "经典怀旧"), R.id.chongmingming_button);
		assertNull(name("摇滚"));
		assertEquals("摇滚" + TAG, stored("Hello").getFavorites());
		// Renaming keeps the folder in its slot, second after 青春动感, and rewrites the name inside
		// the song's favourites string as well.
		assertTrue(TPrefUtils.getString(mApp, "favorites_key", "").startsWith("青春动感" + TAG + "摇滚" + TAG));
		click(item(folders, "摇滚"), R.id.more_button);
		click(item(folders, "摇滚"), R.id.shanchu_button);
		Phone.settle(() -> true);
		// Deleting a folder also strips it from every song that held it.
		assertEquals("", stored("Hello").getFavorites());
		assertFalse(TPrefUtils.getString(mApp, "favorites_key", "").contains("摇滚"));
		assertNull(item(folders, "摇滚"));
	}

	@Test
	public void aFolderNamedInsideAnotherLeavesTheOthersSongsAndName() {
		String seeded = TPrefUtils.getString(mApp, "favorites_key", "");
		action("Hello", R.id.shouchang_button);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(item(dialog.findViewById(R.id.shouchang_listview), "经典怀旧"), R.id.main_layout);
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		action("晴天", R.id.shouchang_button);
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.add_fav_button).performClick();
		assertNull(name("动感"));
		click(item(again.findViewById(R.id.shouchang_listview), "青春动感"), R.id.main_layout);
		click(item(again.findViewById(R.id.shouchang_listview), "动感"), R.id.main_layout);
		again.findViewById(R.id.dialog_ok_button).performClick();
		assertEquals("青春动感" + TAG + "动感" + TAG, stored("晴天").getFavorites());

		favourites();
		ListView folders = (ListView) mHome.findViewById(R.id.favorites_listview);
		mHome.findViewById(R.id.add_fav_button).performClick();
		// 经典 has no songs, so its popup still offers import and play-all only toasts that it is
		// empty.
		assertNull(name("经典"));
		click(item(folders, "经典"), R.id.main_layout);
		View imports = popup();
		assertNotNull(imports.findViewById(R.id.daoru_button));
		click(imports, R.id.guanbi_button);
		click(item(folders, "经典"), R.id.more_button);
		click(item(folders, "经典"), R.id.quanbo_button);
		assertEquals("收藏为空", toast());
		click(item(folders, "经典"), R.id.more_button);
		click(item(folders, "经典"), R.id.chongmingming_button);
		assertNull(name("老歌"));
		click(item(folders, "动感"), R.id.main_layout);
		View pop = popup();
		click(item(pop.findViewById(R.id.favorites_listview), "晴天"), R.id.main_layout);
		click(pop, R.id.delete_button);
		// Removing 晴天 from 动感 leaves its 青春动感 entry whole.
		assertEquals("青春动感" + TAG, stored("晴天").getFavorites());
		click(item(folders, "动感"), R.id.more_button);
		click(item(folders, "动感"), R.id.shanchu_button);
		assertEquals("经典怀旧" + TAG, stored("Hello").getFavorites());
		assertEquals("青春动感" + TAG, stored("晴天").getFavorites());
		// 动感 is gone and 经典, renamed to 老歌, stays at the end after the seeded folders.
		assertEquals(seeded + "老歌" + TAG, TPrefUtils.getString(mApp, "favorites_key", ""));
	}

	/** Types a name into the showing name dialog and taps OK; the toast it gave, or null when it closed. */
	private String name(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Clears older toasts, so only a toast from this tap can be counted below.
		ShadowToast.reset();
		((EditText) dialog.findViewById(R.id.add_favorites_edittext)).setText(name);
		dialog.findViewById(R.id.dialog_ok_button).performClick();
		Phone.settle(() -> true);
		// A refused name must both keep the dialog open and show a toast; an accepted name must
		// close the dialog without one.
		assertEquals(ShadowToast.getLatestToast() != null, dialog.isShowing());
		return dialog.isShowing() ? toast() : null;
	}

	private String toast() {
		// Reads the text from the app's custom toast layout, not from a plain toast message.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_txt)).getText().toString();
	}

	private View popup() {
		// Settles first so a popup opened by the last tap is the latest one recorded.
		Phone.settle(() -> true);
		return shadowOf(mApp).getLatestPopupWindow().getContentView();
	}

	private void favourites() {
		((ViewGroup) mHome.findViewById(R.id.tab_btn02)).performClick();
		Phone.settle(() -> true);
	}

	/** Opens the row's panel with 更多 and taps one of its actions. */
	private void action(String title, int button) {
		click(row(title), R.id.more_button);
		click(row(title), button);
	}

	private void click(View row, int id) {
		row.findViewById(id).performClick();
		Phone.settle(() -> true);
	}

	private View page(Class<? extends View> type) {
		// Returns the first child page of the pager that is an instance of the given view class,
		// or null.
		ViewGroup pager = (ViewGroup) mHome.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (type.isInstance(pager.getChildAt(i))) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Rows come from the all-songs list and are matched by their visible title.
	 */
	private View row(String title) {
		return item(mHome.findViewById(R.id.allaudio_listview), title);
	}

	/** The shown row of a list that holds the text, scrolling to the list's end when not in view. */
	private static View item(View list, String text) {
		ListView group = (ListView) list;
		// Two rounds: it scans the visible rows, then scrolls one list height and scans again. So
		// it only reaches rows within one screen below the top and returns null otherwise, as in
		// the check that a deleted folder is gone.
		for (int end = 0; end < 2; end++) {
			for (int i = 0; i < group.getChildCount(); i++) {
				if (holds(group.getChildAt(i), text)) {
					return group.getChildAt(i);
				}
			}
			group.scrollListBy(group.getHeight());
			Phone.settle(() -> true);
		}
		return null;
	}

	private static boolean holds(View view, String text) {
		// Depth-first search for a TextView whose whole text equals the given string. A substring
		// never matches, so "动感" does not find the "青春动感" row.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (holds(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private List<String> titles() {
		ListView list = (ListView) mHome.findViewById(R.id.allaudio_listview);
		List<String> titles = new ArrayList<>();
		// Reads titles from the adapter's AudioInfo items, so rows scrolled out of view are
		// included too.
		for (int i = 0; i < list.getCount(); i++) {
			titles.add(((AudioInfo) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	private AudioInfo stored(String titleOrPath) {
		// A new manager per call reads the database as it is now. The first song whose title or
		// path equals the argument is returned, null if none.
		for (AudioInfo audio : new AudioDBManager(mApp).getAllData()) {
			if (audio.getTitle().equals(titleOrPath) || audio.getUrl().equals(titleOrPath)) {
				return audio;
			}
		}
		return null;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int image(ImageView view) {
		// Resource id the shown drawable was inflated from, so icons are compared by R.drawable
		// id.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
