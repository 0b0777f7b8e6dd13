/*
 * Coordinates how a live class shows its courseware. It picks between a native picture view,
 * regular or long, and a signal-driven WebView player, and reports switch progress to an outside
 * CallBack. init must run after construction: it stores the live info, builds the native view and
 * reads preload data into a CWPreloadParser, and the WebView player can only be created once that
 * parser exists. switchCourseWare is the main entry point. It records the current bean, logs
 * through the optional LinkStaceSnoLog, tries the signal player first and falls back to pictures.
 * Results come back through two listeners that both drop beans that are no longer current.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.nativecourseware.LongCourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware.CWPreloadParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware.SignalCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.GetDeviceYearClass;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.fragment.download.PreloadCourseWare;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * All mutable state here is shared by the pager, both courseware views and the anonymous
 * callbacks; most of the fields they read are declared near the end of the class.
 */
public class CourseWareBll {
    private final Context mContext;
    private final CourseWarePager courseWarePager;
    private CallBack callBack;
    /**
     * Set by init and handed to the native view only when initView creates it, so changing it
     * later has no effect on an existing view.
     */
    private boolean mAlignTimeStamp;

    /**
     * Only the pager is built here; no courseware view exists until init, so calls that reach
     * mCourseWareView earlier find it null. logToFile may be null, and most uses check for that.
     */
    public CourseWareBll(Context context, LogToFile logToFile,boolean isOnLineLive) {
        this.mContext = context;
        this.logToFile = logToFile;
        this.isOnlineLive = isOnLineLive;
        courseWarePager = new CourseWarePager(this.mContext);
    }

    /**
     * Order matters: mGetInfo must be set before initView, which builds nothing when it is null,
     * and initData runs last so it can fall back to an offline loader set earlier through
     * setOfflineLoader.
     */
    public void init(ViewGroup viewGroup, LiveGetInfo getInfo, boolean alignTimeStamp) {
        mAlignTimeStamp = alignTimeStamp;
        mGetInfo = getInfo;
        courseWarePager.initView(viewGroup);
        courseWarePager.setCallBack(coursePagerCallback);
        initView();
        initData();
    }

    private void initView() {
        if (mGetInfo != null) {
            // Reading the intent requires mContext to be an Activity; any other Context makes this
            // cast throw ClassCastException.
            boolean isLocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
            // The gray control decides per student id and live id; in non-published debug builds
            // the pager's override wins, where 0 forces the regular view, 1 the long view and any
            // other value keeps the gray result.
            isLongCourseWare = CourseWareGrayControl.isUseLongCourseWare(mGetInfo.getStuId(), mGetInfo.getId());
            if (!AppConfig.isPulish && AppConfig.DEBUG) {
                switch (courseWarePager.isUseLongCourseWare()) {
                    case 0:
                        isLongCourseWare = false;
                        break;
                    case 1:
                        isLongCourseWare = true;
                        break;
                    default:
                        break;
                }
            }
            if (isLongCourseWare) {
                mCourseWareView = new LongCourseWareView(mContext);
            } else {
                mCourseWareView = new CourseWareView(mContext);
            }
            mCourseWareView.setIsLocal(isLocal, mGetInfo.getId());
            mCourseWareView.enableAlignTimeStamp(mAlignTimeStamp);
            mCourseWareView.setOnSwitchStatusListener(onSwitchStatusListener);
            // The long flag goes to the pager along with the view so it can lay out for whichever
            // variant was chosen.
            courseWarePager.attachCourseView(mCourseWareView, isLongCourseWare);
        }
    }

