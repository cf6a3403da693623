/*
 * Draws the 26 letters in equal slots down the view and turns each touch's vertical position into
 * one of them. The touch handler then shows that letter in the attached TextView and moves the
 * attached ListView to the adapter's row for it. setListView and setTextView must both be called
 * before the first touch. The list's adapter must implement SectionIndexer, because onTouchEvent
 * casts it without a check. Lifting or cancelling the touch hides the text view again.
 */
package com.main.ptz.base.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条: draws A-Z down its height. Touching a letter moves the list to the first row whose
 * section is that letter (the adapter's getPositionForSection gets the letter's char code) and
 * shows the letter in the text view until the finger lifts.
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private ListView mListView;
	private TextView mTextView;
	private Paint mPaint;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.GRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slot. The text size is 80% of the slot height or of the view
		// width, whichever is smaller, so letters fit both ways.
		float itemHeight = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.8f));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			// Ascent is negative, so subtracting the mean of ascent and descent moves the baseline
			// down by half the glyph height, centring the letter in slot i.
			float y = itemHeight * i + itemHeight / 2f - (mPaint.ascent() + mPaint.descent()) / 2f;
			canvas.drawText(String.valueOf(LETTERS[i]), x, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mTextView.setVisibility(View.INVISIBLE);
			return true;
		}
		// Before layout the height is 0, and the division below would not give a usable index.
		if (getHeight() <= 0) {
			return true;
		}
		// For a 520 px bar, y = 130 gives 130 / 520 * 26 = 6.5, which truncates to 6, the letter
		// 'G'. The clamps below catch a drag that goes above or below the bar.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}
		char letter = LETTERS[index];
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(String.valueOf(letter));
		// The char is widened to its code, so 'G' is passed as 71. A result of -1 leaves the list
		// where it is.
		int position = ((SectionIndexer) mListView.getAdapter()).getPositionForSection(letter);
		if (position != -1) {
			mListView.setSelection(position);
		}
		return true;
	}
}
