/*
 * Shows a web page inside an order-success list item and turns taps on that page into in-app
 * navigation. initView replaces the inflated layout's content with one lazily built,
 * pre-configured web view. setItem stores the item and tracking data, reports a show event, and
 * loads showUrl with extra headers. Links inside the page are blocked; instead a touch listener
 * separates taps from drags, and a tap routes the entity's jumpUrl through JumpBll and reports a
 * click. The JavaScript bridge "xesApp" receives resume and pause calls, and onDestroy tears the
 * view down so later binds load nothing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.JumpBll;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentWebEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * des:支付成功
 */
public class ContentWebViewHolder extends BaseViewHolder<ContentWebEntity> {
    /**
     * The single web view this holder owns. getWebView creates it once, and releaseWebView sets it
     * back to null, after which setItem no longer loads or reports anything.
     */
    private XesWebView webView;
    /**
     * JavaScript bridge built in webViewConfig and registered as "xesApp". onResume and onPause
     * forward to it only while it exists, and releaseWebView clears it.
     */
    private WebFunctionProvider webFunctionProvider;
    /**
     * Latest bound item. Its showUrl is what gets loaded and resumed, and its jumpUrl is where a
     * tap navigates.
     */
    private ContentWebEntity webEntity;
    private OrderSuccessBuryEntity buryEntity;

