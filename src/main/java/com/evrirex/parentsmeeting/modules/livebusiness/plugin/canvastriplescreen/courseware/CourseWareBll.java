/*
 * Decides which surface shows the current courseware page: a native picture view (normal or long
 * variant) or an H5 signal WebView that is built lazily from preload JSON, with the graffiti pager
 * hosting both. init must run after construction and before switchCourseWare, because it creates
 * the picture view and reads any cached preload data; setOfflineLoader and setLinkStaceSnoLog
 * supply optional collaborators. switchCourseWare records the current bean, tries the WebView path
 * and falls back to pictures. Results come back through the signal callback or the picture view's
 * switch listener, which drop results for any other bean, resize canvas and view, update the
 * loading UI, log, and notify the external CallBack. Whiteboard action lists are also scanned for
 * scroll targets and unsupported types, and screenshot events combine the course and graffiti
 * bitmaps on a pool thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.BusinessSupportActions;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CanvasTripleScreenGrayControl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.NativeViewHeightLimit;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.OfflineLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.CourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.ICourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.view.LongCourseWareView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview.CWPreloadParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview.SignalCourseWareBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.driver.CanvasTripleScreenLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.graffiti.view.IGraffitiContainerView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.log.LinkStaceSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.pager.CanvasTripleScreenPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant.YwMarkShareBitmap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.util.YwMarkUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.GetDeviceYearClass;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 课件的管理类
 * </pre>
 */
public class CourseWareBll {
    /**
     * log 标志
     */
    private static final String LOG_TAG = "CourseWareBll";
    /**
     * 不支持的信令toast的限制
     */
    private static final int UN_SUPPORT_TOAST_LIMIT = 30;

    /****课件加载管理模块****/
    private ICourseWareView mCourseWareView;
    /*****涂鸦管理模块*****/
    private CanvasTripleScreenPager mPager;
    /**
     * H5课件页面的相关管理模块
     */
    private SignalCourseWareBll mSignalCourseWareBll;
    /*****数据管理模块*****/
    private OfflineLoader mOfflineLoader;
    /**
     * Supplies ids, server time, module properties and file logging, and its post() is used to run
     * view work from callbacks.
     */
    private IDataProvider mDataProvider;

    /**
     * Cast to Activity in initView to read an intent extra, so the context passed in must be an
     * Activity.
     */
    private final Context mContext;
    /**
     * External listener for switch results and touch areas; removeCallBack sets it to null, so
     * every use checks for null first.
     */
    private CallBack callBack;
    /**
     * Parsed preload data; while it is null or has no load URL, no signal WebView can be created
     * and every switch uses pictures.
     */
    private CWPreloadParser cwPreloadParser;
    /**
     * Last bean passed to switchCourseWare; both result listeners compare incoming beans with it
     * through equalBean and drop any that don't match.
     */
    private CourseWareBean mCurrentCourseWareBean;
    /**
     * Optional tracker; when set, each switch starts an entry and each result reports it through
     * show.
     */
    private LinkStaceSnoLog staceSnoLog;

    private boolean isOnlineLive;
    /**
     * Only read by the debug dialog to label the current graffiti mode.
     */
    private boolean useTile;
    /**
     * Copied into the picture view in initView, so it must be set before that call.
     */
    private boolean mAlignTimeStamp;

    /**
     * 收到不支持的信令后toast提示阈值
     */
    private int remindDuration = 30;
    /**
     * 上次显示toast时间
     */
    private long lastShowUnSupportToastTime;
    /**
     * 是否使用长图课件控件
     */
    private boolean isLongCourseWare = false;
    /**
     * 是否禁用信令课件WebView
     */
    private boolean disableWebView = false;

    /**
     * Only stores collaborators; views and preload data are set up later by init.
     */
    public CourseWareBll(Context context, boolean isOnlineLive, IDataProvider dataProvider,
                         CanvasTripleScreenPager canvasTripleScreenPager) {
        this.mContext = context;
        this.isOnlineLive = isOnlineLive;
        this.mDataProvider = dataProvider;
        this.mPager = canvasTripleScreenPager;
    }

