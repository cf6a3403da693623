/*
 * Lets the user pick any combination of four audio roles for one AudioInfo and applies them when
 * OK is pressed. Each row click toggles a boolean flag and swaps that row's check image. The OK
 * button then calls setVoice once for each set flag, in the fixed order ringtone, notification,
 * alarm, all, and dismisses the dialog. setVoice finds the media-store row whose DATA column
 * equals the audio's URL, rewrites that row's IS_* role flags, and registers the row's content Uri
 * as the system default through RingtoneManager. The HomeActivity supplies the ContentResolver and
 * the Context for these calls.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.model.AudioInfo;

public class LingshengDialog extends Dialog
{
	private LinearLayout mLaiDianLayout;
	private ImageView mLaiDianImageView;
	private LinearLayout mNaoZhongLayout;
	private ImageView mNaoZhongImageView;
	private LinearLayout mTongZhiLayout;
	private ImageView mTongZhiImageView;
	private LinearLayout mQuanBuLayout;
	private ImageView mQuanBuImageView;
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;
	private AudioInfo mAudio;
	private HomeActivity mHomeActivity;

	/**
	 * Toggle state for each row. All four start false, and only the OK handler reads them.
	 */
	private boolean mIsSetLaiDian;
	private boolean mIsSetTongZhi;
	private boolean mIsSetNaoZhong;
	private boolean mIsSetQuanBu;

	/**
	 * @param cancel true点其他取消,false,点其他不取消
	 */
	public LingshengDialog(Context context,int theme,boolean cancel,int iconId,
			String title,AudioInfo music,HomeActivity homeActivity)
	{
		super(context,theme);
		// The layout has to be set before init, because init looks up its views by id.
		setContentView(R.layout.dialog_lingsheng);
		this.setCancelable(cancel);
		this.mAudio = music;
		this.mHomeActivity = homeActivity;
		init(iconId,title);
	}

	private void init(int iconId, String title) 
	{
		mIconImageView = (ImageView)findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView)findViewById(R.id.dialog_title_txt);
		mOkButton = (Button)findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button)findViewById(R.id.dialog_cancel_button);
		
		mIconImageView.setImageResource(iconId);
		mTitleTextView.setText(title);
		
		mLaiDianLayout = (LinearLayout)findViewById(R.id.laidian_layout);
		mLaiDianImageView = (ImageView)findViewById(R.id.laidian_imageview);
		mLaiDianLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Flipping keeps each row independent. The four flags are not mutually exclusive,
				// so checking the all row leaves the other rows as they are.
				mIsSetLaiDian = !mIsSetLaiDian;
				if(mIsSetLaiDian)
				{
					mLaiDianImageView.setImageResource(R.drawable.icon_checked);
				}
				else 
				{
					mLaiDianImageView.setImageResource(R.drawable.icon_checked_no);
				}
			}
		});
		
		mNaoZhongLayout = (LinearLayout)findViewById(R.id.naozhong_layout);
		mNaoZhongImageView = (ImageView)findViewById(R.id.naozhong_imageview);
		mNaoZhongLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mIsSetNaoZhong = !mIsSetNaoZhong;
				if(mIsSetNaoZhong)
				{
					mNaoZhongImageView.setImageResource(R.drawable.icon_checked);
				}
				else 
				{
					mNaoZhongImageView.setImageResource(R.drawable.icon_checked_no);
				}
			}
		});
		
		mTongZhiLayout = (LinearLayout)findViewById(R.id.tongzhi_layout);
		mTongZhiImageView = (ImageView)findViewById(R.id.tongzhi_imageview);
		mTongZhiLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mIsSetTongZhi = !mIsSetTongZhi;
				if(mIsSetTongZhi)
				{
					mTongZhiImageView.setImageResource(R.drawable.icon_checked);
				}
				else 
				{
					mTongZhiImageView.setImageResource(R.drawable.icon_checked_no);
				}
			}
		});
		
		mQuanBuLayout = (LinearLayout)findViewById(R.id.quanbu_layout);
		mQuanBuImageView = (ImageView)findViewById(R.id.quanbu_imageview);
		mQuanBuLayout.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mIsSetQuanBu = !mIsSetQuanBu;
				if(mIsSetQuanBu)
				{
					mQuanBuImageView.setImageResource(R.drawable.icon_checked);
				}
				else 
				{
					mQuanBuImageView.setImageResource(R.drawable.icon_checked_no);
				}
			}
		});
		
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Each set flag triggers its own setVoice call, so several can run in one click.
				// Because every call rewrites all four IS_ flags, the row ends up with the flags
				// written by the last call. Example: with ringtone and alarm checked, IS_RINGTONE
				// ends false and IS_ALARM ends true, while both system defaults still point at
				// this audio.
				if(mIsSetLaiDian)
				{
					setVoice(mAudio.getUrl(), AppConstant.RINGTONE);
				}
				if(mIsSetTongZhi)
				{
					setVoice(mAudio.getUrl(), AppConstant.NOTIFICATION);
				}
				if(mIsSetNaoZhong)
				{
					setVoice(mAudio.getUrl(), AppConstant.ALARM);
				}
				if(mIsSetQuanBu)
				{
					setVoice(mAudio.getUrl(), AppConstant.ALL);
				}
				// dismiss closes the dialog without firing a cancel listener, unlike the cancel
				// button.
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
	 * path must equal the media store's DATA value exactly. If no row matches, no flags or
	 * defaults change and only the cursor is closed.
	 */
	private void setVoice(String path,int type) 
	{
		ContentValues cv = new ContentValues();
		Uri newUri = null;
		// Chooses the internal or external audio table from the path, so the query and the update
		// below both hit the table that indexes this file.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(path);
		Cursor cursor = mHomeActivity.getContentResolver().query(uri, null, 
				MediaStore.MediaColumns.DATA + "=?", new String[]{path},null);
		if (cursor.moveToFirst() && cursor.getCount() > 0) 
		{
			// The first column of the first matching row is taken as the row id, which
			// Long.valueOf parses below.
			String id = cursor.getString(0);
			// Every case writes all four flags, so values left by an earlier call are overwritten.
			// IS_MUSIC is cleared in every case.
			switch (type) 
			{
			case AppConstant.RINGTONE:
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case AppConstant.NOTIFICATION:
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				cv.put(MediaStore.Audio.Media.IS_ALARM, false);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case AppConstant.ALARM:
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, false);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
				cv.put(MediaStore.Audio.Media.IS_ALARM, true);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			case AppConstant.ALL:
				cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
				cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
				cv.put(MediaStore.Audio.Media.IS_ALARM, true);
				cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
				break;
			default:
				break;
			}
			// The update uses the same DATA selection as the query, so every row with this path is
			// changed, not only the row whose id is used below.
			mHomeActivity.getContentResolver().update(uri, cv, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
			// Example: id 42 on the external table gives that table's Uri with /42 appended, and
			// this is the Uri RingtoneManager stores.
			newUri = ContentUris.withAppendedId(uri,Long.valueOf(id));
			// Maps each type to its RingtoneManager constant and writes the device-wide default
			// sound for that type.
			switch (type) 
			{
			case AppConstant.RINGTONE://来电
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_RINGTONE, newUri);
				break;
			case AppConstant.NOTIFICATION://通知
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_NOTIFICATION, newUri);
				break;
			case AppConstant.ALARM://闹铃
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_ALARM, newUri);
				break;
			case AppConstant.ALL://全部
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_ALL, newUri);
				// TYPE_ALL sets the ringtone alone, so the notification and alarm sounds are set too.
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_NOTIFICATION, newUri);
				RingtoneManager.setActualDefaultRingtoneUri(mHomeActivity,RingtoneManager.TYPE_ALARM, newUri);
				break;
			default:
				break;
			}
		}
		// Reached on both the match and the no-match paths.
		cursor.close();
	}
	public interface AppConstant 
	{
		/**
		 * Keys for setVoice's two switches. Any other value falls through to the default branches.
		 */
		int RINGTONE = 0;
		int NOTIFICATION = 1;
		int ALARM = 2;
		int ALL = 3;
	}
}
