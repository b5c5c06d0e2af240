/*
 * Draws mTextValue centred in the view twice at the same spot: first with the normal paint, then
 * with the select paint on top. setTabAlpha splits 0xFF of alpha between the two paints, so the
 * text fades from the normal colour to the select colour as the value goes from 0 to 1.
 * setSelected snaps to either end. setTextValue must be called before the first measure.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选中时文字颜色渐变切换的控件.
 */
public class GradTextView extends View {

	private Paint mTextPaintNormal;
	private Paint mTextPaintSelect;
	
	private int mTextColorNormal;
	private int mTextColorSelect;
	private String mTextValue;
	private int mTextSize;
	private Rect mBoundText;

	public GradTextView(Context context) {
		this(context, null);
	}

	public GradTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GradTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		initTextView();
	}
	
	private void initView() {
		mBoundText = new Rect();		
	}

	private void initTextView() { 
		mTextPaintNormal = new Paint();
		// The colour fields are still 0 here, so until setTextColorNormal is called the normal
		// paint draws opaque black.
		mTextPaintNormal.setColor(mTextColorNormal);
		mTextPaintNormal.setAntiAlias(true);
		mTextPaintNormal.setAlpha(0xFF);

		mTextPaintSelect = new Paint();
		mTextPaintSelect.setColor(mTextColorSelect);
		mTextPaintSelect.setAntiAlias(true);
		mTextPaintSelect.setAlpha(0x00);
	}
	  
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureText();
	}

	private void measureText() {
		// mTextValue.length() fails when no text has been set.
		mTextPaintNormal.getTextBounds(mTextValue, 0, mTextValue.length(), mBoundText);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = (getMeasuredWidth() - mBoundText.width()) / 2.0f;
		// For a view 100 px tall and text bounds 40 px tall, the baseline is y = 70, which centres
		// the glyph box vertically.
		float y = (getMeasuredHeight() + mBoundText.height()) / 2.0f;
		// 画不变色的
		canvas.drawText(mTextValue, x, y, mTextPaintNormal);
		// 画渐变色的
		canvas.drawText(mTextValue, x, y, mTextPaintSelect);
	}

	public void setTextColorSelect(int mTextColorSelect) {
		this.mTextColorSelect = mTextColorSelect;	
		// setColor also replaces the alpha, so the alpha is reset to the unselected level
		// afterwards.
		mTextPaintSelect.setColor(mTextColorSelect);
		mTextPaintSelect.setAlpha(0x00);
	}

	public int getTextColorSelect() {
		return mTextColorSelect;
	}
	
	public void setTextColorNormal(int textColorNormal) {
		this.mTextColorNormal = textColorNormal;
		mTextPaintNormal.setColor(mTextColorNormal);
		mTextPaintNormal.setAlpha(0xFF);
	}

	public int getTextColorNormal() {
		return mTextColorNormal;
	}

	public void setTextValue(String textValue) {
		this.mTextValue = textValue;
	}

	public String getTextValue() {
		return mTextValue;
	}

	public void setTextSize(int textSize) {
		this.mTextSize = textSize;
		mTextPaintNormal.setTextSize(textSize);
		mTextPaintSelect.setTextSize(textSize);
	}

	public int getTextSize() {
		return mTextSize;
	}

	@Override
	public void setSelected(boolean selected) { 
		super.setSelected(selected);
		setTabAlpha(selected ? 1 : 0);
	}
	
	public void setTabAlpha(float tabAlpha) {
		// A tabAlpha of 0.4 gives (int)(255 × 0.4) = 102 for the select paint and 153 for the
		// normal one.
		int alpha = (int) (0xff * tabAlpha);  
		mTextPaintSelect.setAlpha(alpha);
		mTextPaintNormal.setAlpha(0xff - alpha);
		invalidate();
	}
	
}
