/*
 * Base fragment that inflates a data-binding layout, gets its view model from the subclass and
 * mirrors that view model's loading and error LiveData onto a loading overlay tied to the view
 * returned by onLoad. onCreateView calls onLayout, onLoad, creatViewModel, initViews, initClicks
 * and initOthers in that order, then subscribes. The mLoading flag links startLoading, stopLoading
 * and webError: a success or error shows only after a start, and the error's retry action restarts
 * loading before calling erorRequst.
 */
package com.evrirex.contentcommon.comment.dialog.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseFragment;
import com.evrirex.contentcommon.comment.dialog.viewmodel.BaseViewModel;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * Fragment基类
 */
public abstract class MVVMBaseFragment<V extends BaseViewModel, T extends ViewDataBinding> extends XesBaseFragment {
    protected T mBinding;
    private V mBaseViewModel;
    protected FragmentActivity mActivity;
    private DataLoadEntity mDataLoadEntity;
    /**
     * Set by startLoading and cleared by stopLoading or webError.
     */
    private boolean mLoading;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not a FragmentActivity.
        mActivity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, onLayout(), container, false);
        // onLoad runs before creatViewModel and initViews, so its view must already be reachable
        // once mBinding is set on the line above; the entity is keyed by that view's id.
        mDataLoadEntity = new DataLoadEntity(onLoad().getId(), 1);
        mBaseViewModel = creatViewModel();
        initViews();
        initClicks();
        initOthers();
        // Both observers use the view lifecycle, so they are dropped in onDestroyView and re-added
        // on the next onCreateView.
        mBaseViewModel.getLoadLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    startLoading();
                } else {
                    stopLoading();
                }
            }
        });
        mBaseViewModel.getErrorLiveData().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String errorMessage) {
                webError(errorMessage);
            }
        });
        return mBinding.getRoot();
    }

    public void startLoading() {
        // mDataLoadEntity stays null until onCreateView has run, so calls made earlier do nothing.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.beginLoading());
        }
    }

    public void stopLoading() {
        if (mDataLoadEntity != null) {
            // A stop with no start before it is ignored, so repeated false values do not redraw
            // the success state.
            if (mLoading) {
                mLoading = false;
                DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.webDataSuccess());
            }
        }
    }

    public void webError(String errorMessage) {
        if (mDataLoadEntity != null) {
            // Errors that arrive when nothing is loading, such as one after stopLoading, are
            // dropped.
            if (mLoading) {
                mLoading = false;
                mDataLoadEntity.setRunableRefresh(new Runnable() {
                    @Override
                    public void run() {
                        // startLoading runs first so that mLoading is true again and the retried
                        // request's own success or error is shown.
                        startLoading();
                        erorRequst();
                    }
                });
                DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.webDataError(errorMessage));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 重新请求
     */
    protected abstract void erorRequst();

    /**
     * 设置UI的位置
     *
     * @return 布局文件
     */
    protected abstract int onLayout();

    /**
     * 初始化View
     */
    protected abstract void initViews();

    /**
     * 初始化点击事件
     */
    protected abstract void initClicks();

    //设置加载页
    protected abstract View onLoad();

    /**
     * 生成viewModel
     */
    protected abstract V creatViewModel();

    /**
     * 其他
     */
    protected abstract void initOthers();


}
