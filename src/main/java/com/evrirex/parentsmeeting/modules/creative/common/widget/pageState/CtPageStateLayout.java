/*
 * Wraps one content view and lays state pages (empty, network error, server error, loading) over
 * it. XML attributes, read once at construction, choose each page's layout, retry button id,
 * background color, hint and vertical padding. The content comes either from the single XML child,
 * picked up in onFinishInflate, or from setContentView. Each showPage call removes every child
 * except the content, then handPageByState inflates a fresh page for the new state and shows or
 * hides the content. Loading can be an in-layout page, a dialog that needs attachToActivity first,
 * or nothing, and retry clicks go to OnStatePageClickListener.
 */
package com.evrirex.parentsmeeting.modules.creative.common.widget.pageState;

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
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class CtPageStateLayout extends RelativeLayout implements CtPageStateChange{

    /**
     * log日志
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    /**
     * State codes passed to showPage and reported to OnPageStateChangeListener. Only content is
     * non-negative.
     */
    public static final int PAGE_STATE_CONTENT = 0;
    public static final int PAGE_STATE_ERROR_NET = -1;
    public static final int PAGE_STATE_ERROR_SERVER = -2;
    public static final int PAGE_STATE_EMPTY = -3;
    public static final int PAGE_STATE_LOADING = -4;

    public static final int LOADING_STYLE_NORMAL = 1;//页面内加载
    public static final int LOADING_STYLE_DIALOG = 2;//弹窗加载
    public static final int LOADING_STYLE_NULL = 3;//不显示

    public static final int LOADING_TYPE_EMPTY = 1;//空白
    public static final int LOADING_TYPE_CONTENT = 2;//只显示动画背景

    /**
     * Used when the loadingHint attribute is missing or empty.
     */
    public static final String DEFAULT_LOADING_HINT = "加载中...";

    protected int emptyResId;
    protected int errorNetResId;
    protected int errorServerResId;
    protected int loadingResId;
    protected int errorServerClickResId;
    protected int errorNetClickResId;
    protected int loadingStyle;
    protected int loadingType;
    protected String loadingHint;
    protected String emptyHint;
    protected String errorNetHint;
    protected String errorServerHint;
    protected int loadingBgColor;
    protected int emptyBgColor;
    protected int errorNetBgColor;
    protected int errorServerBgColor;
    protected int childViewPaddingTop;
    protected int childViewPaddingBottom = 0;
    protected boolean isChildClickable = true;

    /**
     * Starts as loading even though no page is shown yet. onAttachedToWindow only restarts the
     * animation in this state.
     */
    protected int curPageState = PAGE_STATE_LOADING;
    protected LayoutInflater layoutInflater;
    /**
     * The one child that showPage never removes. While it is null, showPage does nothing.
     */
    protected ViewGroup contentLayout;
    /**
     * The page added by the last showPage. It is null for content, for dialog or null-style
     * loading, and when the page's layout id is not positive.
     */
    protected View curExtraPageView;

    /**
     * Animation from the last default loading page. It stays set after that page is removed, so
     * stop calls still reach it.
     */
    private XesCommonLoadingView loadingView;
    private CtPageLoadingDialog ctPageLoadingDialog;

    /**
     * Needed for dialog-style loading. Without it, that style shows nothing.
     */
    protected Activity mActivity;

    public CtPageStateLayout(Context context) {
        this(context, null);
    }

    public CtPageStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtPageStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutInflater = LayoutInflater.from(getContext());
        initAttrs(context, attrs, defStyleAttr);
    }

    /**
     * 从xml初始化所有属性值
     */
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // With 0 for the default style attribute and resource, values come only from attrs. Each
        // getter's second argument is the fallback used when an attribute is absent.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CtPageStateLayout, 0, 0);
        try {
            emptyResId = a.getResourceId(R.styleable.CtPageStateLayout_emptyLayoutId, R.layout.ct_ctcommon_layout_default_page_state_empty);
            errorNetResId = a.getResourceId(R.styleable.CtPageStateLayout_errorNetLayoutId, R.layout.ct_ctcommon_layout_default_page_state_error_net);
            errorServerResId = a.getResourceId(R.styleable.CtPageStateLayout_errorServerLayoutId, R.layout.ct_ctcommon_layout_default_page_state_error_server);
            loadingResId = a.getResourceId(R.styleable.CtPageStateLayout_loadingLayoutId, R.layout.ct_ctcommon_layout_default_page_state_loading);
            // Both error pages fall back to the same retry button id.
            errorServerClickResId = a.getResourceId(R.styleable.CtPageStateLayout_errorServerClickId, R.id.ct_ctcommon_btn_error_retry);
            errorNetClickResId = a.getResourceId(R.styleable.CtPageStateLayout_errorNetClickId, R.id.ct_ctcommon_btn_error_retry);
            loadingStyle = a.getInt(R.styleable.CtPageStateLayout_loadingStyle, LOADING_STYLE_NORMAL);
            loadingType = a.getInt(R.styleable.CtPageStateLayout_loadingType, LOADING_TYPE_EMPTY);
            loadingHint = a.getString(R.styleable.CtPageStateLayout_loadingHint);
            emptyHint = a.getString(R.styleable.CtPageStateLayout_emptyHint);
            errorNetHint = a.getString(R.styleable.CtPageStateLayout_errorNetHint);
            errorServerHint = a.getString(R.styleable.CtPageStateLayout_errorServerHint);
            // One fallback background color shared by all four pages.
            int defaultLayoutBgColor = getResources().getColor(R.color.ct_ctcommon_color_page_bg_default);
            loadingBgColor = a.getColor(R.styleable.CtPageStateLayout_loadingLayoutBg, defaultLayoutBgColor);
            emptyBgColor = a.getColor(R.styleable.CtPageStateLayout_emptyLayoutBg, defaultLayoutBgColor);
            errorNetBgColor = a.getColor(R.styleable.CtPageStateLayout_errorNetLayoutBg, defaultLayoutBgColor);
            errorServerBgColor = a.getColor(R.styleable.CtPageStateLayout_errorServerLayoutBg, defaultLayoutBgColor);
            childViewPaddingTop = a.getDimensionPixelSize(R.styleable.CtPageStateLayout_childViewPaddingTop, 0);
            childViewPaddingBottom = a.getDimensionPixelSize(R.styleable.CtPageStateLayout_childViewPaddingBottom, 0);
            isChildClickable = a.getBoolean(R.styleable.CtPageStateLayout_isChildClickable, true);

            if(TextUtils.isEmpty(loadingHint)){
                loadingHint = DEFAULT_LOADING_HINT;
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            a.recycle();
        }
    }

    //增加传递ServerHint参数
    public void setErrorServerHint(String errorServerHint){
        // Only affects server error pages inflated after this call, because getErrorServerLayout
        // reads the field at inflate time.
        this.errorServerHint = errorServerHint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Picks up the content declared as the layout's only XML child.
        onContentViewAdded();
    }

    public void onContentViewAdded() {
        // Acts only when there is exactly one child. With zero or several children, contentLayout
        // keeps its earlier value.
        if (getChildCount() != 1) {
            return;
        }
        contentLayout = (ViewGroup) getChildAt(0);
        // A clickable content view consumes touches instead of letting them reach views behind it.
        if (isChildClickable) {
            contentLayout.setClickable(true);
        }
    }

    public void setContentView(int layoutResourceId) {
        setContentView(layoutResourceId, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(int layoutResourceId, RelativeLayout.LayoutParams params) {
        // Inflated against this layout so the XML root's params resolve, but not attached yet. The
        // overload below adds it.
        ViewGroup rootView = (ViewGroup) layoutInflater.inflate(layoutResourceId, this, false);
        setContentView(rootView, params);
    }

    public void setContentView(ViewGroup rootView) {
        setContentView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(ViewGroup rootView, RelativeLayout.LayoutParams params) {
        boolean hasContentLayout = false;
        if (contentLayout != null) {
            hasContentLayout = true;
        }
        // Index 0 puts the new content under any state page, so state pages stay drawn on top. Any
        // old content shifts to index 1.
        addView(rootView, 0, params);
        if (hasContentLayout) {
            // For example, with children [old, errorPage], adding gives [new, old, errorPage], and
            // old is removed to leave [new, errorPage]. The count is then 2, so onContentViewAdded
            // returns early and the new content is not made clickable.
            View view = getChildAt(1);
            if (view == contentLayout) {
                removeView(view);
            }
        }
        contentLayout = rootView;
        onContentViewAdded();
    }

    /**
     * Notified at the end of each showPage that gets past its guard, with the new state.
     */
    protected OnPageStateChangeListener onPageStateChangeListener;

    protected OnStatePageClickListener onStatePageClickListener;

    public void setOnStatePageClickListener(OnStatePageClickListener onStatePageClickListener) {
        this.onStatePageClickListener = onStatePageClickListener;
    }

    public void showContent() {
        showPage(PAGE_STATE_CONTENT);
    }

    public void showError(CtPageError ctPageError) {
        // Code 1 shows the network page, codes 2 and 3 show the server page, and any other code
        // changes nothing.
        int errCode = ctPageError.getErrCode();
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

    public void showErrorCode() {
        // Shows the same server error page as showErrorServer.
        showError(PAGE_STATE_ERROR_SERVER);
    }

    public void showError(int pageState) {
        showPage(pageState);
    }

    public void showEmpty() {
        showPage(PAGE_STATE_EMPTY);
    }


    public void showLoading(final int loadingStyle, int loadingType) {
        // Stored in the fields, so these values replace the XML ones and also apply to later
        // loading pages.
        this.loadingStyle = loadingStyle;
        this.loadingType = loadingType;
        showPage(PAGE_STATE_LOADING);
    }

    public void showPage(int pageState) {

        int childCount = getChildCount();
        // For example, a call made before any content exists is ignored, and no listener is
        // notified.
        if (childCount < 1 || contentLayout == null) {
            return;
        }

        // 清除所有附加视图
        for(int i = childCount - 1;  i >= 0; i --) {
            View childView = getChildAt(i);
            if(childView != contentLayout) {
                removeView(childView);
            }
        }
        //记录当前状态
        this.curPageState = pageState;
        this.curExtraPageView = handPageByState(pageState);

        if (onPageStateChangeListener != null) {
            onPageStateChangeListener.onPageStateChanged(pageState);
        }
    }

    public void attachToActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 显示额外附加页面
     */
    protected View handPageByState(int pageState) {
        View newExtraPageView = null;
        // 0隐藏内容，1显示内容
        int showEmptyPage = 1;
        // Only the empty and error states hide the content, and only when their page was inflated.
        // Content and loading keep it visible.
        switch (pageState) {
            case PAGE_STATE_CONTENT:
                showEmptyPage = 1;
                break;
            case PAGE_STATE_EMPTY:
                newExtraPageView = getEmptyLayout();
                if (newExtraPageView == null) {
                    showEmptyPage = 1;
                } else {
                    addView(newExtraPageView);
                    showEmptyPage = 0;
                }
                break;
            case PAGE_STATE_ERROR_NET:
                newExtraPageView = getErrorNetLayout();
                if (newExtraPageView == null) {
                    showEmptyPage = 1;
                } else {
                    addView(newExtraPageView);
                    showEmptyPage = 0;
                }
                break;
            case PAGE_STATE_ERROR_SERVER:
                newExtraPageView = getErrorServerLayout();
                if (newExtraPageView == null) {
                    showEmptyPage = 1;
                } else {
                    addView(newExtraPageView);
                    showEmptyPage = 0;
                }
                break;

            case PAGE_STATE_LOADING:
                // A new dialog is created on each dialog-style loading call and replaces any earlier
                // one. It is dismissed when a later state is not loading.
                if(loadingStyle  == LOADING_STYLE_DIALOG){
                    // The dialog needs an Activity context. Without one, loading adds no page and
                    // shows no dialog.
                    if(mActivity != null){
                        if (ctPageLoadingDialog != null) {
                            ctPageLoadingDialog.dismiss();
                        }
                        ctPageLoadingDialog = new CtPageLoadingDialog(mActivity);
                        ctPageLoadingDialog.show();
                    }
                }else if(loadingStyle == LOADING_STYLE_NULL){  //do nothing;

                }else{
                    // An inflation failure is printed, not thrown. The state stays loading with no
                    // page.
                    try {
                        ViewGroup loadingLayout = getLoadingLayout();
                        if (loadingLayout != null) {
                            addView(loadingLayout);
                            newExtraPageView = loadingLayout;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Content stays visible, and the loading page is drawn above it because it was
                // added last.
                showEmptyPage = 1;
                break;
            default:
                break;
        }
        // INVISIBLE keeps the content's layout space, unlike GONE.
        contentLayout.setVisibility(showEmptyPage == 0 ? View.INVISIBLE : View.VISIBLE);

        // Stops the animation once the state is no longer loading. loadingView may belong to a
        // page already removed.
        if(loadingView != null && pageState != PAGE_STATE_LOADING) {
            loadingView.stopLoadingView();
        }

        // The field is not cleared, so each later non-loading state calls dismiss on the same
        // dialog again.
        if(ctPageLoadingDialog != null && pageState != PAGE_STATE_LOADING){
            ctPageLoadingDialog.dismiss();
        }

        // The state page consumes touches, so the content beneath it does not get them.
        if (newExtraPageView != null && isChildClickable) {
            newExtraPageView.setClickable(true);
        }

        return newExtraPageView;
    }

    /**
     * 获取网络错误页面
     */
    protected ViewGroup getErrorNetLayout() {
        // A non-positive id returns null, and handPageByState then keeps the content visible.
        if (errorNetResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(errorNetResId, this, false);
            // Background and hint are applied only to the default layout. Custom layouts are used
            // as inflated, and a color of 0 keeps the layout's own background.
            if (errorNetResId == R.layout.ct_ctcommon_layout_default_page_state_error_net) {
                if (errorNetBgColor != 0) {
                    viewGroup.setBackgroundColor(errorNetBgColor);
                }
                if(!TextUtils.isEmpty(errorNetHint)){
                    TextView tvHint = (TextView) viewGroup.findViewById(R.id.ct_ctcommon_tv_error_msg);
                    tvHint.setText(errorNetHint);
                }
            }
            // If the layout has no view with this id, the page has no retry handling.
            View view = viewGroup.findViewById(errorNetClickResId);
            if (view != null) {
                // The listener is read at click time, so one set after the page was shown still
                // gets called. The click is then passed to the Sensors Data tracker.
                view.setOnClickListener((v) -> {
                    if (onStatePageClickListener != null) {
                        onStatePageClickListener.onErrorNetStateClick();
                    }

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            // Left and right padding are reset to 0.
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    protected ViewGroup getErrorServerLayout() {
        // Same steps as the network error page, but it calls the server retry callback and uses
        // the server attributes.
        if (errorServerResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(errorServerResId, this, false);
            if (errorServerResId == R.layout.ct_ctcommon_layout_default_page_state_error_server) {
                if (errorServerBgColor != 0) {
                    viewGroup.setBackgroundColor(errorServerBgColor);
                }
                if(!TextUtils.isEmpty(errorServerHint)){
                    TextView tvHint = (TextView) viewGroup.findViewById(R.id.ct_ctcommon_tv_error_msg);
                    tvHint.setText(errorServerHint);
                }
            }
            View view = viewGroup.findViewById(errorServerClickResId);
            if (view != null) {
                view.setOnClickListener((v) -> {
                    if (onStatePageClickListener != null) {
                        onStatePageClickListener.onErrorServerStateClick();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    protected ViewGroup getEmptyLayout() {
        // Like the error pages, but the empty page wires no click handling.
        if (emptyResId > 0) {
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(emptyResId, this, false);
            if (emptyResId == R.layout.ct_ctcommon_layout_default_page_state_empty) {
                if (emptyBgColor != 0) {
                    viewGroup.setBackgroundColor(emptyBgColor);
                }
                if(!TextUtils.isEmpty(emptyHint)){
                    TextView tvEmpty = (TextView) viewGroup.findViewById(R.id.ct_ctcommon_tv_empty_msg);
                    tvEmpty.setText(emptyHint);
                }
            }
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);
            return viewGroup;
        }
        return null;
    }

    protected ViewGroup getLoadingLayout() {
        ViewGroup viewGroup = null;
        if (loadingResId > 0) {
            viewGroup = (ViewGroup) layoutInflater.inflate(loadingResId, this, false);
            // Padding applies to any loading layout. Hint, type and animation apply only to the
            // default one.
            viewGroup.setPadding(0, childViewPaddingTop, 0, childViewPaddingBottom);

            if (loadingResId == R.layout.ct_ctcommon_layout_default_page_state_loading) {
                TextView tvLoading = viewGroup.findViewById(R.id.ct_ctcommon_tv_loading_msg);
                tvLoading.setText(loadingHint);
                ViewGroup ll_container = viewGroup.findViewById(R.id.ct_ctcommon_ll_container);
                // CONTENT leaves the outer view transparent, so the content shows around a backed
                // container with a visible hint. EMPTY fills the outer view with loadingBgColor
                // and hides the hint. Any other type keeps the layout's own backgrounds.
                if (loadingType == LOADING_TYPE_CONTENT) {
                    viewGroup.setBackgroundColor(Color.TRANSPARENT);
                    ll_container.setBackgroundResource(R.drawable.ic_common_loading_bg);
                    tvLoading.setVisibility(VISIBLE);
                } else if(loadingType == LOADING_TYPE_EMPTY){
                    ll_container.setBackgroundColor(Color.TRANSPARENT);
                    viewGroup.setBackgroundColor(loadingBgColor);
                    tvLoading.setVisibility(INVISIBLE);
                }


                // Replaced on every default loading page, so only the newest animation is tracked.
                loadingView = (XesCommonLoadingView)viewGroup.findViewById(R.id.ct_ctcommon_load_view);
                loadingView.startLoadingView();
            }


        }
        return viewGroup;
    }

    public interface OnStatePageClickListener {
        void onErrorNetStateClick();

        void onErrorServerStateClick();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animation on reattach only while the state is still loading.
        if (loadingView != null && curPageState == PAGE_STATE_LOADING) {
            loadingView.startLoadingView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Always stops the animation when leaving the window, whatever the state.
        if (loadingView != null) {
            loadingView.stopLoadingView();
        }
    }

    /**
     * 捕获分发窗口可见性变化时的异常并上报
     */
    @Override
    public void dispatchWindowVisibilityChanged(int visibility) {
        // The exception is reported and does not propagate. Dispatch ends at the point where it
        // was thrown.
        try {
            super.dispatchWindowVisibilityChanged(visibility);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }


    public interface OnPageStateChangeListener {
        /**
         * Receives the state passed to showPage, after its page has been built.
         */
        void onPageStateChanged(int pageState);
    }

}
