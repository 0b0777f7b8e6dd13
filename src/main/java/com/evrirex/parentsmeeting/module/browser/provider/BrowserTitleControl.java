/*
 * Drives a web page's native title bar from per-URL settings. onUrlForTitleBar reads query flags
 * from the URL into a JSONObject and hands it to setTitleBar, which the page can also call
 * directly with its own data. setTitleBar keeps one TitleBarConfig per decoded, lower-cased URL.
 * It then applies one of four styles: hidden, default (opaque white), transparent or scroll
 * gradient, and each style rewires the back and right buttons and the status bar tone. The
 * gradient style installs a web view scroll listener that fades in the bar's white background and
 * switches to the default style once the page scrolls past the bar height. curConfig holds the
 * last applied config, which the menu option and the share scene read.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.module.browser.R;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncResultListener;
import com.evrirex.parentsmeeting.module.browser.Utils.WebviewUtil;
import com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BrowserTitleControl {
    private View rlTitleContainer;
    private ImageView vBack;
    private ImageView ivRightMenu;
    private ImageView ivRightIcon;
    private AppTitleBar tvTitle;
    private TextView tvRightText;
    private Activity mActivity;
    private XesWebView mWebview;
    /**
     * Right-button option threshold, 1073741824. setMenuType lets options above it be replaced by
     * the previous page's option when that option lies between 0 and this value.
     */
    public static int menuOptionFlag = 1 << 30;
    /**
     * Gradient flag, set once the transparent style has been fully applied during the current
     * fade, so later scroll events only repaint the background.
     */
    private boolean startTrans = false;
    /**
     * Gradient flag, set once the default style has been applied after scrolling past the bar
     * height, so it is not reapplied on every further scroll event.
     */
    private boolean endScroll = false;
    private boolean alwaysHidden;
    /**
     * Configs are keyed by the decoded, lower-cased URL, so later calls for the same page reuse
     * the same object.
     */
    private Map<String, TitleBarConfig> mTitleBarConfigMap = new HashMap<>();
    private FrameLayout flContainer;
    private String curUrl = "";
    private TitleBarConfig curConfig;
    private ProgressBar progressBarLoading;
    /**
     * True while a transparent-type bar is applied; setProcess uses it to choose the progress bar
     * offset.
     */
    boolean isTransBar;
    private boolean isFromHomework;

    public boolean isAlwaysHidden() {
        return alwaysHidden;
    }

    public void setAlwaysHidden(boolean alwaysHidden) {
        this.alwaysHidden = alwaysHidden;
    }

    public void setTitleBar(JSONObject funcData) {
        // Encoded and plain, upper- and lower-case forms of the same address decode and lower-case
        // to one key, so they share a config.
        String key = curUrl == null ? "" : Uri.decode(curUrl).toLowerCase();
        // An existing config for this key is reused, and the new data is parsed onto that object
        // instead of a fresh one.
        TitleBarConfig config = mTitleBarConfigMap.get(key);
        if (config == null) {
            config = new TitleBarConfig();
        }
        TitleBarConfig finalConfig = config;
        finalConfig.parseConfig(funcData);
        mTitleBarConfigMap.put(key, finalConfig);

        // The bar is hidden when alwaysHidden is set, when the config asks for it, or when the
        // activity is locked to landscape and the pad rules do not support this device. The scroll
        // listener is dropped so no earlier gradient listener keeps restyling the hidden bar.
        if (alwaysHidden || finalConfig.isHidden() || (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && !WindowAdaptionUtil.getPadAdapterRules().isSupportPad(mActivity))) {
            rlTitleContainer.setVisibility(View.GONE);
            mWebview.setOnScrollListener(null);
            setSteep(finalConfig.getStatusBarType() == 0);
        } else {
            rlTitleContainer.setVisibility(View.VISIBLE);
            // A null title leaves the previous title text in place.
            if (finalConfig.getTitle() != null) {
                tvTitle.setTitle(finalConfig.getTitle());
            }

            // Type 1 is a fully transparent bar (alpha 0) and type 2 the scroll gradient. Both
            // force the right-button option to 0, which hides the menu icon when no right icon or
            // text is configured.
            if (finalConfig.getNavigationBarType() == 1) {
                finalConfig.setRightButtonOption(0);
                setTransBarType(finalConfig, 0, false);
            } else if (finalConfig.getNavigationBarType() == 2) {

                finalConfig.setRightButtonOption(0);

                setGradientBarType(finalConfig);
            } else {
                setDefaultBarType(finalConfig, false);
            }
            // The back listener is replaced on every visible call so that it uses this config's
            // left-button callback.
            vBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The page's left-button callback runs first, and only a result other than the
                    // string "true" falls through to the activity's back handling, so the page
                    // consumes the press by returning "true". mActivity must be a BrowserActivity
                    // here.
                    WebviewUtil.getJsFuncResult(mWebview, finalConfig.getLeftButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {
                            if (!"true".equals(result)) {
                                ((BrowserActivity) mActivity).onBackPressed();
                            }
                        }
                    });
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Assigned only after styling, so setMenuType, called during styling, still compares
        // against the previously applied config.
        curConfig = finalConfig;
        // Homework mode hides the bar after all styling, overriding the visible branch.
        if (isFromHomework) {
            rlTitleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies an opaque white bar with a dark back icon, title and right text. isDScroll is true
     * when called from the gradient scroll listener; the listener, the content's below-bar rule
     * and isTransBar are then left untouched so that scrolling back can fade again.
     */
    private void setDefaultBarType(TitleBarConfig finalConfig, boolean isDScroll) {
        rlTitleContainer.setBackgroundColor(mActivity.getColor(R.color.white));
        vBack.setImageResource(R.drawable.ic_broswer_back_dark);
        tvRightText.setTextColor(mActivity.getColor(R.color.COLOR_333333));
        if (!isDScroll) {
            mWebview.setOnScrollListener(null);
            ((RelativeLayout.LayoutParams) flContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, rlTitleContainer.getId());
        }
        tvTitle.showTitle();
        tvTitle.setTitleTextColor(mActivity.getColor(R.color.COLOR_333333));
        setRightBtnContent(finalConfig, isDScroll);
        setSteep(true);
        if (!isDScroll) {
            setTransBar(false);
        }
    }

    /**
     * Applies a transparent bar whose background is white at the given alpha. The back icon, title
     * and right text switch between dark and white by their type fields (0 means dark). The
     * content loses its below-bar rule, so the page draws under the bar.
     */
    private void setTransBarType(TitleBarConfig finalConfig, int alpha, boolean isDScroll) {
        vBack.setImageResource(finalConfig.getLeftButtonType() == 0 ? R.drawable.ic_broswer_back_dark : R.drawable.ic_broswer_back_white);
        if (finalConfig.isTitleHiddenTransparent()) {
            tvTitle.hideTitle();
        } else {
            tvTitle.showTitle();
        }
        tvRightText.setTextColor(mActivity.getColor(finalConfig.getRightButtonTextType() == 0 ? R.color.COLOR_333333 : R.color.white));
        // Outside gradient mode, any old scroll listener is dropped so it cannot restyle this bar.
        if (!isDScroll) {
            mWebview.setOnScrollListener(null);
        }
        tvTitle.setTitleTextColor(mActivity.getColor(finalConfig.getTitleType() == 0 ? R.color.COLOR_333333 : R.color.white));
        ((RelativeLayout.LayoutParams) flContainer.getLayoutParams()).removeRule(RelativeLayout.BELOW);
        tvTitle.setTitleBackGround(mActivity.getColor(R.color.transparent));

        // Builds an AARRGGBB string; the zero pad keeps two alpha digits, e.g. alpha 10 gives
        // "#0affffff" and alpha 0 gives "#00ffffff".
        String hex = "#" + (alpha < 0x10 ? "0" : "") + Integer.toHexString(alpha) + "ffffff";
        rlTitleContainer.setBackgroundColor(Color.parseColor(hex));
        // Always passed false, so the scroll-only right icon is never used in the transparent
        // state.
        setRightBtnContent(finalConfig, false);

        setSteep(finalConfig.getStatusBarType() == 0);
        setTransBar(true);
    }

    private void setGradientBarType(TitleBarConfig finalConfig) {
        // Falls back to 20 px when the status bar height is reported as negative; the bar height
        // is that value plus 50 dp.
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mActivity);
        if (statusBarHeight < 0) {
            statusBarHeight = 20;
        }
        final float barHeight = statusBarHeight + XesDensityUtils.dp2px(50);
        // Starts fully transparent and keeps the listener installed below, since isDScroll is
        // true.
        setTransBarType(finalConfig, 0, true);
        endScroll = false;
        mWebview.setOnScrollListener(new XesWebView.OnScrollListener() {
            @Override
            public void scrollHeight(int curHeight) {
                if (curHeight < barHeight) {
                    endScroll = false;
                    // Float division gives the scrolled fraction of the bar height; e.g. curHeight
                    // 100 with barHeight 200 gives alpha 127, painted as "#7fffffff".
                    int alpha = (int) (255 * (curHeight / barHeight));
                    // The first event of a fade restyles the whole bar, and later events only
                    // repaint its background.
                    if (!startTrans) {
                        setTransBarType(finalConfig, alpha, true);
                        startTrans = true;
                    } else {
                        String hex = "#" + (alpha < 0x10 ? "0" : "") + Integer.toHexString(alpha) + "ffffff";
                        rlTitleContainer.setBackgroundColor(Color.parseColor(hex));
                    }
                } else {
                    // Past the bar height the default style is applied once, and clearing
                    // startTrans makes a scroll back up restyle the bar as transparent again.
                    if (!endScroll) {
                        setDefaultBarType(finalConfig, true);
                        endScroll = true;
                    }
                    startTrans = false;
                }
            }
        });

    }

    /**
     * Installs one shared click handler on the text, icon and menu views, then shows at most one
     * of them. The priority is hidden flag, scroll icon (only when called from the gradient
     * listener), icon URL, text, and finally the menu icon as decided by setMenuType.
     */
    private void setRightBtnContent(TitleBarConfig finalConfig, boolean isDScroll) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // For "wxAppRightButtonClick" the page callback runs, and a result other than
                // "true" opens the activity's share with the current scene. Any other non-empty
                // callback just runs in the page and its result is ignored. With no callback, the
                // share opens directly.
                if ("wxAppRightButtonClick".equals(finalConfig.getRightButtonCallback())) {
                    WebviewUtil.getJsFuncResult(mWebview, finalConfig.getRightButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {
                            if (!"true".equals(result)) {
                                if (mActivity instanceof BrowserActivity) {
                                    ((BrowserActivity) mActivity).shareClick(getShareScene());
                                }
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(finalConfig.getRightButtonCallback())) {
                    WebviewUtil.getJsFuncResult(mWebview, finalConfig.getRightButtonCallback(), new JsFuncResultListener() {
                        @Override
                        public void jsFuncResult(String result) {

                        }
                    });
                } else {
                    ((BrowserActivity) mActivity).shareClick(getShareScene());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        };
        tvRightText.setOnClickListener(onClickListener);
        ivRightIcon.setOnClickListener(onClickListener);
        ivRightMenu.setOnClickListener(onClickListener);

        // All three views start hidden so that only the chosen branch shows one.
        tvRightText.setVisibility(View.GONE);
        ivRightIcon.setVisibility(View.GONE);
        ivRightMenu.setVisibility(View.GONE);
        if (finalConfig.isRightButtonHidden()) {
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.GONE);
            ivRightMenu.setVisibility(View.GONE);
        } else if (isDScroll && !TextUtils.isEmpty(finalConfig.getRightButtonIconScroll())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(mActivity).load(finalConfig.getRightButtonIconScroll()).into(ivRightIcon);
        } else if (!TextUtils.isEmpty(finalConfig.getRightButtonIcon())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setVisibility(View.GONE);
            ivRightIcon.setVisibility(View.VISIBLE);
            ImageLoader.with(mActivity).load(finalConfig.getRightButtonIcon()).into(ivRightIcon);
        } else if (!TextUtils.isEmpty(finalConfig.getRightButtonText())) {
            ivRightMenu.setVisibility(View.GONE);
            tvRightText.setText(finalConfig.getRightButtonText());
            tvRightText.setVisibility(View.VISIBLE);
            ivRightIcon.setVisibility(View.GONE);
        } else {
            setMenuType(finalConfig);
        }
    }

    /**
     * Decides the menu icon from the right-button option: a negative option leaves it hidden, 0
     * hides it, and other values up to the threshold show it.
     */
    private void setMenuType(TitleBarConfig finalConfig) {
        if (finalConfig.getRightButtonOption() < 0) {
            return;
        }
        // Above the threshold, if the previous config had an option in 0..threshold, that option
        // is copied in and the method returns, leaving the menu view as the caller set it
        // (hidden).
        if ((finalConfig.getRightButtonOption() > menuOptionFlag)) {
            if (curConfig != null && curConfig.getRightButtonOption() >= 0 && curConfig.getRightButtonOption() <= menuOptionFlag) {
                finalConfig.setRightButtonOption(curConfig.getRightButtonOption());
                return;
            }
        }

        if (finalConfig.getRightButtonOption() == 0) {
            ivRightMenu.setVisibility(View.GONE);
        } else {
            ivRightMenu.setVisibility(View.VISIBLE);
        }
    }

    private void setSteep(boolean isDark) {
        XesBusinessUtils.setSteep(mActivity, isDark);
    }

    public BrowserTitleControl(View rlTitleContainer, ImageView vBack, ImageView ivRightMenu, TextView tvRightText, ImageView ivRightIcon, AppTitleBar tvTitle, XesWebView webView, Activity activity, FrameLayout flContainer) {
        this.rlTitleContainer = rlTitleContainer;
        this.vBack = vBack;
        this.ivRightMenu = ivRightMenu;
        this.ivRightIcon = ivRightIcon;
        this.tvTitle = tvTitle;
        this.tvRightText = tvRightText;
        this.mWebview = webView;
        this.mActivity = activity;
        this.flContainer = flContainer;
        // Drop the bottom system inset so the web content is not pushed up
        ViewCompat.setOnApplyWindowInsetsListener(mWebview, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return new WindowInsetsCompat.Builder(insets)
                        .setSystemWindowInsets(Insets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), 0)).build();
            }
        });
    }

    /**
     * Same as the main constructor, and additionally sets homework mode, in which setTitleBar
     * always hides the bar.
     */
    public BrowserTitleControl(View rlTitleContainer, ImageView vBack, ImageView ivRightMenu, TextView tvRightText, ImageView ivRightIcon, AppTitleBar tvTitle, XesWebView webView, Activity activity, FrameLayout flContainer, boolean isFromHomework) {
        this(rlTitleContainer, vBack, ivRightMenu, tvRightText, ivRightIcon, tvTitle, webView, activity, flContainer);
        this.isFromHomework = isFromHomework;
    }

    /**
     * url must be non-null. Flags are matched as substrings: rightButtonType is parsed as an int
     * with 0 passed as the fallback. titleBarType tests "=1" before "=2", so "titleBarType=12"
     * yields 1 and any other value yields 0. steepType=1 sets status bar type 0.
     */
    public void onUrlForTitleBar(String url) {
        // Set first so that setTitleBar keys the config by this URL.
        curUrl = url;
        TitleBarConfig.Builder builder = new TitleBarConfig.Builder();

        if (url.contains("rightButtonType=")) {
            String rightButtonType = Uri.parse(url).getQueryParameter("rightButtonType");
            if (!TextUtils.isEmpty(rightButtonType)) {
                builder.setRightButtonOption(XesConvertUtils.tryParseInt(rightButtonType, 0));
            }
        }
        if (url.contains("titleBarType=")) {
            builder.setNavigationBarType(url.contains("titleBarType=1") ? 1 : url.contains("titleBarType=2") ? 2 : 0);
        }
        if (url.contains("steepType=1")) {
            builder.setStatusBarType(0);
        }
        setTitleBar(builder.build());
    }

    private int getShareScene() {
        // The bit with value 2 in the current right-button option selects between the two scene
        // codes; e.g. option 3 gives 1567 and option 1 gives 1536. curConfig must already have
        // been set by setTitleBar.
        return (curConfig.getRightButtonOption() & 2) > 0 ? 1567 : 1536;
    }

    public void setProgressBarLoading(ProgressBar progressBarLoading) {
        this.progressBarLoading = progressBarLoading;
    }

    public void setTransBar(boolean transBar) {
        isTransBar = transBar;
    }

    /**
     * progressBarLoading must be set first. Under a visible opaque bar the progress bar has no
     * padding; when the bar is hidden or transparent it is pushed down 44 dp.
     */
    public void setProcess() {
        if (rlTitleContainer.getVisibility() == View.VISIBLE && !isTransBar) {
            progressBarLoading.setPadding(0, 0, 0, 0);
            progressBarLoading.setVisibility(View.VISIBLE);
        } else {
            progressBarLoading.setPadding(0, XesDensityUtils.dp2px(44), 0, 0);
            progressBarLoading.setVisibility(View.VISIBLE);
        }
    }
}
