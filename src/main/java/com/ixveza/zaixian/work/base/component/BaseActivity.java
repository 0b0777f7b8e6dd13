/*
 * Base activity that fixes the startup order in onCreate. It requests window features, runs
 * super.onCreate, injects route extras, gets the ViewModel, sets the content view, calls
 * initViewData and then observe. Subclasses fill in the four abstract steps. The class also offers
 * toast and loading-dialog helpers.
 */
package com.ixveza.zaixian.work.base.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixveza.zaixian.sdk.common.util.toast.MessageToastKt;

/**
 * 页面基类：注入路由参数，创建页面的 ViewModel，设置内容视图后初始化数据并开始观察
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {

    protected Context mContext;
    protected VM mViewModel;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, because window features must be requested
        // before content is installed.
        setViewBefore(savedInstanceState);
        super.onCreate(savedInstanceState);
        mContext = this;
        // Injection happens before the view and data steps, so initContentView and initViewData
        // can read routed fields.
        ARouter.getInstance().inject(this);
        // Scoped to this activity, so the same ViewModel is returned after a configuration change.
        mViewModel = new ViewModelProvider(this).get(viewModelClass());
        setContentView(initContentView());
        initViewData(savedInstanceState);
        // observe runs last, once the views and initial data exist.
        observe();
    }

    /**
     * 设置内容视图之前调用，页面自带标题栏
     */
    protected void setViewBefore(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected abstract Class<VM> viewModelClass();

    protected abstract View initContentView();

    protected abstract void initViewData(Bundle savedInstanceState);

    public abstract void observe();

    public void showToastMsg(String msg) {
        MessageToastKt.showToast(msg);
    }

    public void showLoadingDialog(String msg) {
        // Created once and reused. Because it is not cancelable, the back key cannot close it, so
        // each show needs a matching hideLoadingDialog.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
