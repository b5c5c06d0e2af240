/*
 * Screen where the user enters a hospital name and a department name and returns them to the
 * caller. A non-empty "hospital_name" extra pre-fills the hospital field and locks it, so only the
 * department can be typed. The right button checks that both fields are filled, hospital first,
 * and finishes with RESULT_OK and both names as extras under the same keys.
 */
package com.lanmevan.doctor.ui.emr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;

public class AddHosDepActivity extends BaseTopActivity {

    @Bind(R.id.et_dep)
    EditText mDepEt;

    @Bind(R.id.et_hos)
    EditText mHosEt;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_hos_dep);

        setMode(2);

        setRightBtnText(R.string.ok);

        setTitleText(R.string.add);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("hospital_name")) {
                String hospitalName = getIntent().getStringExtra("hospital_name");
                // An empty or missing name leaves the hospital field editable.
                if (!TextUtils.isEmpty(hospitalName)) {
                    mHosEt.setText(hospitalName);
                    mHosEt.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void clickRightBtn() {
        if (isEditTextEmpty(mHosEt)) {
            showToast(R.string.please_input_hospital);
            return;
        }
        if (isEditTextEmpty(mDepEt)) {
            showToast(R.string.please_input_department);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("hospital_name", getEditTextString(mHosEt));
        intent.putExtra("department_name", getEditTextString(mDepEt));
        setResult(RESULT_OK, intent);
        finish();
    }
}
