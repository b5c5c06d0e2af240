/*
 * Shows the wallet balance, payments and income fetched from the server, and opens either the
 * records list or a withdrawal page. onCreate wraps the content area in a LoadingHelper, shows its
 * loading view and calls loadWallet; the callback switches the helper to content or retry and
 * fills the labels. The balance is kept in mAmount so the withdraw button can check it without
 * another request, and the data is fetched again whenever the activity restarts.
 */
package com.lanmevan.doctor.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Wallet;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.util.NumberUtils;
import com.lanmevan.doctor.util.ToastUtil;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseTopActivity {
    /**
     * Stays 0 until the first successful load, so tapping withdraw before then is always refused.
     */
    private float mAmount = 0; //账户余额
    @Bind(R.id.amount)
    TextView mAmountTextView;
    @Bind(R.id.payment)
    TextView mPaymentTextView;
    @Bind(R.id.income)
    TextView mIncomeTextView;
    @Bind(R.id.content_layout)
    View mContentView; //主要内容
    private LoadingHelper mLoadingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        setMode(2);
        setTitleText(R.string.my_wallet_title);
        setRightBtnText(R.string.my_wallet_detail);
        initLoadingHelper();
        mLoadingHelper.showLoadingView();
        loadWallet();
    }

    private void initLoadingHelper() {
        // Retry shows the loading view again before reloading, matching the first load in
        // onCreate.
        mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
            @Override
            public void onClickRetry() {
                mLoadingHelper.showLoadingView();
                loadWallet();
            }
        });
        // Uses mContentView, which must already be bound when this runs.
        mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentView);
    }

    @Override
    public void clickRightBtn() {
        startActivity(new Intent(this, WithdrawActivity.class));
    }

    @OnClick(R.id.withdraw)
    public void setOnClickListener() {
        // Balances under 100 only get a toast; 100 or more opens the withdrawal page with the
        // current balance, so 99.99 is refused and 100 is accepted.
        if (mAmount < 100) {
            ToastUtil.showToast(this, "金额小于100不能提现");
        } else {
            startActivity(WithdrawPageActivity.getStartIntent(this, mAmount));
        }
    }

    private void updateViewData(Wallet bean) {
        mAmount = bean.getAmount();
        mAmountTextView.setText(NumberUtils.formatTwoFractionDigits(bean.getAmount()));
        String numPay = NumberUtils.formatTwoFractionDigits(bean.getPayment());
        // A negative payment shows its minus before the currency sign: a formatted "-12.50" drops
        // its first character and becomes "-¥12.50", while "12.50" becomes "¥12.50".
        if (numPay.indexOf("-") != -1) {
            mPaymentTextView.setText("-¥" + numPay.substring(1));
        } else {
            mPaymentTextView.setText("¥" + numPay);
        }
        mIncomeTextView.setText("¥" + NumberUtils.formatTwoFractionDigits(bean.getIncome()));
    }

    /**
     * 获取钱包数
     */
    private void loadWallet() {
        DoctorEndTask task = new DoctorEndTask();
        task.getAccount(this, new AsyncTaskListener<Wallet>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Wallet bean) {
                mLoadingHelper.showContentView();
                updateViewData(bean);
            }

            @Override
            public void onFailure(FailureBean bean) {
                mLoadingHelper.showRetryView();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads without showing the loading view, so the old figures stay visible until new ones
        // arrive or a failure swaps in the retry view.
        loadWallet();
    }
}
