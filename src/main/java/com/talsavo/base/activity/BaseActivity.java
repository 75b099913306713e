/*
 * Base activity that replaces the system title with a CustomActionBar and sends back and home
 * presses through overridable hooks. It reports resume and pause to StatService, registers with
 * BaseApp between onCreate and onDestroy, and tracks a load state. On every resume dealResume
 * either runs the first load or retries a failed one while the device is online. Subclasses load
 * in loadRecord: unless it calls startLoading, the load counts as successful when it returns, and
 * an asynchronous load later calls loadSuccess or loadFailure. The showLoadingView overloads
 * lazily create one CustomLoadingView whose default failure click calls reloadRecord.
 */
package com.talsavo.base.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.talsavo.base.AsynLoader;
import com.talsavo.base.BaseApp;
import com.talsavo.base.LoadStatus;
import com.talsavo.listeners.CustomActionBarListener;
import com.talsavo.utils.CommonUtils;
import com.talsavo.widget.actionBar.CustomActionBar;
import com.talsavo.widget.component.CustomLoadingView;

public class BaseActivity extends Activity implements AsynLoader {

    /**
     * getClass() is the runtime class, so a subclass such as ContextMenuActivity gets its own
     * simple name here.
     */
    protected final String TAG = getClass().getSimpleName(); // 初始化TAG标签
    protected CustomActionBar actionBar; // 标题栏对象
    /**
     * Starts as NOT_LOADED so that the first onResume triggers dealLoadProcess.
     */
    protected LoadStatus loadStatus = LoadStatus.NOT_LOADED; 
    
