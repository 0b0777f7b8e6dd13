package com.evrirex.lib.contentbase.base;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.contentbase.utils.ClassUtil;
import com.evrirex.lib.contentbase.viewmodel.BaseViewModel;
import com.evrirex.lib.framework.UIData;

/**
 * A content page with a data-bound layout and a view model: setContentView binds the layout into
 * bindingView, makes the view model named by the page's first type argument, then runs
 * initView, initData and initListener in that order.
 */
public abstract class BaseActivity<VM extends BaseViewModel, SV extends ViewDataBinding> extends XesActivity {
    protected VM viewModel;
    protected SV bindingView;

    @Override
    public void setContentView(int layoutResID) {
        // Inflated here and set through super: DataBindingUtil.setContentView would call back into
        // this method.
        bindingView = DataBindingUtil.inflate(getLayoutInflater(), layoutResID, null, false);
        if (bindingView != null) {
            super.setContentView(bindingView.getRoot());
        } else {
            super.setContentView(layoutResID);
        }
        Class<VM> viewModelClass = ClassUtil.getViewModel(this);
        if (viewModelClass != null) {
            viewModel = new ViewModelProvider(this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(viewModelClass);
        }
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initListener() {
    }

    /** The state the page keeps across a restart; none by default. */
    protected UIData initUIData() {
        return null;
    }
}
