/*
 * Base activity that inflates the subclass's layout through data binding, ties the binding to the
 * activity's lifecycle and unbinds it on destroy. It declares the ViewModel field and its factory
 * method, but onCreate here does not call createViewModel, so mViewModel stays null unless a
 * subclass assigns it.
 */
package com.evrirex.parentsmeeting.modules.creative.common.base.ui;

import android.os.Bundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.parentsmeeting.modules.creative.common.base.vmode.CtBaseViewModel;

/**
 * 程序解决方案 MVVM Activity 基类：页面布局的数据绑定与 ViewModel
 */
public abstract class CtBaseMVVMActivity<V extends ViewDataBinding, VM extends CtBaseViewModel> extends XesBaseActivity {
    protected V mBinding;
    protected VM mViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using mBinding, since it is only created
        // here.
        mBinding = DataBindingUtil.setContentView(this, getActivityLayoutId());
        // The binding observes live data with the activity's lifecycle.
        mBinding.setLifecycleOwner(this);
    }

    /**
     * @return 页面布局
     */
    @LayoutRes
    protected abstract int getActivityLayoutId();

    public VM getmViewModel() {
        return mViewModel;
    }

    /**
     * 创建 ViewModel
     */
    protected abstract VM createViewModel();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBinding != null) {
            mBinding.unbind();
        }
    }
}
