/*
 * Guide screen showing five swipeable pages in a gallery above a row of five position dots.
 * onCreate inflates the layout; initView looks up the dots and the gallery; setDefaultValueToView
 * then attaches the adapter and a listener that lights the dot for the selected page. The adapter
 * builds four picture pages and a last page whose button stores a preference flag, opens
 * HomeActivity and finishes this activity.
 */
package com.main.ptz.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.main.ptz.R;
import com.main.ptz.base.util.TPrefUtils;
import com.main.ptz.base.view.MyButton;
import com.main.ptz.base.view.MyGallery;
import com.main.ptz.music.MyActivity;

/**
 * 产品导航图
 */
public class GuideActivity extends MyActivity
{
	/** 导航图在Gallery中的位置 */
	private final int ONE_VIEW_POSITION = 0, TWO_VIEW_POSITION = 1,
			THREE_VIEW_POSITION = 2, FOUR_VIEW_POSITION = 3;
	/** 导航图的个数 */
	private final int GUIDE_TOUR_NUM = 5;
	/** 左右滑动的Gallery控件 */
	private MyGallery mGallery;
	/** 位置点 */
	private ImageView[] ydImgeViews;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.guide_tour, null);
		setContentView(view);
		// initView must run first, because setDefaultValueToView uses mGallery and the dot array
		// that it fills.
		initView();
		setDefaultValueToView();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		// The slots are filled in order from mImageView01 to mImageView05, so index i is the dot
		// for page i.
		ydImgeViews = new ImageView[GUIDE_TOUR_NUM];
		ydImgeViews[0] = (ImageView) findViewById(R.id.mImageView01);
		ydImgeViews[1] = (ImageView) findViewById(R.id.mImageView02);
		ydImgeViews[2] = (ImageView) findViewById(R.id.mImageView03);
		ydImgeViews[3] = (ImageView) findViewById(R.id.mImageView04);
		ydImgeViews[4] = (ImageView) findViewById(R.id.mImageView05);
		mGallery = (MyGallery) findViewById(R.id.mGallery);
	}

	/**
	 * 设置默认值而显示在组件上
	 */
	private void setDefaultValueToView()
	{
		mGallery.setAdapter(new ViewAdatapter(this));
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3)
			{
				// Every dot is reset on each selection, which clears the previous highlight.
				// Example: position 2 sets dot 2 to pager_on and dots 0, 1, 3 and 4 to pager_off.
				for (int i = 0; i < ydImgeViews.length; i++)
				{
					if (i == position)
					{
						ydImgeViews[i].setImageResource(R.drawable.pager_on);
					}
					else
					{
						ydImgeViews[i].setImageResource(R.drawable.pager_off);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

	}

	/**
	 * 视图适配器
	 * <p>
	 * 控制左右滑动的视图
	 */
	class ViewAdatapter extends BaseAdapter
	{
		/** 上下文 */
		private Context mContext;

		/**
		 * 说明
		 * <p>
		 * 将上下文传入此类
		 * 
		 * @param _mContext
		 */
		public ViewAdatapter(Context _mContext)
		{
			mContext = _mContext;
		}

		@Override
		public int getCount()
		{
			// A count of 5 gives positions 0 to 4; only position 4 reaches the final else branch.
			return GUIDE_TOUR_NUM;
		}

		@Override
		public Object getItem(int position)
		{
			// There are no data objects: the item and its id are both just the position.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A page is built and given its picture only when convertView is null; a view passed
			// in is returned unchanged.
			if (convertView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(mContext);
				if (position == ONE_VIEW_POSITION)
				{
					// The first four positions inflate the same item layout and differ only in
					// their background drawable.
					convertView = inflater.inflate(R.layout.guide_item_main_view,
							null);
					ImageView itemImageView = (ImageView) convertView
							.findViewById(R.id.myImageView);
					itemImageView
							.setBackgroundResource(R.drawable.guide_img_01);
				}
				else if (position == TWO_VIEW_POSITION)
				{
					convertView = inflater.inflate(R.layout.guide_item_main_view,
							null);
					ImageView itemImageView = (ImageView) convertView
							.findViewById(R.id.myImageView);
					itemImageView
							.setBackgroundResource(R.drawable.guide_img_02);
				}
				else if (position == THREE_VIEW_POSITION)
				{
					// 第三个导航图
					convertView = inflater.inflate(R.layout.guide_item_main_view,
							null);
					ImageView itemImageView = (ImageView) convertView
							.findViewById(R.id.myImageView);
					itemImageView
							.setBackgroundResource(R.drawable.guide_img_03);
				}
				else if (position == FOUR_VIEW_POSITION)
				{
					convertView = inflater.inflate(R.layout.guide_item_main_view,
							null);
					ImageView itemImageView = (ImageView) convertView
							.findViewById(R.id.myImageView);
					itemImageView
							.setBackgroundResource(R.drawable.guide_img_04);
				}
				else
				{
					// The last page uses a different layout containing a MyButton, so repeated
					// taps within 500 ms of each other are ignored.
					convertView = inflater.inflate(R.layout.guide_ietm_other_view,
							null);
					MyButton startActivityButton = (MyButton) convertView
							.findViewById(R.id.startActivityViewButton);
					startActivityButton.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							// This stores true under guide_key through TPrefUtils, then starts
							// HomeActivity. finish removes this activity so Back does not return
							// to the guide.
							TPrefUtils
									.writeBoolean(mContext, "guide_key", true);
							Intent intent = new Intent(getApplication(),
									HomeActivity.class);
							startActivity(intent);
							finish();
						}
					});
					// The listener handles no action and returns false, so normal touch handling
					// continues and the click listener still fires. A press that MyButton rejects
					// never reaches this listener.
					startActivityButton
							.setOnTouchListener(new View.OnTouchListener()
							{

								@Override
								public boolean onTouch(View v, MotionEvent event)
								{
									switch (event.getAction())
									{
									case MotionEvent.ACTION_DOWN:
										break;
									case MotionEvent.ACTION_MOVE:
										break;
									default:
										break;
									}
									return false;
								}
							});
				}
			}

			// This is either the newly built page or the recycled view passed in.
			return convertView;
		}
	}
}
