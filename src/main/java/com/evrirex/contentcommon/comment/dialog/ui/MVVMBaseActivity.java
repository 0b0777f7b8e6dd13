/*
 * Base activity for the comment screens. onCreate sets the data-binding layout, builds the
 * subclass's view model and runs the init hooks in a fixed order. It then turns the view model's
 * load and error LiveData into loading, success and error states on the view that onLoad returns.
 * Retrying from the error state restarts loading and calls erorRequst.
 */
package com.evrirex.contentcommon.comment.dialog.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.contentcommon.comment.dialog.viewmodel.BaseViewModel;
import com.evrirex.lib.framework.UIData;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

public abstract class MVVMBaseActivity<V extends BaseViewModel, T extends ViewDataBinding> extends XesBaseActivity {

    /**
     * 布局
     *
     * @return
     */
    protected abstract int onLayout();

    /**
     * 返回加载布局的id
     *
     * @return
     */
    protected abstract View onLoad();

    /**
     * 子类必须返回一个vm
     *
     * @return
     */
    protected abstract V creatViewModel();

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 初始化点击事件
     */
    protected abstract void initClicks();

    /**
     * 其他初始化
     */
    protected abstract void initOthers();

    /**
     * 网络请求错误时重试
     */
    protected abstract void erorRequst();

    private V mBaseViewModel;

    protected T mBinding;

    /**
     * True only between startLoading and the next stopLoading or webError, so a success or error
     * with no load running is ignored.
     */
    private boolean mLoading;
    private DataLoadEntity mDataLoadEntity;


    @Override
    protected UIData initUIData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because onLoad and the init hooks read mBinding.
        mBinding = DataBindingUtil.setContentView(this, onLayout());
        mDataLoadEntity = new DataLoadEntity(onLoad().getId(), 1);
        // Created before the init hooks so subclasses can use it inside them.
        mBaseViewModel = creatViewModel();
        initViews();
        initClicks();
        initOthers();
        // Attached after initOthers; LiveData replays the latest value once the activity starts,
        // so a loading flag set during initOthers still shows.
        mBaseViewModel.getLoadLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    startLoading();
                } else {
                    stopLoading();
                }
            }
        });
        //网路请求错误回调
        mBaseViewModel.getErrorLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                webError(s);
            }
        });
    }


    public void startLoading() {
        // Setting mLoading lets a later success or error be shown.
        if (mDataLoadEntity != null) {
            mLoading = true;
            DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.beginLoading());
        }
    }

    public void stopLoading() {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;
            DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.webDataSuccess());
        }
    }

    public void webError(String errorMessage) {
        if (mDataLoadEntity != null && mLoading) {
            mLoading = false;


            // The retry sets the loading state before calling the subclass, so the next success or
            // error passes the mLoading check.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    erorRequst();
                }
            });
            // Shows the error message on the loading view, which offers the retry runnable just
            // set.
            DataLoadManager.newInstance().loadDataStyle(BaseApplication.getContext(), onLoad(), mDataLoadEntity.webDataError(errorMessage));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
