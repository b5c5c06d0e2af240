/*
 * Tests for the index tab, reached by logging in and taking tab 0 through MainTabTest.tab. The
 * index helper blocks until the banner pager has two pages, the doctor list has rows and the
 * second template title has text, so each test starts from a loaded tab. The tests click banners,
 * rows and "more" links and check the intent started, and fake a pull gesture on
 * PullDownScrollView. Accounts set up with MainTabTest.account are met with a dialog or a toast
 * instead of the next screen.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmevan.doctor.ui.IndexActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.emr.RecommendEmrActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.finddoctor.DoctorNetWorkActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.view.pulldownscrollview.PullDownScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The index tab (banners, recommended doctors and templates), its refreshes and the certificate prompts. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Returns tab 0 only after its three parts have loaded, which all tests here rely on.
     */
    private static IndexActivity index(MainTabActivity tabs) {
        IndexActivity index = (IndexActivity) MainTabTest.tab(tabs, 0);
        ViewPager pager = index.findViewById(R.id.view_pager);
        ListView doctors = index.findViewById(R.id.lv_doctors);
        App.waitFor(() -> pager.getAdapter().getCount() == 2 && doctors.getCount() > 0
                && ((TextView) index.findViewById(R.id.tv_title_second)).length() > 0);
        return index;
    }

    private static String started(View clicked) {
        // After the click, queued main-thread work runs so the started intent can be read; it
        // returns only that intent's class name.
        clicked.performClick();
        ShadowLooper.idleMainLooper();
        return App.nextStarted().getComponent().getClassName();
    }

    /** The finger pulls the refresh view down and lets go. */
    private static void pull(View view, float to) {
        // All three events share one down time, start at y 0 and end at y = to, 10 ms apart, with
        // x fixed at 10.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, to, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, to, 0));
    }

    @Test
    public void indexShowsBannersDoctorsAndTemplatesAndOpensThem() {
        IndexActivity index = index(App.login("13800000001"));
        String texts = App.texts(index.findViewById(R.id.sv_content));
        assertTrue(texts, texts.contains("通用病历") && texts.contains("高血压") && texts.contains("糖尿病"));
        // the server's list (shown over any cached one) leaves out the doctor himself
        ListView doctors = index.findViewById(R.id.lv_doctors);
        // App.texts is read again on every poll until the list settles.
        App.waitFor(() -> App.texts(doctors).contains("李华") && App.texts(doctors).contains("赵强")
                && !App.texts(doctors).contains("张明"));

        ViewPager pager = index.findViewById(R.id.view_pager);
        // Banner pages are tagged with their index; page 0 opens a web view with the banner's
        // title and URL.
        pager.findViewWithTag(0).performClick();
        Intent banner = App.nextStarted();
        assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("远程会诊平台上线", banner.getStringExtra("title"));
        assertTrue(banner.getStringExtra("url").endsWith("/marketing/consultation"));

        doctors.getChildAt(0).performClick();
        Intent doctor = App.nextStarted();
        assertEquals(DoctorIndexActivity.class.getName(), doctor.getComponent().getClassName());
        // The row's first text line is the doctor's name, passed as doctorName.
        assertEquals(App.texts(doctors.getChildAt(0)).split("\n")[0], doctor.getStringExtra("doctorName"));

        index.findViewById(R.id.ll_emr_first).performClick();
        Intent emr = App.nextStarted();
        // The first template slot is 高血压病历, opened with code hypertension.
        assertEquals("hypertension", emr.getStringExtra("department_category"));
        ShadowLooper.idleMainLooper();
        assertEquals(RecommendEmrActivity.class.getName(), started(index.findViewById(R.id.rl_more_emrs)));
        assertEquals(DoctorNetWorkActivity.class.getName(), started(index.findViewById(R.id.rl_more_doctors)));
    }

    @Test
    public void pullToRefreshAndBannerPushReloadTheBanners() {
        IndexActivity index = index(App.login("13800000001"));
        ViewPager pager = index.findViewById(R.id.view_pager);
        PullDownScrollView refresh = index.findViewById(R.id.refresh_root);
        View header = refresh.getChildAt(0);
        // Resting top margin of the pull header, hidden above the content.
        int closed = ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin;

        // Moving to page 1 first makes the reload visible, because new banners reset the pager to
        // page 0.
        pager.setCurrentItem(1);
        // A 2000 px pull goes well past what opens the header.
        pull(refresh, 2000);
        // While refreshing, the header is fully shown, with a top margin of 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);
        // the banners' answer and the request's end (which closes the header) arrive as two messages
        App.waitFor(() -> pager.getCurrentItem() == 0 && ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin == closed);
        assertEquals(closed, ((ViewGroup.MarginLayoutParams) header.getLayoutParams()).topMargin);

        pager.setCurrentItem(1);
        // The banner broadcast reloads the banners without a gesture, again resetting the pager to
        // page 0.
        IndexActivity.sendBroadCast(app);
        App.waitFor(() -> pager.getCurrentItem() == 0);
    }

    @Test
    public void uncertifiedDoctorIsAskedForTheCertificate() {
        // In this file, false, false gives an uncertified account and true, false a pending one.
        MainTabTest.account("13655050011", false, false);
        MainTabActivity tabs = App.login("13655050011");
        // The prompt shown on login is dismissed with its second button so the tab can load.
        App.clickDialog(R.id.button2);
        IndexActivity index = index(tabs);
        index.findViewById(R.id.rl_more_doctors).performClick();
        assertTrue(App.dialogText().contains(app.getString(R.string.cert_not_complete)));
        // Accepting opens registration with type 3.
        App.clickDialog(R.id.button1);
        Intent register = App.nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("type", 0));

        // a doctor's page asks too; its answer comes back to the index, which opens the same step
        ListView doctors = index.findViewById(R.id.lv_doctors);
        doctors.getChildAt(0).performClick();
        Intent doctor = App.nextStarted();
        DoctorIndexActivity page = App.open(doctor);
        page.findViewById(R.id.apply_consultation).performClick();
        // Accepting the page's prompt finishes it with RESULT_OK instead of opening registration
        // itself.
        App.clickDialog(R.id.button1);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The index gets that result for the doctor intent and starts the same registration step.
        shadowOf(index).receiveResult(doctor, Activity.RESULT_OK, null);
        assertEquals(3, App.nextStarted().getIntExtra("type", 0));
    }

    @Test
    public void certifiedButPendingDoctorIsOnlyTold() {
        MainTabTest.account("13655050012", true, false);
        IndexActivity index = index(App.login("13655050012"));
        index.findViewById(R.id.ll_common_emr).performClick();
        assertEquals(app.getString(R.string.cert_not_complete), App.lastToast());
        // A pending account gets only the toast; no dialog is left open.
        assertEquals("", App.dialogText());
    }
}
