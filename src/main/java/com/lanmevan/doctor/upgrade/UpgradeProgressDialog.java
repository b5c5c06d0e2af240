package com.lanmevan.doctor.upgrade;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The download progress of a forced upgrade, its numbers written by a Formatter (e.g. "1.20MB/3.00MB").
 */
public class UpgradeProgressDialog extends ProgressDialog {

    public interface Formatter {
        String format(int progress, int max);
    }

    private Formatter mFormatter;

    public UpgradeProgressDialog(Context context) {
        super(context);
    }

    public void setProgressNumberFormatter(Formatter formatter) {
        mFormatter = formatter;
    }

    @Override
    public void setProgress(int value) {
        if (mFormatter != null) {
            // ProgressDialog formats its number text itself; hand it the finished text.
            setProgressNumberFormat(mFormatter.format(value, getMax()).replace("%", "%%"));
        }
        super.setProgress(value);
    }
}
