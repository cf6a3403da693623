/*
 * Abstract dialog built from one layout: the constructor sets the content view and cancelability,
 * then init finds the views, fills in the icon, title and message, and wires the buttons.
 * Subclasses supply onClickOkButton for the confirm button; the cancel button only cancels. An
 * optional check row toggles a flag that callers read through ismIsChecked, and setCheckButton can
 * preset it.
 */
package com.main.ptz.base.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.ptz.R;

/**
 * Dialog基本父类
 * <p>
 * 标题图标,标题文本,
 * 是否选择
 * <p>
 * 说明
 * <p>
 * 确定,取消
 */
public abstract class MyDialog extends Dialog
{
	/** 标题图标 */
	private ImageView mIconImageView;
	/** 标题文本 */
	private TextView mTitleTextView;
	/** 说明文本 */
	private TextView mMessageTextView;
	/** 选择框文本 */
	private TextView mCheckedTextView;
	/** 确定按钮 */
	private Button mOkButton;
	/** 取消按钮 */
	private Button mCancelButton;
	/** 选择按钮 */
	private RelativeLayout mCheckButton;
	/** 选择按钮图片 */
	private ImageView mCheckImageView;
	/** 按钮是否被选择,默认为false */
	private boolean mIsChecked;

	public MyDialog(Context context, int theme, boolean isCancel,
			int iconResID, String title, String msg, String checkTxt)
	{
		super(context, theme);
		// This must run before init, because the findViewById calls there search this layout;
		// without it the views would be null and the setters in init would fail.
		setContentView(R.layout.view_mydialog);
		setCancelable(isCancel);
		init(iconResID, title, msg, checkTxt);
	}

	private void init(int iconResID, String title, String msg, String checkTxt)
	{
		mIconImageView = (ImageView) this.findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) this.findViewById(R.id.dialog_title_txt);
		mMessageTextView = (TextView) this.findViewById(R.id.dialog_message);

		mCheckedTextView = (TextView) this.findViewById(R.id.check_txt);
		mCheckImageView = (ImageView) this.findViewById(R.id.check_imageview);
		mCheckButton = (RelativeLayout) this.findViewById(R.id.check_button);

		mOkButton = (Button) this.findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button) this.findViewById(R.id.dialog_cancel_button);

		mIconImageView.setImageResource(iconResID);
		mTitleTextView.setText(title);
		mMessageTextView.setText(msg);

		// Clicking OK does not dismiss the dialog here; closing is left to the subclass's
		// onClickOkButton.
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onClickOkButton();
			}
		});

		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dialog.cancel dismisses the dialog and also runs any registered cancel listener.
				cancel();
			}
		});

		// A null or empty checkTxt hides the whole check row, so no tap changes mIsChecked.
		if (TextUtils.isEmpty(checkTxt))
		{
			mCheckButton.setVisibility(View.GONE);
		}
		else
		{
			mCheckedTextView.setText(checkTxt);
			mCheckButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// setCheckButton sets both the flag that ismIsChecked() returns and the icon.
					mIsChecked = !mIsChecked;
					setCheckButton(mIsChecked);
				}
			});
		}
	}

	/**
	 * 设置默认选择的按钮
	 * 
	 * @param isChecked
	 */
	public void setCheckButton(boolean isChecked)
	{
		// When the check row is hidden, this still changes the flag that ismIsChecked returns,
		// even though the icon cannot be seen.
		mIsChecked = isChecked;
		if (isChecked)
		{
			mCheckImageView.setImageResource(R.drawable.icon_checked);
		}
		else
		{
			mCheckImageView.setImageResource(R.drawable.icon_checked_no);
		}
	}

	/**
	 * 确定按钮的点击响应
	 */
	public abstract void onClickOkButton();

	public boolean ismIsChecked()
	{
		// This is false unless setCheckButton or a tap on the check row has changed it.
		return mIsChecked;
	}

}
