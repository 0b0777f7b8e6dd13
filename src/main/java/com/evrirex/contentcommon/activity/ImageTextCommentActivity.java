/*
 * Shows a web article as the scrolling header of a native comment list, with a bottom bar for
 * liking, sharing and writing comments. onCreate reads the URL and ids from the intent before
 * setContentView. initView links the comment list, bottom bar and comment dialog, then calls
 * webViewConfig, which installs the clients and the JavaScript bridge and loads the page. After
 * that, page events drive the activity: the bridge calls the XesProviderListener and
 * JsFuncListener methods, and the web clients update the title, the progress bar and the error
 * panel. itemId is shared state: it comes from the intent or from the first URL that carries it,
 * and it feeds the comment views, like events and page-view analytics.
 */
package com.evrirex.contentcommon.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.evrirex.hybrid.api.web.TalHybridX5Client;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.LikeEntity;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.common.util.ScreenShot;
import com.evrirex.common.widget.personheart.VideoCollect;
import com.evrirex.common.widget.personheart.VideoCollectLayout;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.entity.BubbleInfoBean;
import com.evrirex.contentcommon.comment.entity.TextInformationBean;
import com.evrirex.contentcommon.comment.store.CommentType;
import com.evrirex.contentcommon.comment.utils.CtScreenUtils;
import com.evrirex.contentcommon.databinding.ActivityImageTextBinding;
import com.evrirex.contentcommon.databinding.LayoutImageTextHeaderBinding;
import com.evrirex.contentcommon.fragment.BrowserCommentCallBack;
import com.evrirex.contentcommon.fragment.WriteCommentDialog;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.contentbase.base.BaseActivity;
import com.evrirex.lib.contentbase.viewmodel.BaseViewModel;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.file.AndroidFileUtils;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.XesLeakMemoryUtil;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.browser.Utils.CommentProviderListener;
import com.evrirex.parentsmeeting.module.browser.Utils.JsFuncListener;
import com.evrirex.parentsmeeting.module.browser.Utils.ShowWebImage;
import com.evrirex.parentsmeeting.module.browser.Utils.WebviewUtil;
import com.evrirex.parentsmeeting.module.browser.Utils.XesProviderListener;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.provider.SpeechFunctionProvider;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reached through the "/imageText/commentContainer" route. It implements the listener interfaces
 * that webFunctionProvider calls back into once setXesProviderListener(this) has run.
 */
