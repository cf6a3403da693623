/*
 * Startup screen that sets up the ad SDKs and starts the playback service. When the audio database
 * is empty, it fills it from a scan of audio files, with a progress dialog. It stays up for at
 * least 800 ms, then opens the guide on first launch and the home screen after that. onResume
 * starts this work once, DownloadAsyncTask runs it off the main thread, and its onPostExecute
 * calls startApp. It also records the screen size in public static fields.
 */
package com.main.ptz.music.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.baidu.mobads.BaiduManager;
import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.MyActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.service.PlayControlService;
import com.main.ptz.music.util.AudioFileUtil;

import java.util.List;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

public class SplashActivity extends MyActivity {

	private AudioDBManager mDBManager;
	/**
	 * Taken from the splash layout size when window focus changes; onDestroy falls back to the
	 * display metrics if the width is still zero.
	 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	/**
	 * True only when the database had no rows at startup; in that case the task scans for audio,
	 * inserts it and shows the progress dialog.
	 */
	private boolean mIsDownLoad;
	private DownloadAsyncTask mDownloadAsyncTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		BaiduManager.init(this);
		AdManager.getInstance(this).init("YOUMI_APP_ID",
				"YOUMI_APP_SECRET", false);
		SpotManager.getInstance(this).loadSpotAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the home screen is flagged as already running in the background, setup is skipped and
		// the user goes straight there.
		if (HomeActivity.mIsHouTaiRun) {
			startActivity(new Intent(SplashActivity.this, HomeActivity.class));
			finish();
		} else if (mDownloadAsyncTask == null) {
			Intent serviceIntent = new Intent(mContext,
					PlayControlService.class);
			mContext.startService(serviceIntent);
			mDBManager = new AudioDBManager(mContext);
			if (mDBManager.getAllData().size() == 0) {
				mIsDownLoad = true;
			}
			mDownloadAsyncTask = new DownloadAsyncTask();
			mDownloadAsyncTask.execute();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_splash);
		SCREEN_WIDTH = layout.getWidth();
		SCREEN_HEIGHT = layout.getHeight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (SCREEN_WIDTH == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			SCREEN_WIDTH = dm.widthPixels;
			SCREEN_HEIGHT = dm.heightPixels;
		}
	}

	class DownloadAsyncTask extends AsyncTask<Void, Void, Void> {
		long startTime;
		long endTime;
		long runTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mIsDownLoad) {
				showDownLoadProgress("资源加载中  ......");
			}
			startTime = System.currentTimeMillis();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (mIsDownLoad) {
				AudioFileUtil mFileUtil = new AudioFileUtil(mContext);
				List<AudioInfo> mList = mFileUtil.getAllAudioList();
				mDBManager.insertData(mList);
			}
			endTime = System.currentTimeMillis();
			runTime = endTime - startTime;
			// Keep the splash screen visible for at least 800 ms
			if (runTime < 800) {
				try {
					// For example, a scan taking 300 ms is followed by a 500 ms sleep; a scan
					// taking 800 ms or longer adds no wait.
					Thread.sleep(800 - runTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dismissDownLoadProgress();
			startApp();
		}
	}

	/**
	 * Sends the launcher's install-shortcut broadcast only while the iscreaticon preference is
	 * false, then sets it to true; the shortcut opens this splash screen.
	 */
	private void creatAppIcon() {
		boolean isCreated = TPrefUtils.getBoolean(mContext, "iscreaticon",
				false);
		if (!isCreated) {
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.app_name));
			shortcut.putExtra("duplicate", true);
			Intent shortcutIntent = new Intent(this, SplashActivity.class);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			Parcelable iconResource = Intent.ShortcutIconResource
					.fromContext(this, R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					iconResource);
			sendBroadcast(shortcut);
			TPrefUtils.writeBoolean(mContext, "iscreaticon", true);
		}
	}

	private void startApp() {
		boolean guideShow = TPrefUtils.getBoolean(mContext, "guide_key", false);
		Intent intent;
		// guide_key is still false until the guide has been shown, so that path also creates the
		// home-screen shortcut.
		if (!guideShow) {
			intent = new Intent(mContext, GuideActivity.class);
			creatAppIcon();
		} else {
			intent = new Intent(mContext, HomeActivity.class);
		}
		startActivity(intent);
		finish();
	}

}
