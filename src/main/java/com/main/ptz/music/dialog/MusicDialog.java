/*
 * Reusable text-input dialog that shows a caller-chosen icon and title and, on OK, hands the edit
 * text's content to the subclass's onClickOkButton. OK does not close the dialog, so the subclass
 * decides when the input is accepted and calls dismiss itself. The cancel button closes it through
 * cancel().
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

/**
 * 添加到收藏夹Dialog
 */
abstract public class MusicDialog extends Dialog
{
	private EditText mEditText;
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;
	
	/**
	 * @param cancel true点其他取消,false,点其他不取消
	 */
	public MusicDialog(Context context,int theme,boolean cancel,int iconId,String title)
	{
		super(context,theme);
		setContentView(R.layout.dialog_music);
		this.setCancelable(cancel);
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
		mEditText = (EditText)findViewById(R.id.add_favorites_edittext);
		
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// The text is passed exactly as typed, possibly empty. Checking it is left to
				// onClickOkButton.
				String favorites = mEditText.getText().toString();//收藏夹名字
				onClickOkButton(favorites);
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
	 * Implementations must call dismiss to close the dialog once the input is accepted.
	 */
	public abstract void onClickOkButton(String name);//点击确定按钮

}
