/*
 * Shows one track's details in a dialog and lets the user rename it. The constructor inflates the
 * layout and stores the track, database manager and listener before init reads the track into the
 * views. Closing through the button is the only path that saves. It compares the edited name with
 * the track's title and, on a change, updates the track object, persists it and tells the listener
 * to refresh the shown name.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.db.AudioDBManager;
import com.main.ptz.music.model.AudioInfo;
import com.main.ptz.music.util.MyUtils;

public class ChaKanDialog extends Dialog {
	
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mCancelButton;
	private EditText mNameTextView;
	private TextView mArtistTextView;
	private TextView mAlbumTextView;
	private TextView mTimeTextView;
	private TextView mMimeTypeTextView;
	private TextView mSizeTextView;
	private TextView mUrlTextView;
	
	private AudioInfo mAudio;
	private HomeActivity.IOnUpdateViewsListener mIOnUpdateDataListener;
	private AudioDBManager mDBManager;

	public ChaKanDialog(Context context, int theme, boolean cancelable, int iconRes, String title, AudioInfo audio, HomeActivity homeActivity, AudioDBManager dBManager, HomeActivity.IOnUpdateViewsListener iOnUpdateDataListener) {
		super(context, theme);
		
		// setContentView must come before init, because every findViewById there searches this
		// layout.
		setContentView(R.layout.dialog_chakan);
		setCancelable(cancelable);
		
		mAudio = audio;
		mDBManager = dBManager;
		mIOnUpdateDataListener = iOnUpdateDataListener;
		
		init(iconRes, title);
	}

	private void init(int iconRes, String title) {
		
		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);
		mCancelButton = (Button) findViewById(R.id.dialog_cancel_button);
		
		mIconImageView.setImageResource(iconRes);
		mTitleTextView.setText(title);
		
		mNameTextView = (EditText) findViewById(R.id.title_textview);
		// The name is the one field the user edits; the close button later compares its text
		// against this same title.
		mNameTextView.setText(mAudio.getTitle());
		
		mArtistTextView = (TextView) findViewById(R.id.artist_textview);
		mArtistTextView.setText(mAudio.getArtist());
		
		mAlbumTextView = (TextView) findViewById(R.id.album_textview);
		mAlbumTextView.setText(mAudio.getAlbum());
		
		mTimeTextView = (TextView) findViewById(R.id.time_textview);
		// Duration and size are passed raw to MyUtils for formatting, and the type label is
		// derived from the file path rather than from a stored value.
		mTimeTextView.setText(MyUtils.getMMSSTime(mAudio.getDuration()));
		
		mMimeTypeTextView = (TextView) findViewById(R.id.mimetype_textview);
		mMimeTypeTextView.setText(MyUtils.getTypeName(mAudio.getUrl()));
		
		mSizeTextView = (TextView) findViewById(R.id.size_textview);
		mSizeTextView.setText(MyUtils.getSize(mAudio.getSize()));
		
		mUrlTextView = (TextView) findViewById(R.id.url_textview);
		mUrlTextView.setText(mAudio.getUrl());
		
		mCancelButton.setText("关  闭");
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Save the edited title only when it actually changed
				String name = mNameTextView.getText().toString();
				// Any difference counts as a change, including an emptied field; an unchanged name
				// skips both the database write and the listener call.
				if(!mAudio.getTitle().equals(name)){
					// The title is set on the AudioInfo before updateData, so the database
					// receives the new name and any holder of this same object sees it too.
					mAudio.setTitle(name);
					mDBManager.updateData(mAudio);
					mIOnUpdateDataListener.changeSingName();
				}
				// Closing by back press or outside touch, when cancelable, does not run this
				// block, so an edit made in the field is dropped.
				cancel();
			}
		});
	}

}