@Route(path = "/imageText/commentContainer")
public class ImageTextCommentActivity extends BaseActivity<BaseViewModel, ActivityImageTextBinding>
        implements JsFuncListener, XesProviderListener, CommentProviderListener {

    /**
     * Upper limit on live instances of this activity. adjustActivityUpperLimitThree counts
     * instances from the end of the activity list, and the match that takes the count above this
     * value is finished. With 1, the first match is kept and the second is closed.
     */
    private static final int COUNT_IMAGE_TEXT_COMMENT_PAGE = 1;

    /** 是否显示错误页面 */
    private boolean mIsError = false;
    /**
     * Lives in the inflated header binding, not in the activity layout, so it stays null when
     * initView returns early. That is why webViewConfig and onDestroy check it for null.
     */
    private XesWebView wvBrowser;
    /**
     * Comes from the intent's data string, or from the "url" extra when that is empty. It is used
     * for the first load, the login cookie sync, the "fromUrl" cache entry and the "weburl" field
     * of error reports.
     */
    private String mUri;
    /**
     * Back button inside the title bar, found by id. setTitleBarStatus swaps its image for the
     * dark variant.
     */
    private ImageView ivBack;
    /**
     * Last title the page reported, or "" when that title equals the page URL. It is applied again
     * at progress 100, because onPageStarted replaces the title with a loading placeholder.
     */
    private String mLinkTitle;
    /**
     * Set when the page calls setTitleBar. While it is true, titles from onReceivedTitle and
     * onProgressChanged are not shown. onUrlLoading clears it on every navigation.
     */
    private boolean hasSetTitle = false;
    /**
     * Once non-empty, it is never replaced. initIntentData and onUrlLoading only fill it while it
     * is still empty, so the intent extra wins over any "itemId" query parameter.
     */
    private String itemId;
    private String spaceClassId;
    private String prepageuid;
    /**
     * Timestamps from the latest onResume and onPause. getPvBuryParams reports their difference as
     * the visit duration.
     */
    private long resume;
    private long pause;

    /**
     * Anonymous subclass that adds showBubbles and imageTextInformation. It is exposed to the page
     * as "xesApp" and is also used to call back into JavaScript from onScreenShot and
     * getTitleBarInfo.
     */
    private WebFunctionProvider webFunctionProvider;
    //语音评测上的js
    private SpeechFunctionProvider speechFunctionProvider;
    /**
     * Created in initView before webViewConfig runs. That order matters because onUrlLoading,
     * called from webViewConfig, passes itemId to it through setResourceId.
     */
    private WriteCommentDialog writeCommentDialog;
    /**
     * Header layout inflated with no parent and handed to the comment list. The scroll listener
     * and onPagerFinish both reach the web view's title and divider through it.
     */
    private LayoutImageTextHeaderBinding headerLayoutBinding;
    /**
     * Time of the last accepted keyboard request. keyboard() uses it to drop requests that arrive
     * within 510 ms of it.
     */
    private long lastShowTime = 0;

    // 点赞实体
    private LikeEntity likeEntity = new LikeEntity();

    private void initIntentData() {
        Intent intent = getIntent();
        mUri = intent.getDataString();
        if(TextUtils.isEmpty(mUri)){
            mUri = intent.getStringExtra("url");
        }
        if(TextUtils.isEmpty(itemId)){
            itemId = intent.getStringExtra("itemId");
        }
        if(TextUtils.isEmpty(spaceClassId)){
            spaceClassId = intent.getStringExtra("spaceClassId");
        }
        if(TextUtils.isEmpty(prepageuid)){
            prepageuid = intent.getStringExtra("prepageuid-h5");
        }
    }
    /**
     * initIntentData must run before setContentView, so that mUri is set before any view or web
     * setup reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        setContentView(R.layout.activity_image_text);
        // Stores the entry URL under "fromUrl" in BaseCacheData. mUri may still be null here if
        // the intent carried neither a data URI nor a "url" extra.
        BaseCacheData.addUmsData("fromUrl", mUri);
    }

    @Override
    protected void initView() {
        // Runs before anything else, so an older instance of this page is closed while this one
        // builds its views.
        adjustActivityUpperLimitThree();
        // In publish builds, a URL that BrowserBll does not allow shows the unsupported-page panel
        // and returns. The title bar, web view and comment dialog are then never created.
        if (!BrowserBll.isLoading(mUri) && AppConfig.isPulish) {
            bindingView.llBrowserNetStatus.setVisibility(View.VISIBLE);
            bindingView.ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_empty);
            bindingView.tvImageTextStatusContent.setText("啊哦！" + SDKInfo.appName + "不支持访问这个页面哟");
            return;
        }
        // Assigns the title bar field inherited from the base class. setTitleName and
        // setTitleColor null-check it because the early return above leaves it unset.
        mTitleBar = new AppTitleBar(this);
        ivBack = findViewById(R.id.imgbtn_title_bar_back);
        bindingView.browserViewComment.setBubbleView(bindingView.bubbleTextComment);
        bindingView.browserViewComment.setSpaceClassId(spaceClassId);
        // Inflated without a parent because setHeaderView attaches it as the comment list's
        // header, so the article scrolls together with the comments.
        headerLayoutBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.layout_image_text_header, null, false);
        bindingView.browserViewComment.setHeaderView(headerLayoutBinding.getRoot());
        bindingView.browserViewComment.setSourceType(CommentType.FROM_IMAGE_TEXT);
        wvBrowser = headerLayoutBinding.wvCommentBrowser;
        // Keeps the web view at least 300 dp tall even before the page has any content height.
        wvBrowser.setMinimumHeight(CtScreenUtils.dpToPxInt(mContext, 300));
        // This cast needs the web view's parent in the header layout to be a LinearLayout; any
        // other parent throws ClassCastException.
        LinearLayout.LayoutParams commentLayoutParams = (LinearLayout.LayoutParams) wvBrowser.getLayoutParams();
        commentLayoutParams.weight = -2;
        wvBrowser.setLayoutParams(commentLayoutParams);
        // Bottom bar and comment view get references to each other, and the comment view also gets
        // the detail panel and the floating title. These must be set before any comment data
        // arrives.
        bindingView.commentBottomView.setReplyH5View(bindingView.browserViewComment);
        bindingView.browserViewComment.setBottomView(bindingView.commentBottomView);
        bindingView.browserViewComment.setDetailView(bindingView.rlVideoCommentDetail, CommentType.FROM_IMAGE_TEXT);
        bindingView.browserViewComment.setSuspendTitle(bindingView.browserSuspendVideoTitle.rlCenterVideoCommentTitle);
        // Comments written in the dialog are passed back to the page through a
        // BrowserCommentCallBack that wraps wvBrowser. showEmoji is enabled on it.
        writeCommentDialog = new WriteCommentDialog(this).setCommentCallBack(new BrowserCommentCallBack(wvBrowser)).showEmoji();
        // When the user is logged in, login cookies for mUri are synced with BrowserBll's
        // auto-login flag. This happens before webViewConfig issues the first load.
        if (AppBll.getInstance().isAlreadyLogin()) {
            String autoLogin = BrowserBll.isAutoLogin(mUri);
            XesWebViewCookieUtils.syncWebLogin(mUri, autoLogin);
        }
        // 判断是否加载提示信息页面
        if (!BrowserBll.isLoading(mUri) && AppConfig.isPulish) {
            bindingView.llBrowserNetStatus.setVisibility(View.VISIBLE);
            bindingView.ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_empty);
            bindingView.tvImageTextStatusContent.setText("啊哦！" + SDKInfo.appName + "不支持访问这个页面哟");
            return;
        }
        // Loads the page. It is reached only when wvBrowser and writeCommentDialog both exist.
        webViewConfig();
    }

    /**
     * Uses mTitleBar without a null check, so it relies on initView having reached the title-bar
     * setup.
     */
    @Override
    protected void initListener() {
        mTitleBar.setOnBtnBackListener(new AppTitleBar.OnBackForActivityImpl() {
            @Override
            public void onBack() {
                ImageTextCommentActivity.this.onBackPressed();
            }
        });

        bindingView.btnBrowserErrorRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reload first, then clear the view. mIsError is reset so that the next
                // onPageStarted makes the web view visible again.
                wvBrowser.reload();
                wvBrowser.clearView();
                mIsError = false;
                bindingView.llBrowserNetStatus.setVisibility(View.GONE);
                bindingView.ivBrowserNetStatus.setBackgroundResource(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Decides whether the floating title over the list is shown while the list scrolls.
        // Position 0 is the header that holds the web view.
        bindingView.browserViewComment
                .getRvLocalComment()
                .addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        // Notifies the comment view of every scroll before the title visibility is
                        // worked out.
                        bindingView.browserViewComment.setListenScroll();
                        // Assumes the list uses a LinearLayoutManager; another manager type would
                        // throw ClassCastException here.
                        LinearLayoutManager layoutManager  = (LinearLayoutManager) recyclerView.getLayoutManager();
                        View view = layoutManager.findViewByPosition(0);
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        // && binds tighter than ||, so a first visible position above 0 alone
                        // shows the title. Example: header bottom 500 px, title 80, vote view 120
                        // gives 300, so the title stays INVISIBLE. After scrolling to bottom 150,
                        // the result is -50, so it shows.
                        if (view != null && headerLayoutBinding.browserVideoTitle != null &&
                                view.getBottom() - headerLayoutBinding.browserVideoTitle
                                        .rlCenterVideoCommentTitle
                                        .getHeight() - bindingView.browserViewComment.mVoteView
                                        .getHeight() <= 0 ||
                                firstVisibleItemPosition > 0) {
                            bindingView.browserSuspendVideoTitle
                                    .rlCenterVideoCommentTitle
                                    .setVisibility(View.VISIBLE);
                        } else {
                            bindingView.browserSuspendVideoTitle
                                    .rlCenterVideoCommentTitle
                                    .setVisibility(View.INVISIBLE);
                        }
                    }
                });
    }

    /**
     * Returns at once when the header was never inflated. Otherwise the order is clients,
     * settings, download handling, bridge, first load, and finally the provider listener.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "ClickableViewAccessibility"})
    private void webViewConfig() {
        if (wvBrowser == null) {
            return;
        }
        // The chrome client handles titles, progress, file choosing and console logging. The view
        // client goes through TalHybridX5Client.attachWebView instead of a direct setter.
        wvBrowser.setWebChromeClient(new MyWebChromeClient());
        TalHybridX5Client.attachWebView(wvBrowser, new MyWebViewClient());
        WebSettings settings = wvBrowser.getSettings();
        wvBrowser.setInitialScale(0);

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        // The user agent is the existing string plus " Version/" and the app version code,
        // followed by AppBaseInfo's web UA suffix.
        settings.setUserAgentString(settings.getUserAgentString() + " Version/" + AppUtils.getAppVersionCode(mContext) +
                AppBaseInfo.getWebUa(true));

        // Both settings exist only from the API level checked, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        // Every download the page starts is handed to an external ACTION_VIEW intent for that URL.
        // A missing handler or a bad URL is only printed.
        wvBrowser.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                try {
                    Uri uri = Uri.parse(s);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Gives the web view focus so that page inputs can receive keys.
        wvBrowser.requestFocus();

        speechFunctionProvider = new SpeechFunctionProvider(wvBrowser);
        // Both bridge methods post to the main handler before touching views, because bridge calls
        // are not made on the UI thread.
        webFunctionProvider = new WebFunctionProvider(wvBrowser) {

            // Takes a bubble JSON string from the page, parses it into BubbleInfoBean and shows it
            // above the comment view. Parse or display failures are printed and no bubble is
            // shown.
            @JavascriptInterface
            public void showBubbles(String str) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BubbleInfoBean bubbleInfoBean = JsonUtil.jsonToObject(str, BubbleInfoBean.class);
                            ImageTextCommentActivity.this.bindingView.browserViewComment.showBubbleView(bubbleInfoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // Takes share data and like data as two separate JSON strings. Missing keys fall back
            // to optString's "", optInt's 0 and optBoolean's false. Malformed JSON stops the
            // update, so the bottom bar keeps its previous state.
            @JavascriptInterface
            public void imageTextInformation(String shareInfo, String interactiveInfo) {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TextInformationBean bean = new TextInformationBean();
                            JSONObject likeObj = new JSONObject(interactiveInfo);
                            JSONObject shareObj = new JSONObject(shareInfo);

                            // likeNum is kept as a string, and isLiked as an int that
                            // getTextInformation treats as liked only when it equals 1. Example:
                            // {"likeNum":"12","isLiked":1} shows 12 likes as liked.
                            bean.likeNum = likeObj.optString("likeNum");
                            bean.isLiked = likeObj.optInt("isLiked");

                            bean.shareType = shareObj.optInt("shareType");
                            bean.title = shareObj.optString("title");
                            bean.description = shareObj.optString("description");
                            bean.actionUrl = shareObj.optString("actionUrl");
                            bean.shareScence = shareObj.optInt("shareScence");
                            bean.businessId = shareObj.optString("businessId");
                            bean.agentKey = shareObj.optString("agentKey");
                            bean.isOneKeyShare = shareObj.optBoolean("isOneKeyShare");
                            bean.iconUrl = shareObj.optString("iconUrl");

                            // All fields must be filled before this call, because
                            // getTextInformation binds the bottom bar and the share action from
                            // this one bean.
                            ImageTextCommentActivity.this.getTextInformation(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


        };
        // The page reaches these objects as window.xesApp and window.xesAppSpeechAssessment. They
        // must be added before loadUrl so the first page load already sees them.
        wvBrowser.addJavascriptInterface(webFunctionProvider, "xesApp");
        wvBrowser.addJavascriptInterface(speechFunctionProvider, "xesAppSpeechAssessment");
        // onUrlLoading returns true only for an empty URL, so an empty mUri skips the load. It
        // also fills itemId and styles the title bar as side effects.
        if (!onUrlLoading(mUri)) {
            wvBrowser.loadUrl(mUri, addHeader());
        }
        // From here on, page requests such as setTitleBar, keyboard or jump are forwarded to this
        // activity's listener methods.
        webFunctionProvider.setXesProviderListener(this);
    }

    /**
     * These headers go only with the initial loadUrl. Later navigations inside the page do not
     * carry them.
     */
    private Map<String, String> addHeader() {
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("appVersionNumber", "" + AppUtils.getAppVersionCode(mContext));
        extraHeaders.put("device", "8");
        extraHeaders.put("userAgent", AppBaseInfo.getWebUa(false));
        extraHeaders.put("systemName", "android");
        return extraHeaders;
    }

    /**
     * The page's pending file-chooser callback. It must get exactly one onReceiveValue call, with
     * URIs or null, and is cleared afterwards so it can't be answered twice.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Hands back null at once when the two permissions checked here are not granted, so the page
     * is not left waiting. Otherwise it opens an image-only picker with camera entry, compression
     * and GIFs, and no cropping.
     */
    private void openImageSelect(boolean isMultiple) {
        try {
            // Permissions are only checked here, never requested, so a denied check ends the
            // chooser with a null result.
            if (!XesPermission.checkPermission(mContext, new int[]{205, 201})) {
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
                return;
            }

            // selectionMode 2 allows several images and 1 allows a single one. The result comes
            // back under request code 188, which onActivityResult matches.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .minSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(isMultiple ? 2 : 1)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .setOutputCameraPath("/CustomPath")
                    .enableCrop(false)
                    .compress(true)
                    .hideBottomControls(true)
                    .isGif(true)
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .openClickSound(false)
                    .previewEggs(true)
                    .cropCompressQuality(70)
                    .rotateEnabled(false)
                    .scaleEnabled(false)
                    .forResult(188);
        } catch (ActivityNotFoundException e) {
            // Shown when no activity can handle the picker intent.
            XesToastUtils.showToast("没有找到照片");
        }
    }

    /**
     * Turns picker results into URIs for the page. Other request codes, or no pending callback,
     * leave it untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no pending callback, picker results are dropped, for example after the page already
        // received null.
        if (requestCode != 188 || mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // Cancelling or an empty selection leaves results null, which the page reads as no file
        // chosen.
        if (resultCode == RESULT_OK && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList != null && !selectList.isEmpty()) {
                results = new Uri[selectList.size()];
                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia media = selectList.get(i);
                    // Compressed copies are preferred. Example: two picks, the first compressed,
                    // give [URI of the compress path, URI of the second original path].
                    String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
                    results[i] = AndroidFileUtils.fromFile(path);
                }
            }
        }
        // Answers the page and then clears the field, keeping the one-answer rule for the
        // callback.
        mFilePathCallback.onReceiveValue(results);
        mFilePathCallback = null;
    }



    /**
     * The JavaScript alert, confirm, prompt and beforeunload overrides only defer to
     * XesWebChromeClient. The real work is in the title, progress, file and console handling.
     */
    private class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsConfirm(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, url, message, jsResult);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            String title = s;
            if (webView != null && !TextUtils.isEmpty(title)) {
                if (TextUtils.equals(webView.getUrl(), title)) {
                    title = "";
                }
            }
            mLinkTitle = title;
            // Skipped after the page called setTitleBar. The blanked title, not the original, is
            // also what super receives.
            if (title != null && !hasSetTitle) {
                mTitleBar.setTitle(title);
            }
            super.onReceivedTitle(webView, title);
        }

        /**
         * Drives the progress bar and shows it again when a new load starts after it was hidden.
         */
        @Override
        public void onProgressChanged(final WebView webView, int newProgress) {
            // At 100 the bar is hidden and mLinkTitle is applied again, replacing the loading
            // placeholder set by onPageStarted, unless the page chose its own title.
            if (newProgress == 100) {
                bindingView.probarBrowserLoading.setVisibility(View.GONE);

                if (mLinkTitle != null && !hasSetTitle) {
                    mTitleBar.setTitle(mLinkTitle);
                }
            } else {
                // Only switches from GONE, so repeated progress events don't reset the visibility
                // every time.
                if (bindingView.probarBrowserLoading.getVisibility() == View.GONE) {
                    bindingView.probarBrowserLoading.setVisibility(View.VISIBLE);
                }
                bindingView.probarBrowserLoading.setProgress(newProgress);
            }

            super.onProgressChanged(webView, newProgress);
        }

        /**
         * Older chooser entry point. It always opens single selection and ignores the accept type
         * and capture hints.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openImageSelect(false);
        }

        /**
         * Returns true to tell the web view that the chooser is handled and a result will come
         * through the callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A chooser that is still pending gets null before it is replaced, so no earlier
            // callback is left unanswered.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;
            // 模式 1 为多选
            openImageSelect(fileChooserParams.getMode() == 1);
            return true;
        }

        /**
         * Every console message is reported with the current URL. Only ERROR and WARNING levels
         * are marked as errors.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            boolean eventErr = false;
            if (messageLevel == ConsoleMessage.MessageLevel.ERROR || messageLevel == ConsoleMessage.MessageLevel.WARNING) {
                eventErr = true;
            }
            UmsAgentUtil.webConsoleMessage(ImageTextCommentActivity.this.mContext, ImageTextCommentActivity.this.mTAG,
                    wvBrowser.getUrl(), consoleMessage, eventErr);
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Uses the app's desktop icon as the video poster and falls back to the default poster if
         * decoding throws.
         */
        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                return BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.drawable.ic_app_evrirex_desktop);
            } catch (Exception e) {
                return super.getDefaultVideoPoster();
            }
        }
    }

    /**
     * Also gives every in-page navigation the same allow-list and onUrlLoading checks as the first
     * load.
     */
    private class MyWebViewClient extends XesWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String s) {
            // In publish builds, a URL that BrowserBll does not allow is swallowed by returning
            // true. The page stays where it is and no message is shown.
            if (!BrowserBll.isLoading(s) && AppConfig.isPulish) {
                return true;
            }

            // For a non-empty URL this never returns true. It still resets hasSetTitle, may fill
            // itemId and restyles the title bar before super decides.
            if (onUrlLoading(s)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * Brings the web view back only when no error is active, so an error page stays hidden
         * until the retry button clears mIsError.
         */
        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            if (!mIsError) {
                if (wvBrowser.getVisibility() == View.INVISIBLE) {
                    wvBrowser.setVisibility(View.VISIBLE);
                }
            }
            // The status panel is hidden on every page start, including loads that later fail.
            bindingView.llBrowserNetStatus.setVisibility(View.GONE);
            bindingView.ivBrowserNetStatus.setBackgroundResource(0);
            // Placeholder title shown while loading. onProgressChanged at 100 or onReceivedTitle
            // replaces it.
            mTitleBar.setTitle("加载界面...");
            // Reapplies immersive styling and title-bar layout for the page that is starting.
            onTitleBarStatus(s);
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Runs on every finished load, including failed ones. That is when the comment list
            // and bottom bar become visible.
            onPagerFinish();
            super.onPageFinished(webView, s);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }

        /**
         * Report an error to the host application. These errors are unrecoverable (i.e. the main resource is unavailable). The errorCode parameter corresponds to one of the ERROR_* constants.
         *
         * @param view
         * @param errorCode
         * @param description
         * @param failingUrl
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hidden with INVISIBLE, not GONE, so the header keeps its size while the error panel
            // is shown.
            mIsError = true;
            // mIsError, set just before this, stops onPageStarted from making the view visible
            // again until the retry button resets it.
            wvBrowser.setVisibility(View.INVISIBLE);
            super.onReceivedError(view, errorCode, description, failingUrl);
            reportHttpError(wvBrowser, failingUrl, errorCode, description);
        }

        /**
         * Resource-level errors don't hide the page. They only show or hide the network panel
         * based on the current connection state.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            checkNetWorkStatus();
        }

        @Override
        public void onFormResubmission(WebView webView, Message message, Message message1) {
            super.onFormResubmission(webView, message, message1);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        }

        @Override
        public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
            super.onReceivedLoginRequest(webView, s, s1, s2);
        }

        /**
         * Every SSL error cancels the load with no user prompt. The certificate's string form is
         * logged when an error object is present.
         */
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            if (sslErrorHandler != null) {
                sslErrorHandler.cancel();
            }

            if (sslError != null) {
                UmsAgentManager.umsAgentDebug(ImageTextCommentActivity.this.mContext, "xes_browse_onReceivedSslError",
                        String.valueOf(sslError.getCertificate()));
            }

        }

        @Override
        public void onScaleChanged(WebView webView, float v, float v1) {
            super.onScaleChanged(webView, v, v1);
        }

        @Override
        @Deprecated
        public void onTooManyRedirects(WebView webView, Message message, Message message1) {
            super.onTooManyRedirects(webView, message, message1);
        }

        @Override
        public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
            super.onUnhandledKeyEvent(webView, keyEvent);
        }

    }

    /**
     * 控制网络状态
     */
    private void checkNetWorkStatus() {
        // A network state of 0 shows the error image in the status panel. Any other state hides
        // the panel and clears its image.
        if (NetWorkHelper.getNetWorkState(mContext) == 0) {
            bindingView.llBrowserNetStatus.setVisibility(View.VISIBLE);
            bindingView.ivBrowserNetStatus.setBackgroundResource(R.drawable.bg_web_request_error);
        } else {
            bindingView.llBrowserNetStatus.setVisibility(View.GONE);
            bindingView.ivBrowserNetStatus.setBackgroundResource(0);
        }
    }

    /**
     * Sends a debug analytics event describing a failed main-frame load.
     */
    public void reportHttpError(WebView errorWeb, String url, int errorCode, String desc) {
        HashMap<String, String> mData = new HashMap<>();
        mData.put("tag", mTAG);             // 添加跟埋点相关的业务线标识
        mData.put("status", "false");
        // Joining with "" turns null values into the text "null" rather than leaving the field
        // out. Example: a null description is reported as errmsg "null".
        mData.put("loadurl", "" + url);
        mData.put("weburl", "" + mUri);
        mData.put("errcode", "" + errorCode);
        mData.put("errmsg", "" + desc);
        UmsAgentManager.umsAgentDebug(errorWeb.getContext(), "browser_webview_error", mData);
    }

    /**
     * Does nothing for an empty URL. It runs from onUrlLoading and onPageStarted, and each run
     * sets the same padding and layout rule, so repeats are harmless.
     */
    private void onTitleBarStatus(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 设置沉浸式
        steepStyle();
            setTitleBarStatus();
        // When the status bar can be drawn over, the root is padded by the status bar height, so
        // the title row sits below the status bar.
        if (XesBarUtils.supportStatusBar()) {
            int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
            bindingView.llRootBrowser.setPadding(0, statusBarHeight, 0, 0);
            bindingView.rlTitleBrowswer.setPadding(0, 0, 0, 0);
        } else {
            bindingView.llRootBrowser.setPadding(0, 0, 0, 0);
            bindingView.rlTitleBrowswer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Changes the view only when returning to portrait. Landscape is left to whatever made it
     * full-screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation is read from the current resources rather than from newConfig.
        Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        // Shows the title bar's container again and clears FLAG_FULLSCREEN so the status bar
        // returns.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            ((View)bindingView.icdeAppTitleMain.getParent()).setVisibility(View.VISIBLE);
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // 竖屏时退出全屏
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    /**
     * 功能：获取图文信息
     *
     * @param textInfoBean
     */
    private void getTextInformation(TextInformationBean textInfoBean) {
        // Called each time the page sends imageTextInformation. Each call replaces the bottom
        // bar's data and listeners.
        if (textInfoBean == null) {
            return;
        }
        // The bean takes the activity's itemId, so showShareView uses it as the external id.
        textInfoBean.itemId = itemId;
        //底部控制菜单
        bindingView.commentBottomView.
                setData(CommentType.FROM_IMAGE_TEXT,
                        itemId, textInfoBean.likeNum,
                        textInfoBean.isLiked == 1 );
        likeEntity.setIsLiked(textInfoBean.isLiked);
        likeEntity.setLikeNum(textInfoBean.likeNum);
        // likeEntity is the object shared with onPagerFinish, so both bind the heart to the same
        // like state.
        bindingView.commentBottomView.getLikeCountTV().setOnHeartClick(likeEntity, new VideoCollect("1", itemId));
        //设置分享可见
        bindingView.commentBottomView.setShareEnable(true);

        // OnUnDoubleClickListener keeps rapid double taps from opening the share sheet twice.
        bindingView.commentBottomView.getShareView().setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                showShareView(textInfoBean);
            }
        });

        //点赞状态改变
        bindingView.commentBottomView.setOnCollectStatusChangedListener(new VideoCollectLayout
                .OnCollectStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean isHeart, String finalLauds) {
                // Broadcasts every like change with the item id and new count through
                // EventBusUtil, for any subscriber to pick up.
                EventBusUtil.post(
                        new LikeEvent(itemId, isHeart, finalLauds));
            }
        });

    }

    //分享
    private void showShareView(TextInformationBean bean) {
        // Fields come from the page's share data plus fixed values. setShareScene, setShareType,
        // setBusinessId and setExternalId are given their values here.
        ShareEntity shareEntity = new ShareEntity();

        shareEntity.setShareScene(31);
        shareEntity.setUrl(bean.actionUrl);
        shareEntity.setTitle(bean.title);
        shareEntity.setImgUrl(bean.iconUrl);
        shareEntity.setIconUrl(bean.iconUrl);
        shareEntity.setDescription(bean.description);
        shareEntity.setShareType(1);
        shareEntity.setAgentKey(bean.agentKey);

        shareEntity.setShareType(bean.shareType);
        shareEntity.setOneKeyShare(bean.isOneKeyShare);
        shareEntity.setBusinessId(5);
        shareEntity.setExternalId(bean.itemId);
        shareEntity.setShareScene(bean.shareScence);

        // Casts mContext to Activity, so this needs the base class's context to be this activity.
        XesShare.openXesShare((Activity) mContext, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
    }

    /**
     * 所有跳转连接都需要经过这个逻辑判断
     *
     * @param url
     * @return
     */
    private boolean onUrlLoading(String url) {
        // Every navigation resets hasSetTitle, so a title set by the previous page no longer
        // blocks the new page's own title.
        hasSetTitle = false;
        // An empty URL reports as handled. That way webViewConfig skips the load and
        // shouldOverrideUrlLoading blocks the navigation.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Reads itemId from the query only when neither the intent nor an earlier URL supplied
        // one.
        if (TextUtils.isEmpty(itemId)) {
            itemId = getParameter(url, "itemId");
        }
        // The dialog gets the id only once it is known, so comments can't be posted against an
        // empty resource.
        if (!TextUtils.isEmpty(itemId)) {
            writeCommentDialog.setResourceId(itemId);
        }
        // Styles the title bar for the new URL before returning false, which lets the load go
        // ahead.
        onTitleBarStatus(url);
        return false;
    }

    private String getParameter(String url, String parameter) {
        String value = null;
        if (url == null) {
            return null;
        }
        // Parsing starts after the last "?", so a URL with no "?" returns null straight away.
        int start = url.lastIndexOf("?");
        if (start < 0) {
            return null;
        }
        // Splits into name=value pairs. Each pair is trimmed before the prefix check.
        String[] strs = url.substring(start + 1).split("&");
        String param = parameter + "=";
        for (String str : strs) {
            str = str.trim();
            // The match needs the exact "itemId=" prefix, so "xitemId=5" doesn't match.
            if (str.startsWith(param)) {
                // Stops at the first match, so a repeated parameter returns its first value.
                value = str.replace(param, "").trim();
                break;
            }
        }
        return value;
    }

    /**
     * 页面加载完毕后恢复评论等组件的状态
     */
    private void onPagerFinish() {
        // Comment parts start showing only after a load finishes, so they don't appear above a
        // blank page.
        headerLayoutBinding.viewCommentDivider.setVisibility(View.VISIBLE);
        bindingView.browserViewComment.setVisibility(View.VISIBLE);
        bindingView.commentBottomView.setVisibility(View.VISIBLE);
        // Without an item id nothing is bound, so the comment list stays visible but gets no item
        // id.
        if (!TextUtils.isEmpty(itemId)) {
            // item_id 有值，可以发送请求请求评论信息
            bindingView.commentBottomView.setItemId(itemId);
            // Binds the heart to likeEntity, which still holds default values if
            // imageTextInformation hasn't arrived yet.
            bindingView.commentBottomView.getLikeCountTV().setOnHeartClick(likeEntity, new VideoCollect("1", itemId));
            bindingView.commentBottomView.setOnCollectStatusChangedListener(new VideoCollectLayout.OnCollectStatusChangedListener() {
                @Override
                public void onStatusChanged(boolean isHeart, String finalLauds) {
                    EventBusUtil.post(new LikeEvent(itemId, isHeart, finalLauds));
                }
            });
            bindingView.browserViewComment.setItemId(itemId);
        }
    }


//    <editor-fold defaultstate="collapsed" desc="Lifecycle">

    @Override
    protected void onResume() {
        // Marks the start of the visit time used by getPvBuryParams and resumes the comment view.
        super.onResume();
        resume = System.currentTimeMillis();
        bindingView.browserViewComment.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the end of the visit time and tells the dialog and comment view the page is
        // paused.
        pause = System.currentTimeMillis();
        if (writeCommentDialog != null) {
            writeCommentDialog.activityPause();
        }
        bindingView.browserViewComment.onPause();
    }

    /**
     * 释放wvBrowser资源
     */
    @Override
    protected void onDestroy() {
        // Order of teardown: dialog, then comment views, then web view, window background, and
        // super last.
        if (writeCommentDialog != null) {
            writeCommentDialog.dismiss();
            writeCommentDialog.activityDestroy();
        }
        bindingView.commentBottomView.onDestroy();
        bindingView.browserViewComment.onDestroy();
        if (wvBrowser != null) {
            try {
                // Web view release errors are only printed, so teardown carries on.
                WebviewUtil.releaseWebview(this, wvBrowser);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        XesLeakMemoryUtil.freeWindowBg(this.getWindow());
        super.onDestroy();
    }

//    </editor-fold>

//    <editor-fold defaultstate="collapsed" desc="自定义方法/Override方法">

    @Override
    public void onBackPressed() {
        // The comment view gets the first chance to handle back. If it reports handling it, the
        // activity stays open.
        if (bindingView.browserViewComment.onBackPressed()) {
            return;
        }
        finish();
    }

    /**
     * 设置标题名称
     *
     * @param title
     */
    @Override
    public void setTitleName(String title) {
        // Null check is needed because initView may have returned before creating the title bar.
        if (mTitleBar != null) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void setTitleColor(String color) {
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException on
        // others, and nothing here catches it.
        if (mTitleBar != null) {
            mTitleBar.setTitleBackGround(Color.parseColor(color));
        }
    }

    @Override
    public void hideScrollBar(boolean hidden) {

    }

    /**
     * 截取网页快照并将保存路径回调给页面
     *
     * @param callback
     */
    @Override
    public void onScreenShot(String callback) {
        // Saves a screenshot of the web view and passes its path to the page callback wrapped in
        // quotes as a JavaScript string. Example: /a/b.png is sent as "/a/b.png".
        if (webFunctionProvider != null) {
            String path = ScreenShot.saveWebViewScreenShotPath(this, wvBrowser);
            webFunctionProvider.jsCallBack(callback, "\"" + path + "\"");
        }
    }

    @Override
    public boolean close() {
        // Returns false, reporting to the caller that this page did not close.
        return false;
    }

    @Override
    public void setTitleVisible(int visibility) {
        // A value of 0 hides the title row with GONE, and any other value shows it.
        if (visibility == 0) {
            bindingView.rlTitleBrowswer.setVisibility(View.GONE);
        } else {
            bindingView.rlTitleBrowswer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置标题栏
     *
     * @param title
     * @param color
     * @param ifDisableLongPress
     * @param titleBar_type
     */
    @Override
    public void setTitleBar(String title, String color, String ifDisableLongPress, String titleBar_type) {
        // Only the title argument is used. hasSetTitle then keeps the page's later onReceivedTitle
        // from overwriting it until the next navigation.
        mTitleBar.setTitle(title);
        hasSetTitle = true;
    }

    @Override
    public void setTitleMenu(int type) {

    }

    /**
     * Gives the title bar a transparent background inside a white row, restores the dark back
     * icon, and places the web container below the title row.
     */
    private void setTitleBarStatus() {
        // Assumes the container's parent is a RelativeLayout, because the BELOW rule added further
        // down only exists there.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bindingView.flWebviewContainer.getLayoutParams();
        mTitleBar.setTitleBackGround(getResources().getColor(R.color.transparent));
        XesBusinessUtils.setSteep(this, true);
            mTitleBar.showTitle();
            // Clears any scroll listener on the web view, so scrolling does not change the title
            // bar.
            wvBrowser.setOnScrollListener(null);
            ivBack.setImageResource(R.drawable.ic_broswer_back_dark);
            bindingView.rlTitleBrowswer.setBackgroundColor(getResources().getColor(R.color.white));
            layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_title_browswer);
        bindingView.flWebviewContainer.setLayoutParams(layoutParams);
    }

    /**
     * 设置沉浸式
     */
    private void steepStyle() {
        // Applies immersive mode and only prints failures, so a styling error can't stop title-bar
        // setup.
        try {
            XesBusinessUtils.setSteep(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setJsFunc(String functionName, String state) {

    }

    /**
     * 通用调用其他模块
     */
    @Override
    public boolean startModule(String url, String title, String info, int orientation, int canpNo) {
        // Returns false, so module launches requested by the page are not handled here.
        return false;
    }

    @Override
    public void webSize(String size) {

    }

    @Override
    public void getTitleBarInfo(final String callback) {
        // Reports the title row height in dp, as {"height":N}. Example: 144 px on a density-3
        // screen gives 48. Any failure is printed and the callback is not called.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("height", XesDensityUtils.px2dp(bindingView.rlTitleBrowswer.getHeight()));
            webFunctionProvider.jsCallBack(callback, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showImages(String data) {
        // Forwards the page's image data to ShowWebImage, which receives this activity.
        ShowWebImage.showImages(this, data);
    }

    @Override
    public void initApp(final String data) {
        // 评论图初始化页面
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Expects {"init":{"size":N}}, for example {"init":{"size":16}}, which calls
                // initApp(16) on the dialog. A missing key is logged and nothing changes.
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    jsonObj = jsonObj.getJSONObject("init");
                    int textSize = jsonObj.getInt("size");
                    writeCommentDialog.initApp(textSize);
                } catch (JSONException e) {
                    logger.e("initApp", e);
                }
            }
        });
    }

    /**
     * 唤起键盘
     * 首先看是否登录，未登录则跳转登录
     * 再判断是由语音还是键盘输入
     */
    @Override
    public void keyboard(final String used) {
        // 评论从底部弹出框
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls less than 510 ms after the last accepted one are dropped. Example: calls
                // at 1000 and 1300 open the dialog once.
                long now = Calendar.getInstance().getTimeInMillis();
                // lastShowTime is updated before the login check, so a call that leads to the
                // login screen also starts the 510 ms window.
                if (now - lastShowTime > 510) {
                    lastShowTime = now;
                    boolean ifLogin = AppBll.getInstance().isAlreadyLogin();
                    // A logged-out user is sent to login and no dialog opens, even for voice
                    // requests.
                    if (!ifLogin) {
                        LoginEnter.openLogin(ImageTextCommentActivity.this.mContext, false, null);
                        return;
                    }
                    // Voice is chosen only when "used" holds an "isVoice" of 1. A missing or
                    // malformed field falls back to keyboard input.
                    boolean isvoice = false;
                    try {
                        JSONObject jsonObj = new JSONObject(used);
                        JSONObject obj = jsonObj.getJSONObject("used");
                        isvoice = obj.getInt("isVoice") == 1;
                    } catch (Exception e) {
                    }
                    // The dialog gets the full JSON whether or not parsing succeeded.
                    writeCommentDialog.setJson(used);
                    if (isvoice) {
                        writeCommentDialog.showByVoice();
                    } else {
                        writeCommentDialog.showByInput();
                    }
                }
            }
        });
    }

    @Override
    public void jump(String data) {
        // Expects {"url":...} and opens the generic browser route with that URL in the bundle. A
        // missing "url" is only printed.
        try {
            JSONObject object = new JSONObject(data);
            Bundle bundle = new Bundle();
            bundle.putString("url", object.getString("url"));
            EvriRexRouter.startModule(this,
                    "/module/Browser", bundle);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void webAudioStatus(int result) {

    }

    @Override
    public void xesLoginReload(String json) {

    }

    @Override
    public void notice(String json) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected Object getPvBuryParams() {
        // duration is pause minus resume from the latest lifecycle pass. item_id becomes "null" if
        // none was found, con_type is fixed at "2", and prepageuid comes from the intent extra.
        Map<String, String> params = new HashMap<>();
        params.put("duration", "" + (pause - resume));
        params.put("item_id", "" + itemId);
        params.put("con_type", "2");
        params.put("prepageuid_hfive", prepageuid);
        return JsonUtil.GsonString(params);
    }

//    </editor-fold>


    /**
     * 同类页面只保留最新打开的一个，之前打开的会被关闭
     */
    private void adjustActivityUpperLimitThree() {
        try {
            // Walks the base application's activity list from its last entry backwards, counting
            // instances of this class.
            List<Activity> listActivity = mBaseApplication.getListActivity();
            int count = 0;
            for (int i = listActivity.size() - 1; i >= 0; i--) {
                Activity activity = listActivity.get(i);
                if (activity instanceof ImageTextCommentActivity) {
                    count++;
                    logger.d("initParamsByBase:count=" + count);
                    // Finishing stops the loop, so each call closes at most one earlier instance.
                    if (count > COUNT_IMAGE_TEXT_COMMENT_PAGE) {
                        activity.finish();
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
