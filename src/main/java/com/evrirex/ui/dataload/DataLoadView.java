/*
 * A RelativeLayout that stays GONE until a caller asks it to cover content with either a loading
 * state or an error/empty state, and swaps its child between those inflated layouts. Settings are
 * stored in fields through setters, many of them chainable, and showErrorView reads them only
 * while it inflates, so a change made after a show call appears on the next show. Both show
 * methods first clear every child, and showErrorView also runs hideLoadingView so the loading
 * animation is stopped before the error layout replaces it. Each hide method removes only its own
 * layout and then sets this view GONE. Clicks go to the OnClickLoadListener callbacks and are also
 * reported to SensorsDataAutoTrackHelper.
 */
package com.evrirex.ui.dataload;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.component.R;
import com.evrirex.ui.entity.HelpCenterCustomSpan;

/**
 * 数据为空/请求错误的状态View
 */
public class DataLoadView extends RelativeLayout {

    /**
     * The attached error/empty layout, or null when none is attached; hideErrorView treats null as
     * "nothing to hide" and then leaves visibility alone.
     */
    private View vErrorLayout;

    /**
     * Picks the visible parts in showErrorView: 1 shows image, tip and button; 2 shows tip and
     * button; 3 shows the tip only; 4 shows image and tip; any other value leaves all three
     * hidden.
     */
    private int layoutType = 1;
    /**
     * 1 fills the layout as a request error and 2 as empty data; any other value skips both
     * branches, so the tip text and image stay as inflated.
     */
    private int dataType = 1;
    /**
     * 请求错误默认显示tips
     */
    private String webErrorTipResource;
    /**
     * 默认没有数据显示的tips
     */
    private String dataIsEmptyTipResource;
    /**
     * 请求错误默认文字
     */
    private String btnRefreshTips;
    /**
     * 无数据默认文字
     */
    private String btnEmptyTips;
    /**
     * 右侧按钮文字
     */
    private String btnRefreshRightTips;
    /**
     * 请求错误背景发生改变
     */
    private int backGroundColor;
    /**
     * 请求错误时的图片
     */
    private int errorBackgroundImageResId;
    /**
     * 加在错误布局背景
     */
    private int errorBackgroundColor;
    /**
     * 透明布局
     */
    private boolean transparentError;
    /**
     * 无数据时的背景色
     */
    private int emptyBackgroundColor;
    /**
     * 无数据时的图片
     */
    private int emptyBackgroundImageResId;

    /**
     * Used as a top margin in pixels, and only when greater than zero; zero or a negative value
     * keeps the layout's own placement.
     */
    private int offsetTop;
    /**
     * Kept for inflation and resource lookups in every show method and getter.
     */
    private Context context;

    /**
     * 页面加载时文字提示
     */
    private String loadingTextTips;
    /**
     * 页面加载时是否显示背景
     */
    private boolean isShowLoadingBackground = true;
    /**
     * 页面加载时背景图id
     */
    private int loadingBackgroundRes = R.drawable.ic_common_loading_bg;

    /**
     * 加载动画显示的drawable资源ID
     */
    private int loadingAnimDrawableId;

    /**
     * 错误默认的刷新读取数据点击监听
     */
    private OnClickLoadListener errorRefreshListener;

    /**
     * 右侧按钮点击监听
     */
    private OnClickLoadListener rightListener;

    /**
     * 无数据按钮点击监听
     */
    private OnClickLoadListener emptyListener;
    /**
     * 帮助中心点击监听
     */
    private OnClickLoadListener helpCenterListener;

    public DataLoadView(Context context) {
        this(context, null);
    }

    public DataLoadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Clickable and focusable so that taps on the covering state view are consumed here rather
     * than passed to views beneath it; starting GONE means nothing shows until a show method runs.
     */
    public DataLoadView(Context context, @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setClickable(true);
        setFocusable(true);
        this.setVisibility(GONE);
    }

    /**
     * 数据获取为空时的默认布局类型
     */
    public int getLayoutType() {
        return layoutType;
    }

