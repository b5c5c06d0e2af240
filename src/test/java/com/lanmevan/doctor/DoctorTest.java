/*
 * Robolectric tests that drive the doctor screens against the running server through App's
 * helpers. Each test registers its own doctors by phone number with newDoctor, logs in as one of
 * them, opens an activity and polls the main looper with waitFor until server data fills the
 * views. Assertions read what is shown through App.texts and CooperateTest.rows. They mostly check
 * the intents a screen starts (target class, extras, request code) without running them. App.open
 * is called on a captured intent only where the next screen's content is also under test.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static com.lanmevan.doctor.CooperateTest.cooperate;
import static com.lanmevan.doctor.CooperateTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.ui.IndexActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.ui.consultation.ApplyReferralActivity;
import com.lanmevan.doctor.ui.cooperate.AddCooperativeDoctorActivity;
import com.lanmevan.doctor.ui.cooperate.ApplyCooperationActivity;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.ui.emr.RecommendDoctorListActivity;
import com.lanmevan.doctor.ui.finddoctor.DoctorNetWorkActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.setting.DoctorInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;

/** A doctor's page, the recommended doctors, the doctor network with its filters. */
@RunWith(RobolectricTestRunner.class)
public class DoctorTest {

    /**
     * Application context used to build each screen's start intent through its static
     * getStartIntent.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The list shows the doctors the server recommends; a row opens that doctor's page. */
    @Test
    public void recommendedDoctorsOpenTheirPages() {
        newDoctor("13770000201", "陈甲");
        login("13770000201");
        RecommendDoctorListActivity screen = App.open(RecommendDoctorListActivity.class);
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // The list fills asynchronously, so the test waits for at least one row before reading it.
        App.waitFor(() -> rows(list).length() > 0);
        StringBuilder names = new StringBuilder();
        // The expected names come from the same recommend endpoint with page 0 and size 20, so the
        // test does not fix who is recommended. It only requires the list to show those doctors in
        // the server's order.
        for (JsonElement d : api("GET", "/summaries/recommend?pageNum=0&pageSize=20", null, null).getAsJsonArray("list")) {
            names.append(d.getAsJsonObject().get("name").getAsString()).append(',');
        }
        StringBuilder shown = new StringBuilder();
        // rows joins the rows with "|" and a row's texts with "\n", so the first line of each row
        // is the doctor's name; both builders end in a comma and so compare directly.
        for (String row : rows(list).split("\\|")) shown.append(row.split("\n")[0]).append(',');
        assertEquals(names.toString(), shown.toString());

        // The first data row sits after the list's header views, so its adapter position is
        // getHeaderViewsCount(). Clicking the row view itself relies on the adapter's own click
        // handling, not the ListView's item listener.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        // The page is started for a result, and the test pins the request code at 2.
        IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DoctorIndexActivity.class.getName(), className(page.intent));
        assertEquals(2, page.requestCode);
        assertEquals(names.toString().split(",")[0], page.intent.getStringExtra("doctorName"));
    }

    /** The page shows the doctor; its actions: consultation, cooperation or chat, the card's details. */
    @Test
    public void doctorPageAndItsActions() {
        String me = newDoctor("13770000211", "陈乙");
        String b = newDoctor("13770000212", "陈丙", "dp301", "主任医师");
        login("13770000211");
        // With false the action button reads "+ 申请合作" and opens the cooperation form; the same
        // call with true, further down, turns it into "+ 发消息" opening a chat.
        DoctorIndexActivity page = App.open(DoctorIndexActivity.getStartIntent(app, b, "陈丙", false));
        // doctor_name is looked up until it exists, because the header is only built once the
        // doctor's profile has loaded.
        App.waitFor(() -> page.findViewById(R.id.doctor_name) != null);
        assertEquals("陈丙医生", title(page));
        // Only the start is fixed: name, title, department and hospital, one per line, as the
        // server returns them for this doctor.
        assertTrue(App.texts(page.findViewById(R.id.doctor_container)).startsWith("陈丙\n主任医师\n心内科\n上海瑞丰医院\n"));
        assertEquals("+ 申请合作", ((TextView) page.findViewById(R.id.todo_tv)).getText().toString());

        page.findViewById(R.id.apply_cooperation).performClick();
        Intent apply = App.nextStarted();
        assertEquals(ApplyCooperationActivity.class.getName(), className(apply));
        // newDoctor's return value is the profile id the screens pass around as doctor_id.
        assertEquals(b, apply.getStringExtra("doctor_id"));
        // Queued main-thread work from the first click runs before the next click.
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.apply_consultation).performClick();
        Intent consultation = App.nextStarted();
        assertEquals(ApplyConsultationActivity.class.getName(), className(consultation));
        // The consultation form receives a Matter whose first doctor is the one on the page.
        assertEquals(b, ((Matter) consultation.getSerializableExtra("matter")).getDoctors().get(0).getProfileId());
        page.findViewById(R.id.profile_area).performClick();
        Intent info = App.nextStarted();
        assertEquals(DoctorInfoActivity.class.getName(), className(info));
        // The captured intent is opened to check the details screen reached from the profile area.
        DoctorInfoActivity details = App.open(info);
        assertTrue(App.texts(details.getWindow().getDecorView()).contains("陈丙\n主任医师\n心内科\n上海瑞丰医院\n"));
        // Opened from the page with no action, the details screen hides its action view.
        assertEquals(View.GONE, details.findViewById(R.id.todo).getVisibility());

        DoctorIndexActivity partner = App.open(DoctorIndexActivity.getStartIntent(app, b, "陈丙", true));
        App.waitFor(() -> partner.findViewById(R.id.doctor_name) != null);
        assertEquals("+ 发消息", ((TextView) partner.findViewById(R.id.todo_tv)).getText().toString());
        partner.findViewById(R.id.apply_cooperation).performClick();
        Intent chat = App.nextStarted();
        assertEquals(SingleChatActivity.class.getName(), className(chat));
        // The chat target's Easemob user name is "doc" followed by the profile id, here "doc" + b.
        assertEquals("doc" + b, ((Doctor) chat.getSerializableExtra("doctor")).getEmchatUserName());

        // On the logged-in doctor's own page, both apply buttons are hidden.
        DoctorIndexActivity own = App.open(DoctorIndexActivity.getStartIntent(app, me, "陈乙"));
        App.waitFor(() -> own.findViewById(R.id.doctor_name) != null);
        assertEquals(View.GONE, own.findViewById(R.id.apply_cooperation).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.apply_consultation).getVisibility());

        // An unknown id makes the page toast "医生不存在"; with no doctor loaded, the consultation
        // button then starts nothing.
        DoctorIndexActivity missing = App.open(DoctorIndexActivity.getStartIntent(app, "nobody", "无名"));
        App.waitFor(() -> "医生不存在".equals(App.lastToast()));
        missing.findViewById(R.id.apply_consultation).performClick();
        assertNull(App.nextStarted());
    }

    /** The doctor's details with an action, from getStartIntent: a referral or a cooperation application. */
    @Test
    public void doctorDetailsApplyForReferralOrCooperation() {
        newDoctor("13770000221", "陈丁");
        String b = newDoctor("13770000222", "陈戊");
        login("13770000221");
        // The detail endpoint's JSON is mapped straight to a Doctor and handed to getStartIntent,
        // so the details screen needs no load of its own.
        Doctor doctor = new Gson().fromJson(api("GET", "/summaries/detail?profileId=" + b, null, null), Doctor.class);

        DoctorInfoActivity referral = App.open(DoctorInfoActivity.getStartIntent(app, doctor, DoctorInfoActivity.APPLY_REFERRAL));
        TextView todo = referral.findViewById(R.id.todo);
        assertEquals("申请转诊", todo.getText().toString());
        todo.performClick();
        IntentForResult apply = shadowOf(referral).getNextStartedActivityForResult();
        assertEquals(ApplyReferralActivity.class.getName(), className(apply.intent));
        // Feeding RESULT_OK back finishes the details screen with RESULT_OK, passing the success
        // on to its caller.
        shadowOf(referral).receiveResult(apply.intent, Activity.RESULT_OK, null);
        assertTrue(referral.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(referral).getResultCode());

        DoctorInfoActivity cooperation = App.open(DoctorInfoActivity.getStartIntent(app, doctor, DoctorInfoActivity.APPLY_COOPERATION));
        TextView todo2 = cooperation.findViewById(R.id.todo);
        assertEquals("申请合作", todo2.getText().toString());
        todo2.performClick();
        apply = shadowOf(cooperation).getNextStartedActivityForResult();
        // The cooperation form again receives the profile id as doctor_id.
        assertEquals(b, apply.intent.getStringExtra("doctor_id"));
        shadowOf(cooperation).receiveResult(apply.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, todo2.getVisibility());
        assertFalse(cooperation.isFinishing());
    }

    /** The doctor network from the index tab, filtered by hospital and department, position and region. */
    @Test
    public void doctorNetworkFilters() {
        // The logged-in doctor; the next three share dp202, with 周一 and 周三 as 主任医师 and 周二 as 主治医师.
        newDoctor("13770000300", "周零");
        newDoctor("13770000301", "周一", "dp202", "主任医师");
        newDoctor("13770000302", "周二", "dp202", "主治医师");
        String c = newDoctor("13770000303", "周三", "dp202", "主任医师");
        // The cooperation makes 周三 a partner, which is why the 神经内科 list below holds only 周一 and
        // 周二 although 周三 has the same department and title.
        cooperate("13770000300", "13770000303", c);
        MainTabActivity tabs = login("13770000300");
        tabs.setCurrentTab(0);
        // A tab's activity is fetched from the LocalActivityManager by its tab id, "0" for the
        // index.
        IndexActivity index = (IndexActivity) tabs.getLocalActivityManager().getActivity("0");
        index.findViewById(R.id.rl_more_doctors).performClick();
        DoctorNetWorkActivity network = App.open(App.nextStarted());
        ListView list = network.findViewById(R.id.pull_refresh_list);
        App.waitFor(() -> rows(list).length() > 0);
        // Before any region is chosen, the region label reads "全国".
        assertEquals("全国", ((TextView) network.findViewById(R.id.tv_city)).getText().toString());

        // 北京海淀中心医院, 神经内科: the doctors there who don't cooperate with me yet
        ListView hospitals = network.findViewById(R.id.hospital);
        // More than one hospital must be loaded before the list is searched by name.
        App.waitFor(() -> hospitals.getAdapter().getCount() > 1);
        network.findViewById(R.id.ll_hos_dep).performClick();
        // Adapter positions start after the header views; the scan has no upper bound, so the
        // named hospital must be in the list.
        int h = hospitals.getHeaderViewsCount();
        while (!"北京海淀中心医院".equals(((Hospital) hospitals.getAdapter().getItem(h)).getName())) h++;
        // The click goes to the inner view with id hospital in that row, which fills the
        // department list.
        hospitals.getAdapter().getView(h, null, hospitals).findViewById(R.id.hospital).performClick();
        ListView departments = network.findViewById(R.id.department);
        assertEquals("心内科\n|神经内科\n|", rows(departments));
        // Header count + 1 is the second department, 神经内科.
        departments.performItemClick(null, departments.getHeaderViewsCount() + 1, 0);
        // The doctor list reloads asynchronously, so the test waits until 周一 heads it.
        App.waitFor(() -> rows(list).startsWith("周一\n"));
        // Each row shows name, title, hospital, department and the "暂无擅长信息" text.
        assertEquals("周一\n主任医师\n北京海淀中心医院\n神经内科\n暂无擅长信息\n|周二\n主治医师\n北京海淀中心医院\n神经内科\n暂无擅长信息\n|",
                rows(list));

        // position: 主任医师
        ShadowLooper.idleMainLooper();
        // Main-thread work is run before and after opening the filter panel so that its radio
        // buttons exist when the test reaches them.
        network.findViewById(R.id.ll_filter).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) network.findViewById(R.id.rb_chief_doctor)).setChecked(true);
        network.findViewById(R.id.tv_confirm).performClick();
        // With only 主任医师 checked, 周二 drops out and a single row, 周一, is left.
        App.waitFor(() -> rows(list).split("\\|").length == 1);
        assertTrue(rows(list).startsWith("周一\n"));
        assertEquals("主任医师", ((TextView) network.findViewById(R.id.tv_position)).getText().toString());

        // region: all of 上海; the hospital and department choice is dropped, the position kept
        ShadowLooper.idleMainLooper();
        network.findViewById(R.id.ll_city).performClick();
        // Province list and area list; choosing a province fills the area list.
        ListView provinces = network.findViewById(R.id.region_1), areas = network.findViewById(R.id.region_2);
        assertEquals("北京\n|上海\n|广东\n|", rows(provinces));
        // Header count + 1 is the second province, 上海.
        provinces.performItemClick(null, provinces.getHeaderViewsCount() + 1, 1);
        assertEquals("全部\n|黄浦区\n|徐汇区\n|", rows(areas));
        // Area position 0 is "全部", meaning all of 上海.
        areas.performItemClick(null, 0, 0);
        // 赵强 is a 主任医师 at 上海瑞丰医院 already on the server; his appearance marks the reload.
        App.waitFor(() -> rows(list).contains("赵强\n主任医师\n上海瑞丰医院"));
        // 周一 is gone because the hospital filter was dropped; every 主治医师 is gone because the
        // position filter was kept.
        assertFalse(rows(list).contains("周一") || rows(list).contains("主治医师"));
        assertEquals("上海", ((TextView) network.findViewById(R.id.tv_city)).getText().toString());

        // 黄浦区 has no hospital: the empty state
        ShadowLooper.idleMainLooper();
        network.findViewById(R.id.ll_city).performClick();
        // Area position 1 is 黄浦区, which has no hospital.
        areas.performItemClick(null, 1, 1);
        // Both conditions are awaited because an empty list alone could be the moment before data
        // arrives.
        App.waitFor(() -> rows(list).isEmpty() && list.getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(App.texts(list.getEmptyView()).contains("没有找到符合条件的医生"));
        assertEquals("黄浦区", ((TextView) network.findViewById(R.id.tv_city)).getText().toString());

        ShadowLooper.idleMainLooper();
        // The title bar's right button opens the screen for adding a cooperating doctor.
        network.findViewById(R.id.base_right_btn).performClick();
        assertEquals(AddCooperativeDoctorActivity.class.getName(), className(App.nextStarted()));
    }
}
