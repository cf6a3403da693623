/*
 * A dialog with a close button and four time buttons. Each time button posts a delayed call to the
 * listener's shuaxin() on a static main-thread Handler, shows a toast and closes the dialog.
 * Because the handler is static, the timer outlives the dialog, and a new choice from any
 * SleepDialog instance replaces the pending one.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.music.activity.HomeActivity;

/**
 * Lets the user pick a sleep time. Picking one closes the dialog, and when the time has passed the
 * listener's shuaxin() clears the queue and pauses playback.
 */
public class SleepDialog extends Dialog {

	// 对应sleep_dialog_time_one..four
	private static final int[] SLEEP_MINUTES = { 10, 20, 30, 60 };

	// Shared by every opening, so that a new choice replaces the one before
	private static final Handler SLEEP_HANDLER = new Handler(Looper.getMainLooper());

	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mCloseButton;

	private HomeActivity mHomeActivity;
	private HomeActivity.IOnUpdateViewsListener mOnUpdateViewsListener;

	public SleepDialog(Context context, int theme, boolean cancelable, int iconRes, String title, HomeActivity homeActivity, HomeActivity.IOnUpdateViewsListener OnUpdateViewsListener) {
		super(context, theme);

		// The layout must be set before init, because init finds its views in it.
		setContentView(R.layout.dialog_sleep);
		setCancelable(cancelable);

		mHomeActivity = homeActivity;
		mOnUpdateViewsListener = OnUpdateViewsListener;

		init(iconRes, title);
	}

	private void init(int iconRes, String title) {

		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);

		mIconImageView.setImageResource(iconRes);
		mTitleTextView.setText(title);

		mCloseButton = (Button) findViewById(R.id.sleep_close);
		mCloseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// The buttons are matched to SLEEP_MINUTES by index, so both arrays must keep the same
		// length and order.
		int[] timeButtonIds = { R.id.sleep_time_one, R.id.sleep_time_two, R.id.sleep_time_three,
				R.id.sleep_time_four };
		for (int i = 0; i < timeButtonIds.length; i++) {
			// Copying into a final local gives each anonymous listener its own minutes value.
			final int minutes = SLEEP_MINUTES[i];
			findViewById(timeButtonIds[i]).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setSleepTime(minutes);
				}
			});
		}
	}

	private void setSleepTime(int minutes) {
		// Passing null removes every pending runnable and message on this handler.
		SLEEP_HANDLER.removeCallbacksAndMessages(null);
		// The long literal keeps the product in long: 60 minutes gives 3,600,000 ms.
		SLEEP_HANDLER.postDelayed(new Runnable() {

			@Override
			public void run() {
				mOnUpdateViewsListener.shuaxin();
			}
		}, minutes * 60 * 1000L);

		mHomeActivity.mApplication.showToast(minutes + "分钟后停止播放");
		// This only closes the dialog. The posted timer keeps running.
		cancel();
	}

}
