/*
 * Fragment-capable base activity that, in onCreate, stores the support FragmentManager and
 * replaces the system title with a CustomActionBar. It routes back and home presses through
 * handleToBack and handleToHome and reports resume and pause to StatService. It has no load-state
 * handling. Instead it keeps the system ActionBar in a field so subclasses can swap the custom
 * view with setActionBarView.
 */
package com.talsavo.base.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.talsavo.base.BaseApp;
import com.talsavo.listeners.CustomActionBarListener;
import com.talsavo.widget.actionBar.CustomActionBar;

public class BaseFragmentActivity extends FragmentActivity {

    protected final String TAG = getClass().getSimpleName(); // 初始化TAG标签
    protected FragmentManager fragmentManager;
    protected CustomActionBar actionBar; // 标题栏对象
    /**
     * System ActionBar, or null when the window has none; setActionBarView does nothing while it
     * is null.
     */
    protected ActionBar getActionBar;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.activityCreated(this);
        initFragment();
        initActionBar();
    }

    protected void initActionBar() {
        getActionBar = getActionBar();
        if (getActionBar != null) {
            getActionBar.setDisplayShowHomeEnabled(false);
            // 是否使用自定义标题栏
            getActionBar.setDisplayShowCustomEnabled(true);
            // 是否显示系统标题栏左上图标
            getActionBar.setDisplayUseLogoEnabled(false);
            // 是否显示系统标题
            getActionBar.setDisplayShowTitleEnabled(false);

            // Created only when a system bar exists, so actionBar stays null otherwise.
            actionBar = new CustomActionBar(this);
            actionBar.setListener(actionBarListener);
            getActionBar.setCustomView(actionBar);
        }
    }

    protected void initFragment() {
        fragmentManager = getSupportFragmentManager();
    }

    protected void setActionBarView(View actionBarView) {
        // Uses the class's own bar as fallback, so setActionBarView(null) restores the
        // CustomActionBar.
        setActionBarView(actionBarView, this.actionBar);
    }

    protected void setActionBarView(View actionBarView, View defaultView) {
        if (getActionBar != null) {
            // Example: a non-null actionBarView is shown, and null falls back to defaultView.
            getActionBar.setCustomView(actionBarView == null ? defaultView : actionBarView);
        }
    }

    public FragmentManager getBaseFragmentManager() {
        return this.fragmentManager;
    }

    protected CustomActionBarListener actionBarListener = new CustomActionBarListener() {

        @Override
        public void onHomeButtonClick() {
            handleToHome();
        }

        @Override
        public void onBackButtonClick() {
            handleToBack();
        }
    };

    /**
     * 跳转至Home页面
     */
    protected void handleToHome() {

    }

    /**
     * 返回上一级
     */
    protected void handleToBack() {
        // Calls the superclass directly, since onBackPressed below calls handleToBack and
        // this.onBackPressed would recurse.
        super.onBackPressed();
    }

    /**
     * @Description: 重写此法，改为返回上一级时调用handleToBack
     */
    @Override
	public void onBackPressed() {
        handleToBack();
    }

    @Override
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
	protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
	protected void onDestroy() {
        super.onDestroy();
        BaseApp.activityDestoryed(this);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same action string as BaseActivity, so receivers hear configuration changes from
        // activities on either base.
        Intent intent = new Intent("com.talsavo.broadcastReceiver.configurationChanged");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 重载其中按键处理方法，以便拦截菜单键，并调用performClickMenu
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed only when performClickMenu returns true; any other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && performClickMenu()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected boolean performClickMenu() {
        return false;
    }
}
