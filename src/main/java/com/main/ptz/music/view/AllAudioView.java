/*
 * Shows every audio track in one list, grouped under letter headers, with toolbar buttons for
 * rescan, play all and multi-select, and on each row a favorite toggle and a hidden panel of
 * actions. The host activity supplies the track list, the favorite names and a listener through
 * initData, and most user actions are passed to that listener rather than handled here. The list
 * held in mAllAudioList is read by both adapters and by getDuoXuanList, so positions in the list,
 * the multi-select flags and the open action panel all refer to the same indexes. A rescan runs on
 * a background thread, replaces the stored data with a sorted fresh scan, then asks the listener
 * to refresh. Headers come from comparing each row with the one before it, so they only group
 * correctly while the list is sorted by title.
 */
package com.main.ptz.music.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.listview.MyListView;
import com.main.ptz.base.listview.PingYinUtil;
import com.main.ptz.base.listview.SideBar;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.base.view.MyDialog;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.dialog.ChaKanDialog;
import com.main.ptz.music.dialog.DeleteDialog;
import com.main.ptz.music.dialog.LingshengDialog;
import com.main.ptz.music.dialog.ShouChangDialog;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.AudioFileUtil;
import com.main.ptz.music.util.ComparatorOfAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class AllAudioView extends LinearLayout{
	private Context mContext;
	private HomeActivity mHomeActivity;
	
	private LinearLayout mMainLayout, mUpdateButton, mPlayAllButton, mDuoXuanButton;
	private List<AudioInfo> mAllAudioList;
	private MyListView mAllAudioListView;
	private AllAudioAdapter mAdapter;

	/**
	 * Set in initData. Play, delete, favorite and refresh requests from this view go through it,
	 * so any click before initData has run has no listener to call.
	 */
	private HomeActivity.IOnUpdateViewsListener mIOnUpdateDataListener;
	private MyDialog mUpdateDialog;
	/**
	 * Passed unchanged to every ShouChangDialog opened from this view, both for one row and for a
	 * multi-select group.
	 */
	private List<String> mFavoritesNameList;
	/**
	 * One flag per track, indexed like mAllAudioList. It is recreated on each multi-select open,
	 * toggled by FavoritesAdapter and read back by getDuoXuanList.
	 */
	private boolean[] mIsImportArray;
	/**
	 * Together with mCurrentLongClickId this marks the one row whose action panel is open, so at
	 * most one panel shows at a time.
	 */
	private boolean mIsShowLongClick;
	private int mCurrentLongClickId;
	private int moreViewHeight;//长按后item向上移动的高度
	
	//用于快速定位
	private SideBar indexBar;
	/**
	 * Floating letter shown while the side bar is used. It lives in its own window added in
	 * initData, not in this layout.
	 */
	private TextView mDialogText;
	private WindowManager mWindowManager;
	
	private AudioDBManager mDBManager;
	
	/**
	 * Asks for confirmation first, because a rescan deletes the stored data before it scans again.
	 */
	private OnClickListener mUpdateListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mUpdateDialog = new MyDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon,
		    		  "温馨提示", "重写扫描会删除已存的数据", ""){
				@Override
				public void onClickOkButton() {
					mUpdateDialog.dismiss();
					// The listener is told before the scan starts, and is told again through
					// updateViews once the background work ends.
					mIOnUpdateDataListener.shuaxin();
					update();
				}};
			mUpdateDialog.show();
		}
	};
	
	private OnClickListener mPlayAllListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A null or empty list sends nothing to the listener.
			if(mAllAudioList != null && mAllAudioList.size() > 0){
				mIOnUpdateDataListener.playAll(mAllAudioList);
			}
		}
	};
	
	private OnClickListener mDuoXuanListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sized to the list at the moment the popup opens, so every track starts unselected
			// each time.
			mIsImportArray = new boolean[mAllAudioList.size()];
			
			View popView = LayoutInflater.from(mContext).inflate(R.layout.view_duoxuan_pop, null, true);
			final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			
			popupWindow.setFocusable(true); //点击popupwindow外部时消失
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored to mMainLayout and sized to the whole screen, so the popup covers the list
			// while it is open.
			popupWindow.showAtLocation(mMainLayout, Gravity.CENTER, 0, 0);
			
			TextView titleTextView = (TextView)popView.findViewById(R.id.title_textview);
			titleTextView.setText("多选");
			
			ListView duoxuanListView = (ListView)popView.findViewById(R.id.favorites_listview);
			FavoritesAdapter favoritesAdapter = new FavoritesAdapter(mAllAudioList);
			duoxuanListView.setAdapter(favoritesAdapter);
			
			MyButton playButton = (MyButton)popView.findViewById(R.id.play_button);
			playButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The play, favorite and delete buttons each do nothing and leave the popup
					// open when no track is ticked.
					List<AudioInfo> duoXuanList = getDuoXuanList();
					if(duoXuanList.size() > 0){
						mIOnUpdateDataListener.playAll(duoXuanList);
						popupWindow.dismiss();
					}
				}
			});
			
			MyButton shouChangButton = (MyButton)popView.findViewById(R.id.shouchang_button);
			shouChangButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<AudioInfo> duoXuanList = getDuoXuanList();
					if(duoXuanList.size() > 0){
						new ShouChangDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon, "添加到收藏"
								, duoXuanList, mIOnUpdateDataListener, mFavoritesNameList, mHomeActivity).show();
						popupWindow.dismiss();
					}
				}
			});
			
			MyButton deleteButton = (MyButton)popView.findViewById(R.id.delete_button);
			deleteButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					List<AudioInfo> duoXuanList = getDuoXuanList();
					if(duoXuanList.size() > 0){
						mIOnUpdateDataListener.delete(duoXuanList);
						popupWindow.dismiss();
					}
				}
			});
			
			MyButton closeButton = (MyButton)popView.findViewById(R.id.guanbi_button);
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
	};
	
	public AllAudioView(Context context) {
		this(context, null);
	}
	
	public AllAudioView(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		// Attaching the inflated layout to this view must happen before init, since init finds its
		// child views by id.
		LayoutInflater.from(context).inflate(R.layout.view_allaudio, this, true);
		init();
	}
	
	private void init(){
		// Pixel height of the row action panel, used to scroll the list when the panel opens or
		// closes on the last row.
		moreViewHeight = getResources().getDimensionPixelSize(R.dimen.morebutton_height);
		mDBManager = new AudioDBManager(mContext);
		mMainLayout = (LinearLayout)findViewById(R.id.main_layout); 
		mUpdateButton = (LinearLayout)findViewById(R.id.shuaxin_button);
		mUpdateButton.setOnClickListener(mUpdateListener);
		mPlayAllButton = (LinearLayout)findViewById(R.id.quanbo_button);
		mPlayAllButton.setOnClickListener(mPlayAllListener);
		mDuoXuanButton = (LinearLayout)findViewById(R.id.duoxuan_button);
		mDuoXuanButton.setOnClickListener(mDuoXuanListener);
		mAllAudioListView = (MyListView)findViewById(R.id.allaudio_listview);
	}
	
	/**
	 * Must be called before updateViews, changeFace, changeName, changeLove or delete, because the
	 * adapter is created here. The list is kept by reference, not copied.
	 */
	public void initData(HomeActivity homeActivity, List<AudioInfo> allAudioList, List<String> favoritesNameList, HomeActivity.IOnUpdateViewsListener iOnUdateDataListener){
		mIOnUpdateDataListener = iOnUdateDataListener;
		mHomeActivity = homeActivity;
		mAllAudioList = allAudioList;
		mFavoritesNameList = favoritesNameList;
		
		mAdapter = new AllAudioAdapter(mHomeActivity);
		mAllAudioListView.setAdapter(mAdapter);
		
		indexBar = (SideBar)findViewById(R.id.sideBar);
		indexBar.setListView(mAllAudioListView);
		
		// Starts invisible. The side bar is given this view to show the current letter.
		mDialogText = (TextView) LayoutInflater.from(mHomeActivity).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.INVISIBLE);

		// Not focusable and not touchable, so the overlay window never takes input from the list
		// below it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		
		mWindowManager = (WindowManager) mHomeActivity.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.addView(mDialogText, lp);
		indexBar.setTextView(mDialogText);
	}
	
	/**
	 * Closes any open action panel and resets it to the first row before showing the new list.
	 */
	public void updateViews(List<AudioInfo> allAudioList){
		mCurrentLongClickId = 0;
		mIsShowLongClick = false;
		mAllAudioList = allAudioList;
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Setting the adapter again makes the list view rebuild every row, not just refresh the
	 * visible ones.
	 */
	public void changeFace(){
		mAllAudioListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sorts the held list in place, so the caller's list object is reordered too, which keeps
	 * headers grouped.
	 */
	public void changeName(){
		ComparatorOfAudio comparator = new ComparatorOfAudio(MyContant.ORDERTYPE.TITLE);
		Collections.sort(mAllAudioList, comparator);
			
		mAllAudioListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public void changeLove(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Progress is shown before the background step and hidden after it, both on the UI thread.
	 */
	private void update(){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected void onPreExecute() {
				mHomeActivity.showDownLoadProgress("资源下载中  ......");
			}
			@Override
			protected Void doInBackground(Void... params) {
				// The stored data is deleted before rescanning, which matches the warning in the
				// confirm dialog. The scanned list is sorted with the same comparator as
				// changeName before it is saved. The shown list stays until the listener below
				// replaces it on the UI thread.
				mDBManager.deleteAllData();
				AudioFileUtil audioFileUtil = new AudioFileUtil(mContext);
				List<AudioInfo> allAudioList = audioFileUtil.getAllAudioList();	
				
				ComparatorOfAudio comparator = new ComparatorOfAudio(MyContant.ORDERTYPE.TITLE);
				Collections.sort(allAudioList, comparator);

				mDBManager.insertData(allAudioList);
				
				return null;
			}
			// The listener is checked for null here, unlike the click handlers, since this runs
			// after the task ends.
			protected void onPostExecute(Void result) {
				mHomeActivity.dismissDownLoadProgress();

				if(mIOnUpdateDataListener != null){
					mIOnUpdateDataListener.updateViews();
				}
			};
		}.execute();
		
		
	}
	
	/**
	 * Maps each ticked index back to the track at the same index. With flags false, true, true
	 * over tracks A, B, C the result is B, C in list order.
	 */
	private List<AudioInfo> getDuoXuanList(){
		List<AudioInfo> duoxuanList = new ArrayList<AudioInfo>();
		for(int i = 0; i < mIsImportArray.length; i++){
			if(mIsImportArray[i]){
				AudioInfo audio = mAllAudioList.get(i);
				duoxuanList.add(audio);
			}
		}
		return duoxuanList;
	}
	
	/**
	 * Only refreshes the rows; removing the tracks from the list is left to whoever owns it.
	 */
	public void delete(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Builds each row from mAllAudioList and wires its buttons. It also serves the side bar's
	 * letter lookup through getPositionForSection.
	 */
	class AllAudioAdapter extends BaseAdapter implements SectionIndexer{
		private Context context;
		
		public AllAudioAdapter(Context _context){
			context = _context;
		}
		
		@Override
		public int getCount() {
			// Zero rows while no list has been set.
			return mAllAudioList != null ? mAllAudioList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAllAudioList != null ? mAllAudioList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;//如果设置成true，则表示所有的Item都不是分割条，如果需要分割，设置为false 
		} 
		
		/**
		 * No row is enabled, so the list view fires no item clicks; every click is handled by a
		 * button inside the row.
		 */
		@Override 
		public boolean isEnabled(int position) { 

			return false; 
		} 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Captured as final so each listener built below acts on the row it was bound for,
			// even after the view is recycled.
			final int Position = position;
			ViewCash vc;
			
			// Rows are reused, so every listener and visibility below is set again on each call,
			// never only when a row is first built.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_allaudio, null);
				vc = new ViewCash();
				vc.catalogTextView = (TextView)convertView.findViewById(R.id.group_title_textview);
				vc.lineView = convertView.findViewById(R.id.line);
				vc.mainButton = (MyButton)convertView.findViewById(R.id.main_layout);
				vc.loveButton = (MyButton)convertView.findViewById(R.id.mylove_button);
				vc.loveImageView = (ImageView)convertView.findViewById(R.id.mylove_imageview);
				vc.audioTitleTextView = (TextView)convertView.findViewById(R.id.audiotitle_textview);
				vc.longclickButton = (LinearLayout)convertView.findViewById(R.id.longclick_button);
				vc.moreButton = (MyButton)convertView.findViewById(R.id.more_button);
				vc.shouchangButton = (MyButton)convertView.findViewById(R.id.shouchang_button);
				vc.lingshengButton = (MyButton)convertView.findViewById(R.id.lingsheng_button);
				vc.chakanButton = (MyButton)convertView.findViewById(R.id.chakan_button);
				vc.shanchuButton = (MyButton)convertView.findViewById(R.id.shanchu_button);
				convertView.setTag(vc);
			}else{
				vc = (ViewCash)convertView.getTag();
			}
			
			final AudioInfo audio = mAllAudioList.get(Position);
			
			String name = mAllAudioList.get(Position).getTitle();
			// Group tag from the first letter of the title's spelled form, passed through
			// getHeadViewTag.
			String catalog = PingYinUtil.getHeadViewTag(converterToFirstSpell(name).substring(0, 1));
			// The first row always shows its header. Later rows show it only when their tag
			// differs from the previous row's; when rows 4 and 5 share a tag, row 5 shows the
			// divider line instead.
			if(Position == 0){
				vc.catalogTextView.setVisibility(View.VISIBLE);
				vc.catalogTextView.setText(catalog);
				vc.catalogTextView.setTag(catalog);
				vc.lineView.setVisibility(View.GONE);
			}else{
				String lastCatalog = converterToFirstSpell(mAllAudioList.get(Position -1).getTitle()).substring(0, 1);
				lastCatalog = PingYinUtil.getHeadViewTag(lastCatalog);
				if(catalog.equals(lastCatalog)){
					vc.catalogTextView.setVisibility(View.GONE);
					vc.lineView.setVisibility(View.VISIBLE);
					vc.catalogTextView.setTag(catalog);
				}else{
					vc.catalogTextView.setVisibility(View.VISIBLE);
					vc.lineView.setVisibility(View.GONE);
					vc.catalogTextView.setText(catalog);
					vc.catalogTextView.setTag(catalog);
				}
			} 
			
			vc.audioTitleTextView.setText(audio.getTitle());
			vc.mainButton.setOnLongClickListener(new OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press on the row whose panel is already tracked flips it open or
					// shut; on any other row it opens that row's panel and closes the old one.
					if(mCurrentLongClickId == Position){
						mIsShowLongClick = mIsShowLongClick ? false : true;
					}else{
						mIsShowLongClick = true;
					}
					mCurrentLongClickId = Position;
					mAdapter.notifyDataSetChanged();
					return true;
				}
			});
			
			vc.moreButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mCurrentLongClickId == Position){
						mIsShowLongClick = mIsShowLongClick ? false : true;
					}else{
						mIsShowLongClick = true;
					}
					mCurrentLongClickId = Position;
					mAdapter.notifyDataSetChanged();
					
					// Only on the last row: the list scrolls up by the panel's height when it
					// opens and back down when it closes, so the panel is not left below the
					// bottom edge.
					if(mCurrentLongClickId == mAllAudioList.size() - 1){
						if(mIsShowLongClick){
							mAllAudioListView.scrollBy(0, moreViewHeight);
						}else{
							mAllAudioListView.scrollBy(0, -moreViewHeight);
						}
					}
				}
			});
			
			// Decided from the shared state, so a recycled view never keeps a panel open for the
			// wrong row.
			if(mCurrentLongClickId == Position && mIsShowLongClick){
				vc.longclickButton.setVisibility(View.VISIBLE);
			}else{
				vc.longclickButton.setVisibility(View.GONE);
			}
			
			if(audio.getIsLove() == 0){
				vc.loveImageView.setImageResource(R.drawable.icon_love_no);
			}else{
				vc.loveImageView.setImageResource(R.drawable.icon_love);
			}

			final ViewCash cash = vc;
			vc.loveButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int isLove = audio.getIsLove();
					// Flips 0 to 1 and 1 to 0. The icon is changed directly, the track is saved,
					// then the listener is told.
					audio.setIsLove(1 - isLove);
					if(audio.getIsLove() == 0){
						cash.loveImageView.setImageResource(R.drawable.icon_love_no);
					}else{
						cash.loveImageView.setImageResource(R.drawable.icon_love);
					}
					mDBManager.updateData(audio);
					mIOnUpdateDataListener.changeLove();
				}
			});
			
			vc.shouchangButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each panel action closes the panel before opening its dialog.
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();
					
					List<AudioInfo> audioList = new ArrayList<AudioInfo>();
					audioList.add(audio);
					new ShouChangDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon, "添加到收藏"
							, audioList, mIOnUpdateDataListener, mFavoritesNameList, mHomeActivity).show();
				}
			});
			
			vc.lingshengButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();
					new LingshengDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon,"设为铃声"
							, audio, mHomeActivity).show();
				}
			});
			
			vc.chakanButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();
					new ChaKanDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon,"歌曲信息" 
							, audio, mHomeActivity, mDBManager, mIOnUpdateDataListener).show();
				}
			});
			
			vc.shanchuButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();
					List<AudioInfo> deletAudioList = new ArrayList<AudioInfo>();
					deletAudioList.add(audio);
			    	
					new DeleteDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon,"删除歌曲"
							, deletAudioList, mIOnUpdateDataListener) {
					}.show();
				}
			});
			
			// A tap on the row closes any open panel and asks the listener to play this track.
			vc.mainButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsShowLongClick = false;
					mAdapter.notifyDataSetChanged();
					mIOnUpdateDataListener.play(audio);
				}
			});
			
			return convertView;
		}
		
		/**
		 * Holds the row's child views, stored as the row's tag so reused rows skip the id lookups.
		 */
		class ViewCash{
			TextView catalogTextView;
			View lineView;
			MyButton mainButton;
			MyButton loveButton;
			ImageView loveImageView;
			TextView audioTitleTextView;
			LinearLayout longclickButton;
			MyButton moreButton;
			MyButton shouchangButton;
			MyButton lingshengButton;
			MyButton chakanButton;
			MyButton shanchuButton;
		}

		/**
		 * The section is compared as a character code with the upper-cased first letter of each
		 * title, so section 'B' returns the first index whose title spells to B. With no match the
		 * result is -1.
		 */
		@Override
		public int getPositionForSection(int section) {
			for (int i = 0; i < mAllAudioList.size(); i++) {   
				String l = converterToFirstSpell(mAllAudioList.get(i).getTitle()).substring(0, 1);
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {   
					return i;   
				}   
			}   
			return -1;  
		}

		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		@Override
		public Object[] getSections() {
			return null;
		}
	}
	
	/**
	 * Used by the multi-select popup over the same list, so its positions line up with
	 * mIsImportArray.
	 */
	class FavoritesAdapter extends BaseAdapter{
		private List<AudioInfo> mAudioList;
		
		public FavoritesAdapter(List<AudioInfo> audioList){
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
			return false;//如果设置成true，则表示所有的Item都不是分割条，如果需要分割，设置为false 
		} 
		
		@Override 
		public boolean isEnabled(int position) { 

			return false; 
		} 
		
		class ViewCash{
			LinearLayout mainLayout;
			TextView nameTextView;
			ImageView checkImageView;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewCash vc;
			if(convertView == null){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_importallaudio, null);
				vc = new ViewCash();
				vc.mainLayout = (LinearLayout)convertView.findViewById(R.id.main_layout);
				vc.nameTextView = (TextView)convertView.findViewById(R.id.name_textview);
				vc.checkImageView = (ImageView)convertView.findViewById(R.id.check_imageview);
				convertView.setTag(vc);
			}else{
				vc = (ViewCash)convertView.getTag();
			}
			
			vc.mainLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the tick for this position and redraws, so the check icon follows the
					// flag.
					mIsImportArray[position] = !mIsImportArray[position];
					notifyDataSetChanged();
				}
			});
			
			
			vc.nameTextView.setText(mAudioList.get(position).getTitle());
			
			if(mIsImportArray[position]){
				vc.checkImageView.setImageResource(R.drawable.icon_checked);
			}else{
				vc.checkImageView.setImageResource(R.drawable.icon_checked_no);
			}
			
			return convertView;
		}

	}
	
    // 汉字转换为汉语拼音首字母
    public String converterToFirstSpell(String chines) {
        // Builds an upper-case spelling of a title, one letter for each character. For the title
        // "Rock 2" the result is "ROCK 2".
        String pinyinName = "";
        try{
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 take the first letter of their first reading from the pinyin
            // library; all others are kept as they are.
            if (nameChar[i] > 128) {
                pinyinName += PinyinHelper.toHanyuPinyinStringArray(
                        nameChar[i], defaultFormat)[0].charAt(0);
            } else {
                pinyinName += nameChar[i]; 
            }
        }
        }catch(Exception e){
        	e.printStackTrace();
        	// Any exception turns the whole result into "0", so callers that take the first
        	// character still get one.
        	pinyinName = "0";
        }
        return pinyinName.toUpperCase();

    }
}
