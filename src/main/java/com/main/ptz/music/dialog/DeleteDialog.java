/*
 * Asks the user to confirm deleting a list of tracks. The constructor stores the list and the
 * listener. The confirm button hands the whole list to the listener's delete method and closes,
 * while the cancel button only closes. The dialog itself neither reads nor changes the list, so
 * the listener does the removal.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.model.AudioInfo;

import java.util.List;

public abstract class DeleteDialog extends Dialog {
	
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;
	
	private List<AudioInfo> mDeleteAudioList;
	private HomeActivity.IOnUpdateViewsListener mUpdateViewsListener;

	public DeleteDialog(Context context, int theme, boolean cancelable, int iconRes, String title, List<AudioInfo> deleteAudioList, HomeActivity.IOnUpdateViewsListener updateViewsListener) {
		super(context, theme);
		
		setContentView(R.layout.dialog_delete);
		setCancelable(cancelable);
		
		mDeleteAudioList = deleteAudioList;
		mUpdateViewsListener = updateViewsListener;
		
		init(iconRes, title);
	}

	private void init(int iconRes, String title) {
		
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
				
				// The list is passed as the same reference given to the constructor, so changes
				// the caller made after opening are what gets deleted.
				mUpdateViewsListener.delete(mDeleteAudioList);
				
				cancel();
			}
		});
		
		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is deleted on this path.
				cancel();
			}
		});
		
	}

}
