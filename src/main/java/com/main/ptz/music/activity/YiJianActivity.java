/*
 * Screen where the user writes a suggestion and optional contact text and sends both as one email.
 * onCreate sets the background from the saved face style and wires two buttons. Back closes the
 * screen with a slide animation. Send checks the suggestion, then runs sendEmail on a background
 * task behind a progress dialog and closes the screen once the attempt ends.
 */
package com.main.ptz.music.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TEmailSender;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.MyActivity;
import com.main.ptz.music.constant.MyContant;
import com.main.ptz.music.dialog.CircleDialog;
import com.main.ptz.music.util.AudioFileUtil;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;

public class YiJianActivity extends MyActivity {
	private EditText mJianYiEditText;
	private EditText mLianXiEditText;
	private TextView mBackButton;
	private TextView mSendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yijian);
		// Defaults to 1 when no style was saved, which selects the first background below.
		int facestyle = TPrefUtils.getInt(mContext, MyContant.FACESTYLE_KEY, 1);
		LinearLayout mlayout = (LinearLayout) findViewById(R.id.main_layout); // 主页面
		int[] bg = { R.drawable.mainbg01,
				R.drawable.mainbg02, R.drawable.mainbg03, R.drawable.mainbg04,
				R.drawable.mainbg05, R.drawable.mainbg06, R.drawable.mainbg07,
				R.drawable.mainbg08 };
		// Style values are 1-based: a stored 1 picks bg[0] and 8 picks bg[7]. Any value outside
		// 1..8 throws ArrayIndexOutOfBoundsException here.
		mlayout.setBackgroundResource(bg[facestyle - 1]);

		mJianYiEditText = (EditText) findViewById(R.id.message_edittext);
		mLianXiEditText = (EditText) findViewById(R.id.lianxi_edittext);
		mBackButton = (TextView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish() so the closing screen slides out to the right while
				// the previous one slides in from the left.
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		mSendButton = (TextView) findViewById(R.id.send_button);
		mSendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String msg = mJianYiEditText.getText().toString();
				final String lianxi = mLianXiEditText.getText().toString();

				// Only the suggestion is required; an empty contact field is still sent.
				if (TextUtils.isEmpty(msg)) {
					mApplication.showToast("用户您好，内容不能为空");
				} else {
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected void onPreExecute() {
							showDownLoadProgress("发送中，请稍候...");
						}

						@Override
						protected Void doInBackground(Void... params) {
							// Both texts go into one body. For example, msg "hi" and contact "123"
							// give "建议:  hi*****联系方式:  123".
							sendEmail("建议:  " + msg + "*****联系方式:  " + lianxi);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// The screen closes after every send attempt, success or not; the
							// toast from sendEmail is the only report of the result.
							dismissDownLoadProgress();
							finish();
						}
					}.execute();

				}
			}
		});
	}

	/**
	 * 发送邮件
	 * 
	 * @param msg
	 *            信息内容
	 */
	public void sendEmail(String msg) {
		// All three steps run even after an earlier one fails. isOk only records whether any step
		// threw, and the thanks toast is shown only when none did, a failure toast otherwise.
		boolean isOk = true;
		TEmailSender sender = new TEmailSender();
		// The port is passed as a string, and the same host is given again to sender.sendEmail
		// below.
		sender.setProperties("smtp.126.com", "25"); // 设置服务器地址和端口
		try {
			// 分别设置发件人，邮件标题和内容
			sender.setMessage(CircleDialog.email, "天天音乐建议", msg);
		} catch (AddressException e) {
			e.printStackTrace();
			isOk = false;
		} catch (MessagingException e) {
			e.printStackTrace();
			isOk = false;
		}

		try {
			// 设置收件人
			sender.setReceiver(new String[] { "feedback@mail.example" });
		} catch (MessagingException e2) {
			e2.printStackTrace();
			isOk = false;
		}

		try {
			// 发送邮件
			sender.sendEmail("smtp.126.com",
					CircleDialog.email, AudioFileUtil.abc);
		} catch (MessagingException e1) {
			e1.printStackTrace();
			isOk = false;
		}

		if (isOk) {
			mApplication.showToast("发送成功，非常感谢您的支持！");
		} else {
			mApplication.showToast("发送失败，请检查网络");
		}
	}

}