    /**
     * 收到新的预加载数据后刷新 projectUrl变化时重建信令课件
     */
    public void updatePreloadJson(JSONObject preloadJson) {
        // With no parser loaded yet the call does nothing, so the first preload data must come
        // from initData or setOfflineLoader.
        if (preloadJson != null && cwPreloadParser != null) {
            // Parsed into a temporary parser so its projectUrl can be compared before the current
            // one is replaced.
            CWPreloadParser tempCWPreloadParser = new CWPreloadParser(preloadJson);
            // A non-null projectUrl equal to the current one, or a null projectUrl, falls to the
            // else branch and is only logged.
            if (tempCWPreloadParser.getProjectUrl() != null && !TextUtils
                    .equals(tempCWPreloadParser.getProjectUrl(), cwPreloadParser.getProjectUrl())) {
                cwPreloadParser = tempCWPreloadParser;
                // The offline loader also gets the new JSON, so a later getPreloadCourseWare
                // returns it.
                if (null != mOfflineLoader) {
                    mOfflineLoader.setPreloadCourseWare(preloadJson);
                }
                // An existing WebView was set up from the old load URL, so it is destroyed and the
                // current bean force-switched, which lets tryInitSignalH5Bll rebuild it from the
                // new parser; without a WebView, the next switch creates one from the new parser
                // anyway.
                if (mSignalCourseWareBll != null) {
                    destroyWevView();
                    switchCourseWare(mCurrentCourseWareBean, true);
                    if (null != mDataProvider) {
                        mDataProvider.logToFile("信令课件销毁重建");
                    }
                }
            } else {
                if (null != mDataProvider) {
                    mDataProvider.logToFile(tempCWPreloadParser.getProjectUrl() != null ? "projectUrl相同,不处理"
                            : "preload数据有误,不处理");
                }
                // The toast appears only in debug, unpublished builds; the log line is written in
                // all builds.
                if (AppConfig.DEBUG && (!AppConfig.isPulish)) {
                    XesToastUtils.showToast(tempCWPreloadParser.getProjectUrl() != null ? "projectUrl相同,不处理"
                            : "preload数据有误,不处理");
                }
            }
        }
    }

    /**
     * 控件初始化
     *
     * @param align 是否对齐时间戳
     */
    public void init(boolean align) {
        mAlignTimeStamp = align;
        // The pager callback is registered before any view is attached, so retry, debug and layout
        // events are routed from the start.
        mPager.setCallBack(coursePagerCallback);
        // initView runs before initData; the picture view does not depend on the parser, which is
        // read only when a switch happens.
        initView();
        initData();
    }

    /**
     * Picks the long or normal picture view through the gray control keyed by student and plan
     * ids, then attaches it to the pager with that same flag.
     */
    private void initView() {
        //是否走本地
        boolean isLocal = ((Activity) mContext).getIntent().getBooleanExtra("islocal", false);
        isLongCourseWare = CanvasTripleScreenGrayControl.isUseLongCourseWare(mDataProvider.getStuId(),
                mDataProvider.getPlanId());
        mCourseWareView = isLongCourseWare ? new LongCourseWareView(mContext) : new CourseWareView(mContext);
        mCourseWareView.init(mDataProvider);
        mCourseWareView.setIsLocal(isLocal, mDataProvider.getPlanId());
        mCourseWareView.enableAlignTimeStamp(mAlignTimeStamp);
        mCourseWareView.setOnSwitchStatusListener(onSwitchStatusListener);
        mPager.attachCourseView(mCourseWareView, isLongCourseWare);
    }

