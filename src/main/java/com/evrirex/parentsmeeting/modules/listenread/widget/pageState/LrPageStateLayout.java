/*
 * Wraps a single content ViewGroup and shows a loading, empty, network-error or server-error page
 * over it. The content arrives as the one XML child or through setContentView; showContent,
 * showLoading, showEmpty and the showError variants then all funnel into showPage. showPage
 * removes every child except the content, records the new state and lets handPageByState inflate
 * and add the matching page, hide the content for empty and error pages, and stop any loading
 * animation or dialog once the state leaves loading. Layout ids, hints, colours and paddings come
 * from XML attributes or setters and are read each time a page is built.
 */
package com.evrirex.parentsmeeting.modules.listenread.widget.pageState;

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
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

/**
 * LrPageStateLayout放置一个子元素，子元素必须是ViewGroup
 *
 */
public class LrPageStateLayout extends RelativeLayout implements LrIPageStateChange {
    /**
     * 空页面
     */
    public static final int PAGE_STATE_EMPTY = -3;
    /**
     * 服务器错误
     */
    public static final int PAGE_STATE_ERROR_SERVER = -2;
    /**
     * 网络错误
     */
    public static final int PAGE_STATE_ERROR_NET = -1;
    /**
     * 主要内容
     */
    public static final int PAGE_STATE_CONTENT = 0;
    /**
     * 加载页面
     */
    public static final int PAGE_STATE_LOADING = -4;

    /**
     * 整个屏幕的加载中（底色全灰，展示logo）
     */
    public static final int LOADING_TYPE_EMPTY = 1;
    /**
     * 底部展示加载logo（不是整个屏幕都置灰）
     */
    public static final int LOADING_TYPE_CONTENT = 2;

    /**
     * 加载页面
     */
    public static final int LOADING_STYLE_NORMAL = 1;
    /**
     * 加载对话框
     */
    public static final int LOADING_STYLE_DIALOG = 2;
    /**
     * Used when the loadingHint attribute is missing or empty, so the default loading page always
     * has text to show.
     */
    public static final String DEFAULT_LOADING_HINT = "加载中...";
    /**
     * Host for the loading dialog, set through attachToActivity; while it is null, dialog-style
     * loading shows nothing at all.
     */
    protected Activity mActivity;
    /**
     * Top and bottom paddings are applied to every inflated state page, whose left and right
     * padding is forced to zero.
     */
    protected int childViewPaddingBottom = 0;
    /**
     * When true, the content and each added state page are made clickable, so they consume touches
     * instead of letting them fall through to views beneath.
     */
    protected boolean isChildClickable = true;
    protected OnPageStateChangeListener onPageStateChangeListener;
    /**
     * 当前页面状态
     */
    protected int curPageState = PAGE_STATE_LOADING;
    /**
     * Both are read only when a loading page is built, so their setters take effect on the next
     * showPage(PAGE_STATE_LOADING); showLoading overwrites both.
     */
    protected int loadingType;
    protected int loadingStyle;
    /**
     * A layout id of zero or less disables that page: its getter returns null, nothing is added
     * and the content stays visible.
     */
    protected int emptyResId;
    protected int loadingResId;
    protected int errorNetResId;
    protected int errorServerResId;
    protected OnStatePageClickListener onStatePageClickListener;
    /**
     * Applied only when the matching default layout is in use; a value of 0 (fully transparent) is
     * skipped, so the layout keeps its own background.
     */
    protected int loadingBgColor;
    protected int emptyBgColor;
    protected int errorNetBgColor;
    protected int errorServerBgColor;
    /**
     * Null or empty hints leave the default layout's own text in place, except loadingHint, which
     * the constructor fills with DEFAULT_LOADING_HINT.
     */
    protected String loadingHint;
    protected String emptyHint;
    protected String errorNetHint;
    protected String errorServerHint;
    /**
     * The only child that showPage keeps; while it is null, showPage returns without changing
     * anything.
     */
    protected ViewGroup contentLayout;
    @SuppressWarnings("CanBeFinal")
    protected LayoutInflater layoutInflater;
    /**
     * The state page added by the last showPage, or null for the content state, for dialog-style
     * loading, or when the page's layout id is disabled.
     */
    protected View curExtraPageView;
    /**
     * Kept after its page is removed so a later state change or detach can still stop the
     * animation.
     */
    private XesCommonLoadingView loadingView;
    private LrPageLoadingDialog lrPageLoadingDialog;
    protected int childViewPaddingTop;

