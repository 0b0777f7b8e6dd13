package com.ixveza.zaixian.model.com.ui.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.ixveza.zaixian.model.com.R;
import com.ixveza.zaixian.model.com.databinding.XwModelCommWebviewActivityBinding;
import com.ixveza.zaixian.model.com.util.Abi64WebViewCompat;
import com.ixveza.zaixian.model.servvice.login.LoginServiceProvider;
import com.ixveza.zaixian.sdk.common.CommonKt;
import com.ixveza.zaixian.sdk.common.util.Logger;
import com.ixveza.zaixian.sdk.common.util.sys.AppUtil;
import com.ixveza.zaixian.sdk.common.util.toast.MessageToastKt;
import com.ixveza.zaixian.sdk.common.util.validate.ValidateUtil;
import com.ixveza.zaixian.work.base.component.BaseActivity;
import com.ixveza.zaixian.work.base.protocol.XwProtocol;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Map;

@Route(path = "/comm/webview")
public class ComWebViewActivity extends BaseActivity<ComWebViewViewModel> implements View.OnClickListener {

    /**
     * Set in initContentView; its pbWebView and llWebView are copied into fields there.
     */
    XwModelCommWebviewActivityBinding mView;
    /**
     * Injected from the extras, URL-decoded once in initView, and written back in
     * onSaveInstanceState.
     */
    @Autowired
    public String url;
    @Autowired
    public String rightText;
    /**
     * Protocol address opened when the right-hand title text is tapped; when empty, the tap does
     * nothing but track.
     */
    @Autowired
    public String rightUrl;
    /**
     * Parsed with Color.parseColor. A malformed value throws inside initView's outer try, which
     * shows an error toast and closes the page.
     */
    @Autowired
    public String rightColorHex;
    /**
     * When false, initView hides the title bar and onBackPressed ignores the back key.
     */
    @Autowired
    public boolean isAllowBack=true;

    TextView tvTitleRight;
    ImageView ivClosePage;
    TextView tvTitleTitle;
    LinearLayout llWebView;

    ProgressBar pbWebView;
    /**
     * 供页面进行生成pdf等操作
     */
    WebView webView;
    /**
     * Handles "download_pdf" links; finish() also calls its finish.
     */
    WebViewDownPdf webViewDownPdf = new WebViewDownPdf();
    /**
     * Progress value at which onProgressChanged hides the bar.
     */
    public static final int MAXPROGRESS = 100;

    @SuppressLint("RestrictedApi")
    @Override
    protected void setViewBefore(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 21) {
            WebView.enableSlowWholeDocumentDraw();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Abi64WebViewCompat.obliterate();
        }
        super.setViewBefore(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        try {
            // 获取webview标题栏
            RelativeLayout rlVerticalTitle = (RelativeLayout) findViewById(R.id.rlWebvieTitle);
            //隐藏头部，不允许返回回退
            if (!isAllowBack){
                rlVerticalTitle.setVisibility(View.GONE);
            }
            tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
            tvTitleRight.setText(rightText);
            tvTitleRight.setOnClickListener(this);
            if (!TextUtils.isEmpty(rightColorHex)){
                tvTitleRight.setTextColor(Color.parseColor(rightColorHex));
            }
            // Converts the sp_14 dimension to pixels and applies it as a raw pixel size, so a
            // later text-size change cannot scale it twice.
            tvTitleRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.sp_14));

