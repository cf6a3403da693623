/*
 * Provides a music play bar with a pull-down play list and a full-screen SuoPing layout, and keeps
 * its own copy of the play queue, the index of the current track and a play flag. Playback goes
 * through PlayControlService: each play, pause or restart sends an Intent with an action extra.
 * The MediaPlayer comes from HomeActivity's application and is only read here for position,
 * duration and seeking, and for its completion callback, which picks the next track by play mode.
 * Two background threads post ticks to Handlers on the thread that created the view, so widgets
 * are only changed there. initData must run before any control that reaches mHomeActivity or the
 * update listener is used.
 */
package com.main.ptz.music.view;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.main.ptz.R;
import com.main.ptz.base.util.TCalendarUtils;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.activity.SplashActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.service.PlayControlService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class PlayControlView extends LinearLayout {

	private Context mContext;

	/**
	 * Play state as shown by the play/pause icons. playPre, playNext and the completion listener
	 * do nothing while it is false.
	 */
	private boolean mIsPlay;

	/**
	 * Play queue owned by this view. playAll copies into it rather than keeping the caller's list,
	 * so later changes to that list do not reach the queue.
	 */
	private List<AudioInfo> mPlayAudioList;

	/**
	 * Index into mPlayAudioList of the current track. Every path that shrinks the list resets or
	 * moves it so it stays in range while the list is non-empty.
	 */
	private int mCurrentPlayID;

	/**
	 * Open state of the play list panel. It also keeps mPlayRunnable's loop running, so setting it
	 * false stops the progress thread within about one second.
	 */
	private boolean mIsShowPlayList;

	/**
	 * Shared player taken from the application in initData; it stays null until then, which is why
	 * getCurrentPosition and getDuration check for null.
	 */
	private MediaPlayer mMediaPlayer;

	private HomeActivity mHomeActivity;

	private PlayListAdapter mAdapter;

	private AudioDBManager mDBManager;

	private Random mRandom;

	private HomeActivity.IOnUpdateViewsListener mIOnUpdateDataListener;

	private RelativeLayout mPlayControlMainView;

	private ImageView mCircularTypeImageView;

	/**
	 * Current play mode. It is read from preferences at init, cycled by the mode button and used
	 * by the completion listener to pick the next track.
	 */
	private int mCircularType;

	private ImageView mPreImageView;

	private ImageView mNextImageView;

	private ImageView mPlayPauseView;

	private LinearLayout mPlayListLayout;

	private ImageView mPlayListImageView;

	private TextView mBackButton;

	private TextView mClearButton;

	private ListView mPlayListView;

	private LinearLayout mNowPlayLayout;

	private ImageView mNowPlayImageView;

	private TextView mNowPlayTextView;

	private SeekBar mPlayNowSeekBar;
	private TextView mNowPlayNowTimeTextView;
	private TextView mNowPlayTotalTimeTextView;

	/**
	 * Runs on its own thread and posts a what=0 tick each second while the play list is open. Each
	 * opening of the panel starts a new thread.
	 */
	private Runnable mPlayRunnable = new Runnable() {
		@Override
		public void run() {
			while (mIsShowPlayList) {
				Message msg = new Message();
				msg.what = 0;
				mPlayHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Runs on the thread that created the view, so the progress widgets can be touched here. The
	 * bar is a percentage: at 30000 ms of 120000 ms it is set to 25, and the labels read 0:30 and
	 * 2:00.
	 */
	private Handler mPlayHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				if (mIsPlay) {
					mPlayNowSeekBar
							.setProgress(getDuration() > 0 ? getCurrentPosition() * 100 / getDuration() : 0);
					mNowPlayTotalTimeTextView
							.setText(getPlayTimeString(getDuration()));
					mNowPlayNowTimeTextView
							.setText(getPlayTimeString(getCurrentPosition()));
				}
			}
		};
	};

	private RelativeLayout mSuoPingLayout;

	private ImageView mSuoPingCircle1;

	private ImageView mSuoPingCircle2;

	private ImageView mSuoPingCircle3;

	private ImageView mSuoPingJT1;

	private ImageView mSuoPingJT2;

	private ImageView mSuoPingJT3;

	/**
	 * Handles each SuoPing tick. It refreshes the time and date, highlights one of three JT images
	 * while the slide button is held, shows the current track's star and title, and lights 1, 2 or
	 * 3 circles while playing.
	 */
	private Handler mSuoPingHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int count = msg.what;
			Calendar nowCal = TCalendarUtils.createNewCalendar();
			mSuoPingTimeTextView.setText(TCalendarUtils.tohh_mm(nowCal));
			mSuoPingDateTextView
					.setText(TCalendarUtils.toYYYY_MM_DD(nowCal));
			// All three images are reset first so only the one matching this tick is highlighted.
			// Tick 3 falls to default and leaves all of them plain.
			mSuoPingJT1.setImageResource(R.drawable.tittle_other_bg_normal);
			mSuoPingJT2.setImageResource(R.drawable.tittle_other_bg_normal);
			mSuoPingJT3.setImageResource(R.drawable.tittle_other_bg_normal);
			if (mIsSuoPingButtonClicked) {
				switch (count) {
				case 0:
					mSuoPingJT1.setImageResource(R.drawable.tittle_other_bg_f);
					break;
				case 1:
					mSuoPingJT2.setImageResource(R.drawable.tittle_other_bg_f);
					break;
				case 2:
					mSuoPingJT3.setImageResource(R.drawable.tittle_other_bg_f);
					break;
				default:
					break;
				}
			}
			if (mPlayAudioList != null && mPlayAudioList.size() > 0) {
				mSuoPingLoveImageView.setVisibility(View.VISIBLE);
				mSuoPingTitleTextView.setVisibility(View.VISIBLE);
				// mCurrentPlayID is in range here because the list was just checked to be
				// non-empty.
				AudioInfo audio = mPlayAudioList.get(mCurrentPlayID);
				if (audio.getIsLove().intValue() == 0) {
					mSuoPingLoveImageView.setImageResource(R.drawable.star_off);
				} else {
					mSuoPingLoveImageView.setImageResource(R.drawable.star_on);
				}
				mSuoPingTitleTextView.setText(audio.getTitle());
			} else {
				mSuoPingLoveImageView.setVisibility(View.INVISIBLE);
				mSuoPingTitleTextView.setVisibility(View.INVISIBLE);
			}

			if (mPlayAudioList != null && mPlayAudioList.size() > 0
					&& mIsPlay) {
				// The circles are hidden and then re-shown by tick: 0 shows one, 1 shows two, 2
				// shows three, and 3 shows none, so each full cycle ends on a blank step.
				mSuoPingCircle1.setVisibility(View.INVISIBLE);
				mSuoPingCircle2.setVisibility(View.INVISIBLE);
				mSuoPingCircle3.setVisibility(View.INVISIBLE);
				switch (count) {
				case 0:
					mSuoPingCircle1.setVisibility(View.VISIBLE);
					break;
				case 1:
					mSuoPingCircle1.setVisibility(View.VISIBLE);
					mSuoPingCircle2.setVisibility(View.VISIBLE);
					break;
				case 2:
					mSuoPingCircle1.setVisibility(View.VISIBLE);
					mSuoPingCircle2.setVisibility(View.VISIBLE);
					mSuoPingCircle3.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
	};

	private ImageView mSuoPingButton;

	private TextView mSuoPingTimeTextView;

	private TextView mSuoPingDateTextView;

	private ImageView mSuoPingLoveImageView;

	private TextView mSuoPingTitleTextView;

	/**
	 * True from an ACTION_DOWN near the left edge of the slide button until ACTION_UP. Only while
	 * it is true do moves drag the button and the tick handler highlight the JT images.
	 */
	private boolean mIsSuoPingButtonClicked;

	private ImageView mSuoPingPlayPauseImageView;

	private ImageView mSuoPingPlayPreImageView;

	private ImageView mSuoPingPlayNextImageView;

	/**
	 * Posts ticks every 500 ms while HomeActivity.mIsSuoPing is true. The flag must already be set
	 * when the thread starts, or the loop exits at once. Trace: count goes 0 to 1, 1 to 2, 2 to 3,
	 * 3 to 4, which is over 3 and resets to 0, so messages carry 0, 1, 2, 3, 0, ... and a full
	 * cycle takes two seconds.
	 */
	private Runnable mSuoPingRunnable = new Runnable() {
		@Override
		public void run() {
			int count = 0;
			while (HomeActivity.mIsSuoPing) {
				Message msg = new Message();
				msg.what = count++;
				if (count > 3) {
					count = 0;
				}
				mSuoPingHandler.sendMessage(msg);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public PlayControlView(Context context) {
		this(context, null);
	}

	/**
	 * Sets up the DB manager and an empty queue before inflating, because init calls setNowPlay
	 * and creates the adapter, and both read that state.
	 */
	public PlayControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mDBManager = new AudioDBManager(mContext);
		mPlayAudioList = new ArrayList<AudioInfo>();
		mCurrentPlayID = 0;

		LayoutInflater.from(context).inflate(R.layout.view_playcontrol, this,
				true);
		init();
	}

	/**
	 * Finds every child view and wires the buttons. It needs the layout already inflated into this
	 * view.
	 */
	private void init() {
		mRandom = new Random();
		mPlayControlMainView = (RelativeLayout) findViewById(R.id.playcontrol_mainLayout);
		mPlayNowSeekBar = (SeekBar) findViewById(R.id.play_now_seekbar);
		mPlayNowSeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					// Holds the last progress value so the seek happens once, when the finger
					// lifts, not on every change.
					int mSeekBarProgress = 0;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						if (mMediaPlayer != null) {
							// Maps the 0 to 100 percent scale back to milliseconds. Progress 50 on
							// a 240000 ms track seeks to 120000.
							mMediaPlayer
									.seekTo(mSeekBarProgress
											* mMediaPlayer
													.getDuration() / 100);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						mSeekBarProgress = progress;
					}
				});

		mCircularTypeImageView = (ImageView) findViewById(R.id.circle_button);
		// The saved mode is restored with 0 as the default, so the icon matches it before any
		// click.
		mCircularType = TPrefUtils.getInt(mContext, "circular_type_key", 0);
		setCircularTypeImage();
		mCircularTypeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setCircularType();
			}
		});
		mPreImageView = (ImageView) findViewById(R.id.pre_button);
		mPreImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playPre();
			}
		});
		mNextImageView = (ImageView) findViewById(R.id.next_button);
		mNextImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();
			}
		});
		mPlayPauseView = (ImageView) findViewById(R.id.play_pause_button);
		mPlayPauseView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		mPlayListLayout = (LinearLayout) findViewById(R.id.playlist_layout);
		mPlayListImageView = (ImageView) findViewById(R.id.list_button);
		mPlayListImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrClosePlayList();
			}
		});
		mBackButton = (TextView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showOrClosePlayList();
			}
		});
		mClearButton = (TextView) findViewById(R.id.clear_button);
		mClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clear();
			}
		});
		mPlayListView = (ListView) findViewById(R.id.play_listview);
		mAdapter = new PlayListAdapter();
		mPlayListView.setAdapter(mAdapter);

		mNowPlayLayout = (LinearLayout) findViewById(R.id.nowplay_layout);
		mNowPlayImageView = (ImageView) findViewById(R.id.mylove_imageview);
		mNowPlayTextView = (TextView) findViewById(R.id.playaudio_titie);
		mNowPlayNowTimeTextView = (TextView) findViewById(R.id.play_now_songs_nowtime);
		mNowPlayTotalTimeTextView = (TextView) findViewById(R.id.play_now_songs_totaltime);
		// Hides the now-playing row, since the queue starts empty.
		setNowPlay(null);

		// Suoping
		mSuoPingLayout = (RelativeLayout) findViewById(R.id.suoping_layout);
		mSuoPingJT1 = (ImageView) findViewById(R.id.suoping_jiantou1);
		mSuoPingJT2 = (ImageView) findViewById(R.id.suoping_jiantou2);
		mSuoPingJT3 = (ImageView) findViewById(R.id.suoping_jiantou3);

		mSuoPingCircle1 = (ImageView) findViewById(R.id.suoping_circle_1);
		mSuoPingCircle2 = (ImageView) findViewById(R.id.suoping_circle_2);
		mSuoPingCircle3 = (ImageView) findViewById(R.id.suoping_circle_3);

		mSuoPingButton = (ImageView) findViewById(R.id.suoping_button);

		mSuoPingTimeTextView = (TextView) findViewById(R.id.suoping_time_textview);
		mSuoPingDateTextView = (TextView) findViewById(R.id.suoping_date_textview);

		mSuoPingLoveImageView = (ImageView) findViewById(R.id.suoping_love_button);
		mSuoPingTitleTextView = (TextView) findViewById(R.id.suoping_titile_textview);

		mSuoPingPlayPauseImageView = (ImageView) findViewById(R.id.suoping_playpause_button);
		mSuoPingPlayPreImageView = (ImageView) findViewById(R.id.suoping_playpre_button);
		mSuoPingPlayNextImageView = (ImageView) findViewById(R.id.suoping_playnext_button);
	}

	/**
	 * Stores the activity and listener and hooks the shared player's completion event. It must run
	 * before the mode button, the list button or the love toggles are used, because those read
	 * mHomeActivity or the listener.
	 */
	public void initData(HomeActivity homeActivity,
			HomeActivity.IOnUpdateViewsListener onUpdateDataListener) {
		mHomeActivity = homeActivity;

		mMediaPlayer = mHomeActivity.mApplication.getMediaPlayer();

		mIOnUpdateDataListener = onUpdateDataListener;

		mAdapter.notifyDataSetChanged();

		mMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// A completion while paused is ignored. Otherwise the mode decides between
						// advancing with wrap, repeating the same track, picking a random index,
						// or advancing only until the last track.
						if (mIsPlay) {
							switch (mCircularType) {
							case MyContant.CIRCULARTYPE.SHUNXUXUNHUAN:
								playNext();
								break;
							case MyContant.CIRCULARTYPE.DANQVXUNHUAN:
								myPlay(mPlayAudioList.get(mCurrentPlayID));
								break;
							case MyContant.CIRCULARTYPE.LUANXUXUNHUAN:
								int size = mPlayAudioList.size();
								// The remainder of nextInt by size lies between -(size-1) and
								// size-1, and abs maps it into 0 to size-1. For size 5 and a
								// remainder of -3, the index is 3.
								mCurrentPlayID = Math.abs(mRandom.nextInt()
										% size);
								myPlay(mPlayAudioList.get(mCurrentPlayID));
								break;
							case MyContant.CIRCULARTYPE.SHUNXVBOFANG:
								// On the last track this mode stops instead of wrapping: the flag
								// is cleared and the play icon is shown again.
								if (mCurrentPlayID != mPlayAudioList.size() - 1) {
									playNext();
								} else {
									mIsPlay = false;
									mPlayPauseView
											.setImageResource(R.drawable.drawer_play);
								}
								break;
							default:
								break;
							}
						}
					}
				});
	}

	/**
	 * Sets backgrounds for the main bar and the play list panel from the given resource IDs.
	 */
	public void changeFace(int resSourceID,int playListLayout) {
		mPlayControlMainView.setBackgroundResource(resSourceID);
		mPlayListLayout.setBackgroundResource(playListLayout);
	}

	private void setCircularTypeImage() {
		switch (mCircularType) {
		case MyContant.CIRCULARTYPE.SHUNXUXUNHUAN:
			mCircularTypeImageView.setImageResource(R.drawable.mode_circlelist);
			break;
		case MyContant.CIRCULARTYPE.DANQVXUNHUAN:
			mCircularTypeImageView.setImageResource(R.drawable.mode_circleone);
			break;
		case MyContant.CIRCULARTYPE.LUANXUXUNHUAN:
			mCircularTypeImageView.setImageResource(R.drawable.mode_random);
			break;
		case MyContant.CIRCULARTYPE.SHUNXVBOFANG:
			mCircularTypeImageView
					.setImageResource(R.drawable.mode_sequence);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the mode from outside. Unlike setCircularType, it does not save the value or show a
	 * toast.
	 */
	public void changeCircleType(int circleType) {
		mCircularType = circleType;
		setCircularTypeImage();
	}

	/**
	 * Advances the mode, wrapping after 3 back to SHUNXUXUNHUAN, then saves it under
	 * "circular_type_key" so the constructor restores it later. It then shows a toast for the new
	 * mode and updates the icon.
	 */
	private void setCircularType() {
		mCircularType++;
		if (mCircularType > 3) {
			mCircularType = MyContant.CIRCULARTYPE.SHUNXUXUNHUAN;
		}
		TPrefUtils.writeInt(mContext, "circular_type_key", mCircularType);
		switch (mCircularType) {
		case MyContant.CIRCULARTYPE.SHUNXUXUNHUAN:
			mHomeActivity.mApplication.showToast("顺序循环");
			break;
		case MyContant.CIRCULARTYPE.DANQVXUNHUAN:
			mHomeActivity.mApplication.showToast("单曲循环");
			break;
		case MyContant.CIRCULARTYPE.LUANXUXUNHUAN:
			mHomeActivity.mApplication.showToast("随机循环");
			break;
		case MyContant.CIRCULARTYPE.SHUNXVBOFANG:
			mHomeActivity.mApplication.showToast("顺序播放");
			break;
		default:
			break;
		}
		setCircularTypeImage();
	}

	/**
	 * Steps back with wraparound: from index 0 it moves to the last entry. It does nothing while
	 * paused.
	 */
	private void playPre() {
		if (mIsPlay) {
			mCurrentPlayID--;
			if(mCurrentPlayID<0){
				mCurrentPlayID = mPlayAudioList.size()-1;
			}
			AudioInfo audio = mPlayAudioList.get(mCurrentPlayID);
			myPlay(audio);
		}
	}

	/**
	 * Steps forward with wraparound: past the last entry it returns to 0. It does nothing while
	 * paused.
	 */
	private void playNext() {
		if (mIsPlay) {
			mCurrentPlayID++;
			if(mCurrentPlayID>mPlayAudioList.size()-1){
				mCurrentPlayID = 0;
			}
			AudioInfo audio = mPlayAudioList.get(mCurrentPlayID);
			myPlay(audio);
		}
	}

	/**
	 * Pausing always sends PLAY_ACTION_PAUSE. Resuming sends PLAY_ACTION_RESTART only when the
	 * queue has a track, so an empty queue leaves the view paused.
	 */
	private void playOrPause() {
		if (mIsPlay) {
			mIsPlay = false;
			mPlayPauseView.setImageResource(R.drawable.drawer_play);
			mSuoPingPlayPauseImageView
					.setImageResource(R.drawable.lock_screen_play_button_default);
			Intent service = new Intent(mContext, PlayControlService.class);
			service.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_PAUSE);
			mContext.startService(service);
		} else {
			if (mPlayAudioList.size() > 0) {
				mIsPlay = true;
				mPlayPauseView.setImageResource(R.drawable.drawer_pause);
				mSuoPingPlayPauseImageView
						.setImageResource(R.drawable.lock_screen_pause_button_default);
				Intent service = new Intent(mContext, PlayControlService.class);
				service.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_RESTART);
				mContext.startService(service);
			}
		}
	}

	/**
	 * Updates the flag and both play icons only, and sends nothing to the service. It suits a
	 * pause that has already been done elsewhere.
	 */
	public void laidianPause() {
		mIsPlay = false;
		mPlayPauseView.setImageResource(R.drawable.drawer_play);
		mSuoPingPlayPauseImageView
				.setImageResource(R.drawable.lock_screen_play_button_default);
	}

	/**
	 * Single place that starts a track. It sends PLAY_ACTION_CREAT with the audio under
	 * "play_audio_key" and refreshes the now-playing row. It does not change mCurrentPlayID, so
	 * callers set the index themselves.
	 */
	private void myPlay(AudioInfo audio) {
		mIsPlay = true;
		mPlayPauseView.setImageResource(R.drawable.drawer_pause);
		Intent service = new Intent(mContext, PlayControlService.class);
		service.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_CREAT);
		service.putExtra("play_audio_key", audio);
		mContext.startService(service);
		setNowPlay(audio);
	}

	/**
	 * Replaces the queue with the given list and plays its first entry. A null or empty list
	 * leaves the current state untouched.
	 */
	public void playAll(List<AudioInfo> playAudioList) {
		if (playAudioList == null || playAudioList.size() == 0) {
			return;
		}
		mIsPlay = true;
		mPlayPauseView.setImageResource(R.drawable.drawer_pause);
		myPlay(playAudioList.get(0));
		mCurrentPlayID = 0;
		mPlayAudioList.clear();
		for (AudioInfo audio : playAudioList) {
			mPlayAudioList.add(audio);
		}
	}

	/**
	 * Plays one track and makes it current. If a queued track has the same URL, the index moves to
	 * that entry and nothing is added; otherwise the track is appended and becomes the last index.
	 */
	public void play(AudioInfo audio) {
		mIsPlay = true;
		mPlayPauseView.setImageResource(R.drawable.drawer_pause);
		myPlay(audio);
		// 判断播放列表中是否已经存在
		boolean isHave = false;
		for (int i = 0; i < mPlayAudioList.size(); i++) {
			AudioInfo playAudio = mPlayAudioList.get(i);
			if (playAudio.getUrl().equals(audio.getUrl())) {
				mCurrentPlayID = i;
				return;
			}
		}
		mPlayAudioList.add(audio);
		if (!isHave) {
			mCurrentPlayID = mPlayAudioList.size() - 1;
		}
	}

	/**
	 * Null hides the now-playing row. Otherwise it fills in the title and heart icon and copies
	 * the star and title to the SuoPing views.
	 */
	private void setNowPlay(final AudioInfo audio) {
		if (audio == null) {
			mNowPlayLayout.setVisibility(View.INVISIBLE);
		} else {
			mNowPlayLayout.setVisibility(View.VISIBLE);
			if (audio.getIsLove().intValue() == 0) {
				mNowPlayImageView.setImageResource(R.drawable.icon_love_no);
			} else {
				mNowPlayImageView.setImageResource(R.drawable.icon_love);
			}
			mNowPlayImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int isLove = audio.getIsLove();
					// Flips between 0 and 1, then saves the change and notifies the listener so
					// other views can re-read the love state.
					audio.setIsLove(1 - isLove);
					if (audio.getIsLove().intValue() == 0) {
						mNowPlayImageView
								.setImageResource(R.drawable.icon_love_no);
					} else {
						mNowPlayImageView.setImageResource(R.drawable.icon_love);
					}
					mDBManager.updateData(audio);
					mIOnUpdateDataListener.changeLove();
				}
			});
			mNowPlayTextView.setText(audio.getTitle());

			if (audio.getIsLove().intValue() == 0) {
				mSuoPingLoveImageView.setImageResource(R.drawable.star_off);
			} else {
				mSuoPingLoveImageView.setImageResource(R.drawable.star_on);
			}
			mSuoPingTitleTextView.setText(audio.getTitle());
		}
	}

	/**
	 * Toggles the panel with a slide animation. Opening refreshes the list and starts a progress
	 * thread; closing clears the flag, which ends that thread's loop.
	 */
	private void showOrClosePlayList() {
		mIsShowPlayList = !mIsShowPlayList;
		if (mIsShowPlayList) {
			Animation animation = AnimationUtils.loadAnimation(mHomeActivity,
					R.anim.down_in);
			mPlayListLayout.setAnimation(animation);
			mPlayListLayout.startAnimation(animation);
			mPlayListLayout.setVisibility(View.VISIBLE);
			// Returning true consumes every touch on the panel, so taps on empty space do not
			// reach views underneath it.
			mPlayListLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
			mAdapter.notifyDataSetChanged();
			new Thread(mPlayRunnable).start();
		} else {
			Animation animation = AnimationUtils.loadAnimation(mHomeActivity,
					R.anim.down_out);
			mPlayListLayout.setAnimation(animation);
			mPlayListLayout.startAnimation(animation);
			mPlayListLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Closes the panel without animation. Clearing the flag also stops the progress thread.
	 */
	public void closePlayList() {
		if (mIsShowPlayList) {
			mIsShowPlayList = !mIsShowPlayList;
			mPlayListLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Stops playback through the service, empties the queue and returns the view to the paused,
	 * nothing-playing state.
	 */
	public void clear() {
		Intent service = new Intent(mContext, PlayControlService.class);
		service.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_PAUSE);
		mContext.startService(service);
		mPlayAudioList.clear();
		mCurrentPlayID = 0;
		mAdapter.notifyDataSetChanged();
		mIsPlay = false;
		mPlayPauseView.setImageResource(R.drawable.drawer_play);
		setNowPlay(null);
	}

	/**
	 * Removes the given tracks from the queue by URL, one queue entry per deleted track. It stops
	 * when the queue empties and starts another track if the playing one was deleted.
	 */
	public void delete(List<AudioInfo> deleteAudioList) {
		boolean isHaveNowPlay = false;
		// Remember the playing audio before the list shrinks
		AudioInfo nowNlayAudioInfo = mIsPlay && mCurrentPlayID < mPlayAudioList.size()
				? mPlayAudioList.get(mCurrentPlayID) : null;
		AudioInfo currentAudio = mCurrentPlayID < mPlayAudioList.size()
				? mPlayAudioList.get(mCurrentPlayID) : null;
		for (AudioInfo deletAudio : deleteAudioList) {
			if (nowNlayAudioInfo != null) {
				if (deletAudio.getUrl().equals(nowNlayAudioInfo.getUrl())) {
					isHaveNowPlay = true;
				}
			}
			for (int i = 0; i < mPlayAudioList.size(); i++) {
				AudioInfo playAudio = mPlayAudioList.get(i);
				if (deletAudio.getUrl().equals(playAudio.getUrl())) {
					mPlayAudioList.remove(i);
					break;
				}
			}
		}
		// The index follows the current audio to its new place, or is reset when it was deleted.
		mCurrentPlayID = Math.max(0, mPlayAudioList.indexOf(currentAudio));
		mAdapter.notifyDataSetChanged();
		if(mPlayAudioList.size() == 0){
			Intent service = new Intent(mContext, PlayControlService.class);
			service.putExtra(MyContant.PLAY_ACTION_KEY, MyContant.PLAY_ACTION_PAUSE);
			mContext.startService(service);
			mIsPlay = false;
			mPlayPauseView.setImageResource(R.drawable.drawer_play);
			setNowPlay(null);
		}else if (isHaveNowPlay) {
			mCurrentPlayID = mPlayAudioList.size() - 1;
			playNext();
		}
	}

	/**
	 * Binds mPlayAudioList to the list view. A tap on a row makes that row current and plays it.
	 */
	class PlayListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPlayAudioList != null ? mPlayAudioList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mPlayAudioList != null ? mPlayAudioList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewCash vc = null;
			// Inflates a row only when there is no recycled view, and keeps its children in a
			// ViewCash tag so reused rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_playlist, null);
				vc = new ViewCash();
				vc.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.allaudio_list_item);
				vc.titleImageView = (ImageView) convertView
						.findViewById(R.id.playitem_imageview);
				vc.titleTextView = (TextView) convertView
						.findViewById(R.id.playitem_title);
				convertView.setTag(vc);
			} else {
				vc = (ViewCash) convertView.getTag();
			}
			final AudioInfo audio = mPlayAudioList.get(position);
			vc.titleTextView.setText(audio.getTitle());
			vc.mainLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mCurrentPlayID = position;
					myPlay(audio);
				}
			});
			return convertView;
		}

		class ViewCash {
			LinearLayout mainLayout;
			ImageView titleImageView;
			TextView titleTextView;
		}
	}

	/**
	 * Returns 0 until initData has supplied the player.
	 */
	private int getCurrentPosition() {
		return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
	}

	private int getDuration() {
		return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
	}

	/**
	 * Formats milliseconds as minutes and two-digit seconds: 125000 gives m = 2 and s = 5, so
	 * "2:05".
	 */
	private String getPlayTimeString(int currentPosiont) {
		long time = currentPosiont;
		long m = time / 1000 / 60;
		long s = time / 1000 % 60;
		String s1 = s < 10 ? "0" + s : "" + s;
		return m + ":" + s1;
	}

	/**
	 * Copies the love flag by URL from the given list into the queued copies, then redraws the
	 * now-playing heart for the current track. An empty queue is skipped, so no index is read.
	 */
	public void changeLove(List<AudioInfo> allAudioList) {
		if (mPlayAudioList.size() > 0) {
			for (AudioInfo audio : mPlayAudioList) {
				for (AudioInfo resAudio : allAudioList) {
					if (audio.getUrl().equals(resAudio.getUrl())) {
						audio.setIsLove(resAudio.getIsLove());
						break;
					}
				}
			}
			AudioInfo playAudio = mPlayAudioList.get(mCurrentPlayID);
			if (playAudio.getIsLove().intValue() == 0) {
				mNowPlayImageView.setImageResource(R.drawable.icon_love_no);
				mNowPlayImageView.invalidate();
			} else {
				mNowPlayImageView.setImageResource(R.drawable.icon_love);
				mNowPlayImageView.invalidate();
			}
		}
	}

	///////////////////////////////////// Suoping ////////////////////////////////////////////
	public void suoPing() {
		mSuoPingLayout.setVisibility(View.VISIBLE);

		// Each call removes the old ad view and adds a new AdView, so ads never pile up in the
		// layout.
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_layout);
		// A new AdView takes the place of the one before on every call.
		adLayout.removeAllViews();
		AdView adView = new AdView(mHomeActivity);
		adLayout.addView(adView);

		if (mPlayAudioList != null && mPlayAudioList.size() > 0) {
			mSuoPingLoveImageView.setVisibility(View.VISIBLE);
			mSuoPingTitleTextView.setVisibility(View.VISIBLE);
			mSuoPingPlayPauseImageView.setVisibility(View.VISIBLE);
			mSuoPingPlayPreImageView.setVisibility(View.VISIBLE);
			mSuoPingPlayNextImageView.setVisibility(View.VISIBLE);
			AudioInfo audio = mPlayAudioList.get(mCurrentPlayID);
			if (audio.getIsLove().intValue() == 0) {
				mSuoPingLoveImageView.setImageResource(R.drawable.star_off);
			} else {
				mSuoPingLoveImageView.setImageResource(R.drawable.star_on);
			}
			mSuoPingTitleTextView.setText(audio.getTitle());
		} else {
			mSuoPingLoveImageView.setVisibility(View.INVISIBLE);
			mSuoPingTitleTextView.setVisibility(View.INVISIBLE);
			mSuoPingPlayPauseImageView.setVisibility(View.INVISIBLE);
			mSuoPingPlayPreImageView.setVisibility(View.INVISIBLE);
			mSuoPingPlayNextImageView.setVisibility(View.INVISIBLE);
			mSuoPingCircle1.setVisibility(View.INVISIBLE);
			mSuoPingCircle2.setVisibility(View.INVISIBLE);
			mSuoPingCircle3.setVisibility(View.INVISIBLE);
		}
		// Starts the tick thread; it runs only while HomeActivity.mIsSuoPing is true, so the
		// caller must set that flag first.
		new Thread(mSuoPingRunnable).start();

		mSuoPingLoveImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPlayAudioList != null && mPlayAudioList.size() > 0) {
					AudioInfo audio = mPlayAudioList.get(mCurrentPlayID);
					int isLove = audio.getIsLove();
					audio.setIsLove(1 - isLove);
					if (audio.getIsLove().intValue() == 0) {
						mSuoPingLoveImageView
								.setImageResource(R.drawable.star_off);
					} else {
						mSuoPingLoveImageView
								.setImageResource(R.drawable.star_on);
					}
					mDBManager.updateData(audio);
					mIOnUpdateDataListener.changeLove();
				}
			}
		});
		if(mIsPlay){
			mSuoPingPlayPauseImageView.setImageResource(R.drawable.lock_screen_pause_button_default);
		}else{
			mSuoPingPlayPauseImageView.setImageResource(R.drawable.lock_screen_play_button_default);
		}
		mSuoPingPlayPauseImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playOrPause();
			}
		});
		mSuoPingPlayPreImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playPre();
			}
		});
		mSuoPingPlayNextImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playNext();
			}
		});
		
		// Implements a slide to dismiss. ACTION_DOWN within 100 px of the left edge arms the drag
		// and vibrates. Moves scroll the button by -x so it follows the finger. Reaching 100 px
		// from the screen width vibrates, clears the global flag and hides the layout. Returning
		// true keeps MOVE and UP coming to this listener.
		mSuoPingButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if (event.getX() < 100) {
						mIsSuoPingButtonClicked = true;
						setVibrator(mContext);
					}
				}
				if (action == MotionEvent.ACTION_MOVE) {
					if (mIsSuoPingButtonClicked) {
						int x = (int) event.getX();
						mSuoPingButton.scrollTo(-x, mSuoPingButton.getScrollY());
						mSuoPingButton.invalidate();
						if (x >= SplashActivity.SCREEN_WIDTH - 100) {
							setVibrator(mContext);
							HomeActivity.mIsSuoPing = false;
							mSuoPingLayout.setVisibility(View.GONE);
						}
					}
				}
				if (action == MotionEvent.ACTION_UP) {
					if (mIsSuoPingButtonClicked) {
						// Releasing before the far end clears the drag and snaps the button back
						// to its start.
						mIsSuoPingButtonClicked = false;
						mSuoPingButton.scrollTo(0, mSuoPingButton.getScrollY());
						mSuoPingButton.invalidate();
					}
				}
				return true;
			}
		});
	}

	/**
	 * Vibrates the device for 100 ms.
	 */
	public void setVibrator(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(100);
	}

	/**
	 * Closes the SuoPing layout the same way a finished drag does, without vibrating. Clearing the
	 * flag also ends the tick thread.
	 */
	public void setHomeWhenSuoPing() {
		HomeActivity.mIsSuoPing = false;
		mSuoPingLayout.setVisibility(View.GONE);
	}

}
