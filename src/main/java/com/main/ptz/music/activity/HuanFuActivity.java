/*
 * Lets the user pick one of eight skins, stored under the preference key facestyle_key as a number
 * from 1 to 8. That number chooses both the page background and which of eight tiles looks
 * selected. onCreate applies the stored skin, binds all the views and gives each tile a listener
 * that saves its number and calls initFace. initFace resets every tile, marks the chosen one and
 * reapplies the background from the preference. The views must be bound before initFace first
 * runs, because it touches all sixteen of them.
 */
package com.main.ptz.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.music.MyActivity;

public class HuanFuActivity extends MyActivity {

	private TextView mBackButton;

	/**
	 * Clickable tiles, one per skin; tapping tile n writes n to the preference.
	 */
	private RelativeLayout mButton1;
	private RelativeLayout mButton2;
	private RelativeLayout mButton3;
	private RelativeLayout mButton4;
	private RelativeLayout mButton5;
	private RelativeLayout mButton6;
	private RelativeLayout mButton7;
	private RelativeLayout mButton8;

	/**
	 * Selection markers: initFace hides all eight, then reveals only the one whose number equals
	 * mFaceType.
	 */
	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageView3;
	private ImageView mImageView4;
	private ImageView mImageView5;
	private ImageView mImageView6;
	private ImageView mImageView7;
	private ImageView mImageView8;

	/**
	 * Unselected-state views: initFace shows them on every tile except the chosen one, where it
	 * hides that tile's view.
	 */
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	private View mView5;
	private View mView6;
	private View mView7;
	private View mView8;