            // Built on the application context rather than the activity, and added to llWebView in
            // code instead of from the layout.
            webView = new WebView(mContext.getApplicationContext());
            shouldDisableHardwareRenderInLayer();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            llWebView.addView(webView);
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            webView.setWebChromeClient(new WebChromeClient() {

                @Override
                public View getVideoLoadingProgressView() {
                    FrameLayout frameLayout = new FrameLayout(ComWebViewActivity.this);
                    frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }

                @Override
                public void onShowCustomView(View view, CustomViewCallback callback) {
                    fullScreen();
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    fullScreen();
                    hideCustomView();
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (!TextUtils.isEmpty(title) && (tvTitleTitle != null)) {
                        if (!TextUtils.isEmpty(view.getUrl())) {
                            if (!view.getUrl().contains(title)) {
                                tvTitleTitle.setText(title);
                            }
                        }
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Shows the bar on each progress update and hides it again at exactly 100.
                    if (pbWebView == null) {
                        return;
                    }
                    pbWebView.setVisibility(View.VISIBLE);
                    pbWebView.setProgress(newProgress);
                    if (newProgress == MAXPROGRESS) {
                        pbWebView.setVisibility(View.GONE);
                        Logger.i("onPageFinished", "onPageFinished  100");
                    }
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(final WebView view, final String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancels on every SSL error, so the load stops instead of continuing over
                    // that connection.
                    handler.cancel();
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.i("WebViewActivity", "shouldOverrideUrlLoading url=" + url);
                    try {
                        if (TextUtils.isEmpty(url)) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        if (!url.startsWith("ixveza://")) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                        final Map<String, String> args = ValidateUtil.URLRequest(url);
                        String act = args.get("act");
                        String sUid = null;
                        String educodeId = args.get("id");
                        switch (act) {
                            // Deletes the stored PDF for "id". Without an id the link is left to
                            // default handling.
                            case "delete_pdf":
                                if (TextUtils.isEmpty(educodeId)) {
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                                WebViewPdfUtil.deletePdf(educodeId);
                                return true;
                            // Opens the local PDF for "id", with the decoded name, subject and
                            // grade/term. If it fails, shows a toast and reloads the H5
                            // wrong-paper detail page for that id so it can be regenerated.
                            case "open_pdf":
                                String pdfTitleName = WebViewPdfUtil.getUrlDecodeValue(args,"name");
                                String subject = WebViewPdfUtil.getSubject(args);
                                String grade_term = WebViewPdfUtil.getGradeTerm(args);
                                if (TextUtils.isEmpty(educodeId)) {
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                                boolean isSuccess = WebViewPdfUtil.openPdf(mContext, educodeId, pdfTitleName, subject, grade_term);
                                if (!isSuccess) {
                                    showToastMsg("文件不存在,请您重新生成pdf");
                                    loadUrl(CommonKt.getH5_URL()+"/wrong-paper-detail/ixveza/" + educodeId);
                                }
                                return true;
                            // Downloads the PDF at the decoded "url", keyed by "id". On completion
                            // it re-reads name, subject and grade/term from the same args to open
                            // the file; a failure is ignored. An empty id only shows a toast.
                            case "download_pdf":
                                final String downLoadPdfUrl = WebViewPdfUtil.getUrlDecodeValue(args,"url");
                                sUid = args.get("id");
                                if (TextUtils.isEmpty(sUid)) {
                                    showToastMsg("pdf的id为空");
									return true;
                                }
                                webViewDownPdf.downloadPdf(ComWebViewActivity.this,downLoadPdfUrl,sUid,new WebViewDownPdf.DownloadPdfListener() {
                                    @Override
                                    public void downloadComplete(String pdfPath) {
                                        String pdfTitleName = WebViewPdfUtil.getUrlDecodeValue(args,"name");
                                        String subject = WebViewPdfUtil.getSubject(args);
                                        String grade_term = WebViewPdfUtil.getGradeTerm(args);
                                        WebViewPdfUtil.papgerOpenPdf(mContext,pdfPath,pdfTitleName,subject,grade_term);
                                    }

                                    @Override
                                    public void downloadFail() {
                                    }
                                });
                                return true;
                            case "create_pdf":
                                final String paperPdfTitleName = WebViewPdfUtil.getUrlDecodeValue(args,"name");
                                final String paperPdfSubject = WebViewPdfUtil.getSubject(args);
                                final String paperPdfGrade_term = WebViewPdfUtil.getGradeTerm(args);
                                // A missing or non-numeric "page_no" throws here, is caught below,
                                // and the link falls to default handling.
                                final int pageNo = Integer.parseInt(args.get("page_no"));
                                // An empty id, a page count of 0 or an empty name shows "参数不全" and
                                // stops before any PDF is generated.
                                if (TextUtils.isEmpty(educodeId)||pageNo==0||TextUtils.isEmpty(paperPdfTitleName)){
                                    showToastMsg("参数不全");
                                    return super.shouldOverrideUrlLoading(view, url);
                                }
                                createPdf(educodeId, paperPdfTitleName,pageNo,paperPdfSubject,paperPdfGrade_term);
                                return true;
                            // Unlike the other PDF acts, the id is not checked before sharing. A
                            // failed share shows the same regenerate toast and detail-page reload
                            // as open_pdf.
                            case "share_pdf":
                                final String sharePdfTitleName = WebViewPdfUtil.getUrlDecodeValue(args,"name");
                                final String sharePdfSubject = WebViewPdfUtil.getSubject(args);
                                final String sharePdfGrade_term = WebViewPdfUtil.getGradeTerm(args);
                                if(!WebViewPdfUtil.sharePdf(mContext,educodeId,sharePdfTitleName,sharePdfSubject,sharePdfGrade_term)){
                                    showToastMsg("文件不存在,请您重新生成pdf");
                                    loadUrl(CommonKt.getH5_URL()+"/wrong-paper-detail/ixveza/" + educodeId);
                                }
                                return true;
                            case "close_web_view":
                                finish();
                                return true;
                            // Opens the decoded "url" in another instance of this route, with the
                            // same default title-bar and back settings. This page stays
                            // underneath.
                            case "new_open_webview":
                                String newOpenUrl = WebViewPdfUtil.getUrlDecodeValue(args,"url");
                                if (!TextUtils.isEmpty(newOpenUrl)) {
                                    ARouter.getInstance().build("/comm/webview").withString("url", newOpenUrl).navigation(mContext);
                                }
                                return true;
                            // If the named package is installed, the view model opens that app.
                            // Otherwise the APK is downloaded, but only when a decoded "url" is
                            // present.
                            case "download_chuaya":
                                String chunyaDownUrl = WebViewPdfUtil.getUrlDecodeValue(args,"url");
                                if (AppUtil.apkIsInstall(mContext,"com.garrora.gongyi")){
                                    mViewModel.openChunYaApp(mContext);
                                }else {
                                    if (!TextUtils.isEmpty(chunyaDownUrl)){
                                        mViewModel.downloadChuaYaApk(mContext,chunyaDownUrl);
                                    }
                                }
                                return true;
                            default:
                                // Any other act is handed, as the full link, to the app's protocol
                                // router.
                                XwProtocol.INSTANCE.protocolGoActivity(mContext, url, 0);
                                return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webSettings.setSafeBrowsingEnabled(false);
            }


            // LOAD_NO_CACHE makes every load fetch from the network.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setBlockNetworkImage(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // Turns the setting off, then setJE invokes a settings method by reflection with true;
            // the later call decides the final state.
            webSettings.setJavaScriptEnabled(false);
            setJE(webSettings);
            webSettings.setDomStorageEnabled(true);
            // A fixed text zoom of 100 keeps page text from following the system font scale.
            webSettings.setTextZoom(100);
            // Lets media start without a tap, so video and audio can autoplay.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            // Exposes the file-existence checks to page scripts as the global "java_obj".
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
            // Loads through the cookie task rather than directly, so the token cookie is set
            // before the request.
            loadUrl(url);
        } catch (Exception e) {
            showToastMsg("页面加载错误");
            finish();
        }
    }

    @Override
    public void observe() {
        mViewModel.observe(this);
    }

    /**
     * Static, so the object given to the WebView keeps no reference to the activity. Its methods
     * are called from page JavaScript, not on the main thread.
     */
    static class InJavaScriptLocalObj {
        @JavascriptInterface
        public boolean pdfFileIsExist(String filePath) {
            String path = WebViewPdfUtil.pdfFileIsExists(filePath);
            return !TextUtils.isEmpty(path);
        }

        @JavascriptInterface
        public boolean paperPdfFileIsExist(String filePath) {
            return WebViewPdfUtil.paperPdfIsExists(filePath);
        }
    }


    /**
     * A null settings object is ignored. getDeclaredMethod only finds methods declared on the
     * runtime class itself, not inherited ones. The name is decoded from Base64 at runtime and the
     * method is invoked with true. The three reflection exceptions are printed and ignored; other
     * runtime exceptions propagate.
     */
    public static void setJE(WebSettings webSettings) {
        if (webSettings == null) return;

        Class clazz = webSettings.getClass();
        try {
            Method method = clazz.getDeclaredMethod(
                    new String(Base64.decode("c2V0SmF2YVNjcmlwdEVuYWJsZWQ=", Base64.NO_WRAP)),
                    new Class[]{boolean.class});
            method.invoke(webSettings, new Object[]{true});
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes webView to WebViewPdfUtil.createPdf along with the id and page count. The listener
     * shows a loading dialog at start, then opens the result or shows the error.
     */
    private void createPdf(String educodeId, final String pdfTitleName, final int pageNo,final String subject,final String grade_term) {
        WebViewPdfUtil.createPdf(educodeId,pageNo,this,webView,new WebViewPdfUtil.PdfGeneratorListener() {

            @Override
            public void pdfStart() {
                //开始生成pdf文件
                showLoadingDialog("正在生成pdf,请稍后");
            }

            @Override
            public void pdfComplete(String pdfPath) {
                // Skips the result if the activity is closing. Otherwise the dialog and open calls
                // go through runOnUiThread, so they run on the main thread whichever thread calls
                // back.
                if (isFinishing()){
                    return;
                }
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    WebViewPdfUtil.createPdfAfterOpenPdf(mContext,webView,pdfPath,pdfTitleName,subject,grade_term);
                });
            }

            @Override
            public void pdfError(String error) {
                // Same closing check as pdfComplete, then shows the error text and dismisses the
                // dialog on the main thread.
                if (isFinishing()){
                    return;
                }
                runOnUiThread(() -> {
                    MessageToastKt.showToast(error);
                    hideLoadingDialog();
                });
            }
        });


    }

    /**
     * Shared match-parent params for the fullscreen container and the view inside it.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Non-null exactly while a fullscreen video view is shown. onBackPressed and hideCustomView
     * check it.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * If a custom view is already showing, tells the new callback it is hidden and keeps the
     * current one. Otherwise wraps the view in a white FullscreenHolder on the window's decor
     * view, hides the status bar and stores the callback for hideCustomView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        // Does nothing when no fullscreen view is showing, so hiding twice is harmless.
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) this.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * White full-size frame used as the fullscreen video container.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.white));
        }
    }

    @Override
    protected Class<ComWebViewViewModel> viewModelClass() {
        return ComWebViewViewModel.class;
    }

    @Override
    protected void initViewData(Bundle savedInstanceState) {
        ivClosePage = (ImageView)findViewById(R.id.ivClosePage);
        tvTitleTitle = (TextView) findViewById(R.id.tvTitleTitle);
        ivClosePage.setOnClickListener(this);
        findViewById(R.id.tvTitleBack).setOnClickListener(this);

        initView();
    }

    @Override
    protected View initContentView() {
        // Inflates the binding and keeps the progress bar and WebView container, which initView
        // later fills.
        mView = XwModelCommWebviewActivityBinding.inflate(getLayoutInflater());
        pbWebView = mView.pbWebView;
        llWebView = mView.llWebView;
        return mView.getRoot();
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: passing 0 clears it and
        // shows the status bar; passing the flag sets it and hides the bar.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        //true 允许返回,false 不允许返回
        if(!isAllowBack){
            return;
        }else{
            if (customView != null) {
                hideCustomView();
            } else if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }


    }
    
    /**
     * Puts the WebView on a software layer on every device. Any exception is printed and ignored.
     * It must run after webView is created.
     */
    public  void shouldDisableHardwareRenderInLayer() {
    	
    	String  sManufacturer;
    	int  nOSVER;
    	boolean bJPush_4_2;
    	
    	sManufacturer =  Build.MANUFACTURER;
    	nOSVER        =  Build.VERSION.SDK_INT;
    	
    	if( sManufacturer == null ) { 
    		
    		bJPush_4_2 = false; 
    	}
    	else { 
    	    
    	    bJPush_4_2 = sManufacturer.equals("samsung");
    	}
    	
		try {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
    }

    /**
     * Holds the activity through a WeakReference, so a pending task does not keep a destroyed
     * activity alive.
     */
    private  static  class  WebViewCookieTask extends AsyncTask<String, Void, Boolean> {
        WeakReference<ComWebViewActivity> instance;
        String  webUrl;
        CookieManager cookieManager;
        public WebViewCookieTask(ComWebViewActivity activity) {
            instance = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            if (instance==null||instance.get()==null){
                return;
            }
            ComWebViewActivity activity = instance.get();
            CookieSyncManager.createInstance(activity);
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                cookieManager.acceptThirdPartyCookies(activity.webView);
                cookieManager.removeSessionCookies(null);
                cookieManager.flush();
            }else{
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            }
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            if (strings!=null&&strings.length>0){
                webUrl = strings[0];
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (instance==null||instance.get()==null||TextUtils.isEmpty(webUrl)){
                return;
            }
            ComWebViewActivity activity = instance.get();
            if (activity.isFinishing()){
                return;
            }
            activity.appendCookieTotalToken(webUrl, cookieManager);
            CookieSyncManager.getInstance().sync();
            activity.webView.loadUrl(webUrl);
            SensorsDataAutoTrackHelper.loadUrl2(activity.webView, webUrl);
            activity.prePageUrl = webUrl;
        }
    }

    private  WebViewCookieTask webViewCookieTask;
    String prePageUrl;
    /**
     * Cancels any earlier task first. A cancelled AsyncTask skips onPostExecute, so only the most
     * recent URL is loaded.
     */
    private void loadUrl(String url) {
        if (webViewCookieTask !=null){
            webViewCookieTask.cancel(true);
        }
        webViewCookieTask = new WebViewCookieTask(this);
        webViewCookieTask.execute(url);

    }

    /**
     * Sets "tal_token" with path "/" only when a token exists and the URL is on the H5 host.
     */
    private void appendCookieTotalToken(String url, CookieManager cookieManager) {
        String totalToken = LoginServiceProvider.INSTANCE.getTalToken();
        if (!TextUtils.isEmpty(totalToken) && isH5Url(url)) {
            cookieManager.setCookie(url, "tal_token=" + totalToken + ";" + "path=/");
        }
    }

    private static boolean isH5Url(String url) {
        String h5Url = CommonKt.getH5_URL();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(h5Url)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(h5Url);
        String host = target.getHost();
        String baseHost = base.getHost();
        String scheme = target.getScheme();
        String baseScheme = base.getScheme();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(baseHost)
                || TextUtils.isEmpty(scheme) || TextUtils.isEmpty(baseScheme)) {
            return false;
        }
        return host.equalsIgnoreCase(baseHost) && scheme.equalsIgnoreCase(baseScheme);
    }


    // 点击事件
    @Override
    public  void onClick(View v) {
        if (v.getId()==R.id.tvTitleBack){
            if (webView.canGoBack()){
                webView.goBack();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            onBackPressed();
        }else if (v.getId()==R.id.ivClosePage){
            finish();
        }else if (v.getId()==R.id.tvTitleRight){
            //跳转协议
            if (!TextUtils.isEmpty(rightUrl)){
                XwProtocol.INSTANCE.protocolGoActivity(mContext, rightUrl, 0);
                finish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the already decoded url under the same key as the route extra.
        outState.putString("url", url);
    }

    @Override
	protected void onDestroy() {
		// Detaches the WebView from its parent, clears the decor view's children, then clears
		// history and destroys it. The field is nulled so later callbacks' null checks skip it.
		// The parent cast assumes the WebView is still attached.
		if (webView!=null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			((ViewGroup)(webView.getParent())).removeView(webView);
			ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
			viewGroup.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView.setTag(null);
			webView = null;
		}
		super.onDestroy();
	}
	


	@Override
	public  void  finish()	{
		// Also ends any PDF download in progress through webViewDownPdf.
		super.finish();
		webViewDownPdf.finish();
	}
	
	
    /**
     * Toggles orientation: portrait goes to landscape, anything else to portrait. Because both
     * show and hide call it, entering and leaving fullscreen video flip the screen and then flip
     * it back.
     */
    private void fullScreen() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);    //设置为横屏
        } else {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
	
	  @Override
	    protected void onPause() {
	        super.onPause();
	        if (webView != null) {
                // Runs a script that pauses every audio element, then pauses the WebView. The same
                // script is also passed to the analytics helper.
                webView.loadUrl("javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].pause();}})()");
                SensorsDataAutoTrackHelper.loadUrl2(webView, "javascript:(function() { var videos = document.getElementsByTagName('audio'); for(var i=0;i<videos.length;i++){videos[i].pause();}})()");
	            webView.onPause();//调用WebView的onPause()暂停网页中的正在执行的代码
            }
	    }

	    @Override
	    protected void onResume() {
	        // Resumes the WebView if it still exists, then always notifies the view model.
	        super.onResume();
	        if (webView != null) {
	            webView.onResume();
            }
            mViewModel.onResume(mContext);
	    }
}
