/*
 * Fixed exit-confirmation dialog with its own style, icon, title and message text. Each of its two
 * buttons runs the matching abstract hook first and then cancels the dialog, so a subclass's hook
 * runs while the dialog is still showing.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.main.ptz.R;

/**
 * 退出天天音乐Dialog
 */
abstract public class OutDialog extends Dialog
{
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private TextView mMessageTextView;
	private Button mOkButton;
	private Button mCancelButton;

	public OutDialog(Context context)
	{
		// The style is fixed here, whereas the other dialogs take a theme argument.
		super(context,R.style.myDialog);
		setContentView(R.layout.dialog_out);
		this.setCancelable(true);//点其他自动消失
		init();
	}

	private void init() 
	{
		mIconImageView = (ImageView)findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView)findViewById(R.id.dialog_title_txt);
		mMessageTextView = (TextView)findViewById(R.id.dialog_message);
		mOkButton = (Button)findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button)findViewById(R.id.dialog_cancel_button);
		
		mIconImageView.setImageResource(R.drawable.icon);
		mTitleTextView.setText("退出天天音乐");
		mMessageTextView.setText("        亲，真的要退出吗？帮忙点击下广告吧，麻烦你了，非常感谢!");
		mOkButton.setText("退出");
		mOkButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)//退出
			{
				// The hook finishes before cancel() runs, so any cancel listener fires only after
				// the subclass's exit work.
				onClickOkButton();
				cancel();
			}
		});
		mCancelButton.setText("帮你");
		mCancelButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)//帮忙
			{
				onClickCancelButton();
				cancel();
			}
		});
	}
	public abstract void onClickOkButton();
	public abstract void onClickCancelButton();
}