    /**
     * Source order is the shared-preference string, then the offline loader, otherwise the parser
     * stays null; setOfflineLoader fills it later if the loader arrives after init.
     */
    private void initData() {
        JSONObject tempPreloadJson = null;
        String perDeliverPreloadStr = ShareDataManager.getInstance().getString("preload_courseware",
                "",
                1);
        if (!TextUtils.isEmpty(perDeliverPreloadStr)) {
            try {
                tempPreloadJson = new JSONObject(perDeliverPreloadStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (tempPreloadJson == null) {
            if (null != mOfflineLoader) {
                tempPreloadJson = mOfflineLoader.getPreloadCourseWare();
            }
        }
        if (tempPreloadJson != null) {
            cwPreloadParser = new CWPreloadParser(tempPreloadJson);
        }
    }


    /**
     * 设置涂鸦画布控件
     *
     * @param canvasView 涂鸦画布控件
     * @param useTile    是否属于分片涂鸦模式
     */
    public void setCanvasView(@NonNull IGraffitiContainerView canvasView, boolean useTile) {
        // The flag only feeds the debug dialog; the canvas itself is handed to the pager.
        this.useTile = useTile;
        mPager.attachCanvasView(canvasView);
    }

    /**
     * Runs through the data provider's post, and checks the view inside the runnable because it
     * can be absent when the task runs.
     */
    public void alignTimeStamp(final long timeStamp) {
        mDataProvider.post(() -> {
            if (null != mCourseWareView) {
                mCourseWareView.alignTimeStamp(timeStamp);
            }
        });
    }

    /**
     * Unless force is set, the same reference or an equalBean match returns without work; for
     * example, a repeated bean with force false is ignored, while retry passes force true and
     * reloads.
     */
    public void switchCourseWare(final CourseWareBean courseWareBean, boolean force) {
        //没有传递强制刷新的标识 并且传递进来的课件ID跟当前的课件一致 不刷新
        if ((!force) && mCurrentCourseWareBean == courseWareBean) {
            return;
        } else if ((!force) && mCurrentCourseWareBean != null && mCurrentCourseWareBean.equalBean(courseWareBean)) {
            //没有传递强制刷新的标识 但是传递进来的课件ID跟当前的课件一致 不刷新
            return;
        } else {
            // An unfinished tracked interaction on the previous bean (state below 5) is marked
            // interrupted before the bean is replaced.
            if (null != mCurrentCourseWareBean && null != staceSnoLog &&
                    staceSnoLog.getSnoState(mCurrentCourseWareBean.getInteractionId()) < 5) {
                staceSnoLog.interruption(mCurrentCourseWareBean.getInteractionId(), mCurrentCourseWareBean.getKey());
            }
            // Set before any loading starts, so results that arrive for the new bean pass the
            // equalBean filters and older ones are dropped.
            mCurrentCourseWareBean = courseWareBean;
            //是否需要切换信令课件
            boolean se = true;
            // The signal path is off when the debug option disabled WebView, the bean carries no
            // signal data, or no WebView could be created because the preload has no load URL.
            if (disableWebView || courseWareBean.signal == null) {
                se = false;
            } else {
                tryInitSignalH5Bll();
                if (mSignalCourseWareBll == null) {
                    se = false;
                }
            }
            if (staceSnoLog != null) {
                // Each switch gets a fresh interaction id, so tracking from this switch and from
                // later switches stays apart.
                mCurrentCourseWareBean.updateInteractionId();
                staceSnoLog.start(mCurrentCourseWareBean.getInteractionId(), courseWareBean.getKey(), se);
            }
            // A forced switch reloads the WebView; a normal one asks it to switch, and a false
            // return falls through to the picture path below.
            if (se) {
                //是否强制刷新
                if (force) {
                    //强制刷新信令课件逻辑
                    mSignalCourseWareBll.reLoad(courseWareBean);
                } else {
                    //switch为true表示正常切换信号课件
                    se = mSignalCourseWareBll.switchCourseWare(courseWareBean);
                }
            }
            //如果信令课件未切换成功则采用原图片的逻辑来进行切换
            if (!se && mCourseWareView != null) {
                //切换图片逻辑
                switchPic(courseWareBean, force);
            }
            // Only logs a warning; rejecting an oversized page is done in switchPic and
            // resetCanvasViewSizeLimit.
            if (NativeViewHeightLimit.warn(courseWareBean.width, courseWareBean.height)) {
                mDataProvider.logToFile(LOG_TAG, "课件高度警告:" + courseWareBean.toString());
            }
        }
    }

    /**
     * 限制涂鸦高度 若高度过大则限制在指定的`maxRatio`倍宽度以内
     */
    private void resetCanvasViewSizeLimit(int width, int height) {
        // Rejected sizes are capped at getMaxRatio times the width; for example, if the ratio were
        // 3 and the width 1000, both the canvas and the course view are sized 1000 by 3000.
        // Otherwise both use the bean's size.
        if (NativeViewHeightLimit.reject(width, height, isLongCourseWare)) {
            int maxHeight = (int) (NativeViewHeightLimit.getMaxRatio() * width);
            mPager.resetCanvasViewSize(width, maxHeight);
            resetCourseWareViewSize(width, maxHeight);
            mDataProvider.logToFile(LOG_TAG, "课件高度涂鸦拒绝加载:" + width + ":" + height);
        } else {
            resetCourseWareViewSize(width, height);
            mPager.resetCanvasViewSize(width, height);
        }
    }

    private void switchPic(CourseWareBean courseWareBean, boolean force) {
        // For a rejected size, only the normal view gets a max height, and only once the pager
        // reports a width above zero.
        if (NativeViewHeightLimit.reject(courseWareBean.width, courseWareBean.height, isLongCourseWare)) {
            mDataProvider.logToFile(LOG_TAG, "课件高度图片方案拒绝加载:" + courseWareBean.toString());
            int courseViewWidth = mPager.getCourseViewWidth();
            if (courseViewWidth > 0 && mCourseWareView instanceof CourseWareView) {
                ((CourseWareView) mCourseWareView).setMaxHeight((int) (courseViewWidth * NativeViewHeightLimit
                        .getMaxRatio()));
            }
        }
        ((ViewGroup) mCourseWareView.getView().getParent()).setBackgroundColor(Color.WHITE);
        // A hidden picture view, for example after the WebView was shown, is refreshed even
        // without force, so it holds current content when it becomes visible.
        boolean isSwitch2picIsInvisible = mCourseWareView.getView().getVisibility() != View.VISIBLE;
        mCourseWareView.switchCourseWare(courseWareBean, isSwitch2picIsInvisible || force);
    }

    /**
     * 尝试初始化信令课件模块
     */
    private void tryInitSignalH5Bll() {
        //判断是否存在信令课件并且加载的内容正确
        if (mSignalCourseWareBll == null
                && cwPreloadParser != null && cwPreloadParser.getLoadUrl() != null) {
            mSignalCourseWareBll = new SignalCourseWareBll();
            mSignalCourseWareBll.init(mContext, mDataProvider);
            WebView webView = null;
            if (mPager != null) {
                webView = mSignalCourseWareBll.getView();
                // The WebView is attached to the pager before its URL and data are set.
                mPager.attachWebView(webView);
            }
            mSignalCourseWareBll.setLoadUrl(cwPreloadParser.getLoadUrl());
            mSignalCourseWareBll.setTplJson(cwPreloadParser.getTemplateJsonStr());
            if (null != mDataProvider) {
                //设置直播状态
                mSignalCourseWareBll.setLiveInfo(mDataProvider.getPlanId(), cwPreloadParser.getCourseWareId(),
                        mDataProvider.getServerNowTime());
                mSignalCourseWareBll.setXeslide(mDataProvider.getXeslide().getSecretId(),
                        mDataProvider.getXeslide().getSecretKey());
            }
            // The low-device flag is applied to the new instance after configuration and before
            // the callback is set.
            checkIsLowDevice();
            // From here on, page and load results reach mSignalCourseWareCallback.
            mSignalCourseWareBll.setCallback(mSignalCourseWareCallback);
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView创建成功");
            }
            if (null != webView) {
                // Logs whether getX5WebViewExtension returned a non-null value for the created
                // view.
                boolean is = webView.getX5WebViewExtension() != null;
                mDataProvider.logToFile(LOG_TAG, "信令课件WebView创建成功 x5内核:" + is);
            }
            return;
        }
        // Reached whenever no new WebView was created while a parser exists.
        if (cwPreloadParser != null) {
            mDataProvider.logToFile(LOG_TAG, "信令课件预加载内容解析失败");
        }
    }

    /**
     * The threshold defaults to 2015 and is replaced by android.year from the module property
     * JSON; a device whose year class is at or below it is marked low. For example, threshold 2015
     * and year class 2014 gives true. If the android object has no year, optInt yields 0, so only
     * a year class of 0 or less counts as low.
     */
    private void checkIsLowDevice() {
        //判断是否是低端机
        String str = mDataProvider.getInitModuleProperties("248", "version");
        int minYear = 2015;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject version = new JSONObject(str);
                JSONObject android = version.optJSONObject("android");
                if (android != null) {
                    minYear = android.optInt("year");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final int finalMinYear = minYear;
        // The WebView is checked again inside the posted task because destroyWevView may have
        // cleared it in the meantime.
        GetDeviceYearClass.get(mContext, (yearClass) -> {
            if (mSignalCourseWareBll != null) {
                mDataProvider.post(() -> {
                    if (mSignalCourseWareBll != null) {
                        mSignalCourseWareBll.setLowDevice(yearClass <= finalMinYear);
                    }
                });
            }
        });
    }

    /**
     * 调试选项弹窗
     *
     * @param supportSwitchCourseWareType 是否显示WebView相关的调试选项
     */
    @VisibleForTesting
    private void showDebugDialog(boolean supportSwitchCourseWareType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("调试选项");
        LinearLayout layout = new LinearLayout(mContext);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        final boolean showMonitor = ShareDataManager.getInstance().getBoolean("key_toggle_monitor", true, 1);
        TextView monitorText = new TextView(mContext);
        monitorText.setText(showMonitor ? "当前显示内存使用" : "当不前显示内存使用");
        monitorText.setTextColor(Color.BLUE);
        monitorText.setTextSize(15.0F);
        monitorText.setPadding(20, 30, 20, 0);
        layout.addView(monitorText);
        Button monitorButton = new Button(mContext);
        monitorButton.setText(showMonitor ? "下次进入直播间 不显示内存使用" : "下次进入直播间 显示内存使用");
        monitorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ShareDataManager.getInstance().put("key_toggle_monitor", !showMonitor, 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout.addView(monitorButton);
        TextView courseWareText = new TextView(mContext);
        courseWareText.setText(isLongCourseWare ? "当前是长控件显示图片" : "当前是普通控件显示图片");
        courseWareText.setTextColor(Color.RED);
        courseWareText.setTextSize(15.0F);
        courseWareText.setPadding(20, 30, 20, 0);
        layout.addView(courseWareText);
        Button courseWareButton = new Button(mContext);
        courseWareButton.setText(isLongCourseWare ? "下次进入直播间 使用普通控件加载图片" : "下次进入直播间 使用长控件加载图片");
        courseWareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stores L or N for the opposite of the current mode, so the next entry switches
                // it.
                ShareDataManager.getInstance().put("key_toggle_courseware", !isLongCourseWare ? "L" : "N", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout.addView(courseWareButton);
        TextView graffitiText = new TextView(mContext);
        graffitiText.setText(useTile ? "当前使用分片方式加载涂鸦" : "当前使用普通方式加载涂鸦");
        graffitiText.setTextColor(Color.GREEN);
        graffitiText.setTextSize(15.0F);
        graffitiText.setPadding(20, 30, 20, 0);
        layout.addView(graffitiText);
        Button graffitiButton = new Button(mContext);
        graffitiButton.setText(useTile ? "下次进入直播间 使用普通方式加载涂鸦" : "下次进入直播间 使用分片方式加载涂鸦");
        graffitiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ShareDataManager.getInstance().put("key_toggle_graffiti", !useTile ? "L" : "N", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        layout.addView(graffitiButton);
        // The group is built in every case but added only when supported; if it is not shown, no
        // option can be checked and OK only records the tracking event.
        RadioGroup group = new RadioGroup(mContext);
        if (supportSwitchCourseWareType) {
            layout.addView(group);
        }
        group.setOrientation(LinearLayout.VERTICAL);
        RadioButton destroyButton = new RadioButton(mContext);
        destroyButton.setText("临时销毁WebView");
        destroyButton.setTextColor(Color.BLACK);
        group.addView(destroyButton);
        RadioButton crashButton = new RadioButton(mContext);
        crashButton.setText("模拟renderCrash");
        crashButton.setTextColor(Color.BLACK);
        group.addView(crashButton);
        RadioButton disableButton = new RadioButton(mContext);
        disableButton.setText(disableWebView ? "启用WebView" : "禁用WebView");
        disableButton.setTextColor(Color.BLACK);
        group.addView(disableButton);
        RadioButton lowDeviceButton = new RadioButton(mContext);
        lowDeviceButton.setText("低端机标识");
        lowDeviceButton.setTextColor(Color.BLACK);
        group.addView(lowDeviceButton);
        RadioButton customUrlButton = new RadioButton(mContext);
        customUrlButton.setText("自定义jssdk服务地址");
        customUrlButton.setTextColor(Color.BLACK);
        group.addView(customUrlButton);
        EditText urlText = new EditText(mContext);
        urlText.setText("http://203.0.113.49:8000/index.html");
        urlText.setTextColor(Color.BLACK);
        if (supportSwitchCourseWareType) {
            layout.addView(urlText);
        }
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        builder.setView(scrollView);
        builder.setNegativeButton("确定", (dialog, which) -> {
            // Replaces the HTML URL in the parser, then destroys the WebView and force-switches,
            // so tryInitSignalH5Bll rebuilds the WebView with the typed URL; this needs a parser
            // to exist.
            if (customUrlButton.isChecked() && !TextUtils.isEmpty(urlText.getText().toString().trim())) {
                String url = urlText.getText().toString().trim();
                if (cwPreloadParser != null) {
                    cwPreloadParser.setHtmlUrl(url);
                    destroyWevView();
                    if (mCurrentCourseWareBean != null) {
                        switchCourseWare(mCurrentCourseWareBean, true);
                    }
                    BigLiveToast.showBlackToast("WebView销毁重建中...");
                }
            }
            // A RadioGroup allows a single checked button, so at most one of these branches acts
            // per confirmation.
            if (destroyButton.isChecked()) {
                destroyWevView();
            }
            if (crashButton.isChecked()) {
                if (mSignalCourseWareBll != null) {
                    // Points the WebView at a load URL that simulates a renderer crash, to
                    // exercise onLoadError.
                    mSignalCourseWareBll.setLoadUrl("chrome://crash");
                }
            }
            if (lowDeviceButton.isChecked()) {
                if (mSignalCourseWareBll != null) {
                    mSignalCourseWareBll.setLowDevice(true);
                }
            }
            // Enabling force-switches the current bean so the WebView can be recreated; disabling
            // destroys an existing WebView and force-switches so the page falls back to pictures.
            if (disableButton.isChecked()) {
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
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.show();
    }

    /**
     * 销毁信令课件WebView 并上报资源拦截结果
     */
    private void destroyWevView() {
        // Intercept counts are reported only when one is above zero, keyed as planId_courseWareId;
        // for example, 2 failed and 10 succeeded are sent as the strings 2 and 10. The field is
        // then nulled so the next switch can create a fresh WebView.
        if (mSignalCourseWareBll != null) {
            int failedResourceNum = mSignalCourseWareBll.getFailedResourceNum();
            int succeedResourceNum = mSignalCourseWareBll.getSucceedResourceNum();
            if (mDataProvider != null && staceSnoLog != null && cwPreloadParser != null
                    && (failedResourceNum > 0 || succeedResourceNum > 0)) {
                staceSnoLog.webViewResourceIntercept(mContext,
                        mDataProvider.getPlanId() + "_" + cwPreloadParser.getCourseWareId(),
                        "" + failedResourceNum, "" + succeedResourceNum);
            }
            mSignalCourseWareBll.onDestroy();
            mSignalCourseWareBll = null;
            if (!AppConfig.isPulish) {
                XesToastUtils.showToast("信令课件WebView已销毁");
            }
            if (null != mDataProvider) {
                mDataProvider.logToFile(LOG_TAG, "信令课件WebView已销毁");
            }
        }
    }

    /**
     * 信令课件变更的回调
     */
    final SignalCourseWareBll.Callback mSignalCourseWareCallback =
            new SignalCourseWareBll.Callback() {

                @Override
                public void onBegin(CourseWareBean courseWareBean) {
                    // Reuses the picture listener, so the signal path gets the same stale-bean
                    // check, delayed loading and BEGIN notification.
                    onSwitchStatusListener.onBegin(courseWareBean);
                }

                @Override
                public void onPageChanged(boolean succeed, CourseWareBean courseWareBean) {
                    onPageChanged(succeed, courseWareBean, 0);
                }

                // Overload that carries an error code; the plain callback passes 0, so a failure
                // is tracked as N0, and a load error with code 500 as N500.
                public void onPageChanged(boolean succeed, CourseWareBean courseWareBean, int code) {
                    //验证切换的结果是否来自当前的课件
                    if (!courseWareBean.equalBean(mCurrentCourseWareBean)) {
                        mPager.hideLoading();
                        return;
                    }
                    // Success hides the picture view, clears the parent's white background and
                    // shows the WebView; failure shows the picture view and makes the WebView
                    // INVISIBLE, so it keeps its layout space.
                    if (succeed) {
                        mCourseWareView.getView().setVisibility(View.GONE);
                        ((ViewGroup) mCourseWareView.getView().getParent()).setBackground(null);
                        mSignalCourseWareBll.getView().setVisibility(View.VISIBLE);
                        mDataProvider.logToFile(LOG_TAG, "课件翻页成功:" + courseWareBean.toString());
                    } else {
                        mCourseWareView.getView().setVisibility(View.VISIBLE);
                        mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                        BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                        mDataProvider.logToFile(LOG_TAG, "课件翻页失败已切换为图片" + courseWareBean.toString());
                    }
                    mPager.hideLoading();
                    // On success the canvas is sized to the page; on failure the page is reloaded
                    // as a picture with force set.
                    if (succeed) {
                        resetCanvasViewSizeLimit(courseWareBean.width, courseWareBean.height);
                    } else {
                        switchPic(courseWareBean, true);
                    }
                    //走打点流程
                    if (null != staceSnoLog) {
                        // Type 2 marks the signal path; the picture path reports 1 or 3.
                        staceSnoLog.show(courseWareBean.getInteractionId(), courseWareBean.getKey(),
                                "2", succeed ? "Y" : "N" + code);
                    }
                    if (null != callBack) {
                        callBack.onCourseWareSwitchResult(succeed ? CallBack.SWITCH_STATE_FINISH_SUCCEED :
                                CallBack.SWITCH_STATE_FINISH_FAIL, courseWareBean);
                    }
                }

                @Override
                public void onLoadError(int code) {
                    //当前课件不是信令课件时只隐藏loading
                    if (mCurrentCourseWareBean != null && mCurrentCourseWareBean.signal == null) {
                        mPager.hideLoading();
                        return;
                    }
                    //H5加载失败把用图片展示
                    if (mCurrentCourseWareBean != null) {
                        onPageChanged(false, mCurrentCourseWareBean, code);
                    } else {
                        mCourseWareView.getView().setVisibility(View.VISIBLE);
                        mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                        BigLiveToast.showBlackToast("动效加载失败，已切换为图片。");
                        mDataProvider.logToFile(LOG_TAG, "课件翻页失败已切换为图片2");
                    }
                }
            };


    private final CanvasTripleScreenPager.CallBack coursePagerCallback =
            new CanvasTripleScreenPager.CallBack() {

                @Override
                public void onShownClickBtn(RectF clickBtnRect) {
                    if (callBack != null) {
                        callBack.onTouchAreaUpdate(clickBtnRect);
                    }
                }

                @Override
                public void onRetry(View v) {
                    // Loading is shown at once and failRetry runs 400 ms later on the view's
                    // handler; onDestroy removes that pending runnable.
                    if (mCourseWareView != null) {
                        showLoading("加载中...");
                        //延迟重试
                        mCourseWareView.getView().postDelayed(failRetryRunnable, 400L);
                    }
                }

                @Override
                public void onShowDebugView(boolean supportSwitchCourseWareType) {
                    showDebugDialog(supportSwitchCourseWareType);
                }

                @Override
                public void onCourseWareLayoutChange(int startX, int startY, int width, int height) {
                    // Stores the course area in static fields that are shared across the process,
                    // so the latest layout replaces earlier values.
                    YwMarkShareBitmap.pptAreaStartX = startX;
                    YwMarkShareBitmap.pptAreaStartY = startY;
                    YwMarkShareBitmap.pptAreaW = width;
                    YwMarkShareBitmap.pptAreaH = height;
                }
            };
    /**
     * 课件切换监听
     */
    private ICourseWareView.OnSwitchStatusListener onSwitchStatusListener =
            new ICourseWareView.OnSwitchStatusListener() {

                @Override
                public void onBegin(CourseWareBean bean) {
                    //如果切换的课件不是当前课件则result丢弃。
                    if (!bean.equalBean(mCurrentCourseWareBean)) {
                        return;
                    }
                    mPager.showLoadingDelay("课件切换中...");
                    if (null != callBack) {
                        callBack.onCourseWareSwitchResult(CallBack.SWITCH_STATE_BEGIN, bean);
                    }
                }

                @Override
                public void onResult(boolean succeed, CourseWareBean bean) {
                    //如果切换的课件不是当前课件则result丢弃。
                    if (!bean.equalBean(mCurrentCourseWareBean)) {
                        mPager.hideLoading();
                        return;
                    }
                    // Success sizes canvas and view, shows the picture and hides any WebView; a
                    // failure leaves visibility unchanged and shows the load-fail state after the
                    // callback.
                    if (succeed) {
                        resetCanvasViewSizeLimit(bean.width, bean.height);
                        mCourseWareView.getView().setVisibility(View.VISIBLE);
                        if (mSignalCourseWareBll != null && mSignalCourseWareBll.getView() != null) {
                            mSignalCourseWareBll.getView().setVisibility(View.INVISIBLE);
                        }
                    }
                    mPager.hideLoading();
                    if (null != staceSnoLog) {
                        staceSnoLog.show(
                                bean.getInteractionId(),
                                bean.getKey(),
                                isLongCourseWare ?
                                        "3" : "1",
                                succeed ? "Y" : "N");
                    }
                    if (null != callBack) {
                        callBack.onCourseWareSwitchResult(succeed ? CallBack.SWITCH_STATE_FINISH_SUCCEED :
                                CallBack.SWITCH_STATE_FINISH_FAIL, bean);
                    }
                    if (!succeed) {
                        mPager.showLoadFail();
                    }
                    mDataProvider.logToFile(LOG_TAG, "图片课件翻页结果:" + succeed + bean.toString());
                }
            };


    /**
     * Kept as a field so onDestroy can remove the same instance from the view's queue.
     */
    private Runnable failRetryRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCourseWareView != null) {
                mCourseWareView.failRetry();
            }
        }
    };

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public void removeCallBack() {
        this.callBack = null;
    }

    /**
     * Unlike destroyWevView, this does not report resource counts or null the WebView field.
     */
    public void onDestroy() {
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.onDestroy();
        }
        if (mCourseWareView != null) {
            mCourseWareView.getView().removeCallbacks(failRetryRunnable);
        }
    }

    /**
     * 检测有最新的的版本 并给用户弹出toast的提示
     */
    public void onUnSupportActionList(List<WXWBAction> wbActions, boolean isHistory) {
        if (mSignalCourseWareBll != null) {
            mSignalCourseWareBll.acceptWBAction(wbActions,
                    isHistory,
                    System.currentTimeMillis() + mDataProvider.getSysTimeOffset() * 1000L);
        }
        WXWBAction maxPointAction = null;
        long maxPointActionTimeStamp = 0;
        WXWBAction unSupport = null;
        // Among actions with message type 6, the one with the greatest timestamp is kept, the
        // first winning on ties and none with a timestamp of 0 or less; among other types, the
        // last unsupported one is kept.
        for (WXWBAction wbAction : wbActions) {
            int actionType = wbAction.getMessageType();
            if (actionType == 6) {
                long tempWBActionTimeStamp = wbAction.getTimestamp();
                if (tempWBActionTimeStamp > maxPointActionTimeStamp) {
                    maxPointActionTimeStamp = tempWBActionTimeStamp;
                    maxPointAction = wbAction;
                }
            } else if (!BusinessSupportActions.support(actionType)) {
                unSupport = wbAction;
            }
        }

        if (maxPointAction != null) {
            List<WXWBAction.PointData> pointList = maxPointAction.getPointList();

            // Scrolls using the first point's x and y as the two scrollTo arguments; an empty
            // point list does not scroll.
            if (pointList != null && pointList.size() > 0) {
                WXWBAction.PointData pointData = pointList.get(0);
                scrollTo(pointData.getX(), pointData.getY());
            }
        }

        if (unSupport != null) {
            // The toast is throttled to one per remindDuration seconds of uptime; for example, 30
            // allows one every 30000 ms. Since the last time starts at 0, the first toast needs
            // uptime of at least that span.
            if (SystemClock.uptimeMillis() - lastShowUnSupportToastTime >= remindDuration * 1000) {
                lastShowUnSupportToastTime = SystemClock.uptimeMillis();
                XesToastUtils.showToast("检测到有最新版本，请及时更新，以免影响体验");
                mDataProvider.logToFile(LOG_TAG, "不支持的信令:" + unSupport.toString());
            }
        }
    }

    /**
     * The value is in seconds, because the throttle multiplies it by 1000.
     */
    public void setRemindDuration(int remindDuration) {
        this.remindDuration = remindDuration;
    }

    /**
     * 暂停视频播放 如果有的话
     */
    public void onPausePlayer() {
        if (null != mSignalCourseWareBll) {
            mSignalCourseWareBll.pausePlayer();
        }
    }

    /**
     * 开始视频播放 如果有的话
     */
    public void onStartPlayer() {
        if (null != mSignalCourseWareBll) {
            mSignalCourseWareBll.startPlayer();
        }
    }

    /**
     * The loader is used without a null check when no parser exists yet, so it must be non-null;
     * an existing parser is kept.
     */
    public void setOfflineLoader(OfflineLoader offlineLoader) {
        this.mOfflineLoader = offlineLoader;
        if (cwPreloadParser == null) {
            JSONObject preloadJson = mOfflineLoader.getPreloadCourseWare();
            if (preloadJson != null) {
                cwPreloadParser = new CWPreloadParser(preloadJson);
                mDataProvider.logToFile(LOG_TAG, "离线加载PreloadJson" + preloadJson);
            } else {
                mDataProvider.logToFile(LOG_TAG, "离线加载PreloadJson数据异常");

            }
        }
    }

    public void setLinkStaceSnoLog(LinkStaceSnoLog linkStaceSnoLog) {
        this.staceSnoLog = linkStaceSnoLog;
    }

    /**
     * Forwards both values to the pager; nothing happens when the pager is null.
     */
    public void scrollTo(float top, float bottom) {
        if (mPager != null) {
            mPager.scrollTo(top, bottom);
        }
    }

    /**
     * 滑动至顶部
     */
    public void scrollToTop() {
        if (mPager != null) {
            mPager.scrollToTop();
        }
    }

    /**
     * 重新加载课件
     */
    public void retry() {
        if (mCurrentCourseWareBean != null) {
            switchCourseWare(mCurrentCourseWareBean, true);
        }
    }

    public void showLoading(String msg) {
        if (mPager != null) {
            mPager.showLoading(msg);
        }
    }

    public void hideLoading() {
        if (mPager != null) {
            mPager.hideLoading();
        }
    }

    private void resetCourseWareViewSize(int width, int height) {
        if (mCourseWareView != null) {
            mCourseWareView.resetSize(width, height);
        }
    }

    public void onReceiveYwScreenshot(PluginEventData event) {
        // The start operation captures the course area from the pager; the stream result uses the
        // bitmap stored in the shared static field. Any other operation is ignored.
        switch (event.getOperation()) {
            case "yw_screen_shoot_course_ware_start":
                if (mPager == null) {
                    YwMarkEventBridge.endScreenShot(CanvasTripleScreenLiveDriver.class, false, "pager == null");
                    return;
                }
                Bitmap bitmap = mPager.screenShootCourseWareArea();
                performCombineBitmap(bitmap, false);
                break;
            case "yw_screen_shoot_course_stream_result":
                Bitmap ywCourseStreamBitmap = YwMarkShareBitmap.mCourseStreamBitmap;
                performCombineBitmap(ywCourseStreamBitmap, true);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on a cached pool thread. The previous combined bitmap is recycled first, an empty
     * course bitmap ends the screenshot as failed, and otherwise the graffiti capture and course
     * bitmap are combined, scaled and stored in the shared field before the success or failure is
     * reported.
     */
    private void performCombineBitmap(Bitmap courseBitmap, boolean isYwCourseStream) {
        ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(() -> {
            if (mPager == null) {
                return;
            }
            if (YwMarkShareBitmap.mCombineBitmap != null && !YwMarkShareBitmap.mCombineBitmap.isRecycled()) {
                YwMarkShareBitmap.mCombineBitmap.recycle();
            }
            if (YwMarkUtils.isEmptyBitmap(courseBitmap)) {
                YwMarkEventBridge.endScreenShot(CanvasTripleScreenLiveDriver.class, false, "course ware bitmap ==" +
                        " null " +
                        " is ywCourseStream = " + isYwCourseStream);
                return;
            }
            // The pager is checked again here because the first check ran earlier in this task.
            Bitmap graffitiBitmap = mPager != null ? mPager.screenShootGraffitiArea() : null;
            YwMarkShareBitmap.mCombineBitmap =
                    YwMarkUtils.combineAndScaleBitmap(graffitiBitmap, courseBitmap, true);
            if (!YwMarkUtils.isEmptyBitmap(YwMarkShareBitmap.mCombineBitmap)) {
                YwMarkEventBridge.endScreenShot(CanvasTripleScreenLiveDriver.class, true, "");
            } else {
                YwMarkEventBridge.endScreenShot(CanvasTripleScreenLiveDriver.class, false,
                        "combine bitmap == null is ywCourseStream = " + isYwCourseStream);
            }
        });
    }

    /**
     * 回调
     */
    public interface CallBack {
        /**
         * 切换开始
         */
        int SWITCH_STATE_BEGIN = 1;
        /**
         * 切换成功
         */
        int SWITCH_STATE_FINISH_SUCCEED = 2;
        /**
         * 切换失败
         */
        int SWITCH_STATE_FINISH_FAIL = 3;

        /**
         * 课件切换 结果回调
         */
        void onCourseWareSwitchResult(int state, CourseWareBean courseWareBean);

        /**
         * 上方课件区域可能的点击区域
         */
        void onTouchAreaUpdate(final RectF clickBtnRect);
    }


}
