/*
 * Application that holds one shared MediaPlayer, replaceable through setMediaPlayer. It also sets
 * static paths for a score file and a recording file in the cache directory. Both paths stay null
 * until onCreate runs.
 */
package com.main.ptz.music;

import android.media.MediaPlayer;

import com.main.ptz.base.BaseApplication;

import java.io.File;

/**
 * 自定义Application
 */
public class MyApplication extends BaseApplication
{
	/** 用户积分 */
	public static int mJiFen = 0;
	/** 乐谱文件存放路径 */
	public static String mLocalFileName;
	/** 录音文件存放路径 */
	public static String mLuYinFileName;

	private MediaPlayer mMediaPlayer;

	@Override
	public void onCreate()
	{
		super.onCreate();
		mMediaPlayer = new MediaPlayer();
		// Each kind of file gets one fixed name in the cache directory, so there is a single score
		// file and a single recording file.
		mLocalFileName = this.getCacheDir() + File.separator + "ptzmusic"
				+ ".png";
		mLuYinFileName = this.getCacheDir() + File.separator + "ptzmusic"
				+ ".amr";
	}

	public void setMediaPlayer(MediaPlayer mMediaPlayer)
	{
		this.mMediaPlayer = mMediaPlayer;
	}

	public MediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}

}