    public LrPageStateLayout(Context context) {
        this(context, null);
    }

    public LrPageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrPageStateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(getContext());

        // The defStyle argument only goes to the superclass; these attributes resolve with no
        // default style.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .LrPageStateLayout, 0, 0);
        try {
            emptyResId = a.getResourceId(R.styleable.LrPageStateLayout_emptyLayoutId,
                    R.layout.lr_common_layout_default_page_state_empty);
            errorNetResId = a.getResourceId(R.styleable.LrPageStateLayout_errorNetLayoutId,
                    R.layout.lr_layout_default_page_state_error_net);
            errorServerResId = a.getResourceId(R.styleable.LrPageStateLayout_errorServerLayoutId,
                    R.layout.lr_layout_default_page_state_error_server);
            loadingResId = a.getResourceId(R.styleable.LrPageStateLayout_loadingLayoutId,
                    R.layout.lr_layout_default_page_state_loading);
            loadingStyle = a.getInt(R.styleable.LrPageStateLayout_pageLoadingStyle, LOADING_STYLE_NORMAL);
            loadingType = a.getInt(R.styleable.LrPageStateLayout_pageLoadingType, LOADING_TYPE_EMPTY);

            loadingHint = a.getString(R.styleable.LrPageStateLayout_loadingHint);
            emptyHint = a.getString(R.styleable.LrPageStateLayout_emptyHint);
            errorNetHint = a.getString(R.styleable.LrPageStateLayout_errorNetHint);
            errorServerHint = a.getString(R.styleable.LrPageStateLayout_errorServerHint);

            // One shared fallback, so each state page gets the common page background unless its
            // own attribute is set.
            int defaultBgColor = getResources().getColor(R.color.ct_ctcommon_color_page_bg_default);
            loadingBgColor = a.getColor(R.styleable.LrPageStateLayout_loadingLayoutBg, defaultBgColor);
            emptyBgColor = a.getColor(R.styleable.LrPageStateLayout_emptyLayoutBg, defaultBgColor);
            errorNetBgColor = a.getColor(R.styleable.LrPageStateLayout_errorNetLayoutBg, defaultBgColor);
            errorServerBgColor = a.getColor(R.styleable.LrPageStateLayout_errorServerLayoutBg, defaultBgColor);

            childViewPaddingTop = a.getDimensionPixelSize(R.styleable.LrPageStateLayout_childViewPaddingTop, 0);
            childViewPaddingBottom = a.getDimensionPixelSize(R.styleable.LrPageStateLayout_childViewPaddingBottom, 0);
            isChildClickable = a.getBoolean(R.styleable.LrPageStateLayout_isChildClickable, true);

            if (TextUtils.isEmpty(loadingHint)) {
                loadingHint = DEFAULT_LOADING_HINT;
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Picks up a content child declared in XML; with no XML child nothing is set until
        // setContentView is called.
        onContentViewAdded();
    }

    /**
     * Acts only when exactly one child exists; with zero or several children, contentLayout keeps
     * its previous value and the clickable flag is not applied here.
     */
    public void onContentViewAdded() {
        if (getChildCount() != 1) {
            return;
        }
        contentLayout = (ViewGroup) this.getChildAt(0);
        if (isChildClickable) {
            contentLayout.setClickable(true);
        }
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    public void setContentView(int layoutResId) {
        setContentView(layoutResId, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflating with this as parent but attachToRoot false gives the root proper layout params
     * without adding it, leaving the insertion to the overload below.
     */
    public void setContentView(int layoutResId, RelativeLayout.LayoutParams layoutParams) {
        setContentView((ViewGroup) layoutInflater.inflate(layoutResId, this, false), layoutParams);
    }

    public void setContentView(ViewGroup contentView) {
        setContentView(contentView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * The new view goes in at index 0, pushing the old content to index 1, where it is removed.
     * Example: children [oldContent, errorPage] become [new, oldContent, errorPage], then [new,
     * errorPage]. If a state page is present, the child count is above one, so onContentViewAdded
     * does not mark the new content clickable.
     */
    public void setContentView(ViewGroup contentView, RelativeLayout.LayoutParams layoutParams) {
        final boolean hadContentView = contentLayout != null;
        this.addView(contentView, 0, layoutParams);
        if (hadContentView) {
            View nextChild = getChildAt(1);
            if (nextChild == this.contentLayout) {
                this.removeView(nextChild);
            }
        }
        this.contentLayout = contentView;
        onContentViewAdded();
    }

    public void setOnPageStateChangeListener(OnPageStateChangeListener onPageStateChangeListener) {
        this.onPageStateChangeListener = onPageStateChangeListener;
    }

    public void setOnStatePageClickListener(OnStatePageClickListener onStatePageClickListener) {
        this.onStatePageClickListener = onStatePageClickListener;
    }

    public void setLoadingStyle(int loadingStyle) {
        this.loadingStyle = loadingStyle;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    @Override
    public void showContent() {
        showPage(PAGE_STATE_CONTENT);
    }

    /**
     * Error code 1 shows the network page, and 2 or 3 show the server page; any other code leaves
     * the current page as it is.
     */
    @Override
    public void showError(LrPageError error) {
        int errCode = error.getErrCode();
        if (errCode == 1) {
            showErrorNet();
        } else if (errCode == 2) {
            showErrorServer();
        } else if (errCode == 3) {
            showErrorCode();
        }
    }

    public void showErrorServer() {
        showError(PAGE_STATE_ERROR_SERVER);
    }

    public void showErrorNet() {
        showError(PAGE_STATE_ERROR_NET);
    }

    /**
     * Shows the same server-error page as showErrorServer.
     */
    public void showErrorCode() {
        showError(PAGE_STATE_ERROR_SERVER);
    }

    public void showError(int errorStateId) {
        showPage(errorStateId);
    }

    @Override
    public void showEmpty() {
        showPage(PAGE_STATE_EMPTY);
    }

    /**
     * Stores style and type before showPage, because getLoadingLayout and handPageByState read the
     * fields rather than taking parameters.
     */
    @Override
    public void showLoading(int loadingStyle, int loadingType) {
        this.loadingStyle = loadingStyle;
        this.loadingType = loadingType;
        showPage(PAGE_STATE_LOADING);
    }

    /**
     * Any int is accepted; a value that is not one of the page constants removes the state pages
     * and shows the content, as PAGE_STATE_CONTENT does.
     */
    public void showPage(int pageState) {
        int childCount = getChildCount();
        if (childCount < 1 || contentLayout == null) {
            return;
        }
        // Iterates backwards so removals do not shift the children still to be visited. Example:
        // [content, loading, error] removes index 2, then 1, and keeps index 0.
        for (int i = childCount - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != contentLayout) {
                removeView(child);
            }
        }
        curPageState = pageState;
        curExtraPageView = handPageByState(pageState);
        // Notified after the new page is in place, and also when the state is the same as before.
        if (onPageStateChangeListener != null) {
            onPageStateChangeListener.onPageStateChanged(pageState);
        }
    }

    public void attachToActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Returns the view it added, or null when nothing was added, which showPage stores as
     * curExtraPageView.
     */
    protected View handPageByState(int state) {
        View addedView = null;
        // content stays visible unless an empty/error page covers it
        boolean continueShow = true;
        switch (state) {
            case PAGE_STATE_LOADING:
                // Any existing dialog is dismissed before a new one is created, so repeated
                // loading calls do not stack dialogs.
                if (loadingStyle == LOADING_STYLE_DIALOG) {
                    if (mActivity != null) {
                        if (lrPageLoadingDialog != null) {
                            lrPageLoadingDialog.dismiss();
                        }
                        lrPageLoadingDialog = new LrPageLoadingDialog(mActivity);
                        lrPageLoadingDialog.show();
                    }
                } else {
                    // Normal loading leaves continueShow true, so the content stays visible under
                    // the loading page.
                    addedView = getLoadingLayout();
                    if (addedView != null) {
                        addView(addedView);
                    }
                }
                break;
            case PAGE_STATE_EMPTY:
                addedView = getEmptyLayout();
                if (addedView != null) {
                    addView(addedView);
                    continueShow = false;
                }
                break;
            case PAGE_STATE_ERROR_NET:
                addedView = getErrorNetLayout();
                if (addedView != null) {
                    addView(addedView);
                    continueShow = false;
                }
                break;
            case PAGE_STATE_ERROR_SERVER:
                addedView = getErrorServerLayout();
                if (addedView != null) {
                    addView(addedView);
                    continueShow = false;
                }
                break;
            // The content state and unknown values add nothing, so after showPage's cleanup only
            // the content remains, visible.
            default:
                break;
        }

        // INVISIBLE rather than GONE keeps the content's layout size while a state page covers it.
        contentLayout.setVisibility(continueShow ? VISIBLE : INVISIBLE);
        // Cleanup runs for every non-loading state, so leaving loading stops the spinner and
        // closes the dialog whichever page comes next.
        if (loadingView != null && state != PAGE_STATE_LOADING) {
            loadingView.stopLoadingView();
        }
        if (lrPageLoadingDialog != null && state != PAGE_STATE_LOADING) {
            lrPageLoadingDialog.dismiss();
        }
        if (addedView != null && isChildClickable) {
            addedView.setClickable(true);
        }
        return addedView;
    }

    protected ViewGroup getErrorNetLayout() {
        if (errorNetResId > 0) {
            ViewGroup errorNetView = (ViewGroup) layoutInflater.inflate(errorNetResId, this, false);
            // Background, hint and retry wiring apply only to the default layout; a custom layout
            // is used as inflated, apart from the padding below.
            if (errorNetResId == R.layout.lr_layout_default_page_state_error_net) {
                if (errorNetBgColor != 0) {
                    errorNetView.setBackgroundColor(errorNetBgColor);
                }
                if (!TextUtils.isEmpty(errorNetHint)) {
                    TextView tvMsg = errorNetView.findViewById(R.id.ct_ctcommon_tv_error_msg);
                    tvMsg.setText(errorNetHint);
                }
                // The retry click goes to onErrorNetStateClick if a listener is set, then is
                // reported to the analytics tracker either way.
                View btnRetry = errorNetView.findViewById(R.id.ct_ctcommon_btn_error_retry);
                if (btnRetry != null) {
                    btnRetry.setOnClickListener(new OnClickListener() {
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
            }
            // Padding is applied to default and custom layouts alike.
            errorNetView.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return errorNetView;
        } else {
            return null;
        }
    }

    /**
     * Works like getErrorNetLayout, but with the server-error layout, hint and colour, and its
     * retry button calls onErrorServerStateClick.
     */
    protected ViewGroup getErrorServerLayout() {
        if (errorServerResId > 0) {
            ViewGroup errorServerView = (ViewGroup) layoutInflater.inflate(errorServerResId, this, false);
            if (errorServerResId == R.layout.lr_layout_default_page_state_error_server) {
                if (errorServerBgColor != 0) {
                    errorServerView.setBackgroundColor(errorServerBgColor);
                }
                if (!TextUtils.isEmpty(errorServerHint)) {
                    TextView tvMsg = errorServerView.findViewById(R.id.ct_ctcommon_tv_error_msg);
                    tvMsg.setText(errorServerHint);
                }
                View btnRetry = errorServerView.findViewById(R.id.ct_ctcommon_btn_error_retry);
                if (btnRetry != null) {
                    btnRetry.setOnClickListener(new OnClickListener() {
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
            }
            errorServerView.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return errorServerView;
        } else {
            return null;
        }
    }

    /**
     * Like the error pages, but the default empty layout gets no retry wiring; only the background
     * and hint are set.
     */
    protected ViewGroup getEmptyLayout() {
        if (emptyResId > 0) {
            ViewGroup emptyView = (ViewGroup) layoutInflater.inflate(emptyResId, this, false);
            if (emptyResId == R.layout.lr_common_layout_default_page_state_empty) {
                if (emptyBgColor != 0) {
                    emptyView.setBackgroundColor(emptyBgColor);
                }
                if (!TextUtils.isEmpty(emptyHint)) {
                    TextView tvMsg = emptyView.findViewById(R.id.ct_ctcommon_tv_empty_msg);
                    tvMsg.setText(emptyHint);
                }
            }
            emptyView.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return emptyView;
        } else {
            return null;
        }
    }

    /**
     * Padding is set before the default-layout branch, so custom loading layouts get it too.
     */
    protected ViewGroup getLoadingLayout() {
        if (loadingResId > 0) {
            ViewGroup loadingLayout = (ViewGroup) layoutInflater.inflate(loadingResId, this, false);
            loadingLayout.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            if (loadingResId == R.layout.lr_layout_default_page_state_loading) {
                TextView tvMsg = loadingLayout.findViewById(R.id.ct_ctcommon_tv_loading_msg);
                tvMsg.setText(loadingHint);
                ViewGroup llContainer = loadingLayout.findViewById(R.id.ct_ctcommon_ll_container);
                // The content type gives a transparent page with a drawable behind the container
                // and a visible hint; the empty type fills the page with loadingBgColor and hides
                // the hint. Other type values leave the layout's own styling.
                if (loadingType == LOADING_TYPE_CONTENT) {
                    loadingLayout.setBackgroundColor(Color.TRANSPARENT);
                    llContainer.setBackgroundResource(R.drawable.ic_common_loading_bg);
                    tvMsg.setVisibility(VISIBLE);
                } else if (loadingType == LOADING_TYPE_EMPTY) {
                    llContainer.setBackgroundColor(Color.TRANSPARENT);
                    loadingLayout.setBackgroundColor(loadingBgColor);
                    tvMsg.setVisibility(INVISIBLE);
                }
                // Stored so handPageByState and the window callbacks can stop or restart this
                // animation later.
                this.loadingView = (XesCommonLoadingView) loadingLayout.findViewById(R.id.ct_comm_load_view);
                this.loadingView.startLoadingView();
            }
            return loadingLayout;
        } else {
            return null;
        }
    }

    public int getCurPageState() {
        return curPageState;
    }

    public View getCurExtraPageView() {
        return curExtraPageView;
    }

    public void setEmptyResId(int emptyResId) {
        this.emptyResId = emptyResId;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setErrorNetResId(int errorNetResId) {
        this.errorNetResId = errorNetResId;
    }

    public void setErrorServerResId(int errorServerResId) {
        this.errorServerResId = errorServerResId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation on reattach only while the loading state is still current.
        if (loadingView != null && curPageState == PAGE_STATE_LOADING) {
            loadingView.startLoadingView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation whenever the view leaves the window, whatever the current state.
        if (loadingView != null) {
            loadingView.stopLoadingView();
        }
    }

    /**
     * Receives the state constant passed to showPage each time it runs past its early return.
     */
    public interface OnPageStateChangeListener {

        void onPageStateChanged(int pageState);
    }

    /**
     * Callbacks from the retry buttons of the default network-error and server-error layouts.
     */
    public interface OnStatePageClickListener {

        void onErrorNetStateClick();

        void onErrorServerStateClick();
    }

    public interface OnLoadingCancelListener {

        void onLoadingCancel();
    }
}
