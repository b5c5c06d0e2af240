/*
 * Screen where the user enters a rejection reason, with a top bar holding a title and an OK
 * button. Tapping OK either shows a warning toast when the text is empty, or returns the trimmed
 * text to the caller under the "reason" extra with RESULT_OK.
 */
package com.lanmevan.doctor.ui.consultation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.util.StringUtil;

/**
 * 通用内容页面
 */
public class CommonContentActivity extends BaseTopActivity {

    @Bind(R.id.edit)
    EditText mEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content);
        setTopBar();
        initView();
    }

    private void setTopBar() {
        setMode(2);
        setTitleText(R.string.consultation_reject_title);
        setRightBtnText(R.string.ok);
    }

    @Override
    public void clickRightBtn() {
        // Trimming means input made only of spaces counts as empty and is rejected.
        String reason = mEditText.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(reason)) {
            showToast(R.string.consultation_reject_warning);
        } else {
            Intent intent = new Intent();
            intent.putExtra("reason", reason);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    private void initView() {
        mEditText.setHint(R.string.consultation_reject_hint);
    }
}
