/*
 * Drives the doctor's wallet screens under Robolectric and checks what each one shows. The tests
 * cover opening the wallet from the main tabs, reading the income details, and filling and
 * submitting the withdrawal form. They also cover the success page that leads back to the wallet.
 * Each test logs in by phone number and follows the intent each click starts. It waits until the
 * screen shows loaded data before asserting. One test walks the form's local checks in order,
 * correcting one field at a time so that the next check's message becomes the latest toast.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.string;
import static com.lanmevan.doctor.App.text;
import static com.lanmevan.doctor.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.wallet.MyWalletActivity;
import com.lanmevan.doctor.ui.wallet.WithdrawActivity;
import com.lanmevan.doctor.ui.wallet.WithdrawPageActivity;
import com.lanmevan.doctor.ui.wallet.WithdrawSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** The wallet, its details, the withdrawal form with its checks, and the success page. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Application context, used to resolve the string resources the success page is expected to
     * show.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Selects tab index 3 and taps its wallet row. It returns the wallet screen only once the
     * amount text contains a decimal point, which the tests treat as the balance having arrived.
     */
    private static MyWalletActivity wallet(MainTabActivity tabs) {
        tabs.setCurrentTab(3);
        MainTabTest.tab(tabs, 3).findViewById(R.id.my_wallet_layout).performClick();
        MyWalletActivity wallet = App.open(App.nextStarted());
        App.waitFor(() -> text(wallet, R.id.amount).contains("."));
        return wallet;
    }

    /**
     * Taps submit and runs pending main-looper work so a toast posted by the click is shown, then
     * returns the latest toast text. It suits checks that answer within one looper pass; the
     * server-side code check below waits instead.
     */
    private String submit(WithdrawPageActivity page) {
        page.findViewById(R.id.submit).performClick();
        ShadowLooper.idleMainLooper();
        return App.lastToast();
    }

    @Test
    public void withdrawToTheSavedBankCard() {
        MyWalletActivity wallet = wallet(App.login("13800000001"));
        // Commas are stripped before parsing so a grouped balance still parses, for example
        // "1,250.00" becomes 1250.0.
        float balance = Float.parseFloat(text(wallet, R.id.amount).replace(",", ""));
        // At least 100 is required because the withdrawal below takes exactly 100 and the final
        // balance is compared against balance minus 100.
        assertTrue(balance >= 100);

        wallet.findViewById(R.id.base_right_btn).performClick();
        WithdrawActivity details = App.open(App.nextStarted());
        ListView list = details.findViewById(R.id.pull_refresh_list);
        // The details list must show a consultation-income row before the test moves on to the
        // withdrawal.
        App.waitFor(() -> App.texts(list).contains("会诊收入：血压控制不佳"));

        wallet.findViewById(R.id.withdraw).performClick();
        Intent form = App.nextStarted();
        // The form receives the whole balance as the float extra "amount"; the 0.001 delta absorbs
        // float rounding.
        assertEquals(balance, form.getFloatExtra("amount", 0), 0.001);
        WithdrawPageActivity page = App.open(form);
        // Holder name, card number and ID number are already filled in when the form opens, before
        // anything is typed.
        assertEquals("张明", text(page, R.id.name));
        assertEquals("6222020200001234567", text(page, R.id.bank_card));
        assertEquals("110101197001011234", text(page, R.id.sid));
        String before = BackendServer.lastAuthCode("13800000001"); // a code an earlier test may have left
        page.findViewById(R.id.get_authcode).performClick();
        // All four conditions must hold: the code button is disabled and shows a countdown digit,
        // and the server holds a code for this phone that differs from any earlier one. Only then
        // does the code typed next belong to this request.
        App.waitFor(() -> !page.findViewById(R.id.get_authcode).isEnabled() && BackendServer.lastAuthCode("13800000001") != null
                && !BackendServer.lastAuthCode("13800000001").equals(before) && text(page, R.id.get_authcode).matches(".*\\d.*"));
        type(page, R.id.amount, "100");
        type(page, R.id.code, BackendServer.lastAuthCode("13800000001"));
        // Runs main-looper work queued by the typing before submit is tapped.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.submit).performClick();
        // The form finishing is the sign that the withdrawal was accepted.
        App.waitFor(page::isFinishing);

        WithdrawSuccessActivity success = App.open(App.nextStarted());
        String shown = App.texts(success.getWindow().getDecorView());
        // All text in the success window is collected, so the bank label, card number and ¥100 can
        // be found wherever they sit.
        assertTrue(shown, shown.contains(app.getString(R.string.withdrawsuc_bank)) && shown.contains("6222020200001234567")
                && shown.contains("¥100"));
        success.findViewById(R.id.submit).performClick();
        MyWalletActivity after = App.open(App.nextStarted());
        App.waitFor(() -> text(after, R.id.amount).contains("."));
        // The wallet reopened from the success page must show exactly 100 less than the starting
        // balance.
        assertEquals(balance - 100, Float.parseFloat(text(after, R.id.amount).replace(",", "")), 0.001);
    }

    @Test
    public void withdrawalFormChecksInOrder() {
        App.login("13800000001");
        // The form is opened directly with 500 available, so 600 later exceeds it while 100 does
        // not.
        WithdrawPageActivity page = App.open(WithdrawPageActivity.getStartIntent(app, 500));
        // With the bank card cleared, the first check to fail is the one for incomplete fields.
        type(page, R.id.bank_card, "");
        assertEquals(string("withdraw_complite"), submit(page));

        // Switching to Alipay fills the account from the saved one; typing a different
        // confirmation gives the mismatch message.
        page.findViewById(R.id.radio_alipay).performClick();
        assertEquals("zhangming@example.com", text(page, R.id.alipay));
        type(page, R.id.alipay_comfirm, "other@example.com");
        type(page, R.id.amount, "100");
        assertEquals(string("withdraw_account_not_same"), submit(page));
        type(page, R.id.alipay_comfirm, "zhangming@example.com");
        // A 14-character ID number is rejected, while 18 characters ending in X passes and lets
        // the amount checks run.
        type(page, R.id.sid, "11010119700101");
        assertEquals(string("withdraw_sid_not_true"), submit(page));
        type(page, R.id.sid, "11010119700101123X");
        // A lone dot is not a number and gives the amount-format message.
        type(page, R.id.amount, ".");
        assertEquals(string("withdraw_amount_error"), submit(page));
        type(page, R.id.amount, "600");
        assertEquals(string("withdraw_amount_too_much"), submit(page));
        // 99 is below 100 and gives the minimum-amount message; 100 then passes.
        type(page, R.id.amount, "99");
        assertEquals(string("withdraw_amount_not_validate"), submit(page));
        type(page, R.id.amount, "100");
        // With the code field empty, the code message comes first; five digits then give the
        // length message.
        assertEquals(string("withdraw_authcode_error"), submit(page));
        type(page, R.id.code, "12345");
        assertEquals(string("withdraw_authcode_length_error"), submit(page));
        // Six digits pass every local check, so the request reaches the server, which answers
        // 验证码错误 and leaves the form open.
        type(page, R.id.code, "000000");
        page.findViewById(R.id.submit).performClick();
        App.waitFor(() -> "验证码错误".equals(App.lastToast()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void lowBalanceIsNotWithdrawn() {
        MainTabTest.account("13655050031", true, true);
        MyWalletActivity wallet = wallet(App.login("13655050031"));
        // This account's wallet must show 0.00, and tapping withdraw only shows the under-100
        // toast and starts no activity.
        assertEquals("0.00", text(wallet, R.id.amount));
        wallet.findViewById(R.id.withdraw).performClick();
        assertEquals("金额小于100不能提现", App.lastToast());
        assertEquals(null, App.nextStarted());
    }
}