	/**
	 * Currently chosen skin, 1 to 8; any other value leaves every tile looking unselected after
	 * initFace.
	 */
	private int mFaceType;
	/**
	 * Static flag that onCreate sets to true; nothing in this class sets it back to false.
	 */
	public static boolean mIsHuanFu;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huanfu);

		// The stored value must be 1 to 8 because it indexes the eight-entry table as id - 1; the
		// default 1 gives mainbg01 on a first run.
		int id = TPrefUtils.getInt(mContext, "facestyle_key", 1);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		int bg[] = new int[] { R.drawable.mainbg01, R.drawable.mainbg02,
				R.drawable.mainbg03, R.drawable.mainbg04, R.drawable.mainbg05,
				R.drawable.mainbg06, R.drawable.mainbg07, R.drawable.mainbg08 };
		mainLayout.setBackgroundResource(bg[id - 1]);

		mIsHuanFu = true;

		mBackButton = (TextView) findViewById(R.id.back_button);
		mBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// overridePendingTransition comes right after finish so that the left_in/right_out
				// slide applies to this exit.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});

		mButton1 = (RelativeLayout) findViewById(R.id.face01_button);
		mButton2 = (RelativeLayout) findViewById(R.id.face02_button);
		mButton3 = (RelativeLayout) findViewById(R.id.face03_button);
		mButton4 = (RelativeLayout) findViewById(R.id.face04_button);
		mButton5 = (RelativeLayout) findViewById(R.id.face05_button);
		mButton6 = (RelativeLayout) findViewById(R.id.face06_button);
		mButton7 = (RelativeLayout) findViewById(R.id.face07_button);
		mButton8 = (RelativeLayout) findViewById(R.id.face08_button);

		mView1 = findViewById(R.id.face01_bg);
		mView2 = findViewById(R.id.face02_bg);
		mView3 = findViewById(R.id.face03_bg);
		mView4 = findViewById(R.id.face04_bg);
		mView5 = findViewById(R.id.face05_bg);
		mView6 = findViewById(R.id.face06_bg);
		mView7 = findViewById(R.id.face07_bg);
		mView8 = findViewById(R.id.face08_bg);

		mImageView1 = (ImageView) findViewById(R.id.face01_imageview);
		mImageView2 = (ImageView) findViewById(R.id.face02_imageview);
		mImageView3 = (ImageView) findViewById(R.id.face03_imageview);
		mImageView4 = (ImageView) findViewById(R.id.face04_imageview);
		mImageView5 = (ImageView) findViewById(R.id.face05_imageview);
		mImageView6 = (ImageView) findViewById(R.id.face06_imageview);
		mImageView7 = (ImageView) findViewById(R.id.face07_imageview);
		mImageView8 = (ImageView) findViewById(R.id.face08_imageview);

		// This reads the same preference as id above, so both hold the same number here.
		mFaceType = TPrefUtils.getInt(mContext, "facestyle_key", 1);
		initFace();

		mButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preference is written before initFace because initFace takes the background
				// index from the preference, not from mFaceType.
				mFaceType = 1;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 2;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 3;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 4;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 5;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 6;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mFaceType = 7;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

		mButton8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v)

			{
				mFaceType = 8;
				TPrefUtils.writeInt(mContext, "facestyle_key", mFaceType);
				initFace();
			}
		});

	}

	/**
	 * Puts every tile into the unselected state, then changes only the pair that matches
	 * mFaceType, and finally sets the background. For example, with mFaceType 3 it hides mView3
	 * and shows mImageView3, while the other seven tiles keep their bg view and hide their image.
	 */
	private void initFace() {
		mView1.setVisibility(View.VISIBLE);
		mView2.setVisibility(View.VISIBLE);
		mView3.setVisibility(View.VISIBLE);
		mView4.setVisibility(View.VISIBLE);
		mView5.setVisibility(View.VISIBLE);
		mView6.setVisibility(View.VISIBLE);
		mView7.setVisibility(View.VISIBLE);
		mView8.setVisibility(View.VISIBLE);

		mImageView1.setVisibility(View.INVISIBLE);
		mImageView2.setVisibility(View.INVISIBLE);
		mImageView3.setVisibility(View.INVISIBLE);
		mImageView4.setVisibility(View.INVISIBLE);
		mImageView5.setVisibility(View.INVISIBLE);
		mImageView6.setVisibility(View.INVISIBLE);
		mImageView7.setVisibility(View.INVISIBLE);
		mImageView8.setVisibility(View.INVISIBLE);

		switch (mFaceType) {
		case 1:
			mView1.setVisibility(View.INVISIBLE);
			mImageView1.setVisibility(View.VISIBLE);
			break;

		case 2:
			mView2.setVisibility(View.INVISIBLE);
			mImageView2.setVisibility(View.VISIBLE);
			break;

		case 3:
			mView3.setVisibility(View.INVISIBLE);
			mImageView3.setVisibility(View.VISIBLE);
			break;

		case 4:
			mView4.setVisibility(View.INVISIBLE);
			mImageView4.setVisibility(View.VISIBLE);
			break;

		case 5:
			mView5.setVisibility(View.INVISIBLE);
			mImageView5.setVisibility(View.VISIBLE);
			break;

		case 6:
			mView6.setVisibility(View.INVISIBLE);
			mImageView6.setVisibility(View.VISIBLE);
			break;
		case 7:
			mView7.setVisibility(View.INVISIBLE);
			mImageView7.setVisibility(View.VISIBLE);
			break;
		case 8:
			mView8.setVisibility(View.INVISIBLE);
			mImageView8.setVisibility(View.VISIBLE);
			break;
		// A number outside 1 to 8 marks no tile.
		default:
			break;
		}
		// Each click handler saves its number before calling this, so choosing tile 5 gives id 5
		// and the background mainbg05 at index 4.
		int id = TPrefUtils.getInt(mContext, "facestyle_key", 1);
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		int bg[] = new int[] { R.drawable.mainbg01, R.drawable.mainbg02,
				R.drawable.mainbg03, R.drawable.mainbg04, R.drawable.mainbg05,
				R.drawable.mainbg06, R.drawable.mainbg07, R.drawable.mainbg08 };
		mainLayout.setBackgroundResource(bg[id - 1]);
	}
}
