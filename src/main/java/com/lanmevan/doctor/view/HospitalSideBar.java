/*
 * Draws a vertical strip of index letters from letterData and reports which letter the finger is
 * over. onDraw lays the letters out one per band of getSingleHeight() pixels and bolds the letter
 * at index choose. dispatchTouchEvent maps the touch y to a band index, updates choose, calls the
 * registered listener and shows the letter in the optional TextView, then redraws. setData must be
 * given a list before any touch arrives, since getSingleHeight and the touch handler both read its
 * size.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class HospitalSideBar extends View {
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

	public List<String> letterData;
	private int choose = -1;
	private Paint paint = new Paint();

	/**
	 * Optional overlay that echoes the touched letter; it is hidden again when the finger lifts.
	 */
	private TextView mTextDialog;
	/**
	 * Screen pixel size, read once in each constructor and used only to pick the text size.
	 */
	private int w;
	private int h;
	private Context context;

	public void setData(List<String> letterData) {
		this.letterData = letterData;
	}

	/**
	 * 为SideBar设置显示字母的TextView
	 * 
	 * @param mTextDialog
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public HospitalSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
	}

	/**
	 * Scales the text with the larger screen side at 8px per 320px, never below 15: a 1920px side
	 * gives 48, and a 480px side gives 12, which is raised to 15.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		screenWidth = screenWidth > screenHeight ? screenWidth : screenHeight;
		int densityDpi = (int) (8.0F * screenWidth / 320.0F);
		if (densityDpi < 15) {
			densityDpi = 15;
		}
		return densityDpi;

	}

	public HospitalSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
	}

	public HospitalSideBar(Context context) {
		super(context);
		this.context = context;
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		w = dm.widthPixels;
		h = dm.heightPixels;
	}

	public int getSingleHeight() {
		int mSingleHeight = 0;
		// Lists shorter than 15 still use a twentieth of the view height per letter, so a few
		// letters stay close together instead of stretching over the whole strip; a 600px view
		// with 10 letters gets 30px bands.
		if (letterData.size() < 15) {// 最少为20
			mSingleHeight = this.getHeight() / 20;
		} else {
			mSingleHeight = this.getHeight() / letterData.size();
		}
		return mSingleHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (letterData != null && letterData.size() > 0) {
			for (int i = 0; i < letterData.size(); i++) {

				// paint is reset at the end of each pass, so colour, size and typeface are set
				// again for every letter; this keeps the bold of the chosen letter from spreading
				// to the letters after it.
				paint.setColor(Color.parseColor("#1badf8"));
				paint.setTypeface(Typeface.DEFAULT);
				paint.setAntiAlias(true);
				paint.setTextSize(adjustFontSize(w, h));
				if (i == choose) {
					paint.setFakeBoldText(true);
				}
				float xPos = width / 2 - paint.measureText(letterData.get(i)) / 2;

				// Letter i sits on a baseline at the bottom of band i, that is (i+1) bands down; a
				// lone letter is pushed one band lower, to 2 bands.
				float yPos = 0;
				if (letterData.size() > 1) {
					yPos = getSingleHeight() * (i) + getSingleHeight();
				} else {
					yPos = getSingleHeight() + getSingleHeight();
				}
				canvas.drawText(letterData.get(i), xPos, yPos, paint);
				paint.reset();
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Band index of the touch: with 30px bands and 10 letters, y=95 gives 95/300*10 = 3.17,
		// truncated to 3. Touches above or below the strip give indexes outside 0..size-1, and the
		// range check below ignores them.
		int c = (int) (y / (getSingleHeight() * letterData.size()) * letterData.size());

		switch (action) {
		case MotionEvent.ACTION_UP:
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;

		// Down, move and every other action except up select a letter; the listener fires only
		// when the index changes, so sliding within one band calls it once.
		default:
			if (oldChoose != c) {
				if (c >= 0 && c < letterData.size()) {
					if (listener != null) {
						listener.onTouchingLetterChanged(letterData.get(c));
					}
					if (mTextDialog != null) {
						mTextDialog.setText(letterData.get(c));
						mTextDialog.setVisibility(View.VISIBLE);
					}

					choose = c;
					invalidate();
				}
			}

			break;
		}
		// Every event is consumed so the view keeps receiving the whole gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
