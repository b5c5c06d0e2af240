package com.lanmevan.doctor.util;

/**
 * 圆形头像显示：图片缩放居中后裁成圆形，即universal-image-loader自带的圆形显示器
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
