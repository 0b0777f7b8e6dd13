/*
 * Shows a course detail page in the mall: it reads course ids from the launching intent, or from a
 * JSON parameter string, requests the course detail, and then shows a tab bar and a content
 * fragment for the result. onCreate finds the title views and wires their listeners, and each
 * onResume registers for EventBus and reloads only on first display or when the login state has
 * changed. A successful load stores the entity and its analytics maps, then configures the toolbar
 * helper, the tab header and the mall fragment, in that order. The fragment and this activity talk
 * both ways: tab clicks call scrollToView on the fragment, and the fragment's scrolling reaches
 * initTitleType and the toolbar helper. Orientation is tracked in two ways: isLandscape is set
 * from configuration changes on phones, and the configuration object is written directly on pads,
 * and the back button and onBackPressed read these to leave full screen before finishing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.acc.annotation.InflateAccelerated;
import com.evrirex.common.acc.data.convert.FetcherConvert;
import com.evrirex.common.acc.data.fetcher.FetcherMetadata;
import com.evrirex.common.acc.inflate.LayoutIdWrapper;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.ContextInstance;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.interfaces.ShareClick;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.CourseDetailEvent;
import com.evrirex.parentsmeeting.modules.xesmall.event.CourseDetailsRecommendEvent;
import com.evrirex.parentsmeeting.modules.xesmall.home.activity.BaseFragmentActivity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.XesMallShare;
import com.evrirex.parentsmeeting.modules.xesmall.utils.helper.CourseDetailToolbarHelper;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Inflate acceleration is turned off here, but LayoutWrapper still gives the layout id the
 * annotation framework asks for; the route path is the name other modules use to open this page.
 */
@InflateAccelerated(enable = false, layoutIdWrapper = CourseDetailMallActivity.LayoutWrapper.class)
@Route(path = "/xesmallCourseDetail/xrsmodule")
@SuppressLint("HandlerLeak")
public class CourseDetailMallActivity extends BaseFragmentActivity implements ShareClick {

    //当前Title
    public static int LAST_CARRENT_TITYLE_TYPE = 1;
    /**
     * The tab identifiers are shared with the fragment through scrollToView and initTitleType;
     * TITLE_DEFAULT (1) means no tab is highlighted, and initTitleType ignores it.
     */
    public static final int TITLE_DEFAULT = 1;
    public static final int TITLE_RECOMMEND = 2;
    public static final int TITLE_COURSE = 3;
    public static final int TITLE_OUTLINE = 4;
    public static final int TITLE_SUMMARY = 5;
    public static final int TITLE_MESSAGE = 6;
    public static final int TITLE_EVALUATE = 7;

    /**
     * The tab labels are sent as the tab_type value in the tab show and click analytics events.
     */
    public static final String DEFAULT_TAB = "默认";
    public static final String COURSE_TAB = "课程";
    public static final String OUTLINE_TAB = "大纲";
    public static final String SUMMARY_TAB = "简章";
    public static final String MESSAGE_TAB = "留言板";
    public static final String EVALUATE_TAB = "评价";

    /**
     * Created again on each getCourseData call, so every reload uses a new business object.
     */
    private CourseDetailBll mCourseDetailBll;
    /**
     * Course message from the last successful load; showShare needs it and shows a toast while it
     * is still null.
     */
    private CourseDetailCourseMsg publicMsg;
    private CourseDetailBottomMsg bottomMsg;
    private CourseDetailEntity mCourseDetailEntity;
    private CourseDetailMallEntity mCourseDetailMallEntity;
    /**
     * Page-view analytics map returned by getPvBuryParams; it stays null until the first
     * successful load.
     */
    private Map<String,Object> pvParams;
    /**
     * Shared analytics fields copied into every share and tab event; while it is null or empty, no
     * events are sent.
     */
    private Map<String,Object> outPublicBuryParams;
    private int mCourseType;
    private String mCourseId;
    private String mGroupId;
    private String classId;
    private String fromUrl;
    /**
     * Read from the H5 JSON parameter (optInt gives 0 when the key is absent) and passed to the
     * mall fragment when it is created.
     */
    private int destination;
    /** 礼品卡id */
    private String giftCardId;
    private String prePageUid;
    private String clickId;

    private CourseDetailLiveFragment courseDetailLiveFragment;
    /**
     * Created or reused in addMallFragmentToActivity; every tab and pad handler checks it for null
     * because it exists only after the first successful load.
     */
    private CourseDetailMallFragment mCourseDetailMallFragment;
    /**
     * Created lazily by getXesMallShare; onActivityResult forwards results to it only after it
     * exists.
     */
    private XesMallShare xesMallShare;

