/*
 * Shows a slider equalizer of up to five bands bound to one media player's audio session. The
 * constructor runs setEqualize, then init wires the buttons. setEqualize creates the effect, shows
 * up to five bands and applies previously saved levels. It also wires each slider to change its
 * band live. The confirm button saves each band's level to preferences as an offset from the
 * minimum level. The cancel button puts back the levels recorded when the sliders were set up. The
 * effect sits in a static field shared by every instance, so opening a new dialog releases the
 * previous one's effect.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

public abstract class EQDialog extends Dialog {

	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;

	private TextView mLeftMaxDpTextView;
	private TextView mLeftMinDpTextView;
	private TextView mRightMaxDpTextView;
	private TextView mRightMinDpTextView;

	private List<TextView> mHzTextvList;
	private List<VerticalSeekBar> mHzSeekBarList;
	private List<LinearLayout> mHzLayoutList;
	
	private MediaPlayer mMediaPlayer;
	/**
	 * Static, so all instances share one effect; setEqualize releases and replaces it each time a
	 * dialog is built.
	 */
	private static Equalizer mEqualizer;
	/**
	 * Band levels in millibels captured during setup, indexed by band, which the cancel button
	 * restores.
	 */
	private short[] mHzDataArray;
	/**
	 * Number of bands shown and saved, capped at 5 to match the five slider columns.
	 */
	private short mBands;

	public EQDialog(Context context, int theme, boolean cancelable, int iconRes, String title, MediaPlayer mediaPlayer) {
		super(context, theme);

		setContentView(R.layout.dialog_eq);
		setCancelable(cancelable);

		mMediaPlayer = mediaPlayer;
		// Fills mBands and mHzDataArray, which the button listeners wired in init read when
		// clicked.
		setEqualize();

		init(iconRes, title);
	}
	
	private void init(int iconRes, String title){
		
		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);
		mOkButton = (Button) findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button) findViewById(R.id.dialog_cancel_button);
		
		mIconImageView.setImageResource(iconRes);
		mTitleTextView.setText(title);
		
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Keeps each shown band's level as its offset from the minimum, for the next opening
				for (short i = 0; i < mBands; i++) {
					// Example: with a level range of [-1500, 1500] millibels, a band at +300 is
					// saved as 1800, and setEqualize adds the minimum back to get +300.
					TPrefUtils.writeInt(getContext(), "mSeekBarProgress" + i,
							mEqualizer.getBandLevel(i) - mEqualizer.getBandLevelRange()[0]);
				}
				cancel();
			}
		});
		
		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Restore the band levels that were active when the dialog opened
				for (short i = 0; i < mBands; i++) {
					short data = mHzDataArray[i];
					mEqualizer.setBandLevel(i, data);
				}
				
				cancel();
			}
		});
	}

	private void setEqualize() {

		mLeftMaxDpTextView = (TextView) findViewById(R.id.left_maxdp_textview);
		mLeftMinDpTextView = (TextView) findViewById(R.id.left_mindp_textview);
		mRightMaxDpTextView = (TextView) findViewById(R.id.right_maxdp_textview);
		mRightMinDpTextView = (TextView) findViewById(R.id.right_mindp_textview);

		mHzTextvList = new ArrayList<TextView>();
		TextView hzTextView01 = (TextView) findViewById(R.id.hz_textview01);
		mHzTextvList.add(hzTextView01);
		TextView hzTextView02 = (TextView) findViewById(R.id.hz_textview02);
		mHzTextvList.add(hzTextView02);
		TextView hzTextView03 = (TextView) findViewById(R.id.hz_textview03);
		mHzTextvList.add(hzTextView03);
		TextView hzTextView04 = (TextView) findViewById(R.id.hz_textview04);
		mHzTextvList.add(hzTextView04);
		TextView hzTextView05 = (TextView) findViewById(R.id.hz_textview05);
		mHzTextvList.add(hzTextView05);

		
		mHzSeekBarList = new ArrayList<VerticalSeekBar>();
		VerticalSeekBar seekBar01 = (VerticalSeekBar) findViewById(R.id.vertical_seekbar_01);
		mHzSeekBarList.add(seekBar01);
		VerticalSeekBar seekBar02 = (VerticalSeekBar) findViewById(R.id.vertical_seekbar_02);
		mHzSeekBarList.add(seekBar02);
		VerticalSeekBar seekBar03 = (VerticalSeekBar) findViewById(R.id.vertical_seekbar_03);
		mHzSeekBarList.add(seekBar03);
		VerticalSeekBar seekBar04 = (VerticalSeekBar) findViewById(R.id.vertical_seekbar_04);
		mHzSeekBarList.add(seekBar04);
		VerticalSeekBar seekBar05 = (VerticalSeekBar) findViewById(R.id.vertical_seekbar_05);
		mHzSeekBarList.add(seekBar05);

		
		mHzLayoutList = new ArrayList<LinearLayout>();
		LinearLayout layout01 = (LinearLayout) findViewById(R.id.hz_layout01);
		mHzLayoutList.add(layout01);
		LinearLayout layout02 = (LinearLayout) findViewById(R.id.hz_layout02);
		mHzLayoutList.add(layout02);
		LinearLayout layout03 = (LinearLayout) findViewById(R.id.hz_layout03);
		mHzLayoutList.add(layout03);
		LinearLayout layout04 = (LinearLayout) findViewById(R.id.hz_layout04);
		mHzLayoutList.add(layout04);
		LinearLayout layout05 = (LinearLayout) findViewById(R.id.hz_layout05);
		mHzLayoutList.add(layout05);

		
		// Priority 0 on the player's session id, so the effect changes only that player's output.
		// The effect of the dialog opened before is released; this one takes its place.
		if (mEqualizer != null)
			mEqualizer.release();
		mEqualizer = new Equalizer(0, mMediaPlayer.getAudioSessionId());
		mEqualizer.setEnabled(true);
		
		mBands = mEqualizer.getNumberOfBands();
		mHzDataArray = new short[mBands];
		
		short minEQLevel = mEqualizer.getBandLevelRange()[0];
		short maxEQLevel = mEqualizer.getBandLevelRange()[1];
		
		// The range is in millibels; integer division by 100 gives whole decibels, e.g. -1500
		// shows as -15dB.
		mLeftMaxDpTextView.setText(maxEQLevel / 100 + "dB");
		mRightMaxDpTextView.setText(maxEQLevel / 100 + "dB");
		mLeftMinDpTextView.setText(minEQLevel / 100 + "dB");
		mRightMinDpTextView.setText(minEQLevel / 100 + "dB");

		
		// Example: a device with three bands hides columns 4 and 5. With more than five bands,
		// only the first five are shown, saved and restored.
		if (mBands < 5) {
			for (int i = mBands; i < 5; i++) {
				mHzLayoutList.get(i).setVisibility(View.GONE);
			}
		} else {
			mBands = 5;
		}

		for (short i = 0; i < mBands; i++) {

			final short band = i;

			TextView hzTextView = mHzTextvList.get(i);
			// getCenterFreq returns milliHertz
			int centerFreq = mEqualizer.getCenterFreq(band) / 1000;
			// Example: 60000 mHz becomes 60 and shows as 60 Hz; 14000000 mHz becomes 14000 and
			// shows as 14kHz through integer division.
			if (centerFreq < 9999) {
				hzTextView.setText(centerFreq + " Hz");
			} else {
				hzTextView.setText(centerFreq / 1000 + "kHz");
			}

			int mSeekBarProgress = TPrefUtils.getInt(getContext(), "mSeekBarProgress" + i, 0);
			// A stored 0 is the default when nothing was saved, and it leaves the band at its
			// current level.
			if (mSeekBarProgress != 0) {
				mEqualizer.setBandLevel(band, (short) (mSeekBarProgress + minEQLevel));
			}

			VerticalSeekBar seekBar = mHzSeekBarList.get(i);
			// Slider positions run from 0 to the range width, so progress plus the minimum gives a
			// level; range [-1500, 1500] gives max 3000, and progress 1500 means 0 millibels.
			seekBar.setMax(maxEQLevel - minEQLevel);
			seekBar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);

			// Recorded after any saved level is applied, so cancel returns to that state, not to
			// the effect's default.
			mHzDataArray[i] = mEqualizer.getBandLevel(band);

			// The listener is not attached until here, so setting the initial position above
			// cannot reach it.
			seekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(VerticalSeekBar VerticalSeekBar, int progress, boolean fromUser) {
					// Each slider move applies at once so the change is audible; nothing is saved
					// until the confirm button.
					mEqualizer.setBandLevel(band, (short) (minEQLevel + progress));
				}

				@Override
				public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {

				}

				@Override
				public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {

				}
			});

		}

	}

}
