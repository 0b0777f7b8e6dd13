/*
 * Base for a piece of UI embedded in a page: the constructors fill the context, entity and
 * shared-data fields, call init, then build the view with initView, while initData and
 * initListener are left for the owner to call. The lifecycle hooks are empty and are driven by the
 * host, as XesActivity does for its mPager.
 */
package com.evrirex.common.base;

import android.content.Context;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面里的一块独立界面：构造时建好 View（initView），数据由 initData 绑定，生命周期跟随宿主页面
 */
public abstract class BasePager<T> {
    protected String TAG = getClass().getSimpleName();
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected View mView;
    protected T mEntity;
    protected ShareDataManager mShareDataManager;
    protected BaseApplication mBaseApplication = BaseApplication.getInstance();
    /** 这块界面里再嵌套的 Pager */
    protected List<BasePager> mLstPager = new ArrayList<>();

    /**
     * Leaves context, view and shared data null; neither init nor initView is called.
     */
    public BasePager() {
    }

    public BasePager(Context context) {
        this(context, true);
    }

    public BasePager(Context context, boolean isNewView) {
        mContext = context;
        mShareDataManager = ShareDataManager.getInstance();
        init(context);
        // initView runs inside the superclass constructor, before the subclass's field
        // initializers, so it must not rely on fields set there.
        if (isNewView) {
            mView = initView();
        }
    }

    public BasePager(Context context, T entity, boolean isNewView) {
        mContext = context;
        // Set before init and initView so both can read the entity.
        mEntity = entity;
        mShareDataManager = ShareDataManager.getInstance();
        init(context);
        if (isNewView) {
            mView = initView();
        }
    }

    /**
     * 建界面前的准备，子类按需覆盖
     */
    protected void init(Context context) {
    }

    /**
     * 创建界面
     */
    public abstract View initView();

    /**
     * 绑定数据
     */
    public abstract void initData();

    /**
     * 设置监听
     */
    public void initListener() {
    }

    public View getRootView() {
        return mView;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    protected void showToast(String msg) {
        XesToastUtils.showToast(msg);
    }
}