    private void initData() {
        // Preload data comes from the shared ProxUtil registry first and from the offline loader
        // only when the registry has none; with no data cwPreloadParser stays null and
        // tryInitSignalH5Bll cannot create the WebView player until a later setter supplies a
        // parser.
        PreloadCourseWare preloadCourseWare = ProxUtil.getProxUtil().get(mContext, PreloadCourseWare.class);
        if (preloadCourseWare == null && mOfflineLoader != null) {
            preloadCourseWare = mOfflineLoader.getPreloadCourseWare();
        }
        if (preloadCourseWare != null && preloadCourseWare.data != null) {
            cwPreloadParser = new CWPreloadParser(preloadCourseWare.data);
            if (mGetInfo != null) {
                String jssdkHtml = mGetInfo.getProperties(129, "jssdkHtml");
                if (!TextUtils.isEmpty(jssdkHtml)) {
                }
                if (logToFile != null) {
                    logToFile.d("jssdkHtml" + jssdkHtml);
                }
            }
        }
    }

    /**
     * 设置画布
     * @param pptCanvasView
     */
    public void setCanvasView(@NonNull View pptCanvasView) {
        courseWarePager.attachCanvasView(pptCanvasView);
    }

    /**
     * The alignment runs later on the main handler, and the null check happens when the runnable
     * executes, so a call before init is dropped without error.
     */
    void alignTimeStamp(final long timeStamp) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCourseWareView != null) {
                    mCourseWareView.alignTimeStamp(timeStamp);
                }
            }
        });
    }

    /**
     * 切换课件
     *
     * @param courseWareBean
     */
    void switchCourseWare(final CourseWareBean courseWareBean, boolean isForce) {
        // Without force, both the same instance and an equal bean are ignored; retry, the debug
        // dialog and preload updates pass force to reload the bean that is already current.
        if (!isForce && mCurrentCourseWareBean == courseWareBean) {
            return;
        }
        if (!isForce && mCurrentCourseWareBean != null && mCurrentCourseWareBean.equal(courseWareBean)) {
            return;
        }
        // A sno state below 5 for the outgoing bean means its display never completed, so an
        // interruption is logged under the old interaction id and key before the bean is replaced.
        if (mCurrentCourseWareBean != null && staceSnoLog != null) {
            int snoState = staceSnoLog.getSnoState(mCurrentCourseWareBean.getInteractionId());
            // 上一课件未完成展示时上报中断
            if (snoState < 5) {
                staceSnoLog.interruption(mContext,mCurrentCourseWareBean.getInteractionId(), mCurrentCourseWareBean.getKey());
            }
        }
        // Replaced before any loading starts so that late results for the previous bean fail the
        // equal check in both listeners and only hide loading.
        mCurrentCourseWareBean = courseWareBean;
        boolean useSignal = false;
        // The signal path is tried only when WebView is not disabled and the bean carries signal
        // data; useSignal stays false when tryInitSignalH5Bll could not create a player, for
        // example with no preload load URL.
        if (!disableWebView && courseWareBean.signal != null) {
            tryInitSignalH5Bll();
            useSignal = (mSignalCourseWareBll != null);
        }
        if (staceSnoLog != null) {
            // A fresh interaction id is generated before start is logged, so the show entry
            // written later by a listener pairs with this start.
            courseWareBean.updateInteractionId();
            staceSnoLog.start(mContext,courseWareBean.getInteractionId(), courseWareBean.getKey(), useSignal);
        }
        // A forced switch reloads the player and keeps useSignal true; a normal switch lets the
        // player return false, which sends the bean to the picture view below.
        if (useSignal) {
            if (isForce) {
                mSignalCourseWareBll.reLoad(courseWareBean);
            } else {
                useSignal = mSignalCourseWareBll.switchCourseWare(courseWareBean);
            }
        }
        if (!useSignal && mCourseWareView != null) {
            switchPic(courseWareBean, isForce);
        }
        // The size warning is only logged here; actual rejection of oversized courseware is
        // handled in switchPic and resetCanvasViewSizeLimit.
        if (NativeViewHeightLimit.warn(courseWareBean.width,courseWareBean.height)){
            if (logToFile!=null){
                logToFile.d("课件高度警告:"+courseWareBean.toString());
            }
        }
    }

    /**
     * When the limit rejects the size, the canvas and the native view are both clamped to width
     * times getMaxRatio, e.g. width 1000 with a ratio of 3 gives height 3000; otherwise both take
     * the courseware size unchanged.
     */
    private void resetCanvasViewSizeLimit(int courseWareWidth, int courseWareHeigth) {
        if (NativeViewHeightLimit.reject(courseWareWidth,courseWareHeigth,isLongCourseWare)){
            courseWarePager.resetCanvasViewSize(courseWareWidth, (int) (courseWareWidth * NativeViewHeightLimit.getMaxRatio()));
            resetCourseWareViewSize(courseWareWidth,(int) (courseWareWidth * NativeViewHeightLimit.getMaxRatio()));
            if (logToFile!=null){
                logToFile.d("课件高度涂鸦拒绝加载:"+courseWareWidth+":"+courseWareHeigth);
            }
        } else {
            resetCourseWareViewSize(courseWareWidth, courseWareHeigth);
            courseWarePager.resetCanvasViewSize(courseWareWidth, courseWareHeigth);
        }
    }

    private void switchPic(CourseWareBean courseWareBean, boolean isForce) {
        // A rejected size still loads the picture, but a regular CourseWareView is capped at
        // pptWidth times the max ratio; the long view, or a pptWidth of 0 or less, gets no cap.
        if (NativeViewHeightLimit.reject(courseWareBean.width, courseWareBean.height, isLongCourseWare)) {
            if (logToFile != null) {
                logToFile.d("课件高度图片方案拒绝加载:" + courseWareBean.toString());
            }
            int pptWidth = LiveVideoPoint.getInstance().pptWidth;
            if (pptWidth>0){
                if (mCourseWareView instanceof CourseWareView) {
                    ((CourseWareView)mCourseWareView).setMaxHeight((int) (pptWidth * NativeViewHeightLimit.getMaxRatio()));
                }
            }
        }
        ((ViewGroup) mCourseWareView.getView().getParent()).setBackgroundColor(Color.WHITE);
        // If the native view is not visible, typically because the WebView was showing, the switch
        // is forced even on a normal call so the picture is reloaded when it reappears.
        boolean isShow = mCourseWareView.getView().getVisibility() != View.VISIBLE;
        mCourseWareView.switchCourseWare(courseWareBean, isShow || isForce);
    }

    private void tryInitSignalH5Bll() {
        // A player is created only when none exists; destroyWevView clears the field, so the next
        // signal switch builds a fresh player from whatever parser is current then.
        if (mSignalCourseWareBll == null && cwPreloadParser != null && cwPreloadParser.getLoadUrl() != null) {
            mSignalCourseWareBll = new SignalCourseWareBll();
            mSignalCourseWareBll.init(mContext);
            WebView view = null;
            if (courseWarePager != null) {
                view = mSignalCourseWareBll.getView();
                courseWarePager.attachWebView(view);
            }
            // Load URL, template JSON and live info all come from cwPreloadParser, so replacing
            // the parser only affects a player created after the old one is destroyed.
            mSignalCourseWareBll.setLoadUrl(cwPreloadParser.getLoadUrl());
            mSignalCourseWareBll.setTplJson(cwPreloadParser.getTemplateJsonStr());
            if (mGetInfo != null) {
                mSignalCourseWareBll.setLiveInfo(mGetInfo.getId(), cwPreloadParser.getCourseWareId(), mGetInfo.getsTime(), cwPreloadParser.getCourseInfo());
                if (mGetInfo.getXeslide() != null) {
                    mSignalCourseWareBll.setXeslide(mGetInfo.getXeslide().getSecretId(), mGetInfo.getXeslide().getSecretKey());
                }
            }
            // The device year check runs asynchronously and may mark the player as low-end after
            // this method has already returned.
            checkIsLowDevice();
            mSignalCourseWareBll.setCallback(mSignalCourseWareCallback);
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView创建成功");
            }
            if (logToFile != null) {
                if(view != null) {
                    // The log records whether the WebView reports an X5 extension.
                    boolean isX5WebView = (view.getX5WebViewExtension() != null);
                    logToFile.d("信令课件WebView创建成功 x5内核:" + isX5WebView);
                }
            }
        }
    }

    private void checkIsLowDevice() {
        // The threshold defaults to 2015 and is replaced by android.year from the version JSON; an
        // android object without a year key gives optInt's 0. A device year class at or below the
        // threshold is low-end, e.g. threshold 2015 and year 2014 gives true. Malformed JSON is
        // printed and the default is kept.
        String versionStr = mGetInfo != null ? mGetInfo.getProperties(248, "version") : null;
        int value_2015 = 2015;
        try {
            if (!TextUtils.isEmpty(versionStr)) {
                JSONObject JSON_version = new JSONObject(versionStr);
                JSONObject JSON_android = JSON_version.optJSONObject("android");
                if (null != JSON_android) {
                    value_2015 = JSON_android.optInt("year");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        final int finalComparedYear = value_2015;
        GetDeviceYearClass.get(mContext, new GetDeviceYearClass.Callback() {
            @Override
            public void value(final int value) {
                // Checked again inside the runnable because the player may be destroyed between
                // the year callback and the post; the runnable applies to whichever player is
                // current when it runs.
                if (null != mSignalCourseWareBll) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != mSignalCourseWareBll) {
                                mSignalCourseWareBll.setLowDevice(value <= finalComparedYear);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Opened from the pager's onShowDebugView. The chosen option is acted on only when the button
     * is pressed, and the radio group allows one checked choice at a time.
     */
    private void showDebugDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("调试选项");
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup radioGroup = new RadioGroup(mContext);
        linearLayout.addView(radioGroup);
        radioGroup.setOrientation(LinearLayout.VERTICAL);
        RadioButton rbDestroy = new RadioButton(mContext);
        rbDestroy.setText("临时销毁WebView");
        rbDestroy.setTextColor(Color.BLACK);
        RadioButton renderCrash = new RadioButton(mContext);
        renderCrash.setText("模拟renderCrash");
        renderCrash.setTextColor(Color.BLACK);
        RadioButton rbDisable = new RadioButton(mContext);
        rbDisable.setText((disableWebView) ? "启用WebView" : "禁用WebView");
        rbDisable.setTextColor(Color.BLACK);
        radioGroup.addView(rbDisable);
        RadioButton lowDevice = new RadioButton(mContext);
        lowDevice.setText("低端机标识");
        lowDevice.setTextColor(Color.BLACK);
        radioGroup.addView(lowDevice);
        RadioButton rdJssdk = new RadioButton(mContext);
        rdJssdk.setText("自定义jssdk服务地址");
        rdJssdk.setTextColor(Color.BLACK);
        radioGroup.addView(rdJssdk);
        final EditText editText = new EditText(mContext);
        // The prefilled address is read only when the custom jssdk option is checked and the
        // trimmed text is not empty.
        editText.setText("http://203.0.113.10:8000/index.html");
        editText.setTextColor(Color.BLACK);
        linearLayout.addView(editText);
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setView(scrollView);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                // The new URL is written into the parser, then the player is destroyed and the
                // current bean force-switched, so tryInitSignalH5Bll rebuilds the player with the
                // new URL.
                if (rdJssdk.isChecked() && !TextUtils.isEmpty(editText.getText().toString().trim())) {
                    String jssdkUrl = editText.getText().toString().trim();
                    if (cwPreloadParser != null) {
                        cwPreloadParser.setHtmlUrl(jssdkUrl);
                        destroyWevView();
                        if (mCurrentCourseWareBean != null) {
                            switchCourseWare(mCurrentCourseWareBean, true);
                        }
                        BigLiveToast.showBlackToast("WebView销毁重建中...");
                    }
                }
                if (rbDestroy.isChecked()) {
                    destroyWevView();
                }
                if (renderCrash.isChecked()) {
                    if (mSignalCourseWareBll != null) {
                        mSignalCourseWareBll.setLoadUrl("chrome://crash");
                    }
                }
                if (lowDevice.isChecked()) {
                    if (mSignalCourseWareBll != null) {
                        mSignalCourseWareBll.setLowDevice(true);
                    }
                }
                // Enabling force-switches the current bean so a signal player can be recreated;
                // disabling destroys an existing player and force-switches so the picture view
                // takes over.
                if (rbDisable.isChecked()) {
                    if (disableWebView) {
                        disableWebView = false;
                        if (mCurrentCourseWareBean != null) {
                            switchCourseWare(mCurrentCourseWareBean, true);
                        }
                    } else {
                        disableWebView = true;
                        if (mSignalCourseWareBll != null) {
                            destroyWevView();
                            switchCourseWare(mCurrentCourseWareBean, true);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackDialog(dialogInterface, i);
            }
        });
        builder.show();
    }

    /**
     * Clearing the field matters: tryInitSignalH5Bll creates a player only when it is null, and
     * the listeners and forwarding methods check it before use.
     */
    private void destroyWevView() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.onDestroy();
            mSignalCourseWareBll = null;
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView已销毁");
            }
            if (logToFile != null) {
                logToFile.d("信令课件WebView已销毁");
            }
        }
    }


    /**
     * Only one outside callback is kept; a second call replaces the first, and removeCallBack
     * stops further reports.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        callBack = null;
    }

    final SignalCourseWareBll.Callback mSignalCourseWareCallback = new SignalCourseWareBll.Callback() {

        // On success the native view is hidden and its parent's background cleared so the WebView
        // shows through, and the canvas is sized to the bean; on failure the native view is shown,
        // the WebView made invisible and the picture force-loaded through switchPic.
        private void onPageChanged(boolean result, CourseWareBean courseWareBean, int sce) {
            // A result for a bean that is no longer current only hides loading.
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                courseWarePager.hideLoading();
                return;
            }
            if (result) {
                mCourseWareView.getView().setVisibility(View.GONE);
                ((ViewGroup) mCourseWareView.getView().getParent()).setBackground(null);
                mSignalCourseWareBll.getView().setVisibility(View.VISIBLE);
                if (logToFile!=null){
                    logToFile.d("课件翻页成功:"+courseWareBean.toString());
                }
            } else {
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                if (logToFile!=null){
                    logToFile.d("课件翻页失败已切换为图片"+courseWareBean.toString());
                }
            }
            courseWarePager.hideLoading();
            if (result) {
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
            } else {
                switchPic(courseWareBean, true);
            }
            if (staceSnoLog != null) {
                // The native listener passes 1 or 3 in this position, so 2 marks the WebView path;
                // a failure is logged as N followed by the code, e.g. sce 7 gives N7, while the
                // public onPageChanged passes 0 and gives N0.
                staceSnoLog.show(mContext, courseWareBean.getInteractionId(), courseWareBean.getKey(), "2", (result ? "Y" : "N" + sce));
            }

            if (callBack != null) {
                callBack.onCourseWareSwitchResult((result ? CallBack.SWITCH_STATE_FINISH_SUCCEED : CallBack.SWITCH_STATE_FINISH_FAIL), courseWareBean);
            }
        }

        @Override
        public void onBegin(CourseWareBean courseWareBean) {
            // Start events reuse the native listener so that loading and the BEGIN report look the
            // same on both paths.
            onSwitchStatusListener.onBegin(courseWareBean);
        }

        @Override
        public void onPageChanged(boolean result, CourseWareBean courseWareBean) {
            onPageChanged(result, courseWareBean, 0);
        }

        @Override
        public void onLoadError(int sce) {
            // When the current bean has no signal data it was sent to the picture view, so a
            // WebView load error only hides loading.
            if (mCurrentCourseWareBean != null && mCurrentCourseWareBean.signal == null) {
                courseWarePager.hideLoading();
                return;
            }
            // With a current bean the error becomes a failed page change carrying sce; with none,
            // the views are flipped to pictures directly, with no show log and no callback report.
            if (mCurrentCourseWareBean != null) {
                onPageChanged(false, mCurrentCourseWareBean, sce);
            } else {
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                if (logToFile!=null){
                    logToFile.d("课件翻页失败已切换为图片2");
                }
            }
        }
    };

    final CourseWarePager.CallBack coursePagerCallback = new CourseWarePager.CallBack() {
        @Override
        public void onShownClickBtn(RectF rectF) {
            if (callBack != null) {
                callBack.onTouchAreaUpdate(rectF);
            }
        }

        @Override
        public void onRetry(View view) {
            if (mCourseWareView != null) {
                showLoading("加载中...");
                // The view retries 400 ms after loading is shown; onDestroy removes this runnable
                // from the view's queue.
                mCourseWareView.getView().postDelayed(failRetryRunnable, 400);
            }
        }

        @Override
        public void onShowDebugView() {
            showDebugDialog();
        }
    };
    /**
     * Listener for the native picture view; onBegin is also reached from the WebView path through
     * the signal callback.
     */
    ICourseWareView.OnSwitchStatusListener onSwitchStatusListener = new ICourseWareView.OnSwitchStatusListener() {
        @Override
        public void onBegin(CourseWareBean courseWareBean) {
            // Only the current bean shows the delayed loading and reports state 1, which equals
            // SWITCH_STATE_BEGIN.
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                return;
            }
            courseWarePager.showLoadingDelay("课件切换中...");
            if (callBack != null) {
                callBack.onCourseWareSwitchResult(1, courseWareBean);
            }
        }

        @Override
        public void onResult(boolean result, CourseWareBean courseWareBean) {
            if (!courseWareBean.equal(mCurrentCourseWareBean)) {
                courseWarePager.hideLoading();
                return;
            }
            // On success the canvas is sized and the native view is shown with any WebView made
            // invisible; on failure the views stay as they are and the pager shows its fail state,
            // whose retry comes back through onRetry.
            if (result) {
                resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
                mCourseWareView.getView().setVisibility(View.VISIBLE);
                if(mSignalCourseWareBll != null && mSignalCourseWareBll.getView() != null) {
                    mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                }
            }
            courseWarePager.hideLoading();
            if (staceSnoLog != null) {
                // The source type is 3 for the long view and 1 for the regular one.
                staceSnoLog.show(mContext, courseWareBean.getInteractionId(), courseWareBean.getKey(), (isLongCourseWare ? "3" : "1"), (result ? "Y" : "N"));
            }
            if (callBack != null) {
                // 2 and 3 are the values of SWITCH_STATE_FINISH_SUCCEED and
                // SWITCH_STATE_FINISH_FAIL.
                callBack.onCourseWareSwitchResult((result ? 2 : 3), courseWareBean);
            }
            if (!result) {
                courseWarePager.showLoadFail();
            }
            if (logToFile!=null){
                logToFile.d("图片课件翻页结果:"+result+courseWareBean.toString());
            }
        }
    };

    /**
     * Resource counts are reported only when the player, the log and the parser all exist and at
     * least one count is positive; the id joins live id and courseware id with an underscore, e.g.
     * 123_456.
     */
    public void onDestroy() {
        if (courseWarePager != null) {
            courseWarePager.onDestroy();
        }
        if (mSignalCourseWareBll != null) {
            int failedResourceNum = mSignalCourseWareBll.getFailedResourceNum();
            int succeedResourceNum = mSignalCourseWareBll.getSucceedResourceNum();
            if (staceSnoLog != null && cwPreloadParser != null) {
                if (failedResourceNum > 0 || succeedResourceNum > 0) {
                    staceSnoLog.webViewResourceIntercept(mContext, mGetInfo.getId() + "_" + cwPreloadParser.getCourseWareId(), failedResourceNum + "", succeedResourceNum + "");
                }
            }
            mSignalCourseWareBll.onDestroy();
        }
        if (mCourseWareView != null) {
            mCourseWareView.getView().removeCallbacks(failRetryRunnable);
        }
    }

    private static final int UN_SUPPORT_TOAST_LIMIT = 30;

    /**
     * Replaced through setRemindDuration.
     */
    private int remindDuration = 30;// 提示间隔(秒)
    /**
     * Compared with SystemClock.uptimeMillis, so wall-clock changes do not affect the throttle;
     * the starting 0 lets the first unsupported action show once uptime exceeds the interval.
     */
    private long lastShowUnSupportToastTime = 0L;// 上次提示不支持时间

    /**
     * Each list goes to the player first, stamped with the current time plus the server offset
     * converted from seconds, e.g. an offset of 2 adds 2000 ms. Only the type-6 action with the
     * largest timestamp scrolls the pager, to its first point, and of the unsupported types the
     * last one in the list is kept for the log.
     */
    public void onUnSupportActionList(List<WXWBAction> list, boolean isForwardPlayback) {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.acceptWBAction(list, isForwardPlayback, System.currentTimeMillis() + mGetInfo.getSysTimeOffset() * 1000L);
        }
        long lastTime = 0;// 最大滚动时间
        WXWBAction unSupportAction = null;// 不支持的信令
        WXWBAction scrollAction = null;// 滚动的最大信令
        for (WXWBAction action : list) {
            int messageType = action.getMessageType();
            if (messageType == 6) {
                long timestamp = action.getTimestamp();
                // Strictly greater, so among equal timestamps the first in the list wins, and a
                // timestamp of 0 or less never selects an action because lastTime starts at 0.
                if (timestamp > lastTime) {
                    lastTime = timestamp;
                    scrollAction = action;
                }
            } else if (!BusinessSupportActions.support(messageType)) {
                unSupportAction = action;
            }
        }
        if (scrollAction != null) {
            List<WXWBAction.PointData> pointDatas = scrollAction.getPointList();
            if (pointDatas != null && pointDatas.size() > 0) {
                WXWBAction.PointData pointData = pointDatas.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }
        // With remindDuration 30, an unsupported action 20 s after the last toast is skipped and
        // one 31 s after shows again; remindDuration times 1000 is computed in int.
        if (unSupportAction != null && SystemClock.uptimeMillis() - lastShowUnSupportToastTime >= remindDuration * 1000) {
            lastShowUnSupportToastTime = SystemClock.uptimeMillis();
            XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
            if (logToFile!=null){
                logToFile.d("不支持的信令:"+unSupportAction.toString());
            }
        }
    }

    /**
     * 设置提示时间
     * @param intervalTime
     */
    public void setRemindDuration(int intervalTime){
        this.remindDuration = intervalTime;
    }

    /**
     * Forwarded only when a player exists; the picture view has no playback to pause.
     */
    public void onPausePlayer() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.pausePlayer();
        }
    }

    public void onStartPlayer() {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.startPlayer();
        }
    }

    /**
     * Bean last passed to switchCourseWare; both listeners compare results against it to drop
     * stale ones.
     */
    private CourseWareBean mCurrentCourseWareBean;
    private ICourseWareView mCourseWareView;
    /**
     * Null until a signal bean arrives while preload data exists, and null again after
     * destroyWevView.
     */
    private SignalCourseWareBll mSignalCourseWareBll;
    private LiveGetInfo mGetInfo;
    /**
     * Source of the player's URL and template; set by initData, setOfflineLoader or
     * updatePreloadJson.
     */
    private CWPreloadParser cwPreloadParser;
    private LinkStaceSnoLog staceSnoLog;
    /**
     * Toggled only from the debug dialog; while true, switchCourseWare never uses the signal
     * player.
     */
    private boolean disableWebView = false;
    private OfflineLoader mOfflineLoader;
    private final LogToFile logToFile;
    private boolean isOnlineLive;
    private boolean isLongCourseWare = false;

    /**
     * A parser is built from the loader only when none exists yet, so data found through ProxUtil
     * in initData takes precedence; set before init, the loader also serves as initData's
     * fallback.
     */
    public void setOfflineLoader(OfflineLoader offlineLoader) {
        mOfflineLoader = offlineLoader;
        if (cwPreloadParser == null) {
            PreloadCourseWare preloadCourseWare = mOfflineLoader.getPreloadCourseWare();
            if (preloadCourseWare != null && preloadCourseWare.data != null) {
                cwPreloadParser = new CWPreloadParser(preloadCourseWare.data);
                logToFile.d("离线加载PreloadJson" + preloadCourseWare.data);
            } else {
                logToFile.d("离线加载PreloadJson数据异常");
            }
        }
    }

    /**
     * Optional; without it switchCourseWare and the listeners skip every interruption, start and
     * show entry.
     */
    public void setLinkStaceSnoLog(LinkStaceSnoLog staceSnoLog) {
        this.staceSnoLog = staceSnoLog;

    }

    /**
     * Ignored until a parser exists. A new parser is adopted only when its project URL is non-null
     * and differs, and the shared PreloadCourseWare data is updated too. A running player is
     * destroyed and the current bean force-switched; without one, the new parser is used the next
     * time a player is created.
     */
    public void updatePreloadJson(JSONObject data) {
        if (data != null && cwPreloadParser != null) {
            CWPreloadParser preloadParser = new CWPreloadParser(data);
            if (preloadParser.getProjectUrl() != null && !TextUtils.equals(preloadParser.getProjectUrl(), cwPreloadParser.getProjectUrl())) {
                cwPreloadParser = preloadParser;
                PreloadCourseWare preloadCourseWare = ProxUtil.getProxUtil().get(mContext, PreloadCourseWare.class);
                if (preloadCourseWare != null) {
                    preloadCourseWare.data = data;
                }
                if (mSignalCourseWareBll != null) {
                    destroyWevView();
                    switchCourseWare(mCurrentCourseWareBean, true);
                    if (logToFile!=null){
                        logToFile.d("信令课件销毁重建");
                    }
                }
            } else {
                if (logToFile!=null)
                    logToFile.d(preloadParser.getProjectUrl() != null?"projectUrl相同,不处理":"preload数据有误,不处理");
                if (AppConfig.DEBUG && !AppConfig.isPulish) {
                    XesToastUtils.showToast(preloadParser.getProjectUrl() != null?"projectUrl相同,不处理":"preload数据有误,不处理");
                }
            }
        }
    }

    /**
     * PPT滑动到此位置
     * @param scrollX
     * @param scrollY
     */
    public void scrollTo(final float scrollX, final float scrollY) {
        // Coordinates go to the pager unchanged; onUnSupportActionList passes the first point of
        // the latest scroll action.
        if (courseWarePager != null) {
            courseWarePager.scrollTo(scrollX, scrollY);
        }
    }

    public void scrollToTop() {
        if (courseWarePager != null) {
            courseWarePager.scrollToTop();
        }
    }

    private Runnable failRetryRunnable = new Runnable() {
        @Override
        public void run() {
            if (null != mCourseWareView) {
                mCourseWareView.failRetry();
            }
        }
    };

    /**
     * Forces a reload of the current bean past the equality check; does nothing before the first
     * switch.
     */
    public void retry() {
        if (mCurrentCourseWareBean != null) {
            switchCourseWare(mCurrentCourseWareBean, true);
        }
    }

    public void showLoading(String msg) {
        if (courseWarePager != null) {
            courseWarePager.showLoading(msg);
        }
    }

    public void hideLoading() {
        if (courseWarePager != null) {
            courseWarePager.hideLoading();
        }
    }

    private void resetCourseWareViewSize(int courseWareWidth, int courseWareHeigth) {
        if (mCourseWareView != null) {
            mCourseWareView.resetSize(courseWareWidth, courseWareHeigth);
        }
    }

    /**
     * The native listener reports the literals 1 to 3, which match these constants, so the values
     * must not change independently.
     */
    public interface CallBack {
        int SWITCH_STATE_BEGIN = 1;
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        int SWITCH_STATE_FINISH_FAIL = 3;

        /**
         * 课件准备完成或者错误
         *
         * @param state
         * @param courseWareBean
         */
        void onCourseWareSwitchResult(int state, CourseWareBean courseWareBean);

        /**
         * 更新可触摸区域
         *
         * @param rectF
         */
        void onTouchAreaUpdate(RectF rectF);
    }
}
