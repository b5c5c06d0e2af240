/*
 * Shows the result of a withdrawal. getStartIntent builds an Intent that carries a serializable
 * Withdraw under the "withdraw" key, onCreate reads it back, and the account type, account and
 * amount views are filled from it. Tapping submit opens MyWalletActivity and closes this screen.
 */
package com.lanmevan.doctor.ui.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.Withdraw;
import com.lanmevan.doctor.util.NumberUtils;

public class WithdrawSuccessActivity extends BaseTopActivity {

    @Bind(R.id.account_type)
    TextView mAccountTypeTextView;
    @Bind(R.id.account)
    TextView mAccountTextView;
    @Bind(R.id.amount)
    TextView mWithdrawMoneyTextView;
    @Bind(R.id.submit)
    View mSubmitBtn;

    private Withdraw mWithdraw;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static Intent getStartIntent(Context context, Withdraw withdraw) {
        Intent intent = new Intent(context, WithdrawSuccessActivity.class);
        intent.putExtra("withdraw", withdraw);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_success);
        setMode(0);
        setTitleText(R.string.withdraw_withdraw);
        // mWithdraw is used without a null check, so the activity must be started with an Intent
        // from getStartIntent.
        mWithdraw = (Withdraw) getIntent().getSerializableExtra("withdraw");
        initViewData();
    }

    private void initViewData() {
        // An Alipay account takes precedence. If getAlipay is null or empty, the bank card label
        // and number are shown instead.
        if (!TextUtils.isEmpty(mWithdraw.getAlipay())) {
            mAccountTypeTextView.setText(getString(R.string.withdrawsuc_alipay));
            mAccountTextView.setText(mWithdraw.getAlipay());
        } else {
            // 银行卡
            mAccountTypeTextView.setText(getString(R.string.withdrawsuc_bank));
            mAccountTextView.setText(mWithdraw.getBankCard());
        }
        // The amount is prefixed with the yuan sign, and NumberUtils.format produces the number
        // text.
        mWithdrawMoneyTextView.setText("¥" + NumberUtils.format(mWithdraw.getCash()));
    }

    @OnClick(R.id.submit)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit: {
                Intent intent = new Intent(this, MyWalletActivity.class);
                startActivity(intent);
                // finish removes this screen, so going back from the wallet does not return to the
                // success page.
                finish();
                break;
            }
            default:
        }
    }
}
