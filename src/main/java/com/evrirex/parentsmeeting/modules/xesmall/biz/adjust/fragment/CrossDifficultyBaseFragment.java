/*
 * Base class for the plan-adjust pages. It inflates the layout a subclass names, then calls
 * initView(View) once the view exists, and calls initData() and then initListener() once the
 * activity is created. This order means listeners are wired after views are found and after data
 * requests start. The class also builds fragments from a class and arguments and hands them to the
 * hosting CrossDifficultyBaseActivity to show. On each resume it styles the status bar white with
 * light content.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.base.BaseFragment;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.CrossDifficultyBaseActivity;

/**
 * Description: 二级页面基类，封装 fragment 创建方法，与 CrossDifficultyBaseActivity 共同完成 fragment 的跳转
 */

abstract public class CrossDifficultyBaseFragment extends BaseFragment {
    /**
     * 使用基类管理的 {@link #layoutId()} 创建视图
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(layoutId(), container, false);
    }

    /**
     * 视图创建后交给 {@link #initView(View)} 初始化
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept for onResume, which styles the status bar from this view.
        contentView = view;
        initView(view);
    }

    public final <T extends CrossDifficultyBaseFragment> T fragment(Class<T> clazz) {
        // Fragment.instantiate creates the class by name, so the target needs a public no-argument
        // constructor. The result is cast unchecked to T.
        return (T) instantiate(getActivity(), clazz.getName(), null);
    }

    public final <T extends CrossDifficultyBaseFragment> T fragment(Class<T> clazz, Bundle args) {
        return (T) instantiate(getActivity(), clazz.getName(), args);
    }

    /**
     * 通过 CrossDifficultyBaseActivity 跳转到目标 fragment
     */
    public <T extends CrossDifficultyBaseFragment> void startFragment(T fragment) {
        // mActivity is filled from getActivity when unset. The cast below requires the host to be
        // a CrossDifficultyBaseActivity.
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }
        ((CrossDifficultyBaseActivity) mActivity).startFragment(this, fragment, true, -1, false);
    }

    private View contentView;

    @LayoutRes
    protected abstract int layoutId();

    protected abstract void initView(View view);

    /**
     * Empty override of BaseFragment's hook; subclasses implement initView(View) instead.
     */
    @Override
    public void initView() {
    }

    public void onReStart() {
        // 给二级页面用的
    }

    private void updateBarStatus(View view) {
        View rl_app_title_main = view.findViewById(R.id.rl_app_title_main);
        // Layouts without an rl_app_title_main view, and fragments with no activity, leave the
        // status bar untouched.
        if (rl_app_title_main == null) {
            return;
        }
        if (mActivity == null) {
            return;
        }
        // On pad layouts the content root gets a white background and top padding equal to the
        // status bar height, keeping its other paddings. This makes content start below a
        // full-screen status bar. Elsewhere, only the status bar color is set to white.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity)) {
            ViewGroup viewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
            int statusHeight = XesBarUtils.getStatusBarHeight(mActivity);
            int bottom = viewGroup.getPaddingBottom();
            int left = viewGroup.getPaddingLeft();
            int right = viewGroup.getPaddingRight();
            int backgroundColor = ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF);
            viewGroup.setBackgroundColor(backgroundColor);
            viewGroup.setPadding(left, statusHeight, right, bottom);
            XesBarUtils.setFullStatusBar(mActivity);
            XesBarUtils.setStatusBarLight(mActivity);
        } else {
            int color = ContextCompat.getColor(mContext, R.color.COLOR_FFFFFF);
            XesBarUtils.setStatusBarColor(mActivity, color);
            XesBarUtils.setStatusBarLight(mActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBarStatus(contentView);
    }

    @Override
    public void initData(Bundle saveInstanceState) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs before initListener, and both run after onViewCreated, so fields set in
        // initView are ready.
        initData();
        initListener();
    }

    protected abstract void initData();

    protected abstract void initListener();
}