    /**
     * 设置数据获取为空时的默认布局类型
     */
    public DataLoadView setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        return this;
    }

    /**
     * 数据获取为空后的默认数据类型(如空提示,请求错误)
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * 设置数据获取为空后的默认数据类型(如空提示,请求错误)
     */
    public DataLoadView setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * 请求错误时显示的字
     */
    public String getWebErrorTipResource() {
        // A null or empty value falls back to the default string resource, so setting "" restores
        // the default.
        return TextUtils.isEmpty(webErrorTipResource) ?
                context.getResources().getString(R.string.web_error_tip_default)
                : webErrorTipResource;
    }

    /**
     * 设置请求错误时显示的字
     */
    public DataLoadView setWebErrorTipResource(String webErrorTipResource) {
        this.webErrorTipResource = webErrorTipResource;
        return this;
    }

    /**
     * 数据为空时显示的字
     */
    public String getDataIsEmptyTipResource() {
        return TextUtils.isEmpty(dataIsEmptyTipResource) ?
                context.getResources().getString(R.string.data_is_empty_tip_default)
                : dataIsEmptyTipResource;
    }

    /**
     * 设置数据为空时显示的字
     */
    public DataLoadView setDataIsEmptyTipResource(String dataIsEmptyTipResource) {
        this.dataIsEmptyTipResource = dataIsEmptyTipResource;
        return this;
    }

    /**
     * 请求错误点击按钮默认文字
     */
    public String getBtnRefreshTips() {
        // Same fallback rule as the tip getters: null or empty gives the default button text.
        return TextUtils.isEmpty(btnRefreshTips) ?
                context.getResources().getString(R.string.btn_refresh_tips)
                : btnRefreshTips;
    }

    /**
     * No default here; when this is null or empty, showErrorView hides the button for dataType 2.
     */
    public String getBtnEmptyTips() {
        return btnEmptyTips;
    }

    /**
     * 请求错误点击按钮默认文字
     */
    public DataLoadView setBtnRefreshTips(String btnRefreshTips) {
        this.btnRefreshTips = btnRefreshTips;
        return this;
    }

    public void setBtnEmptyTips(String btnEmptyTips) {
        this.btnEmptyTips = btnEmptyTips;
    }

    /**
     * 请求错误背景改变
     */
    public int getBackGroundColor() {
        // Returns a color resource id, not a color; 0 means unset and maps to white. showErrorView
        // resolves the id through Resources.getColor, so setters must be given resource ids.
        return backGroundColor == 0 ? R.color.white : backGroundColor;
    }

    /**
     * 设置请求错误背景色
     */
    public DataLoadView setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
        return this;
    }

    /**
     * 错误布局距顶部的偏移距离
     *
     * @param offsetTop 偏移距离
     */
    public void setOffsetTop(int offsetTop) {
        // Read only by showErrorView, and only when greater than zero.
        this.offsetTop = offsetTop;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    /**
     * 设置错误默认的刷新读取数据点击监听
     */
    public DataLoadView setOnClickListener(OnClickLoadListener listener) {
        // Overloads View.setOnClickListener with a different parameter type, so it does not
        // replace the view's own click handler; it writes the same field as
        // setErrorRefreshListener.
        this.errorRefreshListener = listener;
        return this;
    }

    /**
     * 获取页面加载时文字提示
     */
    public String getLoadingTextTips() {
        // showLoadingView reads the field itself rather than this getter, so an unset value hides
        // the tip there instead of showing the default.
        return TextUtils.isEmpty(loadingTextTips) ?
                context.getResources().getString(R.string.loading_tip_default)
                : loadingTextTips;
    }

    /**
     * 页面加载时文字提示
     */
    public DataLoadView setLoadingTextTips(String loadingTextTips) {
        this.loadingTextTips = loadingTextTips;
        return this;
    }

    /**
     * 页面加载时是否显示背景
     */
    public boolean isShowLoadingBackground() {
        return isShowLoadingBackground;
    }

    /**
     * 页面加载时是否显示背景
     */
    public DataLoadView setShowLoadingBackground(boolean showLoadingBackground) {
        isShowLoadingBackground = showLoadingBackground;
        return this;
    }

    /**
     * 页面加载是背景
     */
    public DataLoadView setLoadingBackgroundRes(int loadingBackgroundRes) {
        // Drawable resource applied to the loading container only while isShowLoadingBackground is
        // true.
        this.loadingBackgroundRes = loadingBackgroundRes;
        return this;
    }

    public int getLoadingAnimDrawableId() {
        return loadingAnimDrawableId;
    }

    /**
     * 加载动画显示的drawable资源
     */
    public void setLoadingAnimDrawableId(int loadingAnimDrawableId) {
        this.loadingAnimDrawableId = loadingAnimDrawableId;
    }

    public int getEmptyBackgroundColor() {
        return emptyBackgroundColor;
    }

    /**
     * Color resource id; used only for dataType 2 and only when greater than zero, and
     * transparentError takes precedence over it.
     */
    public void setEmptyBackgroundColor(int emptyBackgroundColor) {
        this.emptyBackgroundColor = emptyBackgroundColor;
    }


    public int getErrorBackgroundColor() {
        return errorBackgroundColor;
    }

    /**
     * Color resource id; used only for dataType 1 and only when greater than zero, and
     * transparentError takes precedence over it.
     */
    public void setErrorBackgroundColor(int errorBackgroundColor) {
        this.errorBackgroundColor = errorBackgroundColor;
    }


    /**
     * When true, showErrorView uses the transparent color whatever dataType and the other color
     * fields hold.
     */
    public void setTransparentError(boolean transparentError) {
        this.transparentError = transparentError;
    }

    /**
     * Non-null only while the loading layout is attached; hideLoadingView uses it to decide
     * whether there is anything to stop and remove.
     */
    private View loadingView;

    /**
     * 显示加载状态View
     */
    public void showLoadingView() {
        this.setVisibility(VISIBLE);
        // Clears any error layout so only the loading layout remains.
        removeAllViews();
        // Nulling the reference makes a later hideErrorView a no-op, so it cannot set this view
        // GONE while loading is on screen.
        vErrorLayout = null;
        // Inflated with this as parent but not attached, so XML layout params are generated for a
        // RelativeLayout; the view is added below with MATCH_PARENT params.
        loadingView = LayoutInflater.from(context).inflate(R.layout.widget_loading, this, false);
        View rlCommonLoadingMain = loadingView.findViewById(R.id.ll_common_loading_main);
        // The background container is optional in the layout; without it the background settings
        // are skipped.
        if (rlCommonLoadingMain != null) {
            if (isShowLoadingBackground()) {
                rlCommonLoadingMain.setBackgroundResource(loadingBackgroundRes);
            } else {
                // Resource id 0 clears any background the layout set.
                rlCommonLoadingMain.setBackgroundResource(0);
            }
        }

        TextView tvLoadingTips = loadingView.findViewById(R.id.tv_data_loading_tip);
        // The tip is hidden when the field is null or empty, so text must be set with
        // setLoadingTextTips before this call.
        tvLoadingTips.setVisibility(TextUtils.isEmpty(loadingTextTips) ? View.GONE : View.VISIBLE);
        tvLoadingTips.setText(loadingTextTips);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(loadingView, params);
        // The animation starts only after the loading layout is attached to this view.
        XesCommonLoadingView commonLoadingView = loadingView.findViewById(R.id.xes_comm_load_view);
        commonLoadingView.startLoadingView();
    }

    /**
     * 隐藏加载状态View
     */
    public void hideLoadingView() {
        // Calling this with no loading layout attached does nothing, including leaving visibility
        // unchanged.
        if (loadingView != null) {
            XesCommonLoadingView commonLoadingView = loadingView.findViewById(R.id.xes_comm_load_view);
            if (commonLoadingView != null) {
                commonLoadingView.stopLoadingView();
            }
            removeView(loadingView);
            loadingView = null;
            setVisibility(GONE);
        }
    }

    /**
     * 显示错误数据
     */
    public void showErrorView() {
        // Uses the stored layoutType and dataType fields.
        showErrorView(layoutType, dataType);
    }

    /**
     * 隐藏错误数据
     */
    public void hideErrorView() {
        // Removes only the error layout; a loading layout attached later is left in place.
        if (vErrorLayout != null) {
            removeView(vErrorLayout);
            vErrorLayout = null;
            this.setVisibility(GONE);
        }
    }

    /**
     * 显示错误数据
     */
    public void showErrorView(int layoutType, int dataType) {
        // Stops and removes any loading layout first; its GONE is immediately undone by the next
        // line.
        hideLoadingView();
        this.setVisibility(VISIBLE);
        removeAllViews();
        // Inflated with no parent, so the root's XML layout params are dropped; the layout is
        // attached at the end with MATCH_PARENT params.
        vErrorLayout = View.inflate(context, R.layout.layout_error_refresh_img_tip_button, null);
        RelativeLayout flMainlayout = vErrorLayout.findViewById(R.id.rl_error_center_main);
        ImageView ivRefresh = vErrorLayout.findViewById(R.id.iv_error_center_refresh);
        TextView tvRefreshTip = vErrorLayout.findViewById(R.id.tv_error_center_refresh_tip);
        Button btnRefresh = vErrorLayout.findViewById(R.id.btn_error_refresh);
        RelativeLayout vErrorCenterMainConten = vErrorLayout.findViewById(R.id.rl_error_center_main_content);
        Button btnRefreshRight = vErrorLayout.findViewById(R.id.btn_error_refresh_right);
        // Precedence: transparent first, then the per-type color when greater than zero, else
        // backGroundColor or white. Example: dataType 2 with emptyBackgroundColor 0 and
        // backGroundColor 0 ends on R.color.white.
        int bgColorId = getBackGroundColor();
        if (transparentError) {
            bgColorId = R.color.transparent;
        } else if (dataType == 1 && errorBackgroundColor > 0) {
            bgColorId = errorBackgroundColor;
        } else if (dataType == 2 && emptyBackgroundColor > 0) {
            bgColorId = emptyBackgroundColor;
        }
        // A value that is not a color resource id makes getColor throw
        // Resources.NotFoundException.
        flMainlayout.setBackgroundColor(context.getResources().getColor(bgColorId));
        // All three parts start hidden so the switch only turns on what the chosen layoutType
        // needs.
        ivRefresh.setVisibility(GONE);
        tvRefreshTip.setVisibility(GONE);
        btnRefresh.setVisibility(GONE);
        switch (layoutType) {
            case 1:
                //图片提示按钮
                ivRefresh.setVisibility(VISIBLE);
                tvRefreshTip.setVisibility(VISIBLE);
                btnRefresh.setVisibility(VISIBLE);
                break;
            case 2:
                //提示按钮
                tvRefreshTip.setVisibility(VISIBLE);
                btnRefresh.setVisibility(VISIBLE);
                break;
            case 3:
                //提示
                tvRefreshTip.setVisibility(VISIBLE);
                break;
            case 4:
                //图片提示
                ivRefresh.setVisibility(VISIBLE);
                tvRefreshTip.setVisibility(VISIBLE);
        }
        switch (dataType) {
            case 1:
                //请求错误
                if (errorBackgroundImageResId > 0) {
                    ivRefresh.setBackgroundResource(errorBackgroundImageResId);
                } else {
                    ivRefresh.setBackgroundResource(R.drawable.bg_web_request_error);
                }
                // The right button needs both a listener and non-empty text; it is then shown
                // whatever layoutType chose, and the main button is restyled as an outlined red
                // button beside it.
                if (rightListener != null && !TextUtils.isEmpty(btnRefreshRightTips)) {
                    btnRefreshRight.setText(btnRefreshRightTips);
                    btnRefreshRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            rightListener.onClick(view);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    btnRefreshRight.setVisibility(VISIBLE);
                    btnRefresh.setBackgroundResource(R.drawable.shape_solid_ffffff_corners_20dp_stroke_1dp_eb002a);
                    btnRefresh.setTextColor(ContextCompat.getColor(context, R.color.COLOR_E02727));
                }
                // Set even when layoutType hides the button, so the text is ready if visibility
                // changes.
                btnRefresh.setText(getBtnRefreshTips());

                // A help center link is appended to the tip only when helpCenterListener is set.
                if (helpCenterListener == null) {
                    tvRefreshTip.setText(getWebErrorTipResource());
                } else {
                    addHelpCenter(getWebErrorTipResource(), tvRefreshTip);
                }

                btnRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // The error view is hidden before the listener runs, so the listener can
                        // call showLoadingView or showErrorView and its new state is not removed
                        // afterwards.
                        hideErrorView();
                        if (errorRefreshListener != null) {
                            errorRefreshListener.onClick(view);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
                break;
            case 2:
                //无数据
                if (emptyBackgroundImageResId > 0) {
                    ivRefresh.setBackgroundResource(emptyBackgroundImageResId);
                } else {
                    ivRefresh.setBackgroundResource(R.drawable.bg_web_request_empty);
                }
                // For empty data this overrides layoutType: the button shows only with both
                // emptyListener and non-empty btnEmptyTips, so layoutType 3 can still show it and
                // layoutType 1 can lose it. Unlike the error button, a click here leaves the view
                // showing.
                if (emptyListener != null && !TextUtils.isEmpty(btnEmptyTips)) {
                    btnRefresh.setText(btnEmptyTips);
                    btnRefresh.setVisibility(VISIBLE);
                    btnRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View view) {
                            if (emptyListener != null) {
                                emptyListener.onClick(view);
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                } else {
                    btnRefresh.setVisibility(GONE);
                }
                tvRefreshTip.setText(getDataIsEmptyTipResource());
                break;
        }
        // Replaces centering with horizontal centering plus a top margin; offsetTop 120 places the
        // content 120 pixels below the top, centered left to right.
        if (offsetTop > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vErrorCenterMainConten.getLayoutParams();
            // A view with no layout params yet gets fresh WRAP_CONTENT params so the rules below
            // can still be applied.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.topMargin = offsetTop;
            vErrorCenterMainConten.setLayoutParams(layoutParams);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(vErrorLayout, params);
    }

    @Override
    protected void onDetachedFromWindow() {
        // On detach the loading animation is stopped and its layout removed; an attached error
        // layout stays.
        super.onDetachedFromWindow();
        hideLoadingView();
    }

    public OnClickLoadListener getRightListener() {
        return rightListener;
    }

    /**
     * 设置按钮右边监听
     */
    public void setRightListener(OnClickLoadListener rightListener) {
        // Read when showErrorView runs, so it must be set before that call to show the right
        // button.
        this.rightListener = rightListener;
    }

    public int getErrorBackgroundImageResId() {
        return errorBackgroundImageResId;
    }

    /**
     * Drawable resource id for the error image; only values greater than zero replace the built-in
     * image.
     */
    public void setErrorBackgroundImageResId(int errorBackgroundImageResId) {
        this.errorBackgroundImageResId = errorBackgroundImageResId;
    }

    public String getBtnRefreshRightTips() {
        return btnRefreshRightTips;
    }

    /**
     * Both this text and the right listener are needed before the right button is shown.
     */
    public void setBtnRefreshRightTips(String btnRefreshRightTips) {
        this.btnRefreshRightTips = btnRefreshRightTips;
    }

    /**
     * 错误默认的刷新读取数据点击监听
     */
    public OnClickLoadListener getOnClickListener() {
        return errorRefreshListener;
    }

    public OnClickLoadListener getErrorRefreshListener() {
        return errorRefreshListener;
    }

    /**
     * 错误默认的刷新读取数据点击监听
     */
    public void setErrorRefreshListener(OnClickLoadListener errorRefreshListener) {
        // Writes the same field as the chainable setOnClickListener overload.
        this.errorRefreshListener = errorRefreshListener;
    }

    /**
     * 无数据数据点击监听
     */
    public OnClickLoadListener getEmptyListener() {
        return emptyListener;
    }

    /**
     * 设置无数据数据点击监听
     */
    public void setEmptyListener(OnClickLoadListener emptyListener) {
        // Read when showErrorView runs, together with btnEmptyTips, to decide whether the
        // empty-data button is shown.
        this.emptyListener = emptyListener;
    }


    public int getEmptyBackgroundImageResId() {
        return emptyBackgroundImageResId;
    }


    /**
     * Drawable resource id for the empty image; only values greater than zero replace the built-in
     * image.
     */
    public void setEmptyBackgroundImageResId(int emptyBackgroundImageResId) {
        this.emptyBackgroundImageResId = emptyBackgroundImageResId;
    }

    /**
     * 添加帮助中心的文字 内容是拼接到原文最后
     *
     * @param tip
     * @param view
     */
    private void addHelpCenter(String tip, TextView view) {
        // A fixed suffix with the marker text is appended to tip, and indexOf finds the marker's
        // first occurrence, so a tip that already contains the marker gets the span on its own
        // copy.
        try {
            String helpCenterStr = tip + " 常见问题解法见：《帮助中心》";
            SpannableString spannableString = new SpannableString(helpCenterStr);
            String regEx = "《帮助中心》";
            int startIndex = helpCenterStr.indexOf(regEx);
            if (startIndex > 0) {
                // The click callback reads helpCenterListener when tapped, so a listener set later
                // is still used.
                spannableString.setSpan(new HelpCenterCustomSpan(context, new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (helpCenterListener != null) {
                            helpCenterListener.onClick(view);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }, Color.parseColor("#00A0FF")), startIndex, startIndex + regEx.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannableString);
            // The movement method makes the TextView pass taps to clickable spans in its text.
            view.setMovementMethod(LinkMovementMethod.getInstance());
            // A fully transparent highlight keeps the tapped link from being tinted when pressed.
            view.setHighlightColor(Color.parseColor("#00000000"));
        } catch (Exception e) {
            e.printStackTrace();
            view.setText(tip);
        }
    }

    public OnClickLoadListener getHelpCenterListener() {
        return helpCenterListener;
    }

    /**
     * Read when showErrorView runs for dataType 1, where a non-null value switches the tip to the
     * linked form.
     */
    public DataLoadView setHelpCenterListener(OnClickLoadListener helpCenterListener) {
        this.helpCenterListener = helpCenterListener;
        return this;
    }

    /**
     * Shared callback type for the refresh, right, empty-data and help center clicks; each
     * receives the tapped view.
     */
    public interface OnClickLoadListener {
        /**
         * 错误默认的刷新读取数据点击监听
         */
        void onClick(View view);
    }

}
