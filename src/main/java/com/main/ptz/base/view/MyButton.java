/*
 * A RelativeLayout that ignores a press-down touch arriving within 500 ms of the last accepted
 * one. A rejected press suppresses its whole gesture and click. All other touch actions pass
 * through normally.
 */
package com.main.ptz.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Calendar;

/**
 * 自定义按钮（在0.5s内只能响应一次点击事件）
 */
public class MyButton extends RelativeLayout
{
	private static final long MIN_DELAY_TIME = 500; // 两次点击间隔不能少于500ms
	private long mOldTouchTime = 0;
	private long mNewTouchTime = 0;

	public MyButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			Calendar cal = Calendar.getInstance();
			mNewTouchTime = cal.getTimeInMillis();
			long delayTime = mNewTouchTime - mOldTouchTime;
			// Example: a press accepted at 1000 ms followed by one at 1300 ms gives 300, which is
			// rejected; one at 1600 ms gives 600, which is accepted. A gap of exactly 500 is
			// rejected, and a negative gap from a clock moved back is accepted.
			if (delayTime > MIN_DELAY_TIME || delayTime < 0)
			{
				// Only accepted presses move mOldTouchTime, so a burst of rapid taps keeps being
				// measured from the last accepted press.
				mOldTouchTime = mNewTouchTime;
				return super.dispatchTouchEvent(ev);
			}
			else
			{
				// 在500ms内第不能响应也不能继续向下传递
				return false;
			}

		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
