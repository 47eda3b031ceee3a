/*
 * Builds a titled screen that holds a CssListView, registers itself with ExitApplication and
 * listens for item clicks. No adapter is attached here, and onItemClick has no body, so selecting
 * a row does nothing.
 */
package com.calratra.dangjianyun.ui.study;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bumptech.glide.RequestManager;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.CssListView;

/**
 * 晒党课Activity
 *
 */
public class ShaiDangkeActivity extends SherlockFragmentActivity implements AdapterView.OnItemClickListener {

    private CssListView listView = null;

    private RequestManager mRequestManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shai_dang_ke);
        // Adds this activity to the ExitApplication registry, as the other screens in this package
        // also do.
        ExitApplication.getInstance().addActivity(this);
        ((TextView) findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("晒党课");
        // The title view and the list ids come from the chatroom package's R class, not from this
        // app's R.
        listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
