/*
 * Holds one lazily created, process-wide count of how many more photos may be taken, out of
 * mMaxCount (default 9); raiseResCount stops at the maximum and usageResCount stops at zero.
 */
package com.lanmevan.doctor.view.photoPicker;

public class PhotoPickerController {

	private static PhotoPickerController INSTANCE;
	
	private int mMaxCount = 9;
	
	private int mResCount;
	
	public static PhotoPickerController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new PhotoPickerController();
		}
		return INSTANCE;
	}
	
	
	public void setMaxCount(int maxCount) {
		this.mMaxCount = maxCount;
	}
	
	public int getMaxCount() {
		return mMaxCount;
	}
	
	public void initUsedCount(int count) {
		// Example: with a maximum of 9 and 4 already used, 5 remain.
		mResCount = mMaxCount - count;
	}
	
	public boolean resCountValid() {
		return mResCount > 0;
	}
	
	public void raiseResCount() {
		if (mResCount < mMaxCount) {
			mResCount += 1;
		}
	}
	
	public void usageResCount() {
		if (mResCount > 0) {
			mResCount -= 1;
		}
	}
	
}
