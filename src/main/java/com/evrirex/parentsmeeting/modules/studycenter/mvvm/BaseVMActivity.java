/*
 * Base activity for screens that load one data object through a ViewModel and render it. onCreate
 * inflates the data-binding layout and turns the JSON string under "extrakey_jsonparam" into the
 * request parameter P. It then creates the ViewModel from the subclass's type arguments, observes
 * its data and error LiveData, and requests data. Data ends the loading and refresh states and
 * goes to fillData; errors show the error view, whose retry button requests again. Pull-to-refresh
 * and load-more are wired only when getRefreshLayout returns a layout, and each lets the subclass
 * adjust mParam first.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsBaseFragmentActivity;
import com.evrirex.common.base.XrsUiManagerInterface;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.lang.reflect.Type;

/**
 * B is the layout binding, VM the ViewModel class instantiated from the type argument, P the type
 * the JSON launch parameter is parsed into, and D the type delivered to fillData.
 */
public abstract class BaseVMActivity<B extends ViewDataBinding, VM extends BaseViewModel, P, D> extends
        XrsBaseFragmentActivity {

    protected VM mViewModel;
    protected P mParam;
    protected B mDataBinding;

    /**
     * 直接跳转到目标Activity，所有参数，由目标Activity中的泛型类决定
     *
     * @param context
     * @param cls     目标Activity
     * @param param   对应目标Activity的泛型类P
     */
    public static void start(Context context, Class<?> cls, String param) {
        // param must be JSON of the target activity's P, since onCreate parses the same extra back
        // into that type.
        Intent intent = new Intent(context, cls);
        intent.putExtra("extrakey_jsonparam", param);
        context.startActivity(intent);
    }

    @Override
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    @Override
    protected void initView() { }

    @Override
    protected void initData(Bundle savedInstance) { }

    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载根视图
        mDataBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), getLayout(), null, false);
        setContentView(mDataBinding.getRoot());

        // 解析在 Intent 中传递的参数
        String s = getIntent().getStringExtra("extrakey_jsonparam");
        // Index 2 is P and index 1 is VM when counting from 0 in B, VM, P, D, so these indexes
        // must follow any change to the class's type parameters.
        Type superClassTypeParameter = VMHttpCallback.getSuperClassTypeParameter(this.getClass(), 2);
        mParam = JsonUtil.jsonToObject(s, superClassTypeParameter);

        // 实例化 ViewModel
        Type superClassTypeParameter1 = VMHttpCallback.getSuperClassTypeParameter(this.getClass(), 1);
        // NewInstanceFactory calls VM's no-argument constructor, and the result is not stored in
        // the activity's ViewModelStore, so each onCreate gets a fresh ViewModel.
        mViewModel = new ViewModelProvider.NewInstanceFactory().create((Class<VM>) superClassTypeParameter1);

        // 监听错误状态信息
        mViewModel.getErrorStatus().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMessage) {
                // Finishing both refresh and load-more covers whichever gesture started the failed
                // request.
                getDataLoadView().setWebErrorTipResource(errorMessage).showErrorView();
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishRefresh();
                    getRefreshLayout().finishLoadMore();
                }
            }
        });

        // 监听数据信息
        mViewModel.getData().observe(this, new Observer<D>() {
            @Override
            public void onChanged(D info) {
                getDataLoadView().hideLoadingView();
                if (getRefreshLayout() != null) {
                    getRefreshLayout().finishRefresh();
                    getRefreshLayout().finishLoadMore();
                }
                fillData(info);
            }
        });

        getDataLoadView().setErrorRefreshListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                requestData(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 进入页面请求数据
        requestData(true);
        if (null != getRefreshLayout()) {
            getRefreshLayout().setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    // 处理刷新事件
                    updateParamOnRefresh();
                    // mParam is updated before requestData because requestBaseData reads the field
                    // at call time. Passing false keeps the data-load view from showing its
                    // loading state during the pull gesture.
                    requestData(false);
                }
            });
            getRefreshLayout().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // 处理加载更多事件
                    updateParamOnLoadMore();
                    requestData(false);
                }
            });
        }
    }

    /**
     * 提供 R.layout
     *
     * @return 当前界面的布局id
     */
    protected abstract int getLayout();

    /**
     * 请求数据
     * @param showLoading
     */
    protected void requestData(boolean showLoading) {
        if (showLoading) {
            getDataLoadView().showLoadingView();
        }
        // Only mParam is passed, so subclasses change the request by altering that field in the
        // update hooks.
        mViewModel.requestBaseData(mParam);
    }

    /**
     * 根据数据信息，填充当前Activity页面
     *
     * @param info 数据信息
     */
    protected abstract void fillData(D info);

    /**
     * 获取数据加载View
     *
     * @return 数据加载View
     */
    protected abstract DataLoadView getDataLoadView();

    /**
     * 获取 SmartRefreshLayout
     *
     * @return 返回 SmartRefreshLayout，如果当前Activity不需要支持刷新，不用重写
     */
    protected SmartRefreshLayout getRefreshLayout() {
        // Returning null skips the refresh and load-more listeners and every finish call.
        return null;
    }

    /**
     * 更新刷新操作的请求参数
     */
    protected void updateParamOnRefresh() { }

    /**
     * 更新加载更多操作的请求参数
     */
    protected void updateParamOnLoadMore() { }
}
