/*
 * Checks that, with WeChat absent, tapping the first share row on the add-cooperative-doctor
 * screen shows the wx_uninstalled toast. A direct WXPayHelper payment shows the same toast and
 * never calls the listener's onSuccess.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.cooperate.ToAddCooperativeDoctorActivity;
import com.lanmevan.doctor.wx.WXPayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WeChat share and pay through the app's own helpers; WeChat is not on this device. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Test
    public void shareReportsWeChatMissingAndPayStaysUnpaid() {
        MainTabActivity tabs = App.login("13800000003");
        tabs.setCurrentTab(2);
        tabs.getLocalActivityManager().getActivity("2").findViewById(R.id.rl_add_doctor).performClick();
        ToAddCooperativeDoctorActivity add = App.open(App.nextStarted());
        ListView rows = (ListView) add.findViewById(R.id.list_view);
        // Row 0 is clicked with a freshly built view from the adapter, and the toast it causes is
        // what the test checks.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertEquals(add.getString(R.string.wx_uninstalled), App.lastToast());

        // A one-element array lets the anonymous listener record a call, because captured locals
        // must be effectively final.
        final boolean[] paid = {false};
        WXPayHelper.getInstance().wxPay(add, "app", "partner", "prepay", "nonce", "1700000000", "order1", false,
                new WXPayHelper.WXPayListener() {
                    @Override
                    public void onSuccess() {
                        paid[0] = true;
                    }
                });
        assertEquals(add.getString(R.string.wx_uninstalled), App.lastToast());
        assertFalse(paid[0]);
    }
}