    /**
     * Only initTitleType changes this; the tab click handlers compare against it to skip scrolling
     * to the tab that is already selected.
     */
    private int mCurrentTitleType = TITLE_DEFAULT;
    private CourseDetailToolbarHelper toolbarHelper;
    private View vTitleMain;
    private View llTitleCourse;
    private View llTitleEvaluate;
    private View llTitleMessage;
    private View llTitleSummary;
    private View llTitleOutline;
    private TextView tvTitleCourse;
    private TextView tvTitleEvaluate;
    private TextView tvTitleMessage;
    private TextView tvTitleSummary;
    private TextView tvTitleOutline;
    /**
     * The location icon marks the selected tab; the other tabs get an empty ColorDrawable with the
     * same bounds, so their text keeps the same indent when the selection moves.
     */
    private Drawable iconLocationDraw;
    private Drawable iconLocationEmptyDraw;
    private ImageButton btnShare;
    private ImageButton ivBack;

    private DataLoadEntity mDataLoadEntity;
    /**
     * Login state seen at the last check; initData compares it with the current state to decide
     * whether the course must be reloaded.
     */
    boolean haveLogin = false;
    private boolean mIsSupportPad;
    /**
     * Set only by onConfigurationChanged, and only when the loaded entity has a banner; on phones,
     * back uses it to go to portrait before finishing.
     */
    private boolean isLandscape;

    /**
     * Makes sure the request-to-render timing starts only on the first request and not on reloads.
     */
    private boolean isFirstRequest = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Times the path from opening the page to sending the request; it ends after the views and
        // listeners are set up.
        TimeMonitorHelper.start("CourseDetailMallActivity", "open_to_request");
        setContentView(R.layout.activity_course_detail_mall);
        super.onCreate(savedInstanceState);

