/*
 * Builds a settings panel from the view_setting layout and wires up each row: two toggles saved
 * through TPrefUtils, buttons that open dialogs or activities through the HomeActivity given to
 * initData, an exit action and an update check. The update check runs UpdateAsyncalTask, which
 * downloads an APK to external storage on a background thread, compares its version with the
 * installed one, and then either launches the installer or shows a toast. initData must be called
 * before any button that uses mHomeActivity is tapped, because the constructor stores only the
 * Context. The mIsUpdate flag is shared by the click handler and the task so that only one check
 * runs at a time.
 */
package com.main.ptz.music.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.util.TShareUtil;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.music.activity.GuideActivity;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.HuanFuActivity;
import com.main.ptz.music.activity.SearchActivity;
import com.main.ptz.music.activity.YiJianActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.dialog.EQDialog;
import com.main.ptz.music.dialog.SleepDialog;
import com.main.ptz.music.service.PlayControlService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class SettingView extends LinearLayout {

	private MyButton mOutButton;

	private MyButton mEQButton;
	
	private MyButton mHelpButton;

	private MyButton mYiJianButton;

	private MyButton mHuanFuButton;

	private ImageView mFankuiNewImageView;

	private ImageView mSuoPingtton;
	/**
	 * Mirrors the stored suoping_key value, which defaults to true when nothing has been saved
	 * yet.
	 */
	private boolean mIsSuoPing;

	private ImageView mTongZhiButton;
	/**
	 * Mirrors the stored tongzhi_key value, which also defaults to true.
	 */
	private boolean mIsTongZhi;

	private MyButton mSleepButton;
 
	private MyButton mUpdateButton;
	/**
	 * True while an update task is running. It is set in the click handler and cleared in
	 * onPostExecute, and both run on the main thread.
	 */
	private boolean mIsUpdate;

	private MyButton mSearchButton;

	private MyButton mTeJiaButton;

	private ScrollView mScrollView;

	private MyButton mTjButton;

	private ProgressBar mUpdateProgressBar;
	private ImageView mUpdateJianTou;

	private Context mContext;
	/**
	 * Set only by initData and null until then, so every handler that calls through it depends on
	 * initData having run.
	 */
	private HomeActivity mHomeActivity;
	private HomeActivity.IOnUpdateViewsListener mIOnUpdateViewsListener;

	public final String APKURL = "http://down.mumayi.com/411915";
	public final String APKFILENAME = "BDMusic.apk";
	/**
	 * getApkFileInformation and installApk write this same directory and file name as literals, so
	 * changing these constants alone does not move them.
	 */
	public final String APKFILEPATH = "/sdcard/update";

	public SettingView(Context context) {
		this(context, null);
	}

	public SettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Attaching the inflated layout to this view lets the findViewById calls in init find its
		// children.
		LayoutInflater.from(context).inflate(R.layout.view_setting, this, true);
		init();
	}

	private void init() {
		mOutButton = (MyButton) findViewById(R.id.out_button);
		mOutButton.setOnClickListener(mOutListenter);
		mScrollView = (ScrollView) findViewById(R.id.mainScrollView);

		mSuoPingtton = (ImageView) findViewById(R.id.suoping_button);
		mIsSuoPing = TPrefUtils.getBoolean(mContext, "suoping_key", true);
		setSuoPing();
		mSuoPingtton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Flips the flag, saves it, then redraws, so the stored value and the icon stay in
				// step.
				mIsSuoPing = !mIsSuoPing;
				TPrefUtils.writeBoolean(mContext, "suoping_key", mIsSuoPing);
				setSuoPing();
			}

		
		});

		mTongZhiButton = (ImageView) findViewById(R.id.tongzhi_button);
		mIsTongZhi = TPrefUtils.getBoolean(mContext, "tongzhi_key", true);
		// Runs during construction, so a start or cancel request goes to PlayControlService every
		// time this view is built, not only on taps.
		setTongZhi();
		mTongZhiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mIsTongZhi = !mIsTongZhi;
				TPrefUtils.writeBoolean(mContext, "tongzhi_key", mIsTongZhi);
				setTongZhi();
			}

		});
		
		mEQButton = (MyButton) findViewById(R.id.eq_button);
		mEQButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the media player from mHomeActivity.mApplication, so initData must have
				// run before this tap.
				new EQDialog(mHomeActivity, R.style.myDialog,true, R.drawable.icon, "EQ音效设置",
						mHomeActivity.mApplication.getMediaPlayer()) {
				}.show();
			}
		});
		

		mSleepButton = (MyButton) findViewById(R.id.sleep_button);
		mSleepButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SleepDialog(mHomeActivity, R.style.myDialog, true, R.drawable.icon, "设置睡眠时间", mHomeActivity,
						mIOnUpdateViewsListener).show();
			}
		});
		
		mHelpButton = (MyButton) findViewById(R.id.help_button);
		mHelpButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				Intent intent = new Intent(mHomeActivity,GuideActivity.class);
				mHomeActivity.startActivity(intent);
			}
		});

		mYiJianButton = (MyButton) findViewById(R.id.jianyi_button);
		mYiJianButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mHomeActivity, YiJianActivity.class);
				mHomeActivity.startActivity(intent);
				mHomeActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
				// Hides the marker now and saves fankui_new_key as true, so the check below keeps
				// it hidden the next time the view is built.
				mFankuiNewImageView.setVisibility(View.GONE);
				TPrefUtils.writeBoolean(mContext, "fankui_new_key", true);
			}
		});

		// Looked up after the listener above is attached. This works because the listener reads
		// the field only on click, and by then init has finished.
		mFankuiNewImageView = (ImageView) findViewById(R.id.jianyi_new_imageview);
		if (TPrefUtils.getBoolean(mContext, "fankui_new_key", false)) {
			mFankuiNewImageView.setVisibility(View.GONE);
		}

		mHuanFuButton = (MyButton) findViewById(R.id.huanfu_button);
		mHuanFuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mHomeActivity, HuanFuActivity.class);
				mHomeActivity.startActivity(intent);
				mHomeActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		mUpdateJianTou = (ImageView) findViewById(R.id.update_jiantou);
		mUpdateButton = (MyButton) findViewById(R.id.update_button);
		mUpdateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps while a check is running; onPostExecute clears the flag again.
				if (!mIsUpdate) {
					mIsUpdate = true;
					new UpdateAsyncalTask().execute();
				}
			}
		});
		mUpdateProgressBar = (ProgressBar) findViewById(R.id.update_progressbar);

		mTeJiaButton = (MyButton) findViewById(R.id.tejia_button);
		mTeJiaButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		mSearchButton = (MyButton) findViewById(R.id.search_button);
		mSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mHomeActivity, SearchActivity.class);
				mHomeActivity.startActivity(intent);
				mHomeActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		});

		mTjButton = (MyButton) findViewById(R.id.tj_button);
		mTjButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares a fixed title, description, image link and download link through
				// TShareUtil.
				TShareUtil.share(mHomeActivity, "天天音乐-聆听心的声音", "体积小巧、功能强大的音乐播放器。", "http://photos.example/share_icon.png", "http://down.mumayi.com/411915");
			}
		});

	}

	public void initData(HomeActivity homeActivity, HomeActivity.IOnUpdateViewsListener iOnUpdateViewsListener) {
		mHomeActivity = homeActivity;
		mIOnUpdateViewsListener = iOnUpdateViewsListener;
	}

	/**
	 * 滚动回顶部
	 */
	public void returnScreen() {
		mScrollView.scrollTo(0, 0);
	}

	private View.OnClickListener mOutListenter = new OnClickListener() {

		@Override
		public void onClick(View v) {
			out();
		}
	};

	private void out() {
		// Stops the playback service before finishing the activity and ending the process. If any
		// step throws, for example a null mHomeActivity, the error is printed and the process
		// keeps running.
		try {
			Intent intent = new Intent();
			intent.setClass(mContext, PlayControlService.class);
			mContext.stopService(intent);

			/* 关闭activity和进程 */
			mHomeActivity.finish();
			System.exit(0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 锁屏开关
	 */
	private void setSuoPing() {
		if (mIsSuoPing) {
			mSuoPingtton.setImageResource(R.drawable.toggle_button_on);
		} else {
			mSuoPingtton.setImageResource(R.drawable.toggle_button_off);
		}
	}

	/**
	 * 通知
	 */
	private void setTongZhi() {
		if (mIsTongZhi) {
			mTongZhiButton.setImageResource(R.drawable.toggle_button_on);
			Intent intent = new Intent(mContext, PlayControlService.class);
			// Sends the notification action to PlayControlService through startService, which also
			// starts the service if it is not running.
			intent.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_NOTIFICATION);
			mContext.startService(intent);

		} else {
			mTongZhiButton.setImageResource(R.drawable.toggle_button_off);
			Intent intent = new Intent(mContext, PlayControlService.class);
			intent.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_CANCELNOTIFICATION);
			mContext.startService(intent);
		}
	}

	/**
	 * 获取当前版本号
	 */
	private int getNowVersion() {
		// Returned unchanged if the package lookup throws.
		int versionCode = 10000;

		try {
			/* 获取当前应用版本 */
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 下载文件
	 */
	private boolean downLoadFile() {
		/* 如果目标文件夹不存在则创建文件夹 */
		File tmpFile = new File(APKFILEPATH);
		// mkdir creates only the last directory level and its result is ignored; if it fails,
		// opening the output stream throws and the method returns false.
		if (!tmpFile.exists()) {
			tmpFile.mkdir();
		}
		/* 创建下载的apk文件 */
		File outputFile = new File(APKFILEPATH + "/" + APKFILENAME);
		try {
			URL url = new URL(APKURL);
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFile);
				int numRead;
				byte buf[] = new byte[256];
				conn.connect();
				double count = 0;
				// A status of 400 or more skips the copy loop but still reaches return true,
				// leaving an empty file for the version check.
				if (conn.getResponseCode() < 400) {
					while (count <= 100) {
						if (is != null) {
							// Copies in 256-byte chunks until read returns -1 at end of stream, or
							// 0.
							numRead = is.read(buf);
							if (numRead <= 0) {
								break;
							} else {
								fos.write(buf, 0, numRead);
							}
						} else {
							break;
						}
					}
				}
				conn.disconnect();
				fos.close();
				is.close();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception, which makes doInBackground report a failed
		// download.
		return false;
	}

	/**
	 * 获取下载最新应用的版本信息
	 */
	private int getApkFileInformation() {
		int versionCode = 0;

		try {
			String apk_path = "/sdcard/update/BDMusic.apk";
			PackageManager pm = mContext.getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// The download's version counts only if it has the same package name and a signature
			// array identical to the installed app's. Otherwise, or if the archive cannot be
			// parsed and the lookup throws, 0 is returned.
			if (mContext.getPackageName().equals(packageInfo.packageName) && packageInfo.signatures != null
					&& packageInfo.signatures.length > 0
					&& Arrays.equals(packageInfo.signatures, installedInfo.signatures)) {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 安装APK
	 */
	public void installApk() {
		String fileName = "/sdcard/update/" + APKFILENAME;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Hands the downloaded file to whichever activity handles the package-archive MIME type.
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		mHomeActivity.startActivity(intent);
	}

	/**
	 * 卸载应用程序
	 * 
	 * @param apkFilePath 要卸载的应用程序所在路径
	 */
	public void unInstallApk(String apkFilePath) {
		// The string is parsed as given, so callers must pass a URI in the form ACTION_DELETE
		// expects.
		Uri packageURI = Uri.parse(apkFilePath);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		mHomeActivity.startActivity(uninstallIntent);
	}

	public void openFile(File f) {
		Intent intent = new Intent();
		// NEW_TASK lets the installer start in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置intent的Action属性
		intent.setAction(Intent.ACTION_VIEW);
		// 设置intent的data和Type属性。
		intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
		// 跳转
		mHomeActivity.startActivity(intent);
	}

	class UpdateAsyncalTask extends AsyncTask<Void, Void, Boolean> {

		public UpdateAsyncalTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground: it shows the spinner in place of the
			// arrow and announces the check.
			mUpdateProgressBar.setVisibility(View.VISIBLE);
			mUpdateJianTou.setVisibility(View.INVISIBLE);
			mHomeActivity.mApplication.showToast("版本信息检查中");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The result has three states. Null means the download failed, false means no newer
			// version, and true means install.
			if (!downLoadFile()) {
				return null;
			}
			int nowVersion = getNowVersion();
			int updateVersion = getApkFileInformation();

			// For example, installed 5 and downloaded 6 gives true. A download rejected by
			// getApkFileInformation yields 0, so any installed version wins and false is returned.
			if (nowVersion >= updateVersion) {
				return false;
			} else {
				return true;
			}

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Clears the guard and restores the arrow before reacting, so another check can start
			// even after a failure.
			mIsUpdate = false;
			mUpdateProgressBar.setVisibility(View.INVISIBLE);
			mUpdateJianTou.setVisibility(View.VISIBLE);

			if (result == null) {
				mHomeActivity.mApplication.showToast("更新下载失败，请检查网络");
			} else if (result) {
				/* 执行更新步骤 */
				installApk();
			} else {
				mHomeActivity.mApplication.showToast("当前已是最新版本");
			}

		}
	}

	/**
	 * 发起手Q客户端申请加群
	 * 
	 * @param key 由官网生成的key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 */
	public static boolean joinQQGroup(Activity activity, String key) {
		Intent intent = new Intent();
		// Appends key without encoding it to a fixed URI whose embedded url parameter is already
		// percent-encoded.
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			// startActivity throws when no installed app handles this scheme, and the catch turns
			// that into false.
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

}
