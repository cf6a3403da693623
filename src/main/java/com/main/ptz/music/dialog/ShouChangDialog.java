/*
 * Batch-adds a list of AudioInfo items to one or more favorites folders. The folder names come
 * from the caller's list and appear as checkable rows, and mIsImportArray holds one checked flag
 * per name at the same index. A button opens a nested MusicDialog to create a new folder; a new
 * name is appended to both lists and to the stored preference string. OK merges each checked
 * folder's name, tagged with "PTZFAVORITES", into every audio's favorites string and writes each
 * audio back through AudioDBManager.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.view.FavoritesView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加批量收藏Dialog
 */
public class ShouChangDialog extends Dialog
{
	private MyButton mAdddFavoritesButton;//新建收藏夹按钮
	private ListView mFavoritesListView;
	/**
	 * This is the same list object the caller passed in, so names added here are visible to the
	 * caller.
	 */
	private List<String> mFavoritesNameList;
	private List<AudioInfo> mAudioList;
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;
	private FavoritesAdapter mAdapter;
	private Context mContext;
	private HomeActivity mHomeActivity;

	/**
	 * Parallel to mFavoritesNameList: index i is true when row i is checked. Both lists must grow
	 * together, or getView fails on the new row.
	 */
	private List<Boolean> mIsImportArray;

	/**
	 * @param cancel
	 * true点其他取消,false,点其他不取消
	 */
	public ShouChangDialog(Context context, int theme, boolean cancel,
			int iconId, String title, List<AudioInfo> audiolist,
			HomeActivity.IOnUpdateViewsListener updateListener,
			List<String> favoritesNameList,HomeActivity homeActivity) 
	{
		super(context, theme);
		setContentView(R.layout.dialog_shouchang);
		this.setCancelable(cancel);
		mContext = context;
		mAudioList = audiolist;
		mFavoritesNameList = favoritesNameList;
		mIsImportArray = new ArrayList<Boolean>();
		for (int i = 0; i < mFavoritesNameList.size(); i++) 
		{
			mIsImportArray.add(false);
		}
		mHomeActivity = homeActivity;
		init(iconId, title);
	}

	private void init(int iconId, String title) 
	{
		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);
		mOkButton = (Button) findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		mIconImageView.setImageResource(iconId);
		mTitleTextView.setText(title);

		mFavoritesListView = (ListView) findViewById(R.id.shouchang_listview);
		mAdapter = new FavoritesAdapter();
		mFavoritesListView.setAdapter(mAdapter);
		
		mAdddFavoritesButton = (MyButton) findViewById(R.id.add_fav_button);
		mAdddFavoritesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The nested dialog uses the HomeActivity as its context and stays open until a
				// valid name is entered.
				MusicDialog musicDialog = new MusicDialog(mHomeActivity,
						R.style.myDialog, true, R.drawable.icon,
						"新建收藏夹") 
				{
					@Override
					public void onClickOkButton(String name) 
					{
						// A rejected name leaves the nested dialog open so the user can retype it.
						if(TextUtils.isEmpty(name))//不能为空
						{
							mHomeActivity.mApplication.showToast("名字不能为空");
							return;
						}
						if(isExit(name))//不能重复
						{
							mHomeActivity.mApplication.showToast("名字重复，请重新输入");
							return;
						}
						//收藏夹名字保存起来
						mFavoritesNameList.add(name);
						// The adapter reads mFavoritesNameList directly, so this refresh shows the
						// new row.
						mAdapter.notifyDataSetChanged();
						// Folder names are kept in one string, each name followed by the
						// PTZFAVORITES marker. Example: adding "a" and then "b" gives
						// "aPTZFAVORITESbPTZFAVORITES".
						String res = TPrefUtils.getString(mHomeActivity, "favorites_key", "");
						res += name + "PTZFAVORITES";
						TPrefUtils.writeString(mHomeActivity, "favorites_key", res);
						// Keeps the flag list index-aligned with the name list. The new folder
						// starts unchecked.
						mIsImportArray.add(false);
						// This resolves to the nested MusicDialog's own dismiss, so only the name
						// dialog closes and this dialog stays open.
						dismiss();
					}
					
				};
				musicDialog.show();
			}
		});
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each checked favorite's tagged name is appended to every audio that lacks that
				// whole entry.
				for(AudioInfo audio:mAudioList)//批量收藏，
				{
					String audioFav = audio.getFavorites();
					for (int i = 0; i < mIsImportArray.size(); i++) 
					{
						if(mIsImportArray.get(i))//有些哪种收藏夹上面才会添加
						{
							String name = mFavoritesNameList.get(i) + "PTZFAVORITES";
							if(!FavoritesView.hasFavorites(audioFav, name))//防止重复
							{
								audioFav += name;
							}
						}
					}
					// Every audio is written back, even when nothing was appended, for example
					// when no folder is checked.
					audio.setFavorites(audioFav);//更新数据库中对应的收藏夹
					AudioDBManager db = new AudioDBManager(mContext);
					db.updateData(audio);//更新数据库
				}
				dismiss();
			}
		});
		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				cancel();
			}
		});
	}

	/**
	 * Exact, case-sensitive match against the existing names, used to reject a duplicate folder
	 * name.
	 */
	private boolean isExit(String newFavorites) 
	{
		for(String res:mFavoritesNameList)
		{
			if(res.equals(newFavorites))
			{
				return true;
			}
		}
		return false;
	}
	class FavoritesAdapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return mFavoritesNameList!=null?mFavoritesNameList.size():0;
		}

		@Override
		public Object getItem(int position)
		{
			return mFavoritesNameList!=null?mFavoritesNameList.get(position):null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() 
		{
			return false;
		}

		/**
		 * Returning false for every row disables the list's own item clicks. Toggling is handled
		 * by the listener on each row's main layout instead.
		 */
		@Override
		public boolean isEnabled(int position)
		{
			return false;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Rows are recycled through the ViewCash tag, so child views are found only when a row
			// is first inflated.
			ViewCash vc;
			if(convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_importallaudio, null);
				vc = new ViewCash();
				vc.mainLayout = (LinearLayout)convertView.findViewById(R.id.main_layout);
				vc.nameTextView = (TextView)convertView.findViewById(R.id.name_textview);
				vc.checkImageView = (ImageView)convertView.findViewById(R.id.check_imageview);
				convertView.setTag(vc);
			}
			else
			{
				vc = (ViewCash)convertView.getTag();
			}
			
			// A new listener is attached on every bind so it captures the current position,
			// because a recycled row may now show a different folder.
			vc.mainLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					//有些哪种收藏夹上面才会添加
					boolean flag = !mIsImportArray.get(position);
					// Flips only this folder's flag, then refreshes so the check image is redrawn
					// from mIsImportArray.
					mIsImportArray.set(position, flag);//改变状态
					notifyDataSetChanged();//刷新界面
				}
			});
			
			vc.nameTextView.setText(mFavoritesNameList.get(position));
			
			// The image is set in both branches, so a recycled row never keeps the previous row's
			// check state.
			if(mIsImportArray.get(position))
			{
				vc.checkImageView.setImageResource(R.drawable.icon_checked);
			}
			else 
			{
				vc.checkImageView.setImageResource(R.drawable.icon_checked_no);
			}
			return convertView;
		}
		class ViewCash
		{
			LinearLayout mainLayout;//整个大布局
			TextView nameTextView;
			ImageView checkImageView;
		}
	}
}
