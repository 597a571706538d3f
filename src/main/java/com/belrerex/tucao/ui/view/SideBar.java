/*
 * Draws a vertical A–Z plus # index and reports which letter the finger is over. The height is
 * split into equal slots, one per letter. A touch's y coordinate picks the slot, and the listener
 * hears about it only when the slot changes. choose holds the highlighted slot until the finger
 * lifts or the gesture is cancelled.
 */
package com.belrerex.tucao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 通讯录右侧的A-Z字母索引条
 */
public class SideBar extends View {
	/**
	 * Public so callers can use the same letter order; the slot index is the array index, 27 slots
	 * in all.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	// 当前按下的字母，-1为未按下
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer division, so any leftover pixels fall below the last letter; with height 540
		// each slot is 20 px.
		int singleHeight = height / LETTERS.length;
		paint.setAntiAlias(true);
		// The text takes 80% of the slot height or of the width, whichever is smaller, so letters
		// stay inside both.
		paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#3399ff"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setTypeface(Typeface.DEFAULT);
			}
			float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter i is drawn in the slot from
			// singleHeight*i to singleHeight*(i+1).
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Maps y to a slot by proportion: with height 540, y = 100 gives 100/540*27 = 5, which is
		// "F". The cast truncates toward zero, so a y just above the top still gives 0.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松开后恢复
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			// Slots outside 0–26, from dragging below the bar, are ignored, and staying within one
			// slot fires nothing new.
			if (c != choose && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the gesture on this view, so dragging along the bar keeps
		// reporting letters.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 触摸的字母改变时回调
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
