/*
 * Lets the user drag this layout vertically within 0..maxScrollY, but only while the caller has
 * flagged the keyboard as open and set a positive limit. scrollTo clamps every scroll, including
 * those from the scrollBy in onTouchEvent, which scrolls by the finger's movement since the
 * previous event.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScrollLinearLayout extends LinearLayout {
	private int maxScrollY;
	private boolean wasKeyboardOpen;
	private int downY;

	public ScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (y > maxScrollY) {
			y = maxScrollY;
		}

		if (y < 0) {
			y = 0;
		}

		super.scrollTo(x, y);
	}

	public void setMaxScrollY(int maxScrollY) {
		this.maxScrollY = maxScrollY;
	}

	public void setWasKeyboardOpen(boolean wasKeyboardOpen) {
		this.wasKeyboardOpen = wasKeyboardOpen;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (wasKeyboardOpen && maxScrollY > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int moveY = (int) event.getY();
				// Dragging the finger down 20px scrolls by -20, so the content follows the finger.
				scrollBy(0, -(moveY - downY));
				downY = moveY;
				break;
			}
		}
		return true;
	}
}