    /**
     * Created on the first showLoadingView call; until then the other loading helpers do nothing.
     */
    protected CustomLoadingView loadingView;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        BaseApp.activityCreated(this);
        initActionBar();
    }

    protected void initActionBar() {

        // getActionBar returns null when the window has no action bar, and then actionBar stays
        // null.
        ActionBar systemActionBar = getActionBar();
        if (systemActionBar != null) {
            actionBar = new CustomActionBar(this);

            // Field initializers run during construction, before onCreate, so actionBarListener is
            // already set here.
            actionBar.setListener(actionBarListener);

            systemActionBar.setDisplayShowHomeEnabled(false);

            // 是否使用自定义标题栏
            systemActionBar.setDisplayShowCustomEnabled(true);
            // 是否显示系统标题栏左上图标
            systemActionBar.setDisplayUseLogoEnabled(false);
            // 是否显示系统标题
            systemActionBar.setDisplayShowTitleEnabled(false);

            // The custom view is only shown because setDisplayShowCustomEnabled(true) was set
            // above.
            systemActionBar.setCustomView(actionBar);
        }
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
        // Calls the superclass directly, because calling this.onBackPressed would come back here
        // through the override below and recurse endlessly.
        super.onBackPressed();
    }

    /**
     * @Description: 重写此法，改为返回上一级时调用handleToBack
     */
    @Override
	public void onBackPressed() {
        // Hardware back and the custom bar's back button both end in handleToBack, so subclasses
        // override one method.
        handleToBack();
    }

    @Override
	protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        dealResume();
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

    /**
     * Example: the first resume with NOT_LOADED loads, a later resume with LOADING_SUCCESS does
     * nothing, and one with LOADING_FAILURE reloads only if the network is up.
     */
    protected void dealResume() {
        if (loadStatus == LoadStatus.NOT_LOADED) {
            dealLoadProcess();
        } else {
            reloadRecordWhenFail();
        }
    }

    protected void dealLoadProcess() {
        // LOADING while loadRecord runs makes reloadRecord ignore calls made during this load.
        loadStatus = LoadStatus.LOADING;

        loadRecord();

        // 异步加载不在这里设置状态，而是交给异步加载返回值进行设置
        if (loadStatus != LoadStatus.LOADING_ASYN) {
            loadStatus = LoadStatus.LOADING_SUCCESS;
        }
    }

    protected void loadRecord() {

    }

    /**
     * @Description: 重新请求数据
     */
    public void reloadRecord() {
        // A reload starts from any state other than LOADING or LOADING_ASYN, never while a
        // synchronous or asynchronous load is in progress.
        if (loadStatus != LoadStatus.LOADING && loadStatus != LoadStatus.LOADING_ASYN) {
            dealLoadProcess();
        }
    }

    /**
     * @Description: 加载失败后，如果网络已连接，自动重新加载
     */
    public void reloadRecordWhenFail() {
        if (loadStatus == LoadStatus.LOADING_FAILURE) {
            // When offline the state stays LOADING_FAILURE, so the next resume tries again.
            if (CommonUtils.isConnectedToWeb(this)) {
                dealLoadProcess();
            }
        }
    }

    public LoadStatus getLoadStatus() {
        return this.loadStatus;
    }

    /**
     * @Description: 显示页面加载
     */
    protected void showLoadingView() {
        // android.R.id.content is the frame holding the content view, so by default the loading
        // view covers the whole content area.
        showLoadingView((View) findViewById(android.R.id.content));
    }

    protected void showLoadingView(View.OnClickListener failureClickListener) {
        showLoadingView(findViewById(android.R.id.content), failureClickListener);
    }

    protected void showLoadingView(View layoutView) {
        showLoadingView(layoutView, false, customLoadingFailureListener);
    }

    protected void showLoadingView(View layoutView, View.OnClickListener failureClickListener) {
        showLoadingView(layoutView, false, failureClickListener);
    }

    protected void showLoadingView(boolean centerInParent) {
        showLoadingView(findViewById(android.R.id.content), centerInParent, customLoadingFailureListener);
    }

    protected void showLoadingView(boolean centerInParent, View.OnClickListener failureClickListener) {
        showLoadingView(findViewById(android.R.id.content), centerInParent, failureClickListener);
    }

    protected void showLoadingView(View layoutView, boolean centerInParent) {
        showLoadingView(layoutView, centerInParent, customLoadingFailureListener);
    }

    /**
     * Every overload ends here; the defaults are the content frame, centerInParent false and
     * customLoadingFailureListener.
     */
    protected void showLoadingView(View layoutView, boolean centerInParent, View.OnClickListener failureClickListener) {
        // One CustomLoadingView is created and reused for the life of the activity.
        if (loadingView == null) {
            loadingView = new CustomLoadingView(this);
        }

        loadingView.showLoadingView(layoutView, centerInParent, failureClickListener);
    }

    protected void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoadingView();
        }
    }

    protected void showLoadingFailureView() {
        if (loadingView != null) {
            loadingView.showLoadingFailureView();
        }
    }

    protected void hideLoadingFailureView() {
        if (loadingView != null) {
            loadingView.hideLoadingFailureView();
        }
    }

    protected void showLoadingBlankView() {
        if (loadingView != null) {
            loadingView.showLoadingBlankView();
        }
    }

    protected void hideLoadingBlankView() {
        if (loadingView != null) {
            loadingView.hideLoadingBlankView();
        }
    }

    protected void setLoadingText(String text) {
        if (loadingView != null) {
            loadingView.setLoadingText(text);
        }
    }

    protected void setLoadingFailureText(String text) {
        // The one-argument form always passes removeListener as false.
        setLoadingFailureText(text, false);
    }

    protected void setLoadingFailureText(String text, boolean removeListener) {
        if (loadingView != null) {
            loadingView.setLoadingFailureText(text, removeListener);
        }
    }

    protected void setLoadingBlankText(String text) {
        if (loadingView != null) {
            loadingView.setLoadingBlankText(text);
        }
    }

    /**
     * Default failure click: reloadRecord, which is ignored while a load is running.
     */
    View.OnClickListener customLoadingFailureListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            reloadRecord();
        }
    };

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = new Intent("com.talsavo.broadcastReceiver.configurationChanged");
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

	/**
	 * 重载其中按键处理方法，以便拦截菜单键，并调用performClickMenu
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Short-circuit: performClickMenu is asked only for the menu key, and the event is
		// consumed only when it returns true.
		if (keyCode == KeyEvent.KEYCODE_MENU && performClickMenu()) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	protected boolean performClickMenu() {
		return false;
	}

	@Override
	public void startLoading() {
		// Called from inside loadRecord, it stops dealLoadProcess from marking the load as
		// successful; loadSuccess or loadFailure then sets the final state.
		loadStatus = LoadStatus.LOADING_ASYN;
	}

	@Override
	public void loadSuccess() {
		loadStatus = LoadStatus.LOADING_SUCCESS;
	}

	@Override
	public void loadFailure() {
		// LOADING_FAILURE lets the next resume retry when online and lets reloadRecord start a new
		// load.
		loadStatus = LoadStatus.LOADING_FAILURE;
	}
}
