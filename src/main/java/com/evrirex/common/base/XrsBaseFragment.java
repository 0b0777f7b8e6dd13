/*
 * Fragment template: onViewCreated keeps the view, then onActivityCreated calls initUi, initView
 * and initData in that order, so each step can use what the earlier ones set.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * 模板 Fragment：视图建好后依次 initUi、initView、initData
 */
public abstract class XrsBaseFragment extends Fragment {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected Activity mActivity;
    /**
     * onCreateView 返回的视图，initView 从它找子视图
     */
    protected View mView;
    protected ShareDataManager mShareDataManager;
    /**
     * Null unless a subclass overrides initUi; it is assigned before initView runs.
     */
    protected XrsUiManagerInterface mUiManager;
    protected BaseApplication mBaseApplication;
    /**
     * 页面里打开的 BasePager，由页面自己在销毁时释放
     */
    protected List<BasePager> mLstPager = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();
        mShareDataManager = ShareDataManager.getInstance();
        mBaseApplication = BaseApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When onCreateView returns no view, this callback doesn't run and mView stays null.
        mView = view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initView can search mView.
        mUiManager = initUi();
        initView();
        // The bundle is null on first creation and holds saved state after re-creation.
        initData(savedInstanceState);
    }

    /**
     * 页面没有自己的 UI 管理时为 null
     */
    public XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * 子视图在 onCreateView 里找好的页面不必覆写
     */
    public void initView() {
    }

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 宿主页面按返回键时先交给 Fragment，返回 true 表示已处理
     */
    public boolean onBackPressed() {
        // The default of false lets the host apply its normal back behaviour.
        return false;
    }
}
