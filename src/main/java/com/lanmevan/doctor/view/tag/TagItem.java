/*
 * Plain holder pairing a tag's text with its TextView, index and custom-edit flag.
 */
package com.lanmevan.doctor.view.tag;

import android.widget.TextView;

public class TagItem {
	public String tagText;
	public TextView mView;
	public int idx;
	public boolean tagCustomEdit;

	public TagItem() {

	}
}
