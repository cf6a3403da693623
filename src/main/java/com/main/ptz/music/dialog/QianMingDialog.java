/*
 * Edit dialog that saves a non-empty entry to preferences under "qianming_key" and then calls the
 * subclass's setQianMing hook.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyButton;

public abstract class QianMingDialog extends Dialog
{
	private MyButton mCancelButton;
	private MyButton mOkButton;
	private EditText mQianMingEditText;

	public QianMingDialog(Context context,int theme)
	{
		super(context,theme);
		setContentView(R.layout.dialog_qianming);
		this.setCancelable(true);//点其他自动消失
		mCancelButton = (MyButton)findViewById(R.id.menu_cancel_button);
		mCancelButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				cancel();
			}
		});
		mOkButton = (MyButton)findViewById(R.id.menu_ok_button);
		mOkButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// The dialog is cancelled first. Its EditText object still exists afterwards, so
				// the text can still be read below.
				cancel();
				String qianming = mQianMingEditText.getText().toString();
				// Empty input keeps the previously stored value, yet setQianMing is still called.
				if(!TextUtils.isEmpty(qianming))//存入
				{
					TPrefUtils.writeString(getContext(), "qianming_key", qianming);
				}
				setQianMing();//设置签名
			}
		});
		// Assigned after the OK listener is registered. This works because the listener reads the
		// field only when it is clicked.
		mQianMingEditText = (EditText)findViewById(R.id.qianming_editext);
	}
	public abstract void setQianMing();

}
