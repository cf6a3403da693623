/*
 * Shows the user's favorite folders as a list, with a "my love" set and buttons to create, play,
 * rename, delete and fill folders. A folder's songs are not stored per folder. Each AudioInfo
 * carries a string of folder names, each followed by "PTZFAVORITES", and the folder list itself is
 * stored the same way under the preference key "favorites_key". The "my love" set is instead the
 * songs whose isLove flag is 1. Popups for importing or browsing songs share mIsImportArray for
 * their checkboxes, and every change to a song is written back through AudioDBManager.updateData.
 */
package com.main.ptz.music.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.dialog.MusicDialog;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoritesView extends LinearLayout {

	private HomeActivity mHomeActivity;
	private LinearLayout mMainLayout;
	/**
	 * The same list object the caller passed in. The AudioInfo objects in it are changed in place,
	 * so the caller sees the updated favorites and isLove values.
	 */
	private List<AudioInfo> mAllAudioList;
	private ListView mFavoritesListView;
	/**
	 * Positions in this list are the folder ids passed to the popups. Its order matches the order
	 * in which names were appended to "favorites_key".
	 */
	private List<String> mFavoritesNameList;// 收藏夹名字列表
	private MyFavoritesAdapter mAdapter;
	/**
	 * Together with mIsShowLongClick, this lets at most one row show its action layout at a time.
	 */
	private int mCurrentLongClickId;// 当前被长按的item_listview的id值
	private boolean mIsShowLongClick;// 是否展示长按的布局
	private Context mContext;
	private MyButton mMyLoveButton;// 我的最爱收藏夹
	private MyButton mPlayMyLoveButton;// 播放我的最爱
	private MyButton mAdddFavoritesButton;
	AudioDBManager mDBManager;
	/**
	 * Is 0 until the import button is first pressed and 1 afterwards, so the second press commits
	 * the selection.
	 */
	private int mImportCount = 0;// 是否是第一次点击导入
	/**
	 * Indexed by position in the list of whichever popup was opened last. Each popup reallocates
	 * it to that list's size.
	 */
	private boolean[] mIsImportArray;// 是否被checked
	private HomeActivity.IOnUpdateViewsListener mIOnUpdateViewsListener;

	/**
	 * Inflates the layout into this view before init(), because init() looks up child views by id.
	 */
	public FavoritesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_favorites, this,
				true);
		mContext = context;
		init();
	}

	public FavoritesView(Context context) {
		this(context, null);
	}

	/**
	 * Must run before any button is clicked, because the click handlers use mHomeActivity and the
	 * listener set here.
	 */
	public void initData(HomeActivity mMainActivity,
			List<AudioInfo> allAudioList, List<String> names,
			HomeActivity.IOnUpdateViewsListener mMusicListener) {
		mHomeActivity = mMainActivity;
		mAllAudioList = allAudioList;
		mFavoritesNameList = names;
		mIOnUpdateViewsListener = mMusicListener;

		// 百度广告==================
		if (MyUtils.isShowAD()) {
			RelativeLayout mAdLayout = (RelativeLayout) findViewById(R.id.ad_layout);
			AdView adView = new AdView(mHomeActivity);
			mAdLayout.addView(adView);

		}

		// ===========================预先填充几个收藏

		boolean isAdd = TPrefUtils.getBoolean(mContext, "is_add", false);

		// The "is_add" flag makes the preset folders get added only on the first run. Each preset
		// is appended to the in-memory list and to the stored string in the same order, so list
		// positions match the stored order.
		if (!isAdd) {

			String userName = "青春动感";
			mFavoritesNameList.add(userName);
			mAdapter.notifyDataSetChanged();
			// 将改动写到本地
			String oldFavorites = TPrefUtils.getString(mHomeActivity,
					"favorites_key", "");
			// Read-modify-write on the stored string. For example, "" becomes the first name plus
			// "PTZFAVORITES", and the next preset is appended after that.
			oldFavorites = String.valueOf(oldFavorites).concat(userName
					+ "PTZFAVORITES");
			TPrefUtils.writeString(mHomeActivity,
					"favorites_key", oldFavorites);

			String userName1 = "经典怀旧";
			mFavoritesNameList.add(userName1);
			mAdapter.notifyDataSetChanged();
			// 将改动写到本地
			String oldFavorites1 = TPrefUtils.getString(mHomeActivity,
					"favorites_key", "");
			oldFavorites1 = String.valueOf(oldFavorites1).concat(userName1
					+ "PTZFAVORITES");
			TPrefUtils.writeString(mHomeActivity,
					"favorites_key", oldFavorites1);
			TPrefUtils.writeBoolean(mHomeActivity, "is_add", true);

			String userName5 = "影视金曲";
			mFavoritesNameList.add(userName5);
			mAdapter.notifyDataSetChanged();
			// 将改动写到本地
			String oldFavorites5 = TPrefUtils.getString(mHomeActivity,
					"favorites_key", "");
			oldFavorites5 = String.valueOf(oldFavorites5).concat(userName5
					+ "PTZFAVORITES");
			TPrefUtils.writeString(mHomeActivity,
					"favorites_key", oldFavorites5);
			TPrefUtils.writeBoolean(mHomeActivity, "is_add", true);

			String userName2 = "民歌民谣";
			mFavoritesNameList.add(userName2);
			mAdapter.notifyDataSetChanged();
			// 将改动写到本地
			String oldFavorites2 = TPrefUtils.getString(mHomeActivity,
					"favorites_key", "");
			oldFavorites2 = String.valueOf(oldFavorites2).concat(userName2
					+ "PTZFAVORITES");
			TPrefUtils.writeString(mHomeActivity,
					"favorites_key", oldFavorites2);
			TPrefUtils.writeBoolean(mHomeActivity, "is_add", true);

			String userName3 = "日韩时尚";
			mFavoritesNameList.add(userName3);
			mAdapter.notifyDataSetChanged();
			// 将改动写到本地
			String oldFavorites3 = TPrefUtils.getString(mHomeActivity,
					"favorites_key", "");
			oldFavorites3 = String.valueOf(oldFavorites3).concat(userName3
					+ "PTZFAVORITES");
			TPrefUtils.writeString(mHomeActivity,
					"favorites_key", oldFavorites3);
			TPrefUtils.writeBoolean(mHomeActivity, "is_add", true);

		}

		TPrefUtils.getInt(mHomeActivity, "START_COUNT_KEY", 0);

	}

	/**
	 * Resets the action layout to hidden on row 0 because the old position may not exist in the
	 * new list.
	 */
	public void updateViews(List<AudioInfo> allAudioList, List<String> names) {
		mCurrentLongClickId = 0;
		mIsShowLongClick = false;
		mAllAudioList = allAudioList;
		mFavoritesNameList = names;
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Creates the adapter here, in the constructor, so initData can call notifyDataSetChanged on
	 * it.
	 */
	private void init() {
		mDBManager = new AudioDBManager(mContext);

		mMainLayout = (LinearLayout) findViewById(R.id.main_layout);
		mFavoritesListView = (ListView) findViewById(R.id.favorites_listview);

		mAdapter = new MyFavoritesAdapter();
		mFavoritesListView.setAdapter(mAdapter);

		// 我的最爱
		mMyLoveButton = (MyButton) findViewById(R.id.mylove_fav_button);
		// Collects songs with isLove == 1. An empty result opens the import popup instead of the
		// list popup, using id -1 for "my love".
		mMyLoveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AudioInfo> myAudioList = new ArrayList<AudioInfo>();
				for (AudioInfo audio : mAllAudioList) {
					if (audio.getIsLove() == 1) {
						myAudioList.add(audio);
					}
				}

				// 如果我的最爱为空，给他们选择导入歌曲
				if (myAudioList.size() == 0) {
					importToFavorites(-1);
				} else {
					showLoveFavoritesListPop(myAudioList, -1);
				}
			}

		});

		// 播放我的最爱
		mPlayMyLoveButton = (MyButton) findViewById(R.id.mylove_play_button);
		// Plays the same isLove == 1 selection, or shows a toast when nothing is marked.
		mPlayMyLoveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AudioInfo> myAudioList = new ArrayList<AudioInfo>();
				for (AudioInfo audio : mAllAudioList) {
					if (audio.getIsLove() == 1) {
						myAudioList.add(audio);
					}
				}

				if (myAudioList.size() == 0) {
					mHomeActivity.mApplication.showToast("收藏为空");
				} else {
					mIOnUpdateViewsListener.playAll(myAudioList);
				}
			}

		});

		mAdddFavoritesButton = (MyButton) findViewById(R.id.add_fav_button);
		mAdddFavoritesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays open on an empty or duplicate name. It is dismissed only after
				// the name is added to the list and to the stored string.
				new MusicDialog(mHomeActivity, R.style.myDialog, true,
						R.drawable.icon, "新建收藏夹") {

					@Override
					public void onClickOkButton(String name) {
						if (TextUtils.isEmpty(name)) {
							mHomeActivity.mApplication.showToast("名字不能为空");
						} else {
							// isExit compares names exactly, so names that differ only by case
							// count as distinct.
							if (isExit(name)) {
								mHomeActivity.mApplication
										.showToast("名字重复，请重新输入");
							} else {
								mFavoritesNameList.add(name);
								mAdapter.notifyDataSetChanged();
								// 将改动写到本地
								String oldFavorites = TPrefUtils.getString(
										mHomeActivity,
										"favorites_key", "");
								oldFavorites = String.valueOf(oldFavorites).concat(name
										+ "PTZFAVORITES");
								TPrefUtils.writeString(mHomeActivity,
										"favorites_key",
										oldFavorites);

								dismiss();
							}
						}
					}

				}.show();
			}

		});

	}

	// 收藏夹导入歌曲
	private void importToFavorites(final int id) {
		// Opens a full-screen popup for adding songs to a folder, where id -1 means "my love" and
		// any other id is a position in mFavoritesNameList. The song list is hidden until the
		// first press of the import button.
		View importView = LayoutInflater.from(mContext).inflate(
				R.layout.view_addaudiotofavorites_pop, null, true);
		final PopupWindow popupWindow = new PopupWindow(importView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);

		final ListView importListView = (ListView) importView
				.findViewById(R.id.daoru_listview);
		FavoritesAdapter importAdapter = new FavoritesAdapter(mAllAudioList);
		importListView.setAdapter(importAdapter);
		final ImageView importImageView = (ImageView) importView
				.findViewById(R.id.daoru_imageview);
		final TextView titleTextView = (TextView) importView
				.findViewById(R.id.title_textview);

		// The title starts as the folder name and changes to the import title on the first press.
		if (id == -1) {
			titleTextView.setText("我的最爱");
		} else {
			titleTextView.setText(mFavoritesNameList.get(id));
		}

		mImportCount = 0;// 是否是第一次点击导入
		// Sized to mAllAudioList, so index i of the checkbox array refers to mAllAudioList.get(i).
		mIsImportArray = new boolean[mAllAudioList.size()];
		MyButton importButton = (MyButton) importView
				.findViewById(R.id.daoru_button);
		// This is a two-stage button. The first press only reveals the list. Later presses apply
		// every checked song to the folder, write each one to the database and close the popup.
		importButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 第一次点击就只把listview显示出来

				if (mImportCount != 0) {
					for (int i = 0; i < mIsImportArray.length; i++) {
						if (mIsImportArray[i]) {
							AudioInfo audio = mAllAudioList.get(i);
							if (id == -1) {
								audio.setIsLove(1);
							} else {
								// Appends the folder's entry to the song's favorites string, for
								// example "APTZFAVORITES" plus "B" gives
								// "APTZFAVORITESBPTZFAVORITES".
								String oldFavorites = audio.getFavorites();
								oldFavorites = String.valueOf(oldFavorites)
										.concat(mFavoritesNameList.get(id)
												+ "PTZFAVORITES");
								audio.setFavorites(oldFavorites);
							}
							mDBManager.updateData(audio);
						}
					}
					popupWindow.dismiss();
					// Only the "my love" change is reported to the listener through changeLove().
					if (id == -1) {
						mIOnUpdateViewsListener.changeLove();
					}
				} else {
					importListView.setVisibility(View.VISIBLE);
					importImageView.setVisibility(View.GONE);
					titleTextView.setText("导入歌曲");
					mImportCount++;
				}
			}
		});
		MyButton closeButton = (MyButton) importView
				.findViewById(R.id.guanbi_button);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	// 显示我的最爱、收藏夹的歌曲列表弹出框
	private void showLoveFavoritesListPop(
			final List<AudioInfo> favoritesAudioList, final int id) {
		// Sized to favoritesAudioList, not to all songs, so the indices below refer to this
		// subset.
		mIsImportArray = new boolean[favoritesAudioList.size()];

		View importView = LayoutInflater.from(mContext).inflate(
				R.layout.view_favoriteslist_pop, null, true);

		final PopupWindow popupWindow = new PopupWindow(importView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);

		final TextView titleTextView = (TextView) importView
				.findViewById(R.id.title_textview);
		if (id == -1) {
			titleTextView.setText("我的最爱");
		} else {
			titleTextView.setText(mFavoritesNameList.get(id));
		}
		ListView favoritesListView = (ListView) importView
				.findViewById(R.id.favorites_listview);
		FavoritesAdapter favoritesAdapter = new FavoritesAdapter(
				favoritesAudioList);
		favoritesListView.setAdapter(favoritesAdapter);

		MyButton playButton = (MyButton) importView
				.findViewById(R.id.play_button);
		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				List<AudioInfo> playAudioList = new ArrayList<AudioInfo>();
				// Collects the checked songs of this popup's list in display order.
				for (int i = 0; i < mIsImportArray.length; i++) {
					if (mIsImportArray[i]) {
						AudioInfo audio = favoritesAudioList.get(i);
						playAudioList.add(audio);
					}
				}

				// With nothing checked, the button only closes the popup.
				if (playAudioList.size() > 0) {
					mIOnUpdateViewsListener.playAll(playAudioList);
				}
				popupWindow.dismiss();
			}
		});
		MyButton deleteButton = (MyButton) importView
				.findViewById(R.id.delete_button);
		deleteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing a song from "my love" clears its isLove flag. Removing it from a folder
				// strips that folder's entry from its favorites string.
				for (int i = 0; i < mIsImportArray.length; i++) {
					if (mIsImportArray[i]) {
						AudioInfo audio = favoritesAudioList.get(i);
						if (id == -1) {
							audio.setIsLove(0);
						} else {
							String oldFavorites = audio.getFavorites();
							String replaceStr = mFavoritesNameList.get(id)
									+ "PTZFAVORITES";
							// For example, "APTZFAVORITESBPTZFAVORITES" with entry "APTZFAVORITES"
							// becomes "BPTZFAVORITES".
							oldFavorites = replaceFavorites(oldFavorites, replaceStr, "");
							audio.setFavorites(oldFavorites);
						}
						mDBManager.updateData(audio);
					}
				}

				popupWindow.dismiss();
				if (id == -1) {
					mIOnUpdateViewsListener.changeLove();
				}
			}
		});
		MyButton closeButton = (MyButton) importView
				.findViewById(R.id.guanbi_button);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Whether favorites holds the whole entry (a name and "PTZFAVORITES"), so that "经典" is not
	 * found in "经典怀旧PTZFAVORITES". A downloaded song's favorites start with a blank.
	 */
	public static boolean hasFavorites(String favorites, String entry) {
		// The separator is put in front of both sides, so each match must start at an entry
		// boundary. For example, favorites "ABPTZFAVORITES" and entry "BPTZFAVORITES" are checked
		// as "PTZFAVORITESABPTZFAVORITES" against "PTZFAVORITESBPTZFAVORITES", which is false.
		// trim() removes the leading blank first.
		return ("PTZFAVORITES" + favorites.trim()).contains("PTZFAVORITES" + entry);
	}

	/** Replaces the whole entry in favorites with newEntry, or removes it when newEntry is "". */
	private static String replaceFavorites(String favorites, String entry, String newEntry) {
		// Uses the same boundary trick as hasFavorites, and then removes the added prefix. For
		// example, "APTZFAVORITESBPTZFAVORITES" with entry "BPTZFAVORITES" and newEntry
		// "CPTZFAVORITES" yields "APTZFAVORITESCPTZFAVORITES". Every matching occurrence is
		// replaced, and the trimmed leading blank is not put back.
		return ("PTZFAVORITES" + favorites.trim()).replace("PTZFAVORITES" + entry,
				"PTZFAVORITES" + newEntry).substring("PTZFAVORITES".length());
	}

	// 判断是否重名
	private boolean isExit(String name) {
		// Linear scan with exact equals that stops at the first match.
		boolean flag = false;
		for (String string : mFavoritesNameList) {
			if (string.equals(name)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	/**
	 * Adapter for the folder rows, backed by mFavoritesNameList. Its action layout is shown only
	 * for the row at mCurrentLongClickId while mIsShowLongClick is true.
	 */
	class MyFavoritesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list shows as an empty list.
			return mFavoritesNameList != null ? mFavoritesNameList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (mFavoritesNameList != null) {
				return mFavoritesNameList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable as list items, so all interaction goes through the buttons
			// inside each row.
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCash vc;

			// Recycled rows reuse the view holder stored in the tag, which avoids repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_favorites, null);
				vc = new ViewCash();

				vc.mainButton = (MyButton) convertView
						.findViewById(R.id.main_layout);
				vc.moreButton = (MyButton) convertView
						.findViewById(R.id.more_button);
				vc.nameTextView = (TextView) convertView
						.findViewById(R.id.fav_textview);
				vc.longClickLayout = (LinearLayout) convertView
						.findViewById(R.id.longclick_button);
				vc.renameButton = (MyButton) convertView
						.findViewById(R.id.chongmingming_button);
				vc.deleteButton = (MyButton) convertView
						.findViewById(R.id.shanchu_button);
				vc.playAllButton = (MyButton) convertView
						.findViewById(R.id.quanbo_button);

				convertView.setTag(vc);
			} else {
				vc = (ViewCash) convertView.getTag();
			}

			vc.nameTextView.setText(mFavoritesNameList.get(position));

			// Listeners are set again on every bind because they capture position, and a recycled
			// row may now show a different folder.
			vc.mainButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();

					// Uses hasFavorites with the separator-terminated name, so only whole folder
					// names match.
					List<AudioInfo> favoritesAudioList = new ArrayList<AudioInfo>();
					for (AudioInfo audio : mAllAudioList) {
						String favorites = audio.getFavorites();
						if (hasFavorites(favorites,
								mFavoritesNameList.get(position) + "PTZFAVORITES")) {
							favoritesAudioList.add(audio);
						}
					}

					// 如果该收藏夹为空，给他们选择导入歌曲
					if (favoritesAudioList.size() == 0) {
						importToFavorites(position);
					} else {
						showLoveFavoritesListPop(favoritesAudioList, position);
					}

				}
			});
			vc.mainButton.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// A long press on the row that is already selected toggles its actions. A long
					// press on another row moves the actions there and shows them.
					if (mCurrentLongClickId == position) {
						mIsShowLongClick = !mIsShowLongClick;
					} else {
						mIsShowLongClick = true;
					}
					mCurrentLongClickId = position;
					mAdapter.notifyDataSetChanged();
					return true;
				}
			});

			vc.moreButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mCurrentLongClickId == position) {
						mIsShowLongClick = !mIsShowLongClick;
					} else {
						mIsShowLongClick = true;
					}
					mCurrentLongClickId = position;
					mAdapter.notifyDataSetChanged();
				}
			});

			// Applied on every bind, so a recycled row cannot keep another row's visibility.
			if (mCurrentLongClickId == position && mIsShowLongClick) {
				vc.longClickLayout.setVisibility(View.VISIBLE);
			} else {
				vc.longClickLayout.setVisibility(View.GONE);
			}

			final ViewCash cash = vc;
			vc.playAllButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides this row's layout directly without notifying the adapter, and clears
					// the flag so later binds keep it hidden.
					mIsShowLongClick = false;
					cash.longClickLayout.setVisibility(View.GONE);

					List<AudioInfo> playAllAudioList = new ArrayList<AudioInfo>();
					for (AudioInfo audio : mAllAudioList) {
						String favorites = audio.getFavorites();
						if (hasFavorites(favorites,
								mFavoritesNameList.get(position) + "PTZFAVORITES")) {
							playAllAudioList.add(audio);
						}
					}

					if (playAllAudioList.size() == 0) {
						mHomeActivity.mApplication.showToast("收藏为空");
					} else {
						mIOnUpdateViewsListener.playAll(playAllAudioList);
					}
				}
			});

			vc.renameButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					cash.longClickLayout.setVisibility(View.GONE);

					new MusicDialog(mHomeActivity, R.style.myDialog, true,
							R.drawable.icon, "重命名") {

						@Override
						public void onClickOkButton(String name) {
							// The stored folder string is read before validation, but it is
							// written only on the rename path.
							String pre = TPrefUtils.getString(mContext,
									"favorites_key", "");
							if (TextUtils.isEmpty(name)) {
								mHomeActivity.mApplication.showToast("名字不能为空");
							} else {
								if (isExit(name)) {
									mHomeActivity.mApplication
											.showToast("名字重复，请重新输入");
								} else {
									// 首先将与收藏夹相关的歌曲修改名字
									String oldName = mFavoritesNameList
											.get(position);
									// Every song's entry is renamed before the list entry changes,
									// because oldName must still be read from position.
									for (AudioInfo audio : mAllAudioList) {
										String favorites = audio.getFavorites();
										if (hasFavorites(favorites, oldName + "PTZFAVORITES")) {
											favorites = replaceFavorites(favorites,
													oldName + "PTZFAVORITES", name + "PTZFAVORITES");
											audio.setFavorites(favorites);
											mDBManager.updateData(audio);
										}
									}

									// Renames the folder inside the stored string with the same
									// whole-entry replacement used for songs.
									pre = replaceFavorites(pre, oldName + "PTZFAVORITES", name + "PTZFAVORITES");
									TPrefUtils.writeString(mContext,
											"favorites_key", pre);
									// Replaces the entry in place, so the position and the order
									// of the stored string stay aligned.
									mFavoritesNameList.set(position, name);
									mAdapter.notifyDataSetChanged();

									dismiss();
								}
							}

						}
					}.show();
				}
			});

			vc.deleteButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// 首先去移除掉歌曲中包含该收藏夹名字的
					String name = mFavoritesNameList.get(position)
							+ "PTZFAVORITES";
					// First strips the folder from every song that has it and saves each one, then
					// removes the folder from storage and from the list.
					for (AudioInfo audio : mAllAudioList) {
						String favorites = audio.getFavorites();
						if (hasFavorites(favorites, name)) {
							favorites = replaceFavorites(favorites, name, "");
							audio.setFavorites(favorites);
							mDBManager.updateData(audio);
						}
					}

					// 移除收藏夹
					String favoritesStr = TPrefUtils.getString(mContext,
							"favorites_key", "");
					// For example, "APTZFAVORITESBPTZFAVORITES" with name "APTZFAVORITES" becomes
					// "BPTZFAVORITES".
					favoritesStr = replaceFavorites(favoritesStr, name, "");
					TPrefUtils.writeString(mContext,
							"favorites_key", favoritesStr);

					// Removing by position shifts the later folders down by one.
					// notifyDataSetChanged rebinds the rows so their captured positions match
					// again.
					mFavoritesNameList.remove(position);
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();

				}
			});

			return convertView;
		}

		class ViewCash {

			MyButton mainButton;
			TextView nameTextView;
			MyButton moreButton;
			LinearLayout longClickLayout;
			MyButton renameButton;
			MyButton deleteButton;
			MyButton playAllButton;
		}

	}

	/**
	 * 导入歌曲及显示收藏歌曲列表时的adapter
	 */
	class FavoritesAdapter extends BaseAdapter {

		/**
		 * The shared song list for this popup. Its positions line up with mIsImportArray because
		 * each popup sizes that array to the same list.
		 */
		private List<AudioInfo> mAudioList;

		public FavoritesAdapter(List<AudioInfo> audioList) {
			mAudioList = audioList;
		}

		@Override
		public int getCount() {
			return mAudioList != null ? mAudioList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAudioList != null ? mAudioList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCash vc;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_importallaudio, null);
				vc = new ViewCash();

				vc.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.main_layout);
				vc.nameTextView = (TextView) convertView
						.findViewById(R.id.name_textview);
				vc.checkImageView = (ImageView) convertView
						.findViewById(R.id.check_imageview);

				convertView.setTag(vc);
			} else {
				vc = (ViewCash) convertView.getTag();
			}

			vc.mainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles the checkbox state in the shared array, and the rebind then redraws
					// the icon.
					mIsImportArray[position] = !mIsImportArray[position];
					notifyDataSetChanged();
				}
			});

			// 设置歌曲名
			vc.nameTextView.setText(mAudioList.get(position).getTitle());
			// The icon always comes from the array, so recycled rows show the checked state of
			// their current position.
			if (mIsImportArray[position]) {
				vc.checkImageView.setImageResource(R.drawable.icon_checked);
			} else {
				vc.checkImageView.setImageResource(R.drawable.icon_checked_no);
			}

			return convertView;
		}

		class ViewCash {

			LinearLayout mainLayout;
			TextView nameTextView;
			ImageView checkImageView;
		}

	}

}
