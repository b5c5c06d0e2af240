/*
 * Shows the entry screen for adding a cooperating doctor: a fixed two-row list plus an add row and
 * a search box. onCreate sets the layout before initView, because initView uses the bound list
 * view. Tapping the search box or the add row opens AddCooperativeDoctorActivity. In the list, row
 * 0 shares a web page through WXShareHelper and row 1 opens DoctorNetWorkActivity.
 */
package com.lanmevan.doctor.ui.cooperate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.WeChatShareAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.WeChatBean;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.ui.finddoctor.DoctorNetWorkActivity;
import com.lanmevan.doctor.wx.WXShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 添加合作医生
 */
public class ToAddCooperativeDoctorActivity extends BaseTopActivity {

    @Bind(R.id.goto_add_doctor)
    RelativeLayout rel;

    @Bind(R.id.list_view)
    ListView mListView;

    /**
     * Holds the rows in display order, and a row's index decides its click action in initView.
     */
    private List<WeChatBean> list = new ArrayList<WeChatBean>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_cooperative_doctor);
        setMode(0);
        setTitleText(R.string.wx_add_cooper_doctor);
        initView();
    }


    /**
     * Every id handled here opens the same AddCooperativeDoctorActivity, and an id not listed does
     * nothing.
     */
    @OnClick({R.id.et_search, R.id.goto_add_doctor,})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
            case R.id.goto_add_doctor:
            case R.id.tv_cancel:
                startActivity(new Intent(this, AddCooperativeDoctorActivity.class));
                break;
        }
    }

    /**
     * Builds both rows from resources and attaches them through WeChatShareAdapter. Order matters:
     * the item listener maps position 0 to the WeChat share and every other position to the doctor
     * network. Adding a row in front would therefore change which action each row triggers.
     */
    private void initView() {
        WeChatBean weChatBean1 = new WeChatBean();
        weChatBean1.setIcon(R.drawable.adddoctor_btn_weixin);
        weChatBean1.setTitle(getResources().getString(R.string.wx_item_title));
        weChatBean1.setDetail(getResources().getString(R.string.wx_item_detail));
        list.add(weChatBean1);

        WeChatBean weChatBean2 = new WeChatBean();
        weChatBean2.setIcon(R.drawable.adddoctor_btn_doctor);
        weChatBean2.setTitle(getResources().getString(R.string.doctornet_item_title));
        weChatBean2.setDetail(getResources().getString(R.string.doctornet_item_detail));
        list.add(weChatBean2);

        adapter = new WeChatShareAdapter(mActivity, list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on position 0 shares APIConstant.WECHAT_SHARE_URL with a title, body and
                // icon taken from resources. Any other position, here only 1, starts
                // DoctorNetWorkActivity.
                if (position == 0)
                    WXShareHelper.getInstance().shareWebPage(ToAddCooperativeDoctorActivity.this, APIConstant.WECHAT_SHARE_URL,
                            getResources().getString(R.string.wx_share_title),
                            getResources().getString(R.string.wx_share_body),
                            R.drawable.share_icon,
                            false, null);
                else
                    startActivity(new Intent(mActivity, DoctorNetWorkActivity.class));
            }
        });
    }
}
