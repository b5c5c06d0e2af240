/*
 * Holds one shared NumberFormat in the default locale, fixed at exactly two fraction digits, and
 * uses it for every string these methods produce. jumpToNumber counts a TextView up to a target
 * value: a background thread steps the value and posts each step to a Handler on the calling
 * thread, then sets the exact final value on the UI thread.
 */
package com.lanmevan.doctor.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * 数字的相关操作工具类
 */
public class NumberUtils {
    private static NumberFormat format = NumberFormat.getInstance();

    static {
        // Setting both the minimum and maximum to 2 means 3 is shown as "3.00" and 1.234 as
        // "1.23".
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(2);
    }

    /**
     * 跳动数字
     */
    public static void jumpToNumber(final Activity context,
            final double number, final TextView textView) {

        // The no-argument Handler binds to the calling thread's Looper, so jumpToNumber must be
        // called from a thread that has one, normally the main thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj holds a boxed Double, which NumberFormat.format(Object) accepts as a
                // Number.
                textView.setText(format.format(msg.obj));
            }
        };
        if (number > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    double i = 0;
                    // Steps by one hundredth of the target every 10 ms, about 100 updates over
                    // roughly a second. For 5 the values run 0.05, 0.10, and so on; float rounding
                    // can push the last step slightly past the target.
                    while (i < number) {
                        i += number / 100;
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = i;
                        handler.sendMessage(msg);
                        try {
                            Thread.sleep((long) 10);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Runs after the loop and sets the exact target, so the text ends on the value
                    // asked for even if the last step overshot.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            textView.setText(format.format(number));
                        }
                    });
                }
            }).start();
        } else {
            // Zero or negative values are shown at once, with no animation.
            textView.setText(String.valueOf(format.format(number)));
        }
    }

    /** 将数字格式化成String输出 */
    public static String format(float number) {
        return format.format(number);
    }

    /**
     * 保留两位小数
     */
    public static String formatTwoFractionDigits(float number) {
        return format.format(number);
    }
}
