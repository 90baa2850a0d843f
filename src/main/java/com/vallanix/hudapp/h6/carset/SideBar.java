/*
 * Draws 26 letters in equal cells down the view, the chosen one red and bold, and turns touches
 * into list jumps. Each time the finger enters a new cell, onTouchEvent updates the overlay text
 * view and selects the letter's first row through the adapter's SectionIndexer. Lifting or
 * cancelling clears the choice and hides the overlay. The text view and list are both optional.
 */
package com.vallanix.hudapp.h6.carset;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Vertical A-Z index beside a list. Touching a letter shows it in the overlay text view and
 * scrolls the list to the first row of that letter (the adapter's SectionIndexer takes the
 * letter's char code as section).
 */
public class SideBar extends View {
	private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextView;
	private ListView mListView;
	/**
	 * Index of the touched letter, or -1 when none is highlighted.
	 */
	private int mChoose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTextView(TextView textView) {
		mTextView = textView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With a height of 520 each cell is 20 tall; letter i has its baseline at 20i+16, with
		// text size 80% of the smaller of cell and width.
		float cell = (float) getHeight() / LETTERS.length;
		mPaint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(i == mChoose ? Color.RED : Color.GRAY);
			mPaint.setFakeBoldText(i == mChoose);
			canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, cell * i + cell * 0.8f, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mChoose = -1;
			if (mTextView != null) {
				mTextView.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// Height 520 and y 130 give 130/520*26 = 6.5, cut to 6, the letter G. A touch just above
		// the top truncates to 0; one below the bottom gives 26 or more and is ignored.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Moving within the same cell doesn't scroll the list again.
		if (index >= 0 && index < LETTERS.length && index != mChoose) {
			mChoose = index;
			if (mTextView != null) {
				mTextView.setText(String.valueOf(LETTERS[index]));
				mTextView.setVisibility(View.VISIBLE);
			}
			if (mListView != null) {
				ListAdapter adapter = mListView.getAdapter();
				if (adapter instanceof SectionIndexer) {
					// The char widens to its code, so A asks for section 65; -1 means no row has
					// that letter.
					int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
					if (position != -1) {
						mListView.setSelection(position);
					}
				}
			}
			invalidate();
		}
		return true;
	}
}
