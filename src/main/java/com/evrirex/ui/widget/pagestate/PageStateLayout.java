/*
 * Swaps overlay pages for loading, empty, no-network and server-error states over a single content
 * child, which is captured when inflation finishes or when onContentViewAdded is called. Layout
 * ids, hint texts, background colors, paddings and the loading style are read once from XML
 * attributes, and the public show methods may override the loading style and type later. Every
 * state change goes through showPage: it removes all children except the content, builds and adds
 * the view for the new state, toggles the content's visibility and notifies the state listener.
 * The dialog loading style needs an Activity from attachToActivity, and the window callbacks pause
 * or resume the dialog's loading view.
 */
package com.evrirex.ui.widget.pagestate;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.component.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

/**
 * 页面状态布局，封装所有异常页面状态
 */
public class PageStateLayout extends RelativeLayout implements PageStateChange {
    /**
     * Fallback text used when the loadingHint attribute is missing or empty.
     */
    private static final String DEFAULT_LOADING_HINT = "加载中...";
    /**
     * 异常状态
     */
    /**
     * 无网络
     */
    public static final int PAGE_STATE_ERROR_NET = -1;
    /**
     * 服务器异常
     */
    public static final int PAGE_STATE_ERROR_SERVER = -2;
    /**
     * 无内容显示异常
     */
    public static final int PAGE_STATE_EMPTY = -3;
    /**
     * 数据加载中
     */
    public static final int PAGE_STATE_LOADING = -4;
    /**
     * 正常状态
     */
    /**
     * 有内容正常显示正常
     */
    public static final int PAGE_STATE_CONTENT = 0;
    /**
     * 加载样式
     */
    /**
     * 普通加载样式
     */
    public static final int LOADING_STYLE_NORMAL = 1;
    /**
     * 弹框加载样式
     */
    public static final int LOADING_STYLE_DIALOG = 2;
    /**
     * 加载内容显示样式
     */
    /**
     * 空内容显示
     */
    public static final int LOADING_TYPE_EMPTY = 1;
    /**
     * 加载过程中内容显示
     */
    public static final int LOADING_TYPE_CONTENT = 2;
    /**
     * When true, each overlay and the content layout are made clickable, so a touch on an overlay
     * is taken by that overlay.
     */
    protected boolean isChildClickable = true;
    /**
     * 各种状态布局
     */
    protected int emptyResId;
    /**
     * A value of 0 or less makes the matching getter return null, so nothing is added for that
     * state and the content stays visible.
     */
    protected int errorNetResId;
    protected int errorServerResId;
    protected int loadingResId;
    /**
     * Hints are written only into the library's default layouts; a custom layout keeps its own
     * text.
     */
    protected String loadingHint;
    protected String emptyHint;
    protected String errorNetHint;
    protected String errorServerHint;
    /**
     * A color of 0 (fully transparent) is skipped by the error and empty getters, so the layout's
     * own background stays.
     */
    protected int loadingBgColor;
    protected int emptyBgColor;
    protected int errorNetBgColor;
    protected int errorServerBgColor;
    /**
     * 内容布局
     */
    protected ViewGroup contentLayout;
    /**
     * 对应状态下的点击位置
     */
    protected int errorServerClickResId;
    /**
     * Both retry ids default to the same view id; a custom error layout without that id gets no
     * click handler.
     */
    protected int errorNetClickResId;
    /**
     * 加载页面样式
     */
    protected int loadingStyle;
    /**
     * 加载页面类型
     */
    protected int loadingType;
    /**
     * 当前页面状态
     */
    protected int curPageState = PAGE_STATE_LOADING;
    /**
     * 当前扩展页面布局
     */
    protected View curExtraPageView;
    /**
     * 子View距离母布局的padding值
     */
    protected int childViewPaddingTop, childViewPaddingBottom;
    protected LayoutInflater layoutInflater;
    protected OnStatePageClickListener onStatePageClickListener;
    protected OnPageStateChangeListener onPageStateChangeListener;
    protected Activity mActivity;
    /**
     * At most one dialog is tracked; each dialog-style loading call dismisses it and creates a new
     * one.
     */
    private PageStateLoadingDialog pageStateLoadingDialog;

    public PageStateLayout(Context context) {
        this(context, null);
    }

