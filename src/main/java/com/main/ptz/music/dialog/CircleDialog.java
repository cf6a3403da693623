/*
 * Lets the user pick one of four playback modes. Each of the four option rows calls
 * setCircularType with its own constant. That method stores the choice in preferences, shows a
 * toast naming the mode, tells the listener so the activity can update its views, and closes the
 * dialog. The close button only dismisses, leaving the stored mode as it was.
 */
package com.main.ptz.music.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.activity.HomeActivity;
import com.main.ptz.music.constant.MyContant;

public class CircleDialog extends Dialog {

	public static String email = "user@mail.example";

	private ImageView mIconImageView;
	private TextView mTitleTextView;
	private Button mCancelButton;
	private LinearLayout mShunXuButton;
	private LinearLayout mDanQuButton;
	private LinearLayout mSuiJiButton;
	private LinearLayout mShunBoButton;
	
	private HomeActivity mHomeActivity;
	private HomeActivity.IOnUpdateViewsListener mOnUpdateViewsListener;
	private Context mContext;

	public CircleDialog(Context context, int theme, boolean cancelable, int iconRes, String title, HomeActivity homeActivity, HomeActivity.IOnUpdateViewsListener OnUpdateViewsListener) {
		super(context, theme);
		
		setContentView(R.layout.dialog_circle);
		setCancelable(cancelable);
		
		// The context is kept for the preference write; the activity is used only to reach its
		// application's toast.
		mContext = context;
		mHomeActivity = homeActivity;
		mOnUpdateViewsListener = OnUpdateViewsListener;
		
		init(iconRes, title);
	}

	private void init(int iconRes, String title) {
		
		mIconImageView = (ImageView) findViewById(R.id.dialog_title_icon);
		mTitleTextView = (TextView) findViewById(R.id.dialog_title_txt);
		mCancelButton = (Button) findViewById(R.id.dialog_cancel_button);

		mIconImageView.setImageResource(iconRes);
		mTitleTextView.setText(title);
		
		mCancelButton.setText("关闭");
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		
		mShunXuButton = (LinearLayout) findViewById(R.id.shunxu_button);
		mShunXuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setCircularType(MyContant.CIRCULARTYPE.SHUNXUXUNHUAN);
			}
		});
		
		mDanQuButton = (LinearLayout) findViewById(R.id.danqu_button);
		mDanQuButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCircularType(MyContant.CIRCULARTYPE.DANQVXUNHUAN);
			}
		});
		
		mSuiJiButton = (LinearLayout) findViewById(R.id.suiji_button);
		mSuiJiButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCircularType(MyContant.CIRCULARTYPE.LUANXUXUNHUAN);
			}
		});
		
		mShunBoButton = (LinearLayout) findViewById(R.id.shunbo_button);
		mShunBoButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setCircularType(MyContant.CIRCULARTYPE.SHUNXVBOFANG);
			}
		});
		
	}
	
	private void setCircularType(int circularType){
		
		// Written before the listener is notified, so a listener that reads this preference
		// already sees the new mode; readers must use the same key.
		TPrefUtils.writeInt(mContext, "circular_type_key", circularType);
		
		// The switch only chooses the toast text; a value matching no case shows nothing but is
		// still stored and passed to the listener.
		switch (circularType) {
		case MyContant.CIRCULARTYPE.SHUNXUXUNHUAN:
			mHomeActivity.mApplication.showToast("顺序循环");
			break;
		case MyContant.CIRCULARTYPE.DANQVXUNHUAN:
			mHomeActivity.mApplication.showToast("单曲循环");
			break;
		case MyContant.CIRCULARTYPE.LUANXUXUNHUAN:
			mHomeActivity.mApplication.showToast("随机循环");
			break;
		case MyContant.CIRCULARTYPE.SHUNXVBOFANG:
			mHomeActivity.mApplication.showToast("顺序播放");
			break;
		default:
			break;
		}

		// The listener receives the same int that was just stored.
		mOnUpdateViewsListener.changeCircle(circularType);
		// Every choice closes the dialog, so picking a mode takes one tap.
		cancel();
	}

}
