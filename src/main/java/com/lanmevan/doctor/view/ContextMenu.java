/*
 * Shows a two-button menu, returns the tapped choice and the position it was given to the starting
 * activity, then closes.
 */
package com.lanmevan.doctor.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanmevan.doctor.R;

/**
 * 聊天消息长按菜单（以对话框样式启动）：复制返回结果码1，删除返回结果码2，
 * 结果中带回启动时传入的position。
 */
public class ContextMenu extends Activity implements View.OnClickListener {

    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.context_menu);
        // With no position extra, the result carries -1.
        mPosition = getIntent().getIntExtra("position", -1);
        findViewById(R.id.context_menu_copy).setOnClickListener(this);
        findViewById(R.id.context_menu_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so any id other than copy means delete.
        setResult(v.getId() == R.id.context_menu_copy ? 1 : 2, new Intent().putExtra("position", mPosition));
        finish();
    }
}