    public ContentWebViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_order_pay_success_content_web, parent, false));
    }

    @Override
    protected void initView(View view) {
        ViewGroup rootView = (ViewGroup) itemView;
        // The inflated layout's children are dropped so the web view becomes the root's only
        // child.
        rootView.removeAllViews();
        rootView.addView(getWebView(rootView.getContext()));
    }

    /**
     * Both arguments are stored before loading, so a tap during or after the load uses this item's
     * jump URL and tracking data. When the web view has been released, nothing is reported or
     * loaded.
     */
    @Override
    public void setItem(ContentWebEntity data, OrderSuccessBuryEntity buryEntity, BaseContentEntity baseEntity) {
        this.buryEntity = buryEntity;
        this.webEntity = data;
        if (webView != null) {
            if (buryEntity != null) {
                buryShow(R.string.show_02_45_014, buryEntity.getCourseIds());
            }
            webView.loadUrl(data.getShowUrl(), getHeader());
        }
    }

    @Override
    public void onResume() {
        if (webFunctionProvider != null && webEntity != null) {
            webFunctionProvider.onResume(webEntity.getShowUrl());
        }
    }

    @Override
    public void onPause() {
        if (webFunctionProvider != null) {
            webFunctionProvider.onPause();
        }
    }

    @Override
    public void onDestroy() {
        releaseWebView();
    }

    /**
     * Extra headers sent with the initial load only; other page navigations are blocked in
     * webViewConfig. appVersionNumber is the app version code as a string, and userAgent is the
     * getWebUa(false) fragment.
     */
    private Map<String, String> getHeader() {
        Map<String, String> map = new HashMap<>();
        map.put("appVersionNumber", "" + AppUtils.getAppVersionCode(itemView.getContext()));
        map.put("device", "8");
        map.put("userAgent", AppBaseInfo.getWebUa(false));
        map.put("systemName", "android");
        return map;
    }

    /**
     * web初始化
     */
    private WebView getWebView(Context context) {
        // The first call creates and configures the view; later calls return the same instance, so
        // configuration runs once per view.
        if (webView == null) {
            webView = new XesWebView(context);
            webViewConfig();
        }
        return webView;
    }

    /**
     * webview 的参数配置
     */
    @SuppressLint("ClickableViewAccessibility")
    private void webViewConfig() {
        webView.setWebViewClient(new XesWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的跳转一律拦截，点击跳转由触摸监听处理
                return true;
            }
        });
        webView.setWebChromeClient(new XesWebChromeClient() {
            @Nullable
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 bitmap, whose pixels start fully transparent, replaces the platform's
                // default poster shown before a video plays.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        WebSettings settings = webView.getSettings();
        // Initial scale 0 leaves zoom to the view's defaults, which, with wide viewport and
        // overview mode, fit the page width to the screen.
        webView.setInitialScale(0);

        settings.setTextZoom(100); //设置不受手机系统的字体大小影响
        settings.setUseWideViewPort(true);// 页面适应屏幕大小
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true); // 设置使用本地存储
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The engine's own user agent is kept, and " Version/" plus the app version code and the
        // getWebUa(true) fragment is appended to it.
        settings.setUserAgentString(settings.getUserAgentString() + " Version/"
                + AppUtils.getAppVersionCode(BaseApplication.getContext()) + AppBaseInfo.getWebUa(true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // instead of blocking all of them.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 允许媒体自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Created after the view is configured. onResume and onPause do nothing until this line
        // has run.
        webFunctionProvider = new WebFunctionProvider(webView);
        webView.addJavascriptInterface(webFunctionProvider, "xesApp");
        // Tap detection trace: DOWN sets TOUCHED and a following UP calls handlerJump, while DOWN,
        // MOVE sets DRAGGING and the UP only resets to RELEASED. A second DOWN without an UP, or
        // any other action code such as cancel or an unmasked pointer action, sets UNDEFINED. A
        // later UP still counts as a click, since only DRAGGING suppresses it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            final int FINGER_RELEASED = 0;
            final int FINGER_TOUCHED = 1;
            final int FINGER_DRAGGING = 2;
            final int FINGER_UNDEFINED = 3;
            private int fingerState = FINGER_RELEASED;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (fingerState == FINGER_RELEASED) {
                            fingerState = FINGER_TOUCHED;
                        } else {
                            fingerState = FINGER_UNDEFINED;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (fingerState != FINGER_DRAGGING) {
                            fingerState = FINGER_RELEASED;
                            //点击事件
                            handlerJump();
                        } else {
                            fingerState = FINGER_RELEASED;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (fingerState == FINGER_TOUCHED || fingerState == FINGER_DRAGGING) {
                            fingerState = FINGER_DRAGGING;
                        } else {
                            fingerState = FINGER_UNDEFINED;
                        }
                        break;
                    default:
                        fingerState = FINGER_UNDEFINED;
                }
                // Returning false leaves every event to the web view, so scrolling and the page's
                // own touch handling keep working alongside this detection.
                return false;
            }
        });
    }

    /**
     * The click is reported even when there is no entity or jumpUrl to navigate to.
     */
    private void handlerJump() {
        if (null != webEntity && null != webEntity.getJumpUrl()) {
            Uri uri = Uri.parse(webEntity.getJumpUrl());
            JumpBll.getInstance(itemView.getContext()).startMoudle(uri);
        }
        if (buryEntity != null){
            buryClick(R.string.click_02_45_014, buryEntity.getCourseIds());
        }
    }

    private void handlerJump(@Nullable String showUrl) {
        Uri uri = null;
        if (!TextUtils.isEmpty(showUrl) && AppSchemeInfo.isAppScheme(showUrl)) {
            uri = Uri.parse(showUrl);
        } else {
            if (null != webEntity && null != webEntity.getJumpUrl()) {
                uri = Uri.parse(webEntity.getJumpUrl());
            }
        }
        JumpBll.getInstance(itemView.getContext()).startMoudle(uri);
        if(buryEntity != null){
            buryClick(R.string.click_02_45_014, buryEntity.getCourseIds());
        }
    }

    /**
     * 销毁webview
     */
    private void releaseWebView() {
        // After an earlier release, webView is already null and only the provider reference is
        // cleared.
        if (null != webView) {
            try {
                ViewParent parent = webView.getParent();
                // The view is detached from its parent before it is destroyed.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                CookieSyncManager.getInstance().stopSync();
            } catch (Exception e) {
                XesLog.e("releaseWebView", e);
            }
            webView = null;
        }
        webFunctionProvider = null;
    }
    /**
     * 判断去掉 schema 后的两个url是否相同，任一为空时视为跳转
     */
    private boolean isRedirect(String url1, String url2) {
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return true;
        }
        url1 = getUrlWithoutSchema(url1);
        url2 = getUrlWithoutSchema(url2);
        return TextUtils.equals(url1, url2);
    }

    /* 获取不含 schema 的url */
    private String getUrlWithoutSchema(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        int index = url.indexOf("://");
        if(index < 0){
            return "";
        }
        return url.substring(index+3);
    }
}
