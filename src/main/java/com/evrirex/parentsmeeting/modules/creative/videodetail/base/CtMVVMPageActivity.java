/*
 * Base Activity for MVVM pages that builds a page from a data-bound root, an optional page-state
 * layout, an optional title bar and an optional content layout. onCreate runs a fixed sequence of
 * hooks: parameters, views, content binding with view-model creation, the view model's page-state
 * signals, subclass observers, listeners, and finally data loading. The view model publishes
 * page-state maps through its page UI LiveData, and the observer here turns each map into
 * showContent, showLoading, showEmpty or showError. Those calls forward to the page-state layout
 * when one was found. Subclasses supply layout ids, the view model class and the binding variable
 * id by overriding the getters at the bottom.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtBaseMVVMActivity;
import com.evrirex.parentsmeeting.modules.creative.common.base.ui.CtIPageView;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtMVVMPageViewModel;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageError;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateChange;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

import java.util.Map;

/**
 * Class Functions: 适用于架构范层中的页面组件Activity
 */
public abstract class CtMVVMPageActivity<V extends ViewDataBinding, VM extends CtMVVMPageViewModel> extends CtBaseMVVMActivity<V, VM> implements CtIPageView {

    /**
     * Same object as pageStateLayout, seen through its state-switching interface; it stays null
     * when no page-state layout is found, and then every show method does nothing.
     */
    protected CtPageStateChange iPageStateChange;

    protected CtPageStateLayout pageStateLayout;

    protected View barLayout;

