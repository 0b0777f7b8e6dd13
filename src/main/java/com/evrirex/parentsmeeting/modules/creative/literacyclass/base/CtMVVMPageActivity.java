/*
 * Builds each page in a fixed onCreate order: parameters first, then the page-state layout and
 * title bar, then content inflation with view model creation, then observers, listeners and
 * finally data. A CtPageStateLayout found by id becomes the target of showLoading, showEmpty,
 * showContent and showError. The view model drives these by posting a map on pageStateObservable,
 * whose STATE entry picks the state. Subclasses supply ids, the view model class and an optional
 * factory through overridable getters. Returning 0 for an id switches that feature off.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtBaseMVVMActivity;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtIPageView;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtMVVMPageViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateChange;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

import java.util.Map;

/**
 * 程序解决方案 MVVM Activity 基类
 * 实现 CtPageStateLayout 使用
 *
 */

public abstract class CtMVVMPageActivity<V extends ViewDataBinding, VM extends CtMVVMPageViewModel> extends CtBaseMVVMActivity<V, VM> implements CtIPageView {


    /**
     * Set only when getBarLayoutId is positive and the view is found.
     */
    protected View barLayout;
    protected CtPageStateLayout pageStateLayout;
    /**
     * The same object as pageStateLayout, held as the interface the show methods call. While it is
     * null, every show method does nothing.
     */
    protected CtPageStateChange iPageStateChange;
    /**
     * Root of mBinding, captured in onCreate before any init step. initViewDataBinding uses it as
     * the inflation parent.
     */
    private ViewGroup rootView;
    protected int viewModelId;