    public PageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflater must exist before initAttrs, since every overlay is inflated through it.
     */
    public PageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layoutInflater = LayoutInflater.from(getContext());
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * Reads attributes with no default style, so only XML values or the fallbacks given here
     * apply.
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PageStateLayout, 0, 0);
        try {
            emptyResId = typedArray.getResourceId(R.styleable.PageStateLayout_emptyLayoutId, com.evrirex.ui.component.R.layout.page_state_empty);
            errorNetResId = typedArray.getResourceId(R.styleable.PageStateLayout_errorNetLayoutId, com.evrirex.ui.component.R.layout.page_state_error_net);
            errorServerResId = typedArray.getResourceId(R.styleable.PageStateLayout_errorServerLayoutId, com.evrirex.ui.component.R.layout.page_state_error_server);
            loadingResId = typedArray.getResourceId(R.styleable.PageStateLayout_loadingLayoutId, R.layout.page_state_loading);
            errorServerClickResId = typedArray.getResourceId(R.styleable.PageStateLayout_errorServerClickId, R.id.page_state_btn_error_retry);
            errorNetClickResId = typedArray.getResourceId(R.styleable.PageStateLayout_errorNetClickId, R.id.page_state_btn_error_retry);
            loadingStyle = typedArray.getInt(R.styleable.PageStateLayout_loadStyle, LOADING_STYLE_NORMAL);
            loadingType = typedArray.getInt(R.styleable.PageStateLayout_loadType, LOADING_TYPE_EMPTY);
            loadingHint = typedArray.getString(R.styleable.PageStateLayout_loadingHint);
            emptyHint = typedArray.getString(R.styleable.PageStateLayout_emptyHint);
            errorNetHint = typedArray.getString(R.styleable.PageStateLayout_errorNetHint);
            errorServerHint = typedArray.getString(R.styleable.PageStateLayout_errorServerHint);
            // A single default color is shared as the fallback for all four state backgrounds.
            int defaultColor = getResources().getColor(R.color.page_bg_default);
            int colorBg;
            colorBg = typedArray.getColor(R.styleable.PageStateLayout_loadingLayoutBg, defaultColor);
            loadingBgColor = colorBg;
            colorBg = typedArray.getColor(R.styleable.PageStateLayout_emptyLayoutBg, defaultColor);
            emptyBgColor = colorBg;
            colorBg = typedArray.getColor(R.styleable.PageStateLayout_errorNetLayoutBg, defaultColor);
            errorNetBgColor = colorBg;
            colorBg = typedArray.getColor(R.styleable.PageStateLayout_errorServerLayoutBg, defaultColor);
            errorServerBgColor = colorBg;
            childViewPaddingTop = typedArray.getDimensionPixelSize(R.styleable.PageStateLayout_childViewPaddingTop, 0);
            childViewPaddingBottom = typedArray.getDimensionPixelSize(R.styleable.PageStateLayout_childViewPaddingBottom, 0);
            isChildClickable = typedArray.getBoolean(R.styleable.PageStateLayout_isChildClickable, true);
            if (TextUtils.isEmpty(loadingHint)) {
                loadingHint = DEFAULT_LOADING_HINT;
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            typedArray.recycle();
        }
    }

    /**
     * Only needed for LOADING_STYLE_DIALOG; without an Activity, dialog-style loading shows
     * nothing.
     */
    public void attachToActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void showContent() {
        showPage(PageStateLayout.PAGE_STATE_CONTENT);
    }

    /**
     * Any int is accepted; a value that matches no state adds no overlay and leaves the content
     * visible, as the content state does.
     */
    @Override
    public void showError(int pageState) {
        showPage(pageState);
    }

    public void showErrorServer() {
        showError(PageStateLayout.PAGE_STATE_ERROR_SERVER);
    }

    public void showErrorNet() {
        showError(PageStateLayout.PAGE_STATE_ERROR_NET);
    }

    @Override
    public void showEmpty() {
        showPage(PageStateLayout.PAGE_STATE_EMPTY);
    }

    /**
     * The style and type are stored in fields, so they also apply to later loading calls made
     * through showPage.
     */
    @Override
    public void showLoading(int loadStyle, int loadType) {
        loadingStyle = loadStyle;
        loadingType = loadType;
        showPage(PageStateLayout.PAGE_STATE_LOADING);
    }

    /**
     * 对外切换页面状态
     *
     * @param pageState 切换到的状态
     */
    private void showPage(int pageState) {
        // With no children, or before contentLayout is captured, the call is dropped and
        // curPageState is left unchanged.
        int childCount = getChildCount();
        if (childCount < 1) {
            return;
        }
        if (contentLayout == null) {
            return;
        }

        // Walking backwards keeps the remaining indices valid while overlays are removed; only
        // contentLayout survives.
        for (int i = childCount - 1; i >= 0; i--) {
            View childView = getChildAt(i);
            if (childView != contentLayout) {
                removeView(childView);
            }

        }
        curPageState = pageState;
        // For example, showErrorNet() arrives here with -1: the no-network layout is inflated and
        // added, the content becomes INVISIBLE, any loading dialog is dismissed, and the listener
        // then gets -1.
        curExtraPageView = handPageByState(pageState);
        if (onPageStateChangeListener != null) {
            onPageStateChangeListener.onPageStateChanged(pageState);
        }
    }

    /**
     * 根据状态处理页面布局
     */
    protected View handPageByState(int state) {
        // Returns the overlay that was added, or null for content, dialog loading or a missing
        // layout; the result becomes curExtraPageView.
        View view = null;
        boolean isContentShow = true;
        switch (state) {
            case PAGE_STATE_LOADING:
                // The dialog style adds no child view, so the content stays visible under the
                // dialog.
                if (loadingStyle == LOADING_STYLE_DIALOG) {
                    if (mActivity != null) {
                        if (pageStateLoadingDialog != null) {
                            pageStateLoadingDialog.dismiss();
                        }
                        pageStateLoadingDialog = new PageStateLoadingDialog(mActivity);
                        pageStateLoadingDialog.show();
                    }
                } else {
                    // Loading overlays do not clear isContentShow; the content stays VISIBLE and
                    // the loading layout is drawn over it.
                    view = getLoadingLayout();
                    if (view != null) {
                        addView(view);
                    }
                }
                break;
            case PAGE_STATE_ERROR_NET:
                view = getErrorNetLayout();
                if (view != null) {
                    addView(view);
                    isContentShow = false;
                }
                break;
            case PAGE_STATE_ERROR_SERVER:
                view = getErrorServerLayout();
                if (view != null) {
                    addView(view);
                    isContentShow = false;
                }
                break;
            case PAGE_STATE_EMPTY:
                view = getEmptyLayout();
                if (view != null) {
                    addView(view);
                    isContentShow = false;
                }
                break;
            default:
                break;
        }
        // INVISIBLE keeps the content's layout size, so a relative-positioned overlay keeps the
        // same bounds.
        contentLayout.setVisibility(isContentShow ? View.VISIBLE : View.INVISIBLE);
        // Leaving the loading state always closes a dialog left from an earlier dialog-style load.
        if (pageStateLoadingDialog != null && state != PAGE_STATE_LOADING) {
            pageStateLoadingDialog.dismiss();
        }
        // A clickable overlay takes the touches, so taps do not reach the content beneath it.
        if (view != null && isChildClickable) {
            view.setClickable(true);
        }
        return view;
    }

    //get 各种异常状态的显示布局

    /**
     * 获取无网络页面
     */
    protected ViewGroup getErrorNetLayout() {
        // Inflated with this layout as parent but not attached, so the RelativeLayout params from
        // XML are kept; showPage adds the view itself.
        if (errorNetResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(errorNetResId, this, false);
            // Color and hint apply only to the default layout, whose message view id is known to
            // exist.
            if (errorNetResId == com.evrirex.ui.component.R.layout.page_state_error_net) {
                if (errorNetBgColor != 0) {
                    viewGroup.setBackgroundColor(errorNetBgColor);
                }
                if (!TextUtils.isEmpty(errorNetHint)) {
                    TextView textView = viewGroup.findViewById(com.evrirex.ui.component.R.id.page_state_tv_error_msg);
                    textView.setText(errorNetHint);
                }
            }
            // The retry click goes to onStatePageClickListener if one is set; the analytics helper
            // is called in either case.
            View errorReloadView = viewGroup.findViewById(errorNetClickResId);
            if (errorReloadView != null) {
                errorReloadView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (onStatePageClickListener != null) {
                            onStatePageClickListener.onErrorNetStateClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Horizontal padding is set to 0; only the top and bottom child paddings from
            // attributes are applied.
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    /**
     * 获取服务器错误布局
     */
    protected ViewGroup getErrorServerLayout() {
        // Same steps as the no-network layout, but with the server color, hint and click id, and a
        // server-error callback.
        if (errorServerResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(errorServerResId, this, false);
            if (errorServerResId == com.evrirex.ui.component.R.layout.page_state_error_server) {
                if (errorServerBgColor != 0) {
                    viewGroup.setBackgroundColor(errorServerBgColor);
                }
                if (!TextUtils.isEmpty(errorServerHint)) {
                    TextView textView = viewGroup.findViewById(com.evrirex.ui.component.R.id.page_state_tv_error_msg);
                    textView.setText(errorServerHint);
                }
            }
            View errorReloadView = viewGroup.findViewById(errorServerClickResId);
            if (errorReloadView != null) {
                errorReloadView.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (onStatePageClickListener != null) {
                            onStatePageClickListener.onErrorServerStateClick();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    /**
     * 获取无内容布局
     */
    protected ViewGroup getEmptyLayout() {
        // The empty layout gets no click handler, only background, hint and padding.
        if (emptyResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(emptyResId, this, false);
            if (emptyResId == com.evrirex.ui.component.R.layout.page_state_empty) {
                if (emptyBgColor != 0) {
                    viewGroup.setBackgroundColor(emptyBgColor);
                }
                if (!TextUtils.isEmpty(emptyHint)) {
                    TextView textView = viewGroup.findViewById(com.evrirex.ui.component.R.id.page_state_tv_empty_msg);
                    textView.setText(emptyHint);
                }
            }
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    /**
     * 获取加载中布局
     */
    protected ViewGroup getLoadingLayout() {
        ViewGroup viewGroup = null;
        // Padding is applied before the default-layout check, so a custom loading layout also gets
        // it.
        if (loadingResId > 0) {
            viewGroup = (ViewGroup) layoutInflater.inflate(loadingResId, this, false);
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            if (loadingResId == R.layout.page_state_loading) {
                TextView loadingMsgView = viewGroup.findViewById(R.id.page_state_tv_loading_msg);
                loadingMsgView.setText(loadingHint);
                ViewGroup loadingLayout = viewGroup.findViewById(R.id.page_state_ll_container);
                // Content type: the outer view is transparent and only the inner container gets
                // the loading drawable plus a visible hint, so the content shows around it. Empty
                // type: the outer view takes loadingBgColor and the hint is hidden. Any other
                // value skips both branches.
                if (loadingType == LOADING_TYPE_CONTENT) {
                    viewGroup.setBackgroundColor(Color.TRANSPARENT);
                    loadingLayout.setBackgroundResource(R.drawable.ic_common_loading_bg);
                    loadingMsgView.setVisibility(VISIBLE);
                } else if (loadingType == LOADING_TYPE_EMPTY) {
                    loadingLayout.setBackgroundColor(Color.TRANSPARENT);
                    viewGroup.setBackgroundColor(loadingBgColor);
                    loadingMsgView.setVisibility(INVISIBLE);
                }
                // The loading animation is started on every inflation, because each showPage call
                // builds a new view.
                XesCommonLoadingView loadingView = viewGroup.findViewById(R.id.xes_comm_load_view);
                loadingView.startLoadingView();
            }
        }
        return viewGroup;
    }

    /**
     * 子view添加完成后调用的回调方法
     */
    public void onContentViewAdded() {
        // Only exactly one child counts as content; with zero or several, contentLayout stays as
        // it was and showPage may keep returning early.
        if (getChildCount() != 1) {
            return;
        }
        // The child must be a ViewGroup, or the cast throws.
        contentLayout = (ViewGroup) getChildAt(0);
        if (isChildClickable) {
            contentLayout.setClickable(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Captures a single XML child as the content once inflation ends; content added in code
        // needs onContentViewAdded called after it is added.
        super.onFinishInflate();
        onContentViewAdded();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the dialog's loading view when the layout is attached again while the dialog is
        // still showing.
        if (pageStateLoadingDialog != null && pageStateLoadingDialog.isShowing()) {
            pageStateLoadingDialog.startLoadingView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the dialog's loading view on detach, but leaves the dialog itself open.
        if (pageStateLoadingDialog != null && pageStateLoadingDialog.isShowing()) {
            pageStateLoadingDialog.stopLoadView();
        }

    }

    /**
     * Called at the end of each showPage that gets past its guards, even when the state is
     * unchanged.
     */
    public void setOnPageStateChangeListener(OnPageStateChangeListener onPageStateChangeListener) {
        this.onPageStateChangeListener = onPageStateChangeListener;
    }

    public void setOnStatePageClickListener(OnStatePageClickListener onStatePageClickListener) {
        this.onStatePageClickListener = onStatePageClickListener;
    }

    /**
     * Each method fires from the retry view of its error layout.
     */
    public interface OnStatePageClickListener {
        void onErrorNetStateClick();

        void onErrorServerStateClick();
    }

    public interface OnPageStateChangeListener {
        void onPageStateChanged(int pageState);
    }


}
