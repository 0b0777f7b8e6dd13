/*
 * Base FrameLayout for plugin views. Every constructor stores the context and runs inits, which
 * picks the layout id, inflates it into this view, and then calls the initViews and initData hooks
 * in that order. The layout id comes from the int constructor argument when it is nonzero, and
 * otherwise from the subclass's getLayoutId. viewLevelTag is set and compared by
 * LivePluginLevelUtil to order plugins within a parent, and an optional close listener can be
 * attached.
 */
package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 插件的基类，所有的插件view都继承于此
 */
public abstract class BaseLivePluginView extends FrameLayout {

    /**
     * 子类需要重写此方法来设置布局
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * Stacking level written by LivePluginLevelUtil.getLevel; a higher value places the view
     * later, that is above, among its siblings.
     */
    public int viewLevelTag;
    /**
     * inflate 布局后返回的视图
     */
    private View RootView;

    protected int layoutId = 0;

    public Context mContext;

    public BaseLivePluginView(@NonNull Context context) {
        super(context);
        mContext = context;
        inits();
    }

    public BaseLivePluginView(@NonNull Context context, int layoutId) {
        super(context);
        mContext = context;
        this.layoutId = layoutId;
        inits();
    }

    public BaseLivePluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        inits();
    }

    public BaseLivePluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inits();
    }

    /**
     * Runs inside the base constructor, so subclass field initialisers have not run yet when
     * getLayoutId, initViews and initData are called.
     */
    protected void inits() {
        // 0 means no id was supplied; the int constructor assigns layoutId before calling inits,
        // so its value takes precedence over getLayoutId.
        if (layoutId == 0) {
            layoutId = getLayoutId();
        }
        // Inflating with a non-null root attaches the layout to this view, and inflate then
        // returns that root, so RootView is this view itself.
        RootView = LayoutInflater.from(getContext()).inflate(layoutId, this);
        initViews();
        initData();
    }

    public void initViews() {

    }

    public void initData() {

    }

    public View getInflateView() {
        return RootView;
    }

    public interface OnPagerViewClose {
        public void onClose(BaseLivePluginView pluginView);
    }

    public OnPagerViewClose pagerViewClose;

    public void setPagerClose(OnPagerViewClose pagerViewClose) {
        this.pagerViewClose = pagerViewClose;
    }

}