    //============================================== 初始化 ==============================================
    @CallSuper
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // mBinding is read right after this call, so the parent's onCreate must have set it.
        super.onCreate(savedInstanceState);
        initParamsByBase();
        rootView = (ViewGroup) mBinding.getRoot();
        initViewByBase(rootView);
        initViewDataBinding();
        // Observers are registered after initViewDataBinding, because they read mViewModel, which
        // is created there.
        initBaseUIChangeObservable();
        initViewObservable();
        initListenerByBase(rootView);
        initDataByBase();
    }

    protected void initParamsByBase() {
    }

    /**
     * 初始化根布局
     *
     * @return 布局layout的id
     */
    @Override
    protected int getActivityLayoutId() {
        // Default container layout; subclasses can return their own.
        return R.layout.ct_fragment_general_page;
    }

    @CallSuper
    protected void initViewByBase(View rootView) {
        // The page-state layout is bound before the bar, and subclasses that override
        // initPageStateView run their additions inside this step.
        initPageStateView(rootView);
        initBarLayout(rootView);
    }

    @IdRes
    protected abstract int getPageStateLayoutId();

    protected void initPageStateView(View rootView) {
        int pageStateLayoutId = getPageStateLayoutId();
        // An id of 0 or below leaves pageStateLayout and iPageStateChange null.
        if (pageStateLayoutId > 0) {
            View pageStateLayout = rootView.findViewById(pageStateLayoutId);
            if (pageStateLayout instanceof CtPageStateLayout) {
                this.pageStateLayout = (CtPageStateLayout) pageStateLayout;
                iPageStateChange = this.pageStateLayout;
                this.pageStateLayout.attachToActivity(this);
            }
        }
    }

    protected void initBarLayout(View rootView) {
        int barLayoutId = getBarLayoutId();
        if (barLayoutId > 0) {
            barLayout = rootView.findViewById(barLayoutId);
            if (barLayout != null) {
                int backIconId = getBackIconId();
                int toolBarTitleTextViewId = getToolBarTitleTextViewId();
                String title = getToolBarTitle();
                if (backIconId > 0) {
                    // The back-icon view is used without a null check, so a positive back id must
                    // exist inside barLayout.
                    barLayout.findViewById(backIconId).setOnClickListener(view -> {
                        onBackPressed();
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    });
                }
                // The title is set only when the id is positive and the title is non-empty. The
                // default empty title leaves the TextView as it is.
                if (toolBarTitleTextViewId > 0 && !TextUtils.isEmpty(title)) {
                    View view1 = barLayout.findViewById(toolBarTitleTextViewId);
                    if (view1 instanceof TextView) {
                        ((TextView) view1).setText(title);
                    }
                }
            }
        }
    }

    /**
     * 是否需要设置Toolbar
     *
     * @return 设置的标题Toolbar
     */
    protected int getBarLayoutId() {
        return 0;
    }

    /**
     * @return 后退的id
     */
    protected int getBackIconId() {
        return 0;
    }

    /**
     * @return 设置的标题
     */
    protected String getToolBarTitle() {
        return "";
    }

    /**
     * 设置的Toolbar标题
     *
     * @return 设置的标题TextView
     */
    protected int getToolBarTitleTextViewId() {
        return 0;
    }

    /**
     * 初始化数据绑定，不能覆写
     */
    private void initViewDataBinding() {
        // The content layout is inflated against rootView for layout params but not attached. It
        // is then handed to the page-state layout, or added as a child when the view under that id
        // is a plain ViewGroup.
        if (getContentLayoutId() > 0) {
            ViewDataBinding itemBinding = DataBindingUtil.inflate(getLayoutInflater(),
                    getContentLayoutId(),
                    rootView,
                    false);
            View pageStateView = rootView.findViewById(getPageStateLayoutId());
            if (pageStateView instanceof CtPageStateLayout) {
                ((CtPageStateLayout) pageStateView).setContentView((ViewGroup) itemBinding.getRoot());
            } else if (pageStateView instanceof ViewGroup) {
                ((ViewGroup) pageStateView).addView(itemBinding.getRoot());
            }
        }
        // The view model is created before initViewModel, so subclasses can adjust or replace it
        // there before it is bound.
        mViewModel = createViewModel();
        //关联ViewModel
        initViewModel();
        // The view model is bound to the binding under this id; by default the id is 0.
        viewModelId = getVariableId();
        if (mBinding != null) {
            mBinding.setVariable(viewModelId, mViewModel);
        }
    }

    /**
     * 创建 ViewModel
     */
    @Override
    protected VM createViewModel() {
        // Uses the factory from getViewModelFactory. The default null leaves the provider's
        // default factory in use.
        return ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
    }

    protected void initBaseUIChangeObservable() {
        mViewModel.getPageUiChangeLiveData().pageStateObservable.observe(this, new Observer<Map<String, Object>>() {
            @Override
            public void onChanged(@Nullable Map<String, Object> parameterMap) {
                // A null map is ignored.
                if (parameterMap == null)
                    return;
                // 1: 内容, 2: 加载中, 3: 空, 4: 错误
                int pageState = 0;
                // Loading style and load type both default to 1 when the map lacks the entry or
                // the entry is not an Integer.
                int loadStyle = 1;
                int loadType = 1;
                Object pageStateObj = parameterMap.get(CtMVVMPageViewModel.PageViewModelParameterField.STATE);
                Object pageErrorObj = parameterMap.get(CtMVVMPageViewModel.PageViewModelParameterField.ERROR);
                Object loadStyleObj = parameterMap.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADSTYLE);
                Object loadTypeObj = parameterMap.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADTYPE);

                if (pageStateObj instanceof Integer) {
                    pageState = (int) pageStateObj;
                }
                // For example, a map with STATE 2 and LOADSTYLE 3 but no LOADTYPE calls
                // showLoading(3, 1). A missing STATE stays 0 and matches no case, so nothing
                // changes.
                switch (pageState) {
                    case 4:
                        // State 4 shows an error only when the ERROR entry is a CtPageError;
                        // otherwise it does nothing.
                        if (pageErrorObj instanceof CtPageError) {
                            showError((CtPageError) pageErrorObj);
                        }
                        break;
                    case 3:
                        showEmpty();
                        break;
                    case 1:
                        showContent();
                        break;
                    case 2:
                        if (loadStyleObj instanceof Integer) {
                            loadStyle = (int) loadStyleObj;
                        }
                        if (loadTypeObj instanceof Integer) {
                            loadType = (int) loadTypeObj;
                        }
                        showLoading(loadStyle, loadType);
                        break;
                }
            }
        });
    }

    //============================================== 可重写数据 ==============================================
    /**
     * @return 返回 such as：BR.viewModel
     */
    public int getVariableId() {
        // Subclasses return their binding variable id.
        return 0;
    }

    /**
     * @return 返回正文内容的布局id
     */
    @LayoutRes
    protected int getContentLayoutId() {
        return 0;
    }

    /**
     * @return 返回 ViewModelFactory
     */
    public ViewModelProvider.Factory getViewModelFactory() {
        // Null by default, which leaves the provider's default factory in use.
        return null;
    }

    /**
     * @return 返回 ViewModel 的 Class
     */
    public abstract Class<VM> getViewModelClass();

    /**
     * 替换ViewModel
     */
    protected void initViewModel() {
    }

    /**
     * 初始化监听
     * @param rootView 根布局View
     */
    protected void initListenerByBase(View rootView){
    }

    /**
     * 初始化数据加载
     */
    protected void initDataByBase(){
    }

    /**
     * 启动 Activity
     */
    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        // A null bundle starts the activity without extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 初始化View的唯一入口,有基类调用
     */
    protected abstract void initViewObservable();

    /**
     * 页面状态是唯一入口
     *
     * @param loadstyle 加载状态的类型（对话框，上拉、下拉作用）
     * @param loadType  加载的类型（第一页加载、下拉刷新、上拉加载）
     */
    @Override
    public void showLoading(int loadstyle, int loadType) {
        // Forwards only when a page-state layout was found.
        if (iPageStateChange != null) {
            iPageStateChange.showLoading(loadstyle, loadType);
        }
    }

    @Override
    public void showEmpty() {
        if (iPageStateChange != null) {
            iPageStateChange.showEmpty();
        }
    }

    @Override
    public void showContent() {
        if (iPageStateChange != null) {
            iPageStateChange.showContent();
        }
    }

    @Override
    public void showError(CtPageError error) {
        if (iPageStateChange != null) {
            iPageStateChange.showError(error);
        }
    }

    /**
     * Loading style passed to every load request that uses the default.
     */
    protected int getDefaultPageLoadingStyle() {
        return 1;
    }
}
