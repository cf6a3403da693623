/*
 * A vertical slider that maps progress 0..mMax onto a track inset by the thumb radius from the
 * padded top and bottom. trackTouch turns a touch y into progress and passes it to the private
 * setProgress, which clamps the value, skips unchanged values, redraws and notifies the listener.
 * onDraw maps progress back to a thumb position using the same track ends, so drawing and touch
 * agree. The listener gets onStartTrackingTouch on down, progress changes while dragging, and
 * onStopTrackingTouch on up or cancel.
 */
package com.main.ptz.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖直拖动条: progress 0..max from bottom to top (top = max). Dragging sets the progress and tells
 * the listener with fromUser true; setProgress tells it with fromUser false. Draws a track, the
 * filled part below the thumb, and a round thumb.
 */
public class VerticalSeekBar extends View {

	public interface OnSeekBarChangeListener {
		void onProgressChanged(VerticalSeekBar VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar);

		void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar);
	}

	private int mMax = 100;
	private int mProgress = 0;
	private OnSeekBarChangeListener mListener;
	private Paint mTrackPaint;
	private Paint mProgressPaint;
	private Paint mThumbPaint;
	private float mThumbRadius;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the radius is 16 px, the minimum width 48 px (three radii) and the minimum
		// height 240 px.
		mThumbRadius = 8 * density;
		mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTrackPaint.setColor(Color.GRAY);
		mTrackPaint.setStrokeWidth(4 * density);
		mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
		mProgressPaint = new Paint(mTrackPaint);
		mProgressPaint.setColor(Color.rgb(0x33, 0x99, 0xFF));
		mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mThumbPaint.setColor(Color.rgb(0x00, 0x66, 0xCC));
		setMinimumWidth((int) (mThumbRadius * 3));
		setMinimumHeight((int) (120 * density));
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setMax(int max) {
		// A negative max becomes 0, and the current progress is lowered so it never exceeds the
		// new max.
		mMax = max < 0 ? 0 : max;
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		invalidate();
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > mMax) {
			progress = mMax;
		}
		// An unchanged value returns before invalidate and the listener. A drag that stays on one
		// step, or a repeated setProgress, fires no callback.
		if (progress == mProgress) {
			return;
		}
		mProgress = progress;
		invalidate();
		if (mListener != null) {
			mListener.onProgressChanged(this, mProgress, fromUser);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the spec size for EXACTLY and AT_MOST and the minimum only for
		// UNSPECIFIED. wrap_content therefore fills the space offered.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** 轨道顶端 */
	private float trackTop() {
		// The inset keeps the whole thumb circle inside the padding at either end of the track.
		return getPaddingTop() + mThumbRadius;
	}

	/** 轨道底端 */
	private float trackBottom() {
		return getHeight() - getPaddingBottom() - mThumbRadius;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float top = trackTop();
		float bottom = trackBottom();
		// With height 200, no padding and radius 16, the track runs from 16 to 184, and progress
		// 25 of 100 gives 184 - 168 * 0.25 = 142. A max of 0 pins the thumb to the bottom instead
		// of dividing by zero.
		float thumbY = mMax > 0 ? bottom - (bottom - top) * mProgress / mMax : bottom;
		canvas.drawLine(x, top, x, bottom, mTrackPaint);
		canvas.drawLine(x, thumbY, x, bottom, mProgressPaint);
		canvas.drawCircle(x, thumbY, mThumbRadius, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// This stops a scrolling parent from taking over the vertical drag once it starts.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			trackTouch(event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event.getY());
			break;
		case MotionEvent.ACTION_UP:
			// Up applies the final position before the stop callback, while cancel reports stop
			// without moving.
			trackTouch(event.getY());
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	private void trackTouch(float y) {
		float top = trackTop();
		float bottom = trackBottom();
		float range = bottom - top;
		// The range is 0 or less when the view is shorter than two thumb radii plus padding, so
		// the touch is ignored.
		if (range <= 0) {
			return;
		}
		// Above or below the track, scale goes past 0..1 and setProgress clamps it. On the 16..184
		// track, y = 58 gives (184 - 58) / 168 = 0.75, which is progress 75 of 100.
		float scale = (bottom - y) / range;
		setProgress(Math.round(scale * mMax), true);
	}
}
