/*
 * A MyGridView subclass that adds no behaviour, so it also measures to its full content height.
 */
package com.lanmevan.doctor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 详情页中的图片网格，按全部内容高度显示（同MyGridView）
 */
public class PhotoGridView extends MyGridView {

    public PhotoGridView(Context context) {
        super(context);
    }

    public PhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
