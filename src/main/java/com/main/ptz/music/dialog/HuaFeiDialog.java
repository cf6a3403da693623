/*
 * Collects a phone number, its repeat and an email address, checks them, and passes them to the
 * subclass's okClick. The checks run in a fixed order and stop at the first failure with a toast.
 * The two numbers must match, must not be empty and must be exactly 11 characters long, and the
 * email must not be empty. Only when all pass does the dialog close and call okClick.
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

public abstract class HuaFeiDialog extends Dialog {
	
	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mOkButton;
	private Button mCancelButton;
	private EditText mPhoneEditText;
	private EditText mPhoneAgainEditText;
	private EditText mEmaEditText;
	
	private HomeActivity mHomeActivity;

	public HuaFeiDialog(Context context, HomeActivity homeActivity) {
		super(context, R.style.myDialog);
		
		setContentView(R.layout.dialog_huafei);
		setCancelable(true);
		
		init(R.drawable.icon, "兑换话费");
		// Assigned after init; this works because only the click listener reads it, and that runs
		// after construction.
		mHomeActivity = homeActivity;
	}

	private void init(int iconRes, String title) {
		
		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);
		mOkButton = (Button) findViewById(R.id.dialog_ok_button);
		mCancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		mIconImageView.setImageResource(iconRes);
		mTitleTextView.setText(title);
		
		mPhoneEditText = (EditText) findViewById(R.id.phonenumber_edittext);
		mPhoneAgainEditText = (EditText) findViewById(R.id.phonenumber_again_edittext);
		mEmaEditText = (EditText) findViewById(R.id.email_edittext);
		
		mOkButton.setText("确定");
		mOkButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String phone = mPhoneEditText.getText().toString();
				String phoneAgain = mPhoneAgainEditText.getText().toString();
				String ema = mEmaEditText.getText().toString();
				
				// Matching is checked first, so two empty fields pass it and are caught by the
				// empty check next.
				if(!phone.equals(phoneAgain)){
					mHomeActivity.mApplication.showToast("两次输入的手机号码不一致");
				}else if(phone.equals("")){
					mHomeActivity.mApplication.showToast("手机号码不能为空");
				}else if(phone.length()!=11){
					mHomeActivity.mApplication.showToast("手机号码非法");
				}else if(ema.equals("")){
					mHomeActivity.mApplication.showToast("邮箱地址不能为空");
				}else{
					
					// The dialog closes first, then hands the checked values to the subclass.
					cancel();
					okClick(phone, ema);
				}
			}
		});
		
		mCancelButton.setText("取消");
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
	}
	
	/**
	 * Called only after every check passes, with the phone and email exactly as typed.
	 */
	public abstract void okClick(String phone, String ema);

}
