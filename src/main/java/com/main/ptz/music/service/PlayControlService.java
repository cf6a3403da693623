/*
 * A started, unbound service driven only by intents. onStartCommand reads the action extra and
 * acts on the MediaPlayer shared through MyApplication. It keeps the last AudioInfo and whether
 * the notification is up, so a new track rewrites the notification text only while it is showing.
 * Every path returns START_NOT_STICKY.
 */
package com.main.ptz.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.main.ptz.R;
import com.main.ptz.music.MyApplication;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.model.AudioInfo;

/**
 * Plays on MyApplication's MediaPlayer and keeps the "now playing" notification. Each start intent
 * carries one action under play_action_key (MyContant.PLAY_ACTION_*); a start without it does
 * nothing.
 */
public class PlayControlService extends Service {

	private static final int NOTIFICATION_ID = 1;

	private AudioInfo mAudioInfo;
	private boolean mIsNotification;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			// A null intent is returned before any action runs.
			return START_NOT_STICKY;
		}
		MediaPlayer mediaPlayer = ((MyApplication) getApplication()).getMediaPlayer();
		// A missing extra reads as -1 and falls to the default branch.
		switch (intent.getIntExtra(MyContant.PLAY_ACTION_KEY, -1)) {
		case MyContant.PLAY_ACTION_CREAT:
			mAudioInfo = (AudioInfo) intent.getSerializableExtra(MyContant.PLAY_AUDIO_KEY);
			if (mAudioInfo == null) {
				break;
			}
			try {
				// reset returns the player to the idle state that setDataSource needs. prepare
				// runs synchronously, and any failure is printed but the notification is still
				// refreshed below.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(mAudioInfo.getUrl());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 通知打开时换成新的歌名
			if (mIsNotification) {
				showNotification();
			}
			break;
		case MyContant.PLAY_ACTION_PAUSE:
			// The guard makes pause act only while the player reports it is playing.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			break;
		case MyContant.PLAY_ACTION_RESTART:
			// start resumes from the paused position.
			mediaPlayer.start();
			break;
		case MyContant.PLAY_ACTION_SUOPING:
			// 亮屏时把HomeActivity带到前台显示锁屏面板
			startActivity(getHomeIntent());
			break;
		case MyContant.PLAY_ACTION_CANCELNOTIFICATION:
			cancelNotification();
			break;
		case MyContant.PLAY_ACTION_NOTIFICATION:
			showNotification();
			break;
		default:
			break;
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaPlayer mediaPlayer = ((MyApplication) getApplication()).getMediaPlayer();
		// stop is called only while the player reports it is playing. The notification is removed
		// either way.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		cancelNotification();
	}

	private Intent getHomeIntent() {
		Intent intent = new Intent(this, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a service context. REORDER_TO_FRONT brings
		// an existing HomeActivity forward instead of stacking a new one on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	private void showNotification() {
		mIsNotification = true;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				getHomeIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		// Ongoing keeps the user from swiping it away. The fixed NOTIFICATION_ID makes each call
		// replace the earlier notification.
		Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentIntent(pendingIntent)
				.setOngoing(true);
		if (mAudioInfo != null) {
			builder.setContentText(mAudioInfo.getTitle());
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private void cancelNotification() {
		mIsNotification = false;
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