        // Captures the login state at creation, so the first initData in onResume sees no change
        // and loads only because isCreatePosted is false.
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        toolbarHelper = new CourseDetailToolbarHelper(this);
        initViews();
        initEvent();
        TimeMonitorHelper.end("CourseDetailMallActivity", "open_to_request");
        // The pad rule is checked once here; later back handling uses the stored flag and does not
        // ask again.
        mIsSupportPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(this);
        if (mIsSupportPad) {
            setConfigurationForPad();
        }
    }

    @Override
    protected void onResume() {
        // EventBus is registered on each resume because onPause unregisters it; the load check
        // follows the registration.
        super.onResume();

        registerEventBus();
        initData();
    }

    private void initViews() {

        // 顶部Title
        vTitleMain = findViewById(R.id.rl_xesmall_detail_title_main);
        // Each tab has a container and a text view; the visibility code toggles both together.
        llTitleCourse = findViewById(R.id.ll_xesmall_detail_title_content_course);
        tvTitleCourse = findViewById(R.id.tv_xesmall_detail_title_content_course);
        llTitleEvaluate = findViewById(R.id.ll_xesmall_detail_title_content_evaluate);
        tvTitleEvaluate = findViewById(R.id.tv_xesmall_detail_title_content_evaluate);
        // 先默认不显示
        llTitleEvaluate.setVisibility(View.GONE);
        llTitleMessage = findViewById(R.id.ll_xesmall_detail_title_content_audition);
        tvTitleMessage = findViewById(R.id.tv_xesmall_detail_title_content_audition);
        // 先默认不显示
        llTitleMessage.setVisibility(View.GONE);
        llTitleSummary = findViewById(R.id.ll_xesmall_detail_title_content_summary);
        tvTitleSummary = findViewById(R.id.tv_xesmall_detail_title_content_summary);
        llTitleOutline = findViewById(R.id.ll_xesmall_detail_title_content_outline);
        tvTitleOutline = findViewById(R.id.tv_xesmall_detail_title_content_outline);
        btnShare = findViewById(R.id.imgbtn_xesmall_detail_share);
        ivBack = findViewById(R.id.imgbtn_xesmall_title_back);

        // Bounds must be set by hand because setCompoundDrawables, unlike the intrinsic-bounds
        // variant, draws with whatever bounds the drawable already has.
        iconLocationDraw = mContext.getResources().getDrawable(R.drawable.ic_xesmall_location_location_icon);
        iconLocationEmptyDraw = new ColorDrawable();
        iconLocationDraw.setBounds(0, 0, iconLocationDraw.getMinimumWidth(), iconLocationDraw.getMinimumHeight());
        // The empty drawable gets the icon's size, so it reserves the same space next to the text.
        iconLocationEmptyDraw.setBounds(0, 0, iconLocationDraw.getMinimumWidth(), iconLocationDraw.getMinimumHeight());
    }

    private void initEvent() {

        // Each tab listener scrolls the fragment and sends the tab click event only when that tab
        // is not already current; the Sensors tracking call runs on every click.
        tvTitleCourse.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCurrentTitleType != TITLE_COURSE) {
                    if (mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.scrollToView(TITLE_COURSE);
                    }
                    buryClickTab(COURSE_TAB);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitleEvaluate.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCurrentTitleType != TITLE_EVALUATE) {
                    if (mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.scrollToView(TITLE_EVALUATE);
                    }
                    buryClickTab(EVALUATE_TAB);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitleMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCurrentTitleType != TITLE_MESSAGE) {
                    if (mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.scrollToView(TITLE_MESSAGE);
                    }
                    buryClickTab(MESSAGE_TAB);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitleSummary.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCurrentTitleType != TITLE_SUMMARY) {
                    if (mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.scrollToView(TITLE_SUMMARY);
                    }
                    buryClickTab(SUMMARY_TAB);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvTitleOutline.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mCurrentTitleType != TITLE_OUTLINE) {
                    if (mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.scrollToView(TITLE_OUTLINE);
                    }
                    buryClickTab(OUTLINE_TAB);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The double-click-guarded listener keeps a quick second tap from opening the share panel
        // twice.
        btnShare.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                showShare();
                buryClickShare();
            }
        });
        // Back button handling matches onBackPressed: leave full screen first and finish only when
        // not in full screen.
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // On pads, landscape is read from the configuration object, which
                // onPadFullScreenClick writes; for example, after onPadFullScreenClick(true) the
                // orientation reads as landscape, so this tap calls onPadFullScreenClick(false)
                // and does not finish.
                if (mIsSupportPad) {
                    Configuration configuration = getResources().getConfiguration();
                    boolean isFullScreen = false;
                    if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isFullScreen = true;
                    }
                    if (isFullScreen && mCourseDetailMallFragment != null) {
                        mCourseDetailMallFragment.onPadFullScreenClick(false);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } else {
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                } else {
                    // On phones, the first back press in landscape only asks for portrait and
                    // returns; a second press, after the configuration change clears isLandscape,
                    // finishes.
                    if (isLandscape) {
                        CourseDetailMallActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            }
        });
    }

    public int getCurrentTitleType(){
        return mCurrentTitleType;
    }

    /**
     * Highlights one tab: it returns at once for the current type or TITLE_DEFAULT, otherwise
     * resets all five tabs to the normal color with the empty drawable, then gives the chosen tab
     * the highlight color, the location icon and 4dp padding.
     */
    public void initTitleType(int titleType, boolean isClick) {
        if (titleType != mCurrentTitleType) {
            if (titleType == TITLE_DEFAULT) {
                return;
            }
            mCurrentTitleType = titleType;

            tvTitleCourse.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvTitleMessage.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvTitleSummary.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvTitleOutline.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));
            tvTitleEvaluate.setTextColor(mContext.getResources().getColor(R.color.COLOR_212831));

            tvTitleCourse.setCompoundDrawables(iconLocationEmptyDraw, null, null,
                    null);
            tvTitleMessage.setCompoundDrawables(iconLocationEmptyDraw,
                    null, null, null);
            tvTitleSummary.setCompoundDrawables(iconLocationEmptyDraw,
                    null, null, null);
            tvTitleOutline.setCompoundDrawables(iconLocationEmptyDraw,
                    null, null, null);
            tvTitleEvaluate.setCompoundDrawables(iconLocationEmptyDraw,
                    null, null, null);

            // The fragment's feedback and settings entries follow the selection: shown only while
            // the summary tab (5) is current, hidden for any other tab.
            if (mCourseDetailMallFragment != null) {
                // 只有简章时显示反馈和设置
                boolean isVisibility = this.mCurrentTitleType == TITLE_SUMMARY;
                mCourseDetailMallFragment.setFeedbackAndSetupVisibility(isVisibility);
            }
            // A type outside the five tab constants leaves every tab in the normal style, but
            // mCurrentTitleType is still set to it.
            switch (this.mCurrentTitleType) {
                case TITLE_COURSE:
                    tvTitleCourse.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    tvTitleCourse.setCompoundDrawables(iconLocationDraw, null, null,
                            null);
                    tvTitleCourse.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    break;
                case TITLE_MESSAGE:
                    tvTitleMessage.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    tvTitleMessage.setCompoundDrawables(iconLocationDraw, null, null,
                            null);
                    tvTitleMessage.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    break;
                case TITLE_SUMMARY:
                    tvTitleSummary.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    tvTitleSummary.setCompoundDrawables(iconLocationDraw, null, null,
                            null);
                    tvTitleSummary.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    break;
                case TITLE_OUTLINE:

                    tvTitleOutline.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    tvTitleOutline.setCompoundDrawables(iconLocationDraw, null, null,
                            null);
                    tvTitleOutline.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    break;
                case TITLE_EVALUATE:
                    tvTitleEvaluate.setTextColor(mContext.getResources().getColor(R.color.COLOR_EB002A));
                    tvTitleEvaluate.setCompoundDrawables(iconLocationDraw, null, null,
                            null);
                    tvTitleEvaluate.setCompoundDrawablePadding(XesDensityUtils.dp2px(4));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads on the first resume, and again only when the login state changed while the page was
     * away; for example, returning from a login screen turns haveLogin from false to true and
     * triggers a reload.
     */
    private void initData() {
        boolean lastHaveLogin = haveLogin;
        haveLogin = AppBll.getInstance().isAlreadyLogin();
        if (!isCreatePosted || lastHaveLogin != haveLogin) {
            isCreatePosted = true;
            getCourseData();
        }
    }

    /**
     * 注册EventBus
     */
    private void registerEventBus() {
        // The check stops a second registration, which EventBus rejects, when onActivityResult and
        // onResume both register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 获取课程主体信息
     **/
    private void getCourseData() {
        // Only the first call starts the request_to_rendered measure; the success callback ends it
        // and a failure or onPause detaches it.
        if (isFirstRequest) {
            TimeMonitorHelper.start("CourseDetailMallActivity", "request_to_rendered");
            isFirstRequest = false;
        }
        // Intent extras are read on every load, and the JSON parameter below, when present,
        // overwrites the ids taken from them.
        mCourseId = getIntent().getStringExtra("vCourseId");
        mGroupId = getIntent().getStringExtra("groupId");
        classId = getIntent().getStringExtra("classId");
        giftCardId = getIntent().getStringExtra("giftCardId");
        mCourseDetailBll = new CourseDetailBll(mContext);
        fromUrl = getIntent().getStringExtra("fromUrl");

        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(jsonParam)) {
            parseH5Param(jsonParam);
        }

        // The current ids are stored for analytics, with null written as an empty string;
        // onDataSuccess later replaces classid with the server's value.
        BaseCacheData.addUmsData("courseid", mCourseId);
        BaseCacheData.addUmsData("groupid", mGroupId == null ? "" : mGroupId);
        BaseCacheData.addUmsData("classid", classId == null ? "" : classId);
        BaseCacheData.addUmsData("fromUrl", fromUrl == null ? "" : fromUrl);

        // The load-state entity is built once, tied to the content layout, and reused for reloads,
        // so the loading and error views always cover the same area.
        if (mDataLoadEntity == null) {
            mDataLoadEntity = new DataLoadEntity(R.id.rl_course_detail_mall_content, 1)
                    .setWebErrorTip(R.string.web_error_tip_study_center)
                    .setDataIsEmptyTip(R.string.data_is_empty_tip_default).setOverrideBackgroundColor();
            mDataLoadEntity.setShowLoadingBackground(false);
        }
        // The loading state is posted before the request starts, so the content area shows loading
        // until the business layer reports the result through the same entity.
        CourseDetailBll.postDataLoadEvent(mDataLoadEntity.beginLoading());
        try {
            // reportFullyDrawn can throw on some devices, so it is guarded to keep a failure there
            // from stopping the course request.
            reportFullyDrawn();
        } catch (Exception e) {
            // ignored
        }
        mCourseDetailBll.getCourseDetail(mDataLoadEntity, mCourseId, mGroupId, classId, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The business layer is expected to pass the parsed mall entity as the first
                // callback argument.
                CourseDetailMallEntity mallEntity = (CourseDetailMallEntity) objData[0];
                CourseDetailMallActivity.this.onDataSuccess(mallEntity);
                // Posted to the decor view's queue, so the timing ends after the current message,
                // which includes the UI work started by onDataSuccess, and not in the middle of
                // it.
                getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        TimeMonitorHelper.end("CourseDetailMallActivity", "request_to_rendered");
                    }
                });
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A failed request drops the open measure, so no render time is recorded for it.
                TimeMonitorHelper.detachTimeMonitor("CourseDetailMallActivity");
            }
        });
    }

    /**
     * Replaces the ids with values from a JSON string; optString and optInt give "" or 0 for
     * missing keys, so an id left out of the JSON becomes empty rather than keeping its intent
     * value.
     */
    private void parseH5Param(String params) {
        try {
            JSONObject object = new JSONObject(params);
            mCourseId = object.optString("vCourseId");
            mGroupId = object.optString("groupId");
            classId = object.optString("classId");
            fromUrl = object.optString("fromUrl");
            destination = object.optInt("destination");
            clickId = object.optString("clickid");
            prePageUid = object.optString("prepageuid-h5");
        } catch (Exception e) {
            e.printStackTrace();
            XesToastUtils.showToast(mContext, "课程类型错误");
            finish();
        }

    }

    /**
     * 数据成功后设置toolbar、header和详情fragment
     */
    private void onDataSuccess(CourseDetailMallEntity mCourseDetailMallEntity) {
        // The entity must be stored before setActivityHeader and addMallFragmentToActivity run,
        // because both read it from the field and not from the parameter.
        this.mCourseDetailMallEntity = mCourseDetailMallEntity;
        publicMsg = mCourseDetailMallEntity.getCourseMsg();
        pvParams = mCourseDetailMallEntity.getPvBuryParam();
        outPublicBuryParams = mCourseDetailMallEntity.getOutPublicBuryParam();
        BaseCacheData.addUmsData("classid", publicMsg.getClassId());
        // The toolbar helper is given the data before the header and fragment are set up.
        if (toolbarHelper != null) {
            toolbarHelper.setData(this.mCourseDetailMallEntity);
        }
        setActivityHeader();
        addMallFragmentToActivity();
    }

    private void onSuccess(CourseDetailEntity mCourseDetailEntity) {
        this.mCourseDetailEntity = mCourseDetailEntity;
        this.mCourseDetailEntity.setGiftCardId(giftCardId);
        mCourseType = this.mCourseDetailEntity.getCourseType();
        if (mCourseType != 6 && "1".equals(this.mCourseDetailEntity.getIsFree())) {
            Bundle bundle = new Bundle();
            bundle.putString("vCourseId", this.mCourseDetailEntity.getCourseID());
            EvriRexRouter.startModule(mContext, "/freecourse/FreeCourseVideoActivity", bundle);
            finish();
        } else {
            Integer subjectId = Integer.valueOf(this.mCourseDetailEntity.getSubjectId());
            int coursePrice = this.mCourseDetailEntity.getCoursePrice();
            //原价
            int courseOrignPrice = this.mCourseDetailEntity.getCourseOrignPrice();

            int isBuy = 1;
            CourseDetailEntity.SaleStatusEntity mSaleStatusEntity = this.mCourseDetailEntity.getSaleStatusEntity();
            if (mSaleStatusEntity != null) {
                isBuy = mSaleStatusEntity.getStatus();
            }
            ArrayList<CourseMallTeacherEntity> mainTeacherList = this.mCourseDetailEntity.getLstMainTeacher();
            String teacherId = "";
            if (mainTeacherList != null && mainTeacherList.size() > 0) {
                teacherId = mainTeacherList.get(0).getTeacherId();
            }
            UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1003034), classId,
                    mCourseId, subjectId, teacherId, coursePrice, courseOrignPrice, isBuy);
            if (toolbarHelper != null) {
                toolbarHelper.setData(mCourseDetailEntity);
            }
            setHeader();
            addFragmentToActivity();
        }
    }

    /**
     * 设置灰色icon
     */
    private void setToolbarGrayIcon() {
        ivBack.setImageResource(R.drawable.cy_xesmall_detail_bars_back_icon_gray);
        btnShare.setImageResource(R.drawable.cy_xesmall_detail_bars_share_icon_gray);
    }

    /**
     * 设置白色icon
     */
    private void setToolbarWhiteIcon() {
        ivBack.setImageResource(R.drawable.cy_xesmall_detail_bars_bock_icon_normal);
        btnShare.setImageResource(R.drawable.cy_xesmall_detail_bars_share_icon_normal);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CourseDetailEvent.OnGetCourseDetailData event) {
        mCourseDetailEntity = event.getCourseDetailEntity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Message message) {

        // A message whose what is 200 shows the message board tab; any other message, or null,
        // hides it.
        if (message != null && message.what == 200) {
            tvTitleMessage.setVisibility(View.VISIBLE);
            llTitleMessage.setVisibility(View.VISIBLE);
            logger.d("留言板成功");
        } else {
            tvTitleMessage.setVisibility(View.GONE);
            llTitleMessage.setVisibility(View.GONE);
            logger.d("留言板失败");
        }
    }

    /**
     * Sets the content's top margin and which optional tabs show, and records the last shown
     * optional tab in LAST_CARRENT_TITYLE_TYPE.
     */
    private void setActivityHeader() {
        RelativeLayout rlContent = findViewById(R.id.rl_course_detail_mall_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
        // With a banner, the content starts at the top and the banner sits under the toolbar;
        // without one, it is pushed below the status bar plus the 44dp toolbar, for example 72px +
        // 132px = 204px at density 3.
        if (mCourseDetailMallEntity.isHaveBanner()) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = XesBarUtils.getStatusBarHeight(this) + XesDensityUtils.dp2px(44);
        }

        // The course tab is always shown, so its show event is sent on every successful load.
        buryShowTab(COURSE_TAB);

        // The optional tabs are checked in the order evaluation, outline, summary, and each
        // visible one overwrites LAST_CARRENT_TITYLE_TYPE; with evaluation and outline but no
        // summary it ends as TITLE_OUTLINE (4), and with none of them it keeps its earlier static
        // value.
        if (mCourseDetailMallEntity.isHaveEvaluation()) {
            /** 学生评价 */
            tvTitleEvaluate.setVisibility(View.VISIBLE);
            llTitleEvaluate.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_EVALUATE;
            buryShowTab(EVALUATE_TAB);
        } else {
            tvTitleEvaluate.setVisibility(View.GONE);
            llTitleEvaluate.setVisibility(View.GONE);
        }

        if (mCourseDetailMallEntity.isHavaOutline()) {
            /** 大纲 */
            tvTitleOutline.setVisibility(View.VISIBLE);
            llTitleOutline.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_OUTLINE;
            buryShowTab(OUTLINE_TAB);
        } else {
            tvTitleOutline.setVisibility(View.GONE);
            llTitleOutline.setVisibility(View.GONE);
        }

        if (mCourseDetailMallEntity.isHaveDescription()) {
            /** 简章 */
            tvTitleSummary.setVisibility(View.VISIBLE);
            llTitleSummary.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_SUMMARY;
            buryShowTab(SUMMARY_TAB);
        } else {
            tvTitleSummary.setVisibility(View.GONE);
            llTitleSummary.setVisibility(View.GONE);
        }
    }

    /**
     * 根据实体类设置header的子布局是否显示
     */
    private void setHeader() {

        RelativeLayout rlContent = findViewById(R.id.rl_course_detail_mall_content);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlContent.getLayoutParams();
        if (mCourseDetailEntity.hasDetailBanner()) {
            layoutParams.topMargin = 0;
        } else {
            layoutParams.topMargin = XesBarUtils.getStatusBarHeight(this) + XesDensityUtils.dp2px(44);
        }
        if (mCourseDetailEntity.hasEvaluation()) {
            /** 学生评价 */
            tvTitleEvaluate.setVisibility(View.VISIBLE);
            llTitleEvaluate.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_EVALUATE;
        } else {
            tvTitleEvaluate.setVisibility(View.GONE);
            llTitleEvaluate.setVisibility(View.GONE);
        }

        if (mCourseDetailEntity.hasOutlineChapter()) {
            /** 大纲 */
            tvTitleOutline.setVisibility(View.VISIBLE);
            llTitleOutline.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_OUTLINE;
        } else {
            tvTitleOutline.setVisibility(View.GONE);
            llTitleOutline.setVisibility(View.GONE);
        }

        if (mCourseDetailEntity.hasSummary()) {
            /** 简章 */
            tvTitleSummary.setVisibility(View.VISIBLE);
            llTitleSummary.setVisibility(View.VISIBLE);
            LAST_CARRENT_TITYLE_TYPE = TITLE_SUMMARY;
        } else {
            tvTitleSummary.setVisibility(View.GONE);
            llTitleSummary.setVisibility(View.GONE);
        }

    }

    /**
     * 添加详情页内容fragment，已添加过则只更新数据
     */
    private void addFragmentToActivity() {
        if (courseDetailLiveFragment != null) {
            courseDetailLiveFragment.setCourseDetailEntity(mCourseDetailEntity);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            courseDetailLiveFragment = new CourseDetailLiveFragment();
            courseDetailLiveFragment.setCourseDetailEntity(mCourseDetailEntity);
            courseDetailLiveFragment.setDestination(destination);
            if (isExchangeGiftCardCourse()) {
                courseDetailLiveFragment.setExchangeGiftCard(true);
            }
            if (isSyncCourse()) {
                courseDetailLiveFragment.setSyncCourse(true);
            }
            courseDetailLiveFragment.setClickId(clickId);
            courseDetailLiveFragment.setPrePageUid(prePageUid);
            ft.add(R.id.fl_course_detail_mall_content, courseDetailLiveFragment, "live");
            courseDetailLiveFragment.setOnCourseDetailListener(onCourseDetailListener);
            ft.commit();
        }
    }

    /**
     * A fragment the FragmentManager restored after recreation is found by its "mall" tag and
     * reused, so no second copy is added into the same container.
     */
    private void addMallFragmentToActivity() {
        if (mCourseDetailMallFragment == null) {
            mCourseDetailMallFragment = (CourseDetailMallFragment) getSupportFragmentManager().findFragmentByTag("mall");
        }
        // On a reload only the new entity is pushed into the existing fragment; destination is set
        // only when the fragment is first created.
        if (mCourseDetailMallFragment != null) {
            mCourseDetailMallFragment.setCourseDetailMallEntity(mCourseDetailMallEntity);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mCourseDetailMallFragment = new CourseDetailMallFragment();
            mCourseDetailMallFragment.setCourseDetailMallEntity(mCourseDetailMallEntity);
            mCourseDetailMallFragment.setDestination(destination);
            ft.add(R.id.fl_course_detail_mall_content, mCourseDetailMallFragment, "mall");
            // commit is asynchronous, so the fragment is attached on a later pass of the main
            // thread, after this method returns.
            ft.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A successful return for REQUEST_CODE (16) registers EventBus again and reloads, since
        // the course state may have changed; a successful return for 17 finishes with RESULT_OK.
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {
            registerEventBus();
            getCourseData();
        }  else if (requestCode == REQ_CODE_FORWARD_DETAIL_EXCHANGE_SUCC && resultCode == RESULT_OK) {
            finish(RESULT_OK);
        }
        // Every result is also given to the share helper, when it exists, whatever the request
        // code.
        if(null != xesMallShare){
            xesMallShare.onActivityResult(requestCode,resultCode,intent);
        }
    }

    @Override
    public void showShare() {
        // Sharing needs publicMsg from a successful load; when the course has no touch URL, the
        // share link falls back to the AppConfig.HOST_TOUCH address.
        if (null != publicMsg) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(publicMsg.getCourseTitle());
            if (TextUtils.isEmpty(publicMsg.getCourseTouchUrl())) {
                shareEntity.setUrl(AppConfig.HOST_TOUCH);
            } else {
                shareEntity.setUrl(publicMsg.getCourseTouchUrl());
            }
            shareEntity.setDescription(AppSDkInfo.getSogLen());
            shareEntity.setTip("课程分享");
            shareEntity.setShareType(1);
            shareEntity.setAgentKey("courseDetailVideo");
            shareEntity.setBusinessId(4);
            XesShare.openXesShare(CourseDetailMallActivity.this, shareEntity,
                    AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareListener() {
                        @Override
                        public void onSuccess(int shareType) {

                        }

                        @Override
                        public void onFailed(int shareType) {

                        }

                        @Override
                        public void onCancel(int shareType) {

                        }
                    });
        } else {
            XesToastUtils.showToast(mContext, "课程信息还未加载完成，请稍后分享！");
        }
    }

    @Override
    public XesMallShare getXesMallShare() {
        if (null == xesMallShare) {
            xesMallShare = new XesMallShare();
        }
        return xesMallShare;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering again here covers a destroy that happens without a matching onPause.
        EventBus.getDefault().unregister(this);
        // Removes this activity from the shared context holder, so it is not held after
        // destruction.
        ContextInstance.getInstance().clear(this);
    }

    //添加课程详情的监听，方便和外部交互
    OnCourseDetailListener onCourseDetailListener = new OnCourseDetailListener() {
        @Override
        public void onCourseShare() {
            showShare();
        }

        @Override
        public void onAdviceClick() {
            /** 打开在线客服 */
            CustomServiceProvider.openCustomService(mContext, "17", "29");
        }

        @Override
        public void onScroll(int dx, int dy) {
            // Only the vertical delta is used; the toolbar helper gets dy, and dx is dropped.
            if (toolbarHelper != null) {
                toolbarHelper.onScroll(dy);
            }
        }


    };

    public OnCourseDetailListener getOnCourseDetailListener() {
        return onCourseDetailListener;
    }

    public interface OnCourseDetailListener {
        /**
         * 分享的监听
         */
        void onCourseShare();

        /**
         * 打开客服聊天的监听
         */
        void onAdviceClick();

        /**
         * Activity的滚动事件
         */
        void onScroll(int dx, int dy);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRecommendCourse(CourseDetailsRecommendEvent mCourseDetailsRecommendEvent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause means events posted while the page is in the background are not
        // delivered; onResume registers again.
        EventBus.getDefault().unregister(this);
        // Leaving the page drops any measure still open, so time spent elsewhere is not counted as
        // render time.
        TimeMonitorHelper.detachTimeMonitor("CourseDetailMallActivity");
    }

    private boolean isCreatePosted;

    /**
     * The fromUrl extra is added only when it is non-empty, so getCourseData reads null and stores
     * "" for analytics.
     */
    public static void intentTo(Context mContext, String courseId, String groupId, String classId, String fromUrl) {
        Intent intent = new Intent(mContext, CourseDetailMallActivity.class);
        intent.putExtra("vCourseId", courseId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("classId", classId);
        if (!TextUtils.isEmpty(fromUrl)) {
            intent.putExtra("fromUrl", fromUrl);
        }
        mContext.startActivity(intent);
    }

    /**
     * Same as the other intentTo, but also puts a showActivity flag and needs an Activity to start
     * from.
     */
    public static void intentTo(Activity mActivity, String courseId, String groupId, String classId,
                                boolean showActivity, String fromUrl) {
        Intent intent = new Intent(mActivity, CourseDetailMallActivity.class);
        intent.putExtra("vCourseId", courseId);
        intent.putExtra("groupId", groupId);
        intent.putExtra("classId", classId);
        intent.putExtra("showActivity", showActivity);
        if (!TextUtils.isEmpty(fromUrl)) {
            intent.putExtra("fromUrl", fromUrl);
        }
        mActivity.startActivity(intent);
    }

    private boolean isExchangeGiftCardCourse() {
        return !TextUtils.isEmpty(fromUrl) && "GiftCardCourseListActivity".contains(fromUrl);
    }

    private boolean isSyncCourse() {
        return !TextUtils.isEmpty(fromUrl) && "courseSynchronizationFilter".contains(fromUrl);
    }

    /**
     * Same order as the back button: on pads in landscape with the fragment present, leave full
     * screen; on phones in landscape, ask for portrait; only otherwise does the default back
     * handling run.
     */
    @Override
    public void onBackPressed() {
        if (mIsSupportPad) {
            Configuration configuration = getResources().getConfiguration();
            boolean isFullScreen = false;
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isFullScreen = true;
            }
            if (isFullScreen && mCourseDetailMallFragment != null) {
                mCourseDetailMallFragment.onPadFullScreenClick(false);
            } else {
                super.onBackPressed();
            }
        } else {
            if (isLandscape) {
                CourseDetailMallActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            super.onBackPressed();
        }
    }

    private void setConfigurationForPad() {
        if (mIsSupportPad) {
            Configuration newConfiguration = getResources().getConfiguration();
            newConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation is handled only for pages with a banner; for other pages isLandscape stays
        // as it was and the window flags are left alone.
        if (mCourseDetailMallEntity != null && mCourseDetailMallEntity.isHaveBanner()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 全屏
                isLandscape = true;
                // Landscape sets FLAG_FULLSCREEN; setFlags(0, FLAG_FULLSCREEN) clears only that
                // bit and keeps other window flags.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                // 非全屏
                isLandscape = false;
                getWindow().setFlags(0,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (toolbarHelper != null) {
                toolbarHelper.onScreenOrientationChanged(isLandscape);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Enters or leaves pad full screen: it sets the window and the toolbar, hides back and share
     * in full screen, and writes the orientation into the configuration object, which the pad back
     * handling then reads.
     */
    public void onPadFullScreenClick(boolean isFullScreen) {
        WindowAdaptionUtil.setFullScreen(this, isFullScreen);
        // The returned Configuration object is changed directly; no configuration change is
        // requested, so only code that reads this object sees the new orientation.
        Configuration newConfiguration = getResources().getConfiguration();
        if (isFullScreen) {
            newConfiguration.orientation = Configuration.ORIENTATION_LANDSCAPE;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            newConfiguration.orientation = Configuration.ORIENTATION_PORTRAIT;
            getWindow().setFlags(0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (toolbarHelper != null) {
            toolbarHelper.onScreenOrientationChanged(isFullScreen);
        }
        if (isFullScreen) {
            ivBack.setVisibility(View.GONE);
            btnShare.setVisibility(View.GONE);
        } else {
            ivBack.setVisibility(View.VISIBLE);
            btnShare.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the base class the page-view parameters as JSON; null before a successful load or when
     * the server sent an empty map.
     */
    @Override
    protected Object getPvBuryParams() {
        if(!XesEmptyUtils.isEmpty(pvParams)) {
            return GSONUtil.GsonString(pvParams);
        }
        return null;
    }

    /**
     * Share click event with the shared fields; nothing is sent until data with analytics fields
     * has loaded.
     */
    private void buryClickShare() {
        if(!XesEmptyUtils.isEmpty(outPublicBuryParams)) {
            XrsBury.clickBury4id("click_08_56_002", GSONUtil.GsonString(outPublicBuryParams));
        }
    }

    /**
     * The shared map is copied into a new map before tab_type is added, so the shared fields keep
     * no tab value between events.
     */
    private void buryClickTab(String type) {
        if(!XesEmptyUtils.isEmpty(outPublicBuryParams)) {
            Map<String,Object> buryData = new HashMap<>();
            buryData.putAll(outPublicBuryParams);
            buryData.put("tab_type", type);
            XrsBury.clickBury4id("click_08_56_058",  GSONUtil.GsonString(buryData));
        }
    }

    /**
     * Same copy-then-add as the click event, with the show event id; setActivityHeader calls it
     * for each tab that is shown.
     */
    private void buryShowTab(String type) {
        if(!XesEmptyUtils.isEmpty(outPublicBuryParams)) {
            Map<String,Object> buryData = new HashMap<>();
            buryData.putAll(outPublicBuryParams);
            buryData.put("tab_type", type);
            XrsBury.showBury4id("show_08_56_058",  GSONUtil.GsonString(buryData));
        }
    }

    @Override
    protected boolean needAutoPvBury() {
        return true;
    }

    /**
     * Turns fetcher metadata into request body parameters: the fromUrl key is dropped, vCourseId
     * is renamed courseId, and any other key is added only when its text value is non-empty.
     */
    public static class DetailConvert implements FetcherConvert {

        @Override
        public HttpRequestParams convert(FetcherMetadata metadata) {
            Set<Map.Entry<String, Object>> entries = metadata.getParams().entrySet();
            HttpRequestParams data = new HttpRequestParams();
            for (Map.Entry<String, Object> entry : entries) {
                String key = entry.getKey();
                if (DATA_FROM_URL.equals(key)) {
                    continue;
                } else if ("vCourseId".equals(key)) {
                    data.addBodyParam("courseId", String.valueOf(entry.getValue()));
                } else {
                    String value = String.valueOf(entry.getValue());
                    if (!TextUtils.isEmpty(value)) {
                        data.addBodyParam(key, value);
                    }
                }
            }
            return data;
        }

    }

    /**
     * Supplies the layout id named in the InflateAccelerated annotation; it matches the layout set
     * in onCreate.
     */
    public static class LayoutWrapper extends LayoutIdWrapper {

        @Override
        public int getLayoutId() {
            return R.layout.activity_course_detail_mall;
        }

    }

    private static final String TAG = "CourseDetailMallActivit";
    /** 保存url地址传过来的参数名称 */
    private static final String DATA_COURSE_ID = "courseid";
    private static final String DATA_GROUP_ID = "groupid";
    private static final String DATA_CLASS_ID = "classid";
    private static final String DATA_FROM_URL = "fromUrl";
    private static final String DATA_DESTINATION = "destination";
    /**
     * Request code whose successful result reloads the course in onActivityResult.
     */
    public static final int REQUEST_CODE = 16;
    /**
     * Request code whose successful result finishes this page with RESULT_OK in onActivityResult.
     */
    public static final int REQ_CODE_FORWARD_DETAIL_EXCHANGE_SUCC = 17;
    public static final int DESTINATION_OUTLINE = 1;

}