    /**
     * Binding variable id the view model was bound to; initViewDataBinding sets it from
     * getVariableId.
     */
    protected int viewModelId;
    private ViewGroup rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start and end use the same tag and key, so the measured span covers view setup, binding
        // and observer registration but not initDataByBase, which runs after end.
        TimeMonitorHelper.start(getClass().getSimpleName(), "open_to_request");
        initParamsByBase();
        // The cast requires the binding root to be a ViewGroup.
        rootView = (ViewGroup) mBinding.getRoot();
        initViewByBase(rootView);
        // Must run before initBaseUIChangeObservable, because it assigns mViewModel and the
        // observer registration dereferences it.
        initViewDataBinding();
        initBaseUIChangeObservable();
        initViewObservable();
        initListenerByBase(rootView);
        TimeMonitorHelper.end(getClass().getSimpleName(), "open_to_request");
        // Called last, after every observer has been registered.
        initDataByBase();
    }

    protected void initParamsByBase() {

    }

    protected void initDataByBase() {

    }


    protected void initListenerByBase(View rootView) {

    }

    protected void initViewByBase(View rootView) {
        initPageStateView(rootView);
        initBarLayout(rootView);
    }

    protected void initPageStateView(View rootView) {
        // A value of 0 or less, or an id whose view is not a CtPageStateLayout, leaves
        // pageStateLayout and iPageStateChange null.
        int pageStateResourseId = getPageStateLayoutId();
        if (pageStateResourseId > 0) {
            View pageStateView = rootView.findViewById(pageStateResourseId);
            if (pageStateView instanceof CtPageStateLayout) {
                pageStateLayout = (CtPageStateLayout) pageStateView;
                iPageStateChange = pageStateLayout;
                pageStateLayout.attachToActivity(this);
                // This runs from initViewByBase, before initViewDataBinding assigns mViewModel, so
                // the layout reaches the view model only if a view model already exists at this
                // point.
                if (mViewModel != null) {
                    mViewModel.setCtPageStateLayout(pageStateLayout);
                }
            }
        }
    }

    /**
     * 初始化基础导航栏
     */
    protected void initBarLayout(View rootView) {
        int barLayoutId = getBarLayoutId();
        if (barLayoutId > 0) {
            barLayout = rootView.findViewById(barLayoutId);
            if (barLayout != null) {
                int backIconId = getBackIconId();
                int titleViewId = getToolBarTitleTextViewId();
                String barTitle = getToolBarTitle();

                // Back and title are each optional: an id of 0 skips wiring the back click, and a
                // 0 id or an empty title leaves the title view untouched.
                if (backIconId > 0) {
                    View backView = barLayout.findViewById(backIconId);
                    backView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            // The back icon behaves like the system back key.
                            onBackPressed();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                if (titleViewId > 0 && !TextUtils.isEmpty(barTitle)) {
                    View titleView = barLayout.findViewById(titleViewId);
                    if (titleView instanceof TextView) {
                        TextView titleTextView = ((TextView) titleView);
                        titleTextView.setText(barTitle);
                    }
                }
            }
        }
    }

    protected String getToolBarTitle() {
        return "";
    }

    protected int getToolBarTitleTextViewId() {
        return 0;
    }

    private void initViewDataBinding() {
        if (getContentLayoutId() > 0) {
            // Inflated with attachToRoot false so the content root can be placed inside the
            // page-state container below instead of directly under rootView.
            ViewDataBinding binding = DataBindingUtil.inflate(getLayoutInflater(), getContentLayoutId(), rootView, false);
            // Looks the page-state id up again instead of using pageStateLayout, so a plain
            // ViewGroup can also hold the content; if the id matches no view, the inflated content
            // is never attached.
            View pageStateView = rootView.findViewById(getPageStateLayoutId());
            if (pageStateView instanceof CtPageStateLayout) {
                ((CtPageStateLayout) pageStateView).setContentView((ViewGroup) binding.getRoot());
            } else if (pageStateView instanceof ViewGroup) {
                ((ViewGroup) pageStateView).addView(binding.getRoot());
            }

        }
        // ViewModelProviders scopes the view model to this Activity, so it survives configuration
        // changes; a null factory means the default factory is used.
        mViewModel = createViewModel();
        initViewModel();
        // getVariableId defaults to 0; subclasses return the layout's binding variable id for the
        // view model.
        viewModelId = getVariableId();
        if (mBinding != null) {
            mBinding.setVariable(viewModelId, mViewModel);
        }
    }

    protected void initViewModel() {

    }

    public abstract Class<VM> getViewModelClass();

    public ViewModelProvider.Factory getViewModelFactory() {
        return null;
    }


    @Override
    protected VM createViewModel() {
        return ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
    }

    /**
     * 初始化页面基本控制信号监听
     */
    protected void initBaseUIChangeObservable() {
        // Each emitted map carries the target state and, depending on it, an error object or a
        // loading style and type, under the PageViewModelParameterField keys.
        mViewModel.getPageUiChangeLiveData().pageStateObservable.observe(this,
                new Observer<Map<String, Object>>() {
                    @Override
                    public void onChanged(@Nullable Map<String, Object> params) {
                        if (params == null) {
                            return;
                        }
                        Object pageStateObject = params.get(CtMVVMPageViewModel.PageViewModelParameterField.STATE);
                        Object errorObject = params.get(CtMVVMPageViewModel.PageViewModelParameterField.ERROR);
                        Object loadingStyleObject = params.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADSTYLE);
                        Object loadingTypeObject = params.get(CtMVVMPageViewModel.PageViewModelParameterField.LOADTYPE);
                        // A missing or non-Integer state stays 0 and falls into the default
                        // branch, leaving the page as it is.
                        int pageState = 0;
                        if (pageStateObject instanceof Integer) {
                            pageState = (Integer) pageStateObject;
                        }
                        // 1: 内容, 2: 加载中, 3: 空页面, 4: 错误
                        switch (pageState) {
                            case 1:
                                showContent();
                                break;
                            case 4:
                                // A state of 4 without a CtPageError value does nothing.
                                if (errorObject instanceof CtPageError) {
                                    CtPageError ctPageError = (CtPageError) errorObject;
                                    showError(ctPageError);
                                }
                                break;
                            case 2:
                                // Style and type default to 1 when absent; for example, a map with
                                // STATE 2 and LOADSTYLE 3 but no LOADTYPE calls showLoading(3, 1).
                                int pageLoadingResultStyle = 1;
                                int pageLoadingResultType = 1;
                                if (loadingStyleObject instanceof Integer) {
                                    pageLoadingResultStyle = (Integer) loadingStyleObject;
                                }

                                if (loadingTypeObject instanceof Integer) {
                                    pageLoadingResultType = (Integer) loadingTypeObject;
                                }

                                showLoading(pageLoadingResultStyle, pageLoadingResultType);
                                break;
                            case 3:
                                showEmpty();
                                break;
                            default:
                                break;
                        }

                    }
                });
    }


    /**
     * 默认页面跳转，跳转
     *
     * @param clazz 类
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle starts the Activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoading(int loadStyle, int loadType) {
        if (iPageStateChange != null) {
            iPageStateChange.showLoading(loadStyle, loadType);
        }

    }

    /**
     * 显示空页面
     */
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
    public void showError(CtPageError ctPageError) {
        if (iPageStateChange != null) {
            iPageStateChange.showError(ctPageError);
        }
    }

    /**
     * ====================属性子类重定义========================================================
     */


    /**
     * 页面状态切换自定义显示
     */
    protected abstract int getPageStateLayoutId();


    @Override
    protected int getActivityLayoutId() {
        // Subclasses override this to use a different root layout.
        return R.layout.ct_fragment_general_page;
    }

    /**
     * 默认页加载样式
     */
    protected int getDefaultPageLoadingStyle() {
        // Returns 1, the same value the observer uses as the loading style when none is given.
        return 1;
    }


    protected int getBackIconId() {
        return 0;
    }

    protected int getBarLayoutId() {
        return 0;
    }

    protected int getContentLayoutId() {
        return 0;
    }


    public int getVariableId() {
        return 0;
    }

    protected abstract void initViewObservable();
}
