/*
 * Base activity for ActionBarSherlock screens: on creation it registers itself with the
 * ExitApplication list, optionally restyles the action bar, enables the home-as-up button, applies
 * the window background and reports creation to UmengUtil. Subclasses change its behaviour by
 * overriding the hook methods needSetWindowBg, isHomeAsUpEnable, backToFinish and backToExit
 * rather than the lifecycle methods. The applied background is remembered in bgResId, so onResume
 * reapplies it only when the stored app style has changed. Dialogs go through showCssDialog, which
 * removes any earlier dialog with the same id so that onCreateDialog builds a fresh one with the
 * new arguments.
 */
package com.calratra.dangjianyun.ui.common;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.calratra.common.ExitApplication;
import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.BaseConfig;
import com.rl01.lib.base.dialog.BufferDialog;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.UmengUtil;
import com.rl01.lib.base.utils.logger;

public class MyActivity extends SherlockActivity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 退出程序的列表    
        ExitApplication.getInstance().addActivity(this);
        // Any exception from the action bar styling, the background or the analytics call is only
        // logged, so creation still completes, but the remaining steps of this block are skipped.
        try {
            if (BaseConfig.IS_CUSTOMER_TITLE_BG && getSupportActionBar() != null) {
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(
                        BaseApplication.getChildDrawableId("v_titlebar_bg")));
            }
            if (isHomeAsUpEnable() && getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
           
            setWindowBg();
            UmengUtil.onCreate(this);
        } catch (Exception e) {
            logger.e(e);
        }
    }

    /*
     * 是否设置窗口背景，默认设置，可重写
     */
    public boolean needSetWindowBg() {
        return true;
    }
    
    /**
     * Resource id of the last background applied; 0 means none has been applied yet, so the first
     * call with a nonzero style sets it.
     */
    private int bgResId = 0;
    
    /*
     * 设置窗口背景，仅在needSetWindowBg返回true且当前风格背景有变化时才重新设置
     */
    private void setWindowBg() {
        // Example: if the app style changes from resource A to B while this screen is paused,
        // onResume finds bgResId A different from B and reapplies it; with no change it does
        // nothing.
        if (BaseConfig.IS_CUSTOMER_BG && needSetWindowBg() && bgResId != PreferUtils.getInstance().getAppStyle()) {
            bgResId = PreferUtils.getInstance().getAppStyle();
            getWindow().setBackgroundDrawableResource(bgResId);
        }
    }

    /*
     * 是否显示标题返回按钮，默认显示
     */
    protected boolean isHomeAsUpEnable() {
        return true;
    }

    /*
     * 设置标题栏进度条是否显示，需要重写，true显示，false不显示
     */
    protected void setActionBarProgressBarVisiable(boolean flag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                flag = true;
            break;
            default:
                flag = super.onOptionsItemSelected(item);
            break;
        }
        return flag;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setWindowBg();
        UmengUtil.onResume(this);
        // When BaseConfig.IS_LOG_OUT is set and backToFinish() allows it, a resumed screen closes
        // itself instead of showing.
        if (BaseConfig.IS_LOG_OUT && backToFinish()) {
            finish();
        }
    }

    // 已退出登录时，恢复页面是否关闭当前的activity，默认关闭
    protected boolean backToFinish() {
        return true;
    }

    /*
     * 返回键抬起时，若backToExit()返回true则直接关闭当前页面，否则交由父类处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && backToExit()) {
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public boolean backToExit() {
        return false;
    }

  
    
   
    public void showCssDialog(int id, Bundle args) {
        dismissCssDialog(id);
        // A null args is replaced by an empty Bundle, so dialogs shown through this method receive
        // a non-null Bundle.
        showDialog(id, args == null ? new Bundle() : args);
    }

    public void dismissCssDialog(int id) {
        removeDialog(id);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	// Only the buffer dialog id is built here; other ids fall through to the platform default.
    	if (id == DialogConfig.DIALOG_TYPE_NEW_BUFFER) {
            return new BufferDialog(this, args);
        }
    	
    	return super.onCreateDialog(id, args);
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
