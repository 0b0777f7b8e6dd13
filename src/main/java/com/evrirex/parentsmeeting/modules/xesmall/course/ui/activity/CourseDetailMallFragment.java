package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.common.widget.CommonConfirmDialog;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.RecommendDiscountActivity;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBannerVideoPager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBottomServicePager;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailNewRegisterPager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.adapter.CourseDetailAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailBottomMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailCourseMsg;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartNumEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingCartParamEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FastDoubleClick;
import com.evrirex.parentsmeeting.modules.xesmall.utils.PromotionButtonUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.ShoppingCartMethods;
import com.evrirex.parentsmeeting.modules.xesmall.utils.anim.CartAnimUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.MallPlayVideoView;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.ScrollViewPager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Casts its host activity to CourseDetailMallActivity in onCreate, so it can only be hosted there.
 * It calls back into that activity to sync the top title tabs and pad full-screen state. The
 * fields below are shared across click handlers, async callbacks and handler messages, so most
 * methods null-check them instead of assuming an order.
 */
public class CourseDetailMallFragment extends XrsBaseFragment {
    public static final String TAG = "CourseDetailMallFragment";
    /**
     * Stores the dated key of the last day the feedback counter was used. The count itself lives
     * under that dated key, and the previous day's key is removed once the date changes, so only
     * one day's count is kept.
     */
    public static final String LAST_SHOW_FEED_BACK_DAY = "LAST_SHOW_COURSE_DETAIL_FBD";
    /**
     * Same dated-key scheme as the feedback counter, used by getOpenPageTime to count how often
     * the page was opened today.
     */
    public static final String LAST_OPEN_PAGE_DAY = "LAST_OPEN_COURSE_DETAIL_DAY";
    /**
     * Same dated-key scheme, used to count how many times the service tip has been shown today.
     */
    public static final String LAST_SHOW_SERVICE_TIP_DAY = "LAST_SHOW_COURSE_DETAIL_SERVICE_DAY";
    /**
     * Passed as the request code both when launching the browser module for the exam path and when
     * a bundle-dialog item opens a scheme for a result.
     */
    public static final int REQUEST_CODE = 0x0010;
    /**
     * 没有组队
     */
    private static final int NO_GROUP_ID = -1;
    /**
     * Message codes handled by CourseDetailHandler. Each SHOW step schedules its matching HIDE
     * after its animation ends.
     */
    public static final int SHOW_FEED_BACK_HINT = 101;
    public static final int HIDE_FEED_BACK_HINT = 102;
    public static final int SHOW_SERVICE_INSTRUCT_TIP = 201;
    public static final int HIDE_SERVICE_INSTRUCT_TIP = 202;
    /**
     * Origin codes sent to getSignUpDialog2 and to the bundle register pager. On an item click
     * they choose between realAddCart and onSignUpClick, and they set the from_type bury value.
     */
    public static final int DIALOG_ORIGIN_ADD_CART = 1;
    public static final int DIALOG_ORIGIN_PAY = 2;
    /**
     * Status codes received by onPlayError. Each one only changes the tip text on the floating
     * video while that container is visible.
     */
    public static final int FLOAT_VIDEO_LOADING = 1;
    public static final int FLOAT_VIDEO_LOADING_FINISH = 2;
    public static final int FLOAT_VIDEO_ERROR = 3;
    public static final int FLOAT_VIDEO_ERROR_NET = 4;
    //RootView
    private RelativeLayout rootMain;
    //课程详情区
    private RecyclerView mRecyclerView;
    private CourseDetailAdapter adapter;

    //无权声明容器
    private View llNoSignRightLayout;
    private TextView tvNoSignRightTip;
    private TextView tvNoSignSelectCourse;

    //反馈和置顶容器
    private RelativeLayout mRlFeedbackAndSetupContainer;
    private LinearLayout mLlFeedback;
    private TextView mTvFeedBack;
    private ImageView mIvFeedBack;
    private ImageView mIvSetTop;
    private LinearLayout mLlServiceTipsContainer;
    private TextView mTvServiceTip;

    //底部容器
    private RelativeLayout mRlBottom;

    private View rlShoppingCartLayout;
    private View llAddCartBtnLayout;
    private View vSignupAction;
    private View mView;
    private TextView tvService;

    private TextView tvAddCartBtn;
    private TextView tvAddCartBtnTips;
    private TextView tvSignupTip;
    private TextView tvSignupActivityPrice;

    private ImageView ivShoppingCartIcon;
    private TextView tvShoppingCartCount;
    /**
     * Created in onCreate and set to null in onDestroy after its queue is cleared. That is why
     * posting sites check for null, and why videoComplete recreates it when missing.
     */
    private CourseDetailHandler courseDetailHandler;


    //videoView
    CourseDetailBannerVideoPager videoPager;
    /**
     * A display-only progress bar. initView disables touch on it, and processInterface.onProcess
     * is what moves it.
     */
    SeekBar videoProcess;

    RelativeLayout rlFloatVideo;
    TextView tvFloatVideoTips;
    ImageButton videoClose;

    //-------------------------------------------------
    private CourseDetailBll courseDetailBll;
    /**
     * The section list taken from the entity in fillData. scrollToView scans it by template id to
     * find each section's adapter position.
     */
    private List<TemplateEntity> mDataList;
    protected CourseDetailMallEntity mCourseDetailMallEntity;
    private CourseDetailCourseMsg mCourseMsg;
    private CourseDetailBottomMsg mBottomMsg;
    /**
     * 购物车相关
     */
    private ShoppingCartMethods shoppingCartMethods;
    protected ShareDataManager mShareDataManager;
    /**
     * The same object as mActivity after the cast in onCreate. scrollToView and
     * onPadFullScreenClick use it to sync the top title tabs.
     */
    private CourseDetailMallActivity mDetailActivity;
    /**
     * 用来判断反馈按钮
     */
    private boolean isFeedBackExpand;
    /**
     * Pixel heights filled by initSize. scrollToView combines them into the offset that keeps a
     * target section below the top bars.
     */
    private int statusBarHeight;
    private int titleHeight;
    private int tabHeight;
    private ShoppingCartNumEntity mCartNumEntity;
    /**
     * Today's open count, starting at 1. It is compared against the service tip's showNum in
     * fillData.
     */
    private int mOpenPageTimes;
    /**
     * The dated preference key under which today's service-tip show count is stored. It stays
     * empty until getShowInstructTipsTime runs.
     */
    private String mServiceTipScoreKey;
    private int mShowServiceTipTimes;
    private String mSourceId;
    private boolean mIsLandscape;
    private FrameLayout flBannerMain;
    private ScrollViewPager vpBannerViewPager;

    //悬浮视频
    int videoStyle = 2;
    int VIDEO_STYLE_FLOAT = 1;
    int VIDEO_STYLE_PAGE = 2;
    /**
     * When this is 1 at fillData time, the page scrolls to the outline section after its first
     * layout. Any other value leaves the scroll position alone.
     */
    int destination = 0;

    /**
     * The banner container and pager are handed in from outside. onConfigurationChanged and
     * onPadFullScreenClick move the pager between flBannerMain and rootMain, so both must be set
     * before a rotation or a full-screen toggle; the rotation path swallows the exception if they
     * are missing.
     */
    public void setVpBannerViewPager(ScrollViewPager vpBannerViewPager) {
        this.vpBannerViewPager = vpBannerViewPager;
    }

    public ScrollViewPager getVpBannerViewPager() {
        return vpBannerViewPager;
    }

    public void setFlBannerMain(FrameLayout flBannerMain) {
        this.flBannerMain = flBannerMain;
    }

    public FrameLayout getFlBannerMain() {
        return flBannerMain;
    }

    public void setVideoPager(CourseDetailBannerVideoPager videoPager) {
        this.videoPager = videoPager;
    }

    public CourseDetailBannerVideoPager getVideoPager() {
        return videoPager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mDetailActivity = (CourseDetailMallActivity) mActivity;
        courseDetailHandler = new CourseDetailHandler();
        mShareDataManager = ShareDataManager.getInstance();
        mSourceId = UmsAgent.getUmsSourceId(mContext);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        courseDetailBll = new CourseDetailBll(mActivity);
        shoppingCartMethods = new ShoppingCartMethods(mActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail_mall, container, false);
        mView = view;
        initView(view);
        if (mCourseDetailMallEntity != null) {
            mBottomMsg = mCourseDetailMallEntity.getBottomMsg();
            mCourseMsg = mCourseDetailMallEntity.getCourseMsg();
            initEvent();
            fillData();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestShoppingCartCount(false);
        if (adapter != null) {
            adapter.onResume();
            if (videoStyle == VIDEO_STYLE_FLOAT && videoPager != null) {
                videoPager.dispatchPagerState(1);
            }
        }
    }

    /**
     * Looks up every view and then, in order, computes the feedback-expand flag, today's open
     * count, the float video margin and the service-tip count. fillData reads all of these, so
     * initView has to run first.
     */
    public void initView(View view) {
        rootMain = view.findViewById(R.id.rl_xesmall_detaill_mall_main_root);
        mRecyclerView = view.findViewById(R.id.rv_xesmall_detail_mall_main);

        tvNoSignRightTip = view.findViewById(R.id.tv_course_no_sign_right);//无权报名布局
        llNoSignRightLayout = view.findViewById(R.id.ll_course_details_no_sign);
        tvNoSignSelectCourse = view.findViewById(R.id.tv_course_to_select_course);

        mRlFeedbackAndSetupContainer = view.findViewById(R.id.rl_xesmall_detail_feedback_and_set_up);//悬浮容器（反馈 + 置顶）
        mLlFeedback = view.findViewById(R.id.ll_xesmall_detail_bottom_feedback);
        mTvFeedBack = view.findViewById(R.id.tv_xesmall_detail_bottom_feedback_hint);
        mIvFeedBack = view.findViewById(R.id.iv_xesmall_detail_bottom_feedback);
        mIvSetTop = view.findViewById(R.id.iv_xesmall_detail_bottom_setup);
        mLlServiceTipsContainer = view.findViewById(R.id.ll_xesmall_detail_service_instruct_tip_container);
        mTvServiceTip = view.findViewById(R.id.tv_xesmall_detail_service_instruct_tip);

        mRlBottom = view.findViewById(R.id.rl_xesmall_detail_bottom_control_main);
        tvService = view.findViewById(R.id.tv_xesmall_detail_groupon_online_service);

        rlShoppingCartLayout = view.findViewById(R.id.rl_course_shopping_cart);
        ivShoppingCartIcon = view.findViewById(R.id.iv_course_shopping_cart_icon);
        tvShoppingCartCount = view.findViewById(R.id.tv_shopping_cart_num);
        tvShoppingCartCount.setVisibility(View.GONE);
        vSignupAction = view.findViewById(R.id.rl_xesmall_detail_bottom_sign_up);
        llAddCartBtnLayout = view.findViewById(R.id.ll_xesmall_detail_add_cart_layout);

        tvAddCartBtn = view.findViewById(R.id.tv_xesmall_detail_bottom_add_cart);
        tvAddCartBtnTips = view.findViewById(R.id.tv_xesmall_detail_bottom_add_cart_tips);

        tvSignupTip = view.findViewById(R.id.tv_xesmall_detail_bottom_sign_up_tip);
        tvSignupActivityPrice = view.findViewById(R.id.tv_xesmall_detail_bottom_activity_price);

        //videoView
        videoProcess = view.findViewById(R.id.sbar_detail_video_mediacontroller_controls_seekbar);
        // The bar only displays playback progress, so clicks, dragging and focus are all disabled.
        videoProcess.setClickable(false);
        videoProcess.setEnabled(false);
        videoProcess.setFocusable(false);

        rlFloatVideo = view.findViewById(R.id.rl_course_detailfloat_video_close_icon);
        tvFloatVideoTips = view.findViewById(R.id.tv_course_detail_banner_video_error_title);
        videoClose = view.findViewById(R.id.imgbtn_course_detailfloat_video_close_icon);

        // These reads also write to the preference store: isExpandFeedBack and getOpenPageTime
        // bump today's counters, so each view creation counts as one page open.
        isExpandFeedBack();
        getOpenPageTime();
        initSize();
        getShowInstructTipsTime();
    }

    /**
     * Title and tab are fixed at 44dp each. For example, at density 3 with a 72px status bar:
     * title = tab = 132px, padding = 24px, and the floating video's top margin becomes 132 + 132 +
     * 72 + 24 = 360px.
     */
    private void initSize() {
        int marginDp = 8;
        int padding = XesDensityUtils.dp2px(marginDp);
        statusBarHeight = XesBarUtils.getStatusBarHeight(mActivity);

        titleHeight = XesDensityUtils.dp2px(44);
        tabHeight = XesDensityUtils.dp2px(44);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlFloatVideo.getLayoutParams();
        // The params object is changed in place, which places the floating video just under the
        // status bar, title and tab stack.
        layoutParams.topMargin = titleHeight + tabHeight + statusBarHeight + padding;
    }

    /**
     * Requires mCourseDetailMallEntity to be non-null; both callers check it. It installs or
     * refreshes the list, then sets up the no-sign-right banner, the optional outline jump, the
     * service tip schedule and the bottom bar. setCartAndSignButtonBg must come after
     * showCartAndMessage because it reads the cart button's visibility.
     */
    private void fillData() {
        mDataList = mCourseDetailMallEntity.getSectionList();
        // The adapter and layout manager are created once. Later calls only notify the existing
        // adapter, so a second fillData does not replace the adapter's data.
        if (adapter == null) {
            adapter = new CourseDetailAdapter(mCourseDetailMallEntity, mDetailActivity, this, onCourseDetailScrollListener);
            adapter.setNewData(mDataList);
            // This custom manager is what scrollToView casts to. If another LayoutManager were
            // set, scrollToView would throw a ClassCastException.
            mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(mContext));
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        setNoSignRight();

        // A one-shot listener that removes itself on its first callback, so each fillData causes
        // at most one outline jump. It waits for layout so the target position has been measured.
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (destination == 1) {
                    // A further 50ms delay lets the first layout settle before scrollToView(4)
                    // positions the outline section.
                    mView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToView(4);
                        }
                    }, 50);
                }
            }
        });

        CourseDetailBottomMsg.ServiceTipInfo serviceTipInfo = null;
        if (mBottomMsg != null) {
            serviceTipInfo = mBottomMsg.getServiceTipInfo();
        }
        if (serviceTipInfo != null) {
            // The tip shows when today's open count has reached showNum and today's show count is
            // still under maxNum. With showNum 3 and maxNum 1, the first two opens hide the
            // container, the third schedules the tip and stores a count of 1, and later opens
            // today hide it again.
            if (mOpenPageTimes >= serviceTipInfo.getShowNum() && mShowServiceTipTimes < serviceTipInfo.getMaxNum()) {
                mTvServiceTip.setText(serviceTipInfo.getText());
                if (courseDetailHandler != null) {
                    // The tip fades in one second later through the handler. The text is set now
                    // so it is ready when SHOW_SERVICE_INSTRUCT_TIP arrives.
                    courseDetailHandler.sendEmptyMessageDelayed(SHOW_SERVICE_INSTRUCT_TIP, 1000);
                }
                // The count is raised and saved when the tip is scheduled, not when it is shown,
                // so leaving within that second still uses up one show.
                mShowServiceTipTimes += 1;
                if (!TextUtils.isEmpty(mServiceTipScoreKey)) {
                    mShareDataManager.put(mServiceTipScoreKey, mShowServiceTipTimes, 2);
                }
            } else {
                mLlServiceTipsContainer.setVisibility(View.GONE);
            }
        } else {
            mLlServiceTipsContainer.setVisibility(View.GONE);
        }
        showCartAndMessage();
        showSignUpMessage();
        setCartAndSignButtonBg();
    }

    /**
     * Can run before or after the view exists. When the view is already bound (rootMain set by
     * initView), it refills immediately, and a null entity is stored without clearing mCourseMsg
     * or mBottomMsg.
     */
    public void setCourseDetailMallEntity(CourseDetailMallEntity courseDetailMallEntity) {
        mCourseDetailMallEntity = courseDetailMallEntity;
        if (mCourseDetailMallEntity != null) {
            mCourseMsg = mCourseDetailMallEntity.getCourseMsg();
            mBottomMsg = mCourseDetailMallEntity.getBottomMsg();
        }
        if (rootMain != null) {
            // Here the data is filled before events are wired, which is the reverse of
            // onCreateView. Neither order depends on the other.
            fillData();
            initEvent();
        }

    }

    /**
     * Attaches every click listener. Android's setOnClickListener replaces the previous listener,
     * so calling this again after a new entity rebinds rather than stacking handlers. Listeners
     * read the fields when clicked, so they always see the latest entity.
     */
    private void initEvent() {

        //关闭悬浮视频
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoComplete();
            }
        });

        //无权声明页面——选课
        tvNoSignSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both mBottomMsg and mContext can be missing if the click lands before data
                // arrives or after detachment. The cast to Activity assumes the fragment's context
                // is the host activity.
                if (mBottomMsg == null || mContext == null) {
                    return;
                }
                CourseDetailBottomMsg.BottomTipInfo bottomTipInfo = mBottomMsg.getBottomTipInfo();
                if (bottomTipInfo != null && !TextUtils.isEmpty(bottomTipInfo.getJumpUrl())) {
                    SchemeUtils.openScheme((Activity) mContext, bottomTipInfo.getJumpUrl());
                }
            }
        });


        //反馈点击事件
        mLlFeedback.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // A missing survey info or jump URL gives a toast instead of a navigation.
                if (mBottomMsg != null && mBottomMsg.getSurveyInfo() != null
                        && !TextUtils.isEmpty(mBottomMsg.getSurveyInfo().getJumpUrl())) {
                    SchemeUtils.openScheme((Activity) mContext, mBottomMsg.getSurveyInfo().getJumpUrl());
                } else {
                    XesToastUtils.showToast("链接为空，无法跳转");
                }
            }
        });

        //置顶点击事件
        mIvSetTop.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                scrollToView(3);
                buryClickSetup();

            }
        });

        //咨询
        tvService.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
                if (mBottomMsg == null) {
                    return;
                }
                List<CourseDetailBottomMsg.ServiceInfo> serviceInfoList = mBottomMsg.getServiceInfoList();
                if (XesEmptyUtils.isEmpty(serviceInfoList)) {
                    return;
                }
                if (serviceInfoList.size() == 1) {
                    CourseDetailBottomMsg.ServiceInfo serviceInfo = serviceInfoList.get(0);
                    if (serviceInfo != null) {
                        String jumpUrl = serviceInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(jumpUrl)) {
                            SchemeUtils.openScheme(getActivity(), jumpUrl);
                        } else {
                            XesToastUtils.showToast("链接为空，无法跳转");
                        }
                    }
                    // The single-entry path records the click even when the URL was empty and only
                    // a toast appeared.
                    buryClickBottomService();
                } else {
                    if (mCourseDetailMallEntity != null) {
                        showBottomServiceDialog(serviceInfoList, mCourseDetailMallEntity.getOutPublicBuryParam(), 11);
                        buryClickBottomService();
                    }
                }
            }
        });

        llAddCartBtnLayout.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
                // Drops a second tap that arrives too soon after the first, as judged by
                // FastDoubleClick.
                if (FastDoubleClick.isFastDoubleClick()) {
                    return;
                }
                //如果是组队跳转导学，如果不是跳转购物车
                boolean isShowGroup = (mBottomMsg != null && mBottomMsg.getBtnTitleInfo() != null && mBottomMsg.getBtnTitleInfo().isGroup());
                if (isShowGroup) {
                    String examPath = "";
                    if (mCourseMsg != null) {
                        examPath = mCourseMsg.getExamPath();
                    }
                    //如果导学不为空就跳转导学，为空则下一步
                    if (!TextUtils.isEmpty(examPath)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", examPath);
                        bundle.putBoolean("isToken", true);
                        bundle.putString("whichActivity", "courseOnlineExam");
                        // The browser module is started for a result under REQUEST_CODE with a
                        // token flag, so whatever handles that result resumes the flow.
                        EvriRexRouter.startModuleForResult(getActivity(),
                                "/module/Browser",
                                null, REQUEST_CODE, bundle);
                    } else {
                        preSignUpCheck(NO_GROUP_ID);
                    }
                } else {
                    // Outside group mode the button goes through preAddCart, which asks the server
                    // whether a bundle dialog is needed before adding.
                    preAddCart();
                }
                buryClickAddShoppingCart();
            }
        });

        // Unlike the other LoginClickListener handlers, this one does not call super.onLoginClick.
        // Taps are ignored when course data is missing or the course is marked unable.
        vSignupAction.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                if (FastDoubleClick.isFastDoubleClick()) {
                    return;
                }
                if (mCourseMsg == null) {
                    return;
                }
                if (mCourseMsg.isUnable()) {
                    return;
                }
                String examPath = mCourseMsg.getExamPath();
                if (!TextUtils.isEmpty(examPath)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", examPath);
                    bundle.putBoolean("isToken", true);
                    bundle.putString("whichActivity", "courseOnlineExam");
                    EvriRexRouter.startModuleForResult(getActivity(),
                            "/module/Browser",
                            null, REQUEST_CODE, bundle);
                } else {
                    // A group id is sent only when the bottom bar is in group mode; otherwise
                    // NO_GROUP_ID sends onSignUpClick and the tail-payment path down the ordinary
                    // order route.
                    int groupId = (mBottomMsg != null && mBottomMsg.getBtnTitleInfo() != null && mBottomMsg.getBtnTitleInfo().isGroup()) ? mCourseMsg.getGroupId() : NO_GROUP_ID;
                    preSignUpCheck(groupId);
                }
                buryClickSingnUp();
            }
        });
    }

    /*
     * 调取外部手机浏览器
     */
    private void openPhoneBrowser(final String url) {
        if (getActivity() == null) {
            return;
        }
        new CommonConfirmDialog(getActivity()).setConfirmText("打开").setCancelText("取消")
                .setTitle("\"示例应用\"想要打开\"浏览器\"").setMsgViewGone().
                setClickListener(new CommonConfirmDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            UmsAgentManager.umsAgentDebug(ContextManager.getApplication(), TAG, "openPhoneBrowser fail: " + e.toString());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
    }

    /**
     * Only takes effect if set before fillData's first layout pass. The value 1 makes that pass
     * scroll to the outline.
     */
    public void setDestination(int destination) {
        this.destination = destination;
    }

    /**
     * Scrolls the list to a section and, 200ms later, asks the host activity to select the
     * matching title tab. Flags handled here: 3 goes to the top, 4 to the outline, 5 to the FAQ, 6
     * to the teacher section and 7 to reviews. Any other flag, or a section missing from
     * mDataList, does nothing. The early return on an empty list also covers calls before fillData
     * and after onDestroy nulls the handler.
     */
    public void scrollToView(int flag) {
        if (XesEmptyUtils.isEmpty(mDataList) || courseDetailHandler == null) {
            return;
        }
        int dataPosition = -1;
        int sectionSize = mDataList.size();
        // 课程详情定位
        int targetCourseDetail = -1;
        // 大纲定位
        int targetOutLine = -1;
        // 讲师介绍定位
        int targetTeacherIntr = -1;
        // 口碑定位
        int targetKoubei = -1;
        // 常见问题定位
        int targetNormalAsk = -1;

        // Keeps only the first position of each template id, so a duplicated section is reached at
        // its first occurrence.
        for (int sPos = 0; sPos < sectionSize; sPos++) {
            int templateId = mDataList.get(sPos).getTemplateId();
            if (templateId == 806) {
                if (targetOutLine == -1) {
                    targetOutLine = sPos;
                }
            } else if (templateId == 805) {
                if (targetKoubei == -1) {
                    targetKoubei = sPos;
                }
            } else if (templateId == 803) {
                if (targetCourseDetail == -1) {
                    targetCourseDetail = sPos;
                }
            } else if (templateId == 807) {
                if (targetTeacherIntr == -1) {
                    targetTeacherIntr = sPos;
                }
            } else if (templateId == 808) {
                if (targetNormalAsk == -1) {
                    targetNormalAsk = sPos;
                }
            }
        }

        //-1都代表没查找到
        int transTitleHeight;
        // A non-empty mDataList means fillData ran, and fillData only runs with a non-null entity,
        // so this dereference follows from the check above.
        if (mCourseDetailMallEntity.isHaveBanner()) {
            transTitleHeight = titleHeight + tabHeight + statusBarHeight; //标题高度（有banner）
        } else {
            transTitleHeight = titleHeight + statusBarHeight; //标题高度（无banner）
        }

        //定位偏移量
        int scrollHeidth = transTitleHeight - XesDensityUtils.dp2px(5);
        // Flag 3 jumps to position 0 with no offset, but only if a course-detail section exists at
        // all.
        if (flag == 3) {
            //课程详情，回到顶部
            if (targetCourseDetail >= 0) {
                ((LinearLayoutManagerWithSmoothScroller) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                // The delay gives the jump time to finish before the tab switch. A tab that is
                // already current is not re-selected, which avoids a redundant switch.
                courseDetailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //响应TopLabel的切换
                        if (mDetailActivity.getCurrentTitleType() != 3)
                            mDetailActivity.initTitleType(3, true);
                    }
                }, 200);
            }
        } else if (flag == 4) {
            //大纲
            if (targetOutLine >= 0) {
                dataPosition = targetOutLine;
                ((LinearLayoutManagerWithSmoothScroller) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(dataPosition, scrollHeidth);
                courseDetailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 4) {
                            Log.i("FragmentDemoTest", "大纲");
                            mDetailActivity.initTitleType(4, true);
                        }
                    }
                }, 200);
            }
        } else if (flag == 5) {
            //常见问题
            if (targetNormalAsk >= 0) {
                dataPosition = targetNormalAsk;
                ((LinearLayoutManagerWithSmoothScroller) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(dataPosition, scrollHeidth);
                courseDetailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the other flags, this branch calls initTitleType without checking
                        // the current tab first.
                        mDetailActivity.initTitleType(5, true);
                    }
                }, 200);
            }
        } else if (flag == 6) {
            //讲师介绍
            if (targetTeacherIntr >= 0) {
                dataPosition = targetTeacherIntr;
                ((LinearLayoutManagerWithSmoothScroller) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(dataPosition, scrollHeidth);
                courseDetailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 6)
                            mDetailActivity.initTitleType(6, true);
                    }
                }, 200);
            }
        } else if (flag == 7) {
            //口碑
            if (targetKoubei >= 0) {
                dataPosition = targetKoubei;
                ((LinearLayoutManagerWithSmoothScroller) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(dataPosition, scrollHeidth);
                courseDetailHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDetailActivity.getCurrentTitleType() != 7)
                            mDetailActivity.initTitleType(7, true);
                    }
                }, 200);
            }
        }
    }

    /**
     * Showing also records an exposure event. Hiding removes a pending SHOW_FEED_BACK_HINT so the
     * hint cannot start while the group is hidden; a HIDE already queued is left in place.
     */
    public void setFeedbackAndSetupVisibility(boolean isShow) {
        if (isShow) {
            mRlFeedbackAndSetupContainer.setVisibility(View.VISIBLE);
            buryShowSetup();
        } else {
            if (courseDetailHandler != null) {
                courseDetailHandler.removeMessages(SHOW_FEED_BACK_HINT);
            }
            mRlFeedbackAndSetupContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置反馈布局
     */
    private void setFeedBack() {
        if (isFeedBackExpand) {
            if (mBottomMsg != null && mBottomMsg.getSurveyInfo() != null) {
                if (TextUtils.isEmpty(mBottomMsg.getSurveyInfo().getImgUrl())) {
                    ImageLoader.with(mContext).load(mBottomMsg.getSurveyInfo().getImgUrl()).
                            placeHolder(R.drawable.ic_xesmall_course_detail_feedback).
                            error(R.drawable.ic_xesmall_course_detail_feedback).
                            into(mIvFeedBack);
                }
            }
            courseDetailHandler.sendEmptyMessageDelayed(SHOW_FEED_BACK_HINT, 3000);
        }
    }

    /**
     * 判断反馈按钮是否展开，同一天超过3次则不展开
     */
    private void isExpandFeedBack() {
        String lastShowDay = mShareDataManager.getString(LAST_SHOW_FEED_BACK_DAY, "", 2);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
        String nowDay = "CourseDetail/" + today;
        //判断日期是否相同
        if (nowDay.equals(lastShowDay)) {
            int showTimes = mShareDataManager.getInt(nowDay, 1, 2);
            showTimes += 1;
            mShareDataManager.put(nowDay, showTimes, 2);
            if (showTimes > 3) {
                setIsFeedBackExpand(false);
            } else {
                setIsFeedBackExpand(true);
            }
        } else {
            //更新本地日期
            mShareDataManager.put(LAST_SHOW_FEED_BACK_DAY, nowDay, 2);
            mShareDataManager.put(nowDay, 1, 2);
            //删除上次的
            if (!TextUtils.isEmpty(lastShowDay)) {
                mShareDataManager.remove(2, lastShowDay);
            }
            setIsFeedBackExpand(true);
        }
    }

    /**
     * 获取每天详情页的打开次数
     */
    private void getOpenPageTime() {
        String lastOpenDay = mShareDataManager.getString(LAST_OPEN_PAGE_DAY, "", 2);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
        String nowDay = "CourseDetailOPT/" + today;
        //判断日期是否相同
        if (nowDay.equals(lastOpenDay)) {
            mOpenPageTimes = mShareDataManager.getInt(nowDay, 0, 2);
            mOpenPageTimes += 1;
            mShareDataManager.put(nowDay, mOpenPageTimes, 2);
        } else {
            //非今天就是首次打开
            mOpenPageTimes = 1;
            //更新本地日期
            mShareDataManager.put(LAST_OPEN_PAGE_DAY, nowDay, 2);
            mShareDataManager.put(nowDay, 1, 2);
            if (!TextUtils.isEmpty(lastOpenDay)) {
                //删除上次的
                mShareDataManager.remove(2, lastOpenDay);
            }
        }
    }

    /**
     * Unlike the two methods above, this one only reads the count and never increments it.
     * fillData raises and saves it when it actually schedules the tip, using mServiceTipScoreKey.
     */
    private void getShowInstructTipsTime() {
        String lastShowDay = mShareDataManager.getString(LAST_SHOW_SERVICE_TIP_DAY, "", 2);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis()));
        mServiceTipScoreKey = "CourseDetailSIT/" + today;
        //判断日期是否相同
        if (mServiceTipScoreKey.equals(lastShowDay)) {
            mShowServiceTipTimes = mShareDataManager.getInt(mServiceTipScoreKey, 0, 2);
        } else {
            //非今天就是首次打开
            mShowServiceTipTimes = 0;
            //更新本地日期
            mShareDataManager.put(LAST_SHOW_SERVICE_TIP_DAY, mServiceTipScoreKey, 2);
            mShareDataManager.put(mServiceTipScoreKey, 0, 2);
            if (!TextUtils.isEmpty(lastShowDay)) {
                //删除上次的
                mShareDataManager.remove(2, lastShowDay);
            }
        }
    }

    /**
     * Shows the no-sign-right strip only when the bottom tip has a title. The jump button keeps
     * its visibility when a button title exists and is hidden otherwise, and a " >" suffix is
     * appended to its text.
     */
    private void setNoSignRight() {
        if (tvNoSignRightTip == null) {
            return;
        }
        CourseDetailBottomMsg.BottomTipInfo bottomTipInfo = mBottomMsg == null ? null : mBottomMsg.getBottomTipInfo();

        if (bottomTipInfo != null && !TextUtils.isEmpty(bottomTipInfo.getTitle())) {
            tvNoSignRightTip.setText(bottomTipInfo.getTitle());
            if (!TextUtils.isEmpty(bottomTipInfo.getJumpBtnTitle())) {
                tvNoSignSelectCourse.setText(bottomTipInfo.getJumpBtnTitle() + " >");
            } else {
                tvNoSignSelectCourse.setVisibility(View.GONE);
            }
            tvNoSignRightTip.setVisibility(View.VISIBLE);
            llNoSignRightLayout.setVisibility(View.VISIBLE);
        } else {
            tvNoSignRightTip.setVisibility(View.GONE);
            llNoSignRightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from SHOW_FEED_BACK_HINT. It widens the feedback label from its current width to about
     * 13dp per character plus 20dp; a 6-character title gives 98dp. The text and arrow appear when
     * the 500ms animation ends, and HIDE_FEED_BACK_HINT is queued four seconds after that. A
     * cancelled animation removes that pending hide.
     */
    private void showFeedBackHint() {
        if (!isFeedBackExpand) {
            return;
        }
        final String content = mBottomMsg.getSurveyInfo().getTitle();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        //字符长度转dp
        int lengthDp = content.length() * 13 + 20;
        int length = XesDensityUtils.dp2px(lengthDp);
        ObjectAnimator animator = ObjectAnimator.ofInt(mTvFeedBack, "width", length);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mTvFeedBack.setText(content);
                mTvFeedBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_xesmall_course_detail_feedback_arrow, 0);
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(HIDE_FEED_BACK_HINT, 4000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.removeMessages(HIDE_FEED_BACK_HINT);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvFeedBack.getLayoutParams();
        layoutParams.leftMargin = XesDensityUtils.dp2px(4);
        layoutParams.rightMargin = XesDensityUtils.dp2px(12);
        mTvFeedBack.setLayoutParams(layoutParams);

        // The flag is cleared before the animation starts, so a repeated SHOW message returns
        // early instead of animating twice.
        setIsFeedBackExpand(false);
        animator.start();
    }

    /**
     * Runs from SHOW_SERVICE_INSTRUCT_TIP. It fades the tip from 0 to 1 over 500ms and queues the
     * hide three seconds after the fade ends or is cancelled. Clearing the feedback flag first
     * makes any pending feedback hint return early, so the two hints do not animate together.
     */
    private void showServiceTip() {
        setIsFeedBackExpand(false);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlServiceTipsContainer,
                "alpha", 0, 0.2f, 0.4f, 0.6f, 0.8f, 1);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(HIDE_SERVICE_INSTRUCT_TIP, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (courseDetailHandler != null) {
                    courseDetailHandler.sendEmptyMessageDelayed(HIDE_SERVICE_INSTRUCT_TIP, 3000);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
        buryShowServiceTip();
    }

    /**
     * Fades the tip out over 500ms. It sets the container to GONE whether the animation ends or is
     * cancelled, so the tip never stays half-visible and clickable.
     */
    private void hideServiceTip() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLlServiceTipsContainer,
                "alpha", 1, 0.8f, 0.6f, 0.4f, 0.2f, 0);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mLlServiceTipsContainer != null) {
                    mLlServiceTipsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mLlServiceTipsContainer != null) {
                    mLlServiceTipsContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }


    /**
     * Builds the service pager and shows it in one call. The same type value goes to both the
     * constructor and setDataAndShow.
     */
    private void showBottomServiceDialog(final List<CourseDetailBottomMsg.ServiceInfo> serviceInfoList, final Map<String, Object> entranceTypeMap, final int type) {
        new CourseDetailBottomServicePager(getContext(), type)
                .setDataAndShow(serviceInfoList, type, entranceTypeMap);
    }

    /**
     * Copies the shared bury params into a fresh map and adds promotion_id and from_type there, so
     * the entity's own map is not modified. registerPagerListener then receives the user's choice.
     */
    private void showNewRegisterDialog(final List<CourseDialogEntity.PopInfoEntity> registerList, final Map<String, Object> entranceTypeMap, int from, int groupId) {
        CourseDetailNewRegisterPager pager = new CourseDetailNewRegisterPager(getContext(), from);
        Map<String, Object> map = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(entranceTypeMap)) {
            map.putAll(entranceTypeMap);
        }
        if (mCourseMsg != null) {
            map.put("promotion_id", mCourseMsg.getPromotionId());
        }
        //弹框来源
        String fromType;
        if (from == DIALOG_ORIGIN_ADD_CART) {
            fromType = "加入购物车";
        } else {
            fromType = "立即报名";
        }
        map.put("from_type", fromType);
        pager.setDataAndShow(registerList, from, groupId, map, registerPagerListener);
    }

    /**
     * Wraps the current entity in a one-element list, so addShoppingCart builds exactly one cart
     * param.
     */
    private void realAddCart() {
        ArrayList<CourseDetailMallEntity> entities = new ArrayList<>();
        entities.add(mCourseDetailMallEntity);
        addShoppingCart(entities);
    }

    /**
     * Adds the course to the cart through ShoppingCartMethods. A null or empty list returns early.
     * The list entries only decide how many params are built (at most two). Course id, class id
     * and promotion fields always come from mCourseMsg, and without mCourseMsg no request is sent.
     */
    private void addShoppingCart(List<CourseDetailMallEntity> mallEntities) {
        if (mallEntities == null || mallEntities.size() == 0) {
            return;
        }
        if (shoppingCartMethods == null) {
            shoppingCartMethods = new ShoppingCartMethods(mActivity);
        }
        // The listener is set again on every add, so the callback always refers to the current
        // views.
        shoppingCartMethods.setAddShoppingCartListener(new ShoppingCartMethods.AddShoppingCartListener() {
            @Override
            public void onAddShoppingCart(ShoppingAddCartEntity shoppingAddCartEntity) {
                //加入购物车后再次请求购物车数量
                requestShoppingCartCount(false);
                // The fly-to-cart animation needs both endpoints on screen. A small badge view
                // carrying the cart glyph is animated from the add button to the cart icon, and it
                // is skipped when either endpoint is hidden.
                if (tvAddCartBtn.getVisibility() == View.VISIBLE && ivShoppingCartIcon.getVisibility() == View.VISIBLE) {
                    TextView num = new TextView(mContext);
                    num.setText("购");
                    num.setTextSize(10);
                    num.setGravity(Gravity.CENTER);
                    num.setIncludeFontPadding(false);
                    num.setTextColor(getResources().getColor(R.color.white));
                    num.setBackgroundResource(R.drawable.shape_cart_icon_bg);
                    CartAnimUtils animUtils = new CartAnimUtils(mContext);
                    animUtils.addGoodsToCart(num, tvAddCartBtn, ivShoppingCartIcon);
                }
            }

            @Override
            public void onAddShoppingCartFail(ShoppingAddCartEntity shoppingAddCartEntity) {
                buryShowAddShoppingCartFail(shoppingAddCartEntity.getTitle());
            }
        });
        List<ShoppingCartParamEntity> shoppingCartParamEntities = new ArrayList<>();
        String courseId = "";
        if (mCourseMsg != null) {
            courseId = mCourseMsg.getCourseId();
        }
        String classId = "";
        if (mCourseMsg != null) {
            classId = mCourseMsg.getClassId();
        }
        String promotionId = null;
        String promotionType = null;

        int size = mallEntities.size();
        if (size > 0) {
            CourseDetailMallEntity mallEntity = mallEntities.get(0);
            if (mallEntity != null) {
                // Promotion fields are sent only when the first entity's bottom bar carries
                // promotion info. Otherwise they stay null, meaning no promotion.
                if (mallEntity.getBottomMsg() != null && mallEntity.getBottomMsg().getPromotionInfo() != null && mCourseMsg != null) {
                    promotionId = String.valueOf(mCourseMsg.getPromotionId());
                    promotionType = String.valueOf(mCourseMsg.getPromotionType());
                }
                ShoppingCartParamEntity shoppingCartParamEntity = new ShoppingCartParamEntity();
                shoppingCartParamEntity.setProductId(courseId)
                        .setClassId(classId)
                        .setPromotionId(promotionId)
                        .setPromotionType(promotionType);
                shoppingCartParamEntities.add(shoppingCartParamEntity);
            }
        }
        if (size > 1) {
            CourseDetailMallEntity mallEntity = mallEntities.get(1);
            if (mallEntity != null && mCourseMsg != null) {
                ShoppingCartParamEntity shoppingCartParamEntity = new ShoppingCartParamEntity();
                shoppingCartParamEntity.setProductId(courseId)
                        .setClassId(classId)
                        .setPromotionId(promotionId)
                        .setPromotionType(promotionType);
                shoppingCartParamEntities.add(shoppingCartParamEntity);
            }
        }
        if (shoppingCartParamEntities.size() == 0) {
            return;
        }
        if (mCourseMsg != null)
            shoppingCartMethods.addShoppingCart(shoppingCartParamEntities, true, mCourseMsg.getCourseTitle());
    }

    /**
     * 添加购物车分两步，请求弹窗 + 添加购物车
     */
    private void preAddCart() {
        courseDetailBll.getSignUpDialog2(
                mCourseMsg.getCourseId(),
                mCourseMsg.getClassId(),
                mCourseMsg.getCheckType(),
                DIALOG_ORIGIN_ADD_CART,//添加购物车
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        CourseDialogEntity entity = (CourseDialogEntity) objData[0];
                        if (entity.getType() == 10) {
                            showNewRegisterDialog(entity.getPopInfo(), mCourseDetailMallEntity.getOutPublicBuryParam(), DIALOG_ORIGIN_ADD_CART, -1);
                        } else {
                            realAddCart();
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        String fail = TextUtils.isEmpty(failMsg) ? "服务开小差啦，再试一次~" : failMsg;
                        XesToastUtils.showToast(mActivity, fail);
                    }
                }
        );
    }

    /**
     * 请求购物车数量
     */
    private void requestShoppingCartCount(boolean hideShoppingCart) {
        if (shoppingCartMethods == null) {
            shoppingCartMethods = new ShoppingCartMethods(mContext);
        }
        requestShoppingCartCount(rlShoppingCartLayout, tvShoppingCartCount, ivShoppingCartIcon, hideShoppingCart);
    }

    /**
     * When hideShoppingCart is true, the cart entry is hidden immediately and then re-shown only
     * if the server reports showCart == 1. The badge is hidden for an empty or "0" count. A
     * logged-out user gets no request, so the entry keeps its current visibility. The entry's
     * click handler is installed on every call, replacing the previous one.
     */
    public void requestShoppingCartCount(final View rlShoppingCart, final TextView tvShoppingCartCount,
                                         final ImageView ivShoppingCartIcon, boolean hideShoppingCart) {
        if (hideShoppingCart) {
            rlShoppingCart.setVisibility(View.GONE);
        }
        shoppingCartMethods.setOnShoppingCartNumListener(new ShoppingCartMethods.OnShoppingCartNumListener() {
            @Override
            public void onShoppingCartNum(ShoppingCartNumEntity shoppingCartNumEntity) {
                if (shoppingCartNumEntity == null) {
                    return;
                }
                mCartNumEntity = shoppingCartNumEntity;
                if (shoppingCartNumEntity.getShowCart() == 1) {
                    rlShoppingCart.setVisibility(View.VISIBLE);
                    String num = shoppingCartNumEntity.getNum();
                    if (TextUtils.isEmpty(num) || "0".equals(num)) {
                        tvShoppingCartCount.setVisibility(View.GONE);
                    } else {
                        tvShoppingCartCount.setText(num);
                        tvShoppingCartCount.setVisibility(View.VISIBLE);
                    }
                    ImageLoader.with(mContext).load(shoppingCartNumEntity.getCartIcon())
                            .placeHolder(R.drawable.coursedetails_shoppingcart_icon_normal)
                            .error(R.drawable.coursedetails_shoppingcart_icon_normal).into(ivShoppingCartIcon);
                } else {
                    rlShoppingCart.setVisibility(View.GONE);
                }
            }
        });
        if (AppBll.getInstance().isAlreadyLogin()) {
            shoppingCartMethods.getCartCount();
        }

        // Opens the cart list with from = "1" after the login gate, then records the click.
        rlShoppingCart.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                super.onLoginClick(v);
                final Bundle bundle = new Bundle();
                bundle.putString("from", "1");
                EvriRexRouter.startModule(mContext,
                        "/mall/shoppingCartList/xrsmodule",
                        bundle);
                buryClickShoppingCart();
            }
        });
    }

    /**
     * 报名预校验，根据返回的弹窗类型处理后续流程
     */
    private void preSignUpCheck(final int groupId) {
        courseDetailBll.getSignUpDialog2(
                mCourseMsg.getCourseId(),
                mCourseMsg.getClassId(),
                mCourseMsg.getCheckType(),
                DIALOG_ORIGIN_PAY,//报名
                new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        final CourseDialogEntity dialogEntity = (CourseDialogEntity) objData[0];
                        // The confirm text defaults when the description is empty. For renewals
                        // the cancel button is relabelled and becomes the path that still signs up
                        // for this course.
                        if (dialogEntity.isShowDialog()) {//展示弹窗，展示不同提示弹窗
                            final ConfirmAlertDialog signUpPreCheckDialog = new ConfirmAlertDialog(mActivity, mActivity.getApplication(), false, 2);
                            String sure = dialogEntity.getDescription();
                            sure = TextUtils.isEmpty(sure) ? "确定" : sure;
                            signUpPreCheckDialog.setVerifyShowText(sure);
                            if (dialogEntity.isRenewCourse()) {
                                signUpPreCheckDialog.setCancelShowText("报名此课");
                            }
                            signUpPreCheckDialog.initInfo(dialogEntity.getTitle(), dialogEntity.getContent());
                            signUpPreCheckDialog.setVerifyBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpPreCheckDialog.cancelDialog();
                                    // Verify actions are checked in this order: pay the pre-sale
                                    // tail (group order only when groupId > 0), go to the study
                                    // tab for bought or renewed courses, open the order list after
                                    // a paid deposit, or follow the jump when buying is not
                                    // allowed. A response matching none of these just closes the
                                    // dialog.
                                    if (dialogEntity.isPreSalePayTailPrice()) {//补齐尾款
                                        if (groupId > 0) {
                                            OrderConfirmActivity.openGroupOnOrderConfirmActivity(getActivity(),
                                                    getRequestOrderCourseIds(mCourseMsg), 100,
                                                    groupId, "", -1, "coursedetail");
                                        } else {
                                            JSONObject json = new OrderConfirmActivity.Builder()
                                                    .setCourseIds(getRequestOrderCourseIds(mCourseMsg))
                                                    .setProductType("100")
                                                    .setPresaleOrderNum(dialogEntity.getPreSaleOrderNum())
                                                    .setWhereFrom("coursedetail")
                                                    .setSource("7")
                                                    .setCourseType(getBizType())
                                                    .build();
                                            OrderConfirmActivity.start(getActivity(), json);
                                        }
                                    } else if (dialogEntity.isHavenBought() || dialogEntity.isRenewCourse()) {//已报名
                                        MainEnter.gotoHomeStudyTab(mActivity);
                                    } else if (dialogEntity.isPreSalePaidEarnest()) {//我已支付定金
                                        OrderListActivity.intentTo(mActivity);
                                    } else if (dialogEntity.canNotBuy()) {//不能购买
                                        if (!TextUtils.isEmpty(dialogEntity.getJump())) {
                                            SchemeUtils.openScheme(getActivity(), dialogEntity.getJump());
                                        }
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            signUpPreCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    signUpPreCheckDialog.cancelDialog();
                                    // Only a renewal turns cancel into sign-up; for every other
                                    // prompt, cancel just closes it.
                                    if (dialogEntity.isRenewCourse()) {
                                        onSignUpClick(groupId);
                                    }
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            signUpPreCheckDialog.showDialog();

                        } else if (dialogEntity.getType() == 8) {//优惠券
                            // The JSON is built by hand here instead of through
                            // OrderConfirmActivity.Builder. JSONObject.put declares JSONException,
                            // and the catch only prints it, so a failure opens nothing.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("courseIds", getRequestOrderCourseIds(mCourseMsg));
                                jsonObject.put("productType", "100");
                                jsonObject.put("whereFrom", "coursedetail");
                                jsonObject.put("courseType", getBizType());
                                jsonObject.put("courseId", mCourseMsg.getCourseId());
                                RecommendDiscountActivity.start(mContext, jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (dialogEntity.getType() == 10 && (mCourseMsg != null && mCourseMsg.isSignUpNow())) {
                            //联报判断
                            showNewRegisterDialog(dialogEntity.getPopInfo(), mCourseDetailMallEntity.getOutPublicBuryParam(), DIALOG_ORIGIN_PAY, groupId);
                        } else if (dialogEntity.getType() == 11) {
                            SchemeUtils.openScheme(getActivity(), dialogEntity.getJump());
                        } else if (dialogEntity.getType() == 21) {
                            openPhoneBrowser(dialogEntity.getJump());
                        } else if (dialogEntity.getType() == 1001) {
                            XesToastUtils.showToast(mActivity, TextUtils.isEmpty(dialogEntity.getTitle()) ? "报名失败" : dialogEntity.getTitle());
                        } else {
                            onSignUpClick(groupId);
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        String fail = TextUtils.isEmpty(failMsg) ? "服务开小差啦，再试一次~" : failMsg;
                        XesToastUtils.showToast(mActivity, fail);
                    }
                }
        );
    }

    /**
     * Shows a toast, using the bottom tip title or a fallback, when the course is unable or is
     * neither open for sign-up now nor in a deposit pre-sale. Otherwise it opens order
     * confirmation: the group variant when groupId > 0, else a Builder-made JSON with the order
     * course id and biz type.
     */
    private void onSignUpClick(int groupId) {
        if (mCourseMsg == null) {
            return;
        }
        String msg;
        if (mBottomMsg != null && mBottomMsg.getBottomTipInfo() != null
                && !TextUtils.isEmpty(mBottomMsg.getBottomTipInfo().getTitle())) {
            msg = mBottomMsg.getBottomTipInfo().getTitle();
        } else {
            msg = "无法支付";
        }
        if (mCourseMsg.isUnable()) {
            if (!TextUtils.isEmpty(msg)) {
                XesToastUtils.showToast(getActivity(), msg);
            }
        } else {
            if (mCourseMsg.isSignUpNow() || mCourseMsg.isPreSaleEarnest()) {
                if (groupId > 0) {
                    OrderConfirmActivity.openGroupOnOrderConfirmActivity(getActivity(),
                            getRequestOrderCourseIds(mCourseMsg),
                            100
                            , groupId, "", -1, "coursedetail");
                } else {
                    JSONObject json = new OrderConfirmActivity.Builder()
                            .setCourseIds(getRequestOrderCourseIds(mCourseMsg))
                            .setProductType("100")
                            .setWhereFrom("coursedetail")
                            .setSource("7")
                            .setCourseType(getBizType())
                            .build();
                    OrderConfirmActivity.start(getActivity(), json);
                }
            } else {
                if (!TextUtils.isEmpty(msg)) {
                    XesToastUtils.showToast(getActivity(), msg);
                }
            }

        }
    }

    /**
     * Handles the user's choice in the bundle dialog. An item with a scheme URL opens it for a
     * result under REQUEST_CODE. Without one, the dialog's origin decides: add the current course
     * to the cart, or continue sign-up with the given group id. Both clicks and dismissals are
     * recorded.
     */
    private final CourseDetailNewRegisterPager.OnItemClickListener registerPagerListener = new CourseDetailNewRegisterPager.OnItemClickListener() {
        @Override
        public void onClick(String name, int type, String schemeUrl, int groupId) {
            if (!TextUtils.isEmpty(schemeUrl)) {
                SchemeUtils.openSchemeForResult(getActivity(), null, 0, schemeUrl, REQUEST_CODE);
            } else {
                if (type == DIALOG_ORIGIN_ADD_CART) {
                    realAddCart();
                } else if (type == DIALOG_ORIGIN_PAY) {
                    onSignUpClick(groupId);
                }
            }
            buryClickNewRegisterDialogItem(name, type);
        }

        @Override
        public void onDismiss(String name, int type, int groupId) {
            buryClickNewRegisterDialogItem(name, type);
        }
    };


    /**
     * Runs from HIDE_FEED_BACK_HINT. It clears the text, arrow and margins at once, then shrinks
     * the label's width to 0 over 250ms, which reverses the widening in showFeedBackHint.
     */
    private void hideFeedBackHint() {
        ObjectAnimator animator = ObjectAnimator.ofInt(mTvFeedBack, "width", 0);
        animator.setDuration(250);
        mTvFeedBack.setText("");
        mTvFeedBack.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvFeedBack.getLayoutParams();
        layoutParams.leftMargin = XesDensityUtils.dp2px(0);
        layoutParams.rightMargin = XesDensityUtils.dp2px(0);
        mTvFeedBack.setLayoutParams(layoutParams);
        animator.start();
    }

    private void setIsFeedBackExpand(boolean isFeedBackExpand) {
        this.isFeedBackExpand = isFeedBackExpand;
    }

    /**
     * Shows the left button only when the bottom bar allows a cart. In group mode the title is
     * shown as a price when it is all digits ("99" becomes "¥99") and as is otherwise. Outside
     * group mode an empty title falls back to the default add-to-cart text. The subtitle line is
     * hidden when empty.
     */
    private void showCartAndMessage() {
        if (mBottomMsg == null) {
            return;
        }
        boolean enableShoppingCart = mBottomMsg.isShowShoppingCart();
        if (enableShoppingCart) {
            llAddCartBtnLayout.setVisibility(View.VISIBLE);
            CourseDetailBottomMsg.BtnTitleInfo btnTitleInfo = mBottomMsg.getBtnTitleInfo();
            String title = btnTitleInfo != null ? btnTitleInfo.getLeftBtnTitle() : "";
            if (btnTitleInfo != null && btnTitleInfo.isGroup()) {
                if (isNumeric(title)) {
                    tvAddCartBtn.setText(getPriceSpan(title));
                } else {
                    tvAddCartBtn.setText(title);
                }
            } else {
                title = TextUtils.isEmpty(title) ? "加入购物车" : title;
                tvAddCartBtn.setText(title);
            }
            String subTitle = btnTitleInfo != null ? btnTitleInfo.getLeftBtnSubTitle() : "";
            if (TextUtils.isEmpty(subTitle)) {
                tvAddCartBtnTips.setVisibility(View.GONE);
            } else {
                tvAddCartBtnTips.setVisibility(View.VISIBLE);
                tvAddCartBtnTips.setText(subTitle);
            }
            buryShowAddShoppingCart();
        } else {
            llAddCartBtnLayout.setVisibility(View.GONE);

        }
    }

    /**
     * With the right button disabled, it shows grey text and no price. When enabled, an active
     * promotion wins: its subtitle is shown, followed by "¥" and the sale price when flagged
     * (subtitle A with price 199 gives "A¥199"). Without one, group mode shows the title as a
     * price and prefixes a numeric subtitle with "¥". The price line is hidden when the subtitle
     * is empty.
     */
    private void showSignUpMessage() {
        //是否显示报名按钮和信息
        if (mBottomMsg != null && mBottomMsg.getBtnTitleInfo() != null) {
            CourseDetailBottomMsg.BtnTitleInfo btnTitleInfo = mBottomMsg.getBtnTitleInfo();
            if (!mBottomMsg.isRightBtnEnable()) {
                vSignupAction.setEnabled(false);
                tvSignupTip.setTextColor(getResources().getColor(R.color.COLOR_999999));
                tvSignupTip.setText(btnTitleInfo.getRightBtnTitle());
                tvSignupActivityPrice.setVisibility(View.GONE);
            } else {
                vSignupAction.setEnabled(true);
                tvSignupTip.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF));
                CourseDetailBottomMsg.PromotionInfo promotionInfo = mBottomMsg.getPromotionInfo();
                if (promotionInfo != null && promotionInfo.isInPromotion()) {
                    tvSignupTip.setText(promotionInfo.getButtonPromotionTitle());
                    StringBuilder priceBuilder = new StringBuilder();
                    if (promotionInfo.isButtonPromotionWithPrice()) {
                        priceBuilder.append(promotionInfo.getButtonPromotionSubTitle());
                        priceBuilder.append("¥");
                        priceBuilder.append(promotionInfo.getPromotionSalePrice());
                    } else {
                        priceBuilder.append(promotionInfo.getButtonPromotionSubTitle());
                    }
                    tvSignupActivityPrice.setText(priceBuilder.toString());
                    tvSignupActivityPrice.setVisibility(View.VISIBLE);
                } else {
                    String title = btnTitleInfo.getRightBtnTitle();
                    String subTitle = btnTitleInfo.getRightBtnSubTitle();
                    if (btnTitleInfo.isGroup()) {
                        mContext.getString(R.string.xesmall_groupon_x_stu_ft);
                        tvSignupTip.setText(getPriceSpan(title));
                        if (isNumeric(subTitle)) {
                            tvSignupActivityPrice.setText("¥" + subTitle);
                        } else {
                            tvSignupActivityPrice.setText(subTitle);
                        }
                    } else {
                        tvSignupTip.setText(title);
                        tvSignupActivityPrice.setText(subTitle);
                    }

                    if (!TextUtils.isEmpty(subTitle)) {
                        tvSignupActivityPrice.setTextColor(getResources().getColor(R.color.COLOR_FFFFFF));
                        tvSignupActivityPrice.setVisibility(View.VISIBLE);
                    } else {
                        tvSignupActivityPrice.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Prefixes "¥" and attaches a size span to that first character, so "120" renders as "¥120".
     * The scale is 1f, the same size as the digits.
     */
    private SpannableString getPriceSpan(String title) {
        SpannableString spannableString = new SpannableString("¥" + title);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1f);
        spannableString.setSpan(relativeSizeSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private void setCartAndSignButtonBg() {
        setCartButtonBg();
        setSignButtonBg();
    }

    /**
     * The server colors replace the default only when a right-hand color is given.
     * Color.parseColor throws on bad input and the catch swallows it: an invalid left color leaves
     * both defaults, and an invalid right color leaves only the right default. The last argument
     * tells PromotionButtonUtils whether the cart button is hidden, which is why this runs after
     * showCartAndMessage.
     */
    private void setSignButtonBg() {
        if (mBottomMsg != null && mBottomMsg.getBtnColorInfo() != null) {
            CourseDetailBottomMsg.BtnColorInfo btnColorInfo = mBottomMsg.getBtnColorInfo();
            int defaultLeftColor = BaseApplication.getContext().getColor(R.color.COLOR_EB002A);
            int defaultRightColor = defaultLeftColor;
            if (!TextUtils.isEmpty(btnColorInfo.getSignColorRight())) {
                try {
                    defaultLeftColor = Color.parseColor(btnColorInfo.getSignColorLeft());
                    defaultRightColor = Color.parseColor(btnColorInfo.getSignColorRight());
                } catch (Exception e) {
                }
            }
            vSignupAction.setBackground(PromotionButtonUtils
                    .getStateDrawable(defaultLeftColor,
                            defaultRightColor,
                            PromotionButtonUtils.Corner.ALL,
                            llAddCartBtnLayout.getVisibility() == View.GONE));
        }
    }

    /**
     * Same override rule as the sign button, with two separate default gradient colors. The cart
     * button always uses left-side corners and passes true as the last argument.
     */
    private void setCartButtonBg() {
        if (mBottomMsg != null && mBottomMsg.getBtnColorInfo() != null) {
            CourseDetailBottomMsg.BtnColorInfo btnColorInfo = mBottomMsg.getBtnColorInfo();
            int defaultLeftColor = BaseApplication.getContext().getColor(R.color.COLOR_F0AC3D);
            int defaultRightColor = BaseApplication.getContext().getColor(R.color.COLOR_EEBC45);
            if (!TextUtils.isEmpty(btnColorInfo.getCartColorRight())) {
                try {
                    defaultLeftColor = Color.parseColor(btnColorInfo.getCartColorLeft());
                    defaultRightColor = Color.parseColor(btnColorInfo.getCartColorRight());
                } catch (Exception e) {
                }
            }
            llAddCartBtnLayout.setBackground(PromotionButtonUtils
                    .getStateDrawable(defaultLeftColor,
                            defaultRightColor,
                            PromotionButtonUtils.Corner.LEFT,
                            true));
        }
    }

    /**
     * Converts the numeric course type to its name via CourseTypeConvert. With no course data, an
     * empty string is converted.
     */
    private String getBizType() {
        String courseType = "";
        if (mCourseMsg != null) {
            courseType = mCourseMsg.getCourseType() + "";
        }
        return CourseTypeConvert.getCourseTypeNameByCourseType(courseType);
    }

    /**
     * Builds the order id: "courseId-classId" when a class id exists (for example "123-45"), the
     * bare course id otherwise, and "" for a null message.
     */
    public static String getRequestOrderCourseIds(CourseDetailCourseMsg courseMsg) {
        if (courseMsg == null) {
            return "";
        }
        String courseId = courseMsg.getCourseId();
        String productId;
        if (!TextUtils.isEmpty(courseMsg.getClassId())) {
            productId = courseId + "-" + courseMsg.getClassId();
        } else {
            productId = courseId;
        }
        return productId;
    }


    /**
     * Handed to the adapter in fillData. Its vertical offset drives whether the banner video
     * floats.
     */
    OnCourseDetailScrollListener onCourseDetailScrollListener = new OnCourseDetailScrollListener() {
        @Override
        public void onScroll(int x, int y) {
            onVideoViewControl(y);
        }
    };

    /**
     * Switches the video between header and float at an offset of 335. Above it, a playing in-page
     * video is detached from its parent and inserted at index 0 of rlFloatVideo, beneath the close
     * button and tips. Below it, a floating video is moved back without stopping. At exactly 335
     * nothing changes, and the videoStyle check makes each switch happen once per crossing.
     */
    private void onVideoViewControl(int y) {
        if (y > 335 && videoStyle == VIDEO_STYLE_PAGE && videoPager != null && videoPager.isPlaying()) {
            videoStyle = VIDEO_STYLE_FLOAT;
            rlFloatVideo.setVisibility(View.VISIBLE);
            tvFloatVideoTips.setText("加载中...");
            tvFloatVideoTips.setVisibility(View.GONE);
            MallPlayVideoView xesVideoView = videoPager.getXesVideoView();
            ViewGroup parent = (ViewGroup) videoPager.getXesVideoView().getParent();
            parent.removeView(xesVideoView);
            xesVideoView.setFlow(true);
            setVideViewTopMargin(xesVideoView, false);
            rlFloatVideo.addView(xesVideoView,0);
        } else if (y < 335 && videoStyle == VIDEO_STYLE_FLOAT && videoPager != null) {
            videoStyle = VIDEO_STYLE_PAGE;
            rlFloatVideo.setVisibility(View.GONE);
            moveVideoViewToHeader(false);
        }
    }

    /**
     * Assumes the video view currently has FrameLayout params. The header position gets a
     * status-bar-high top margin; the float position gets none.
     */
    private void setVideViewTopMargin(MallPlayVideoView videoView, boolean hasMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        if (hasMargin) {
            params.topMargin = XesBarUtils.getStatusBarHeight(mContext);
        } else {
            params.topMargin = 0;
        }
        videoView.setLayoutParams(params);
    }

    /**
     * Finds the first video view in the float container and moves it back into the header pager.
     * isNeedStop is passed to setFlow: true when playback ended or was closed, false when the user
     * scrolled back. The loop breaks right after the move because the child list has changed.
     */
    private void moveVideoViewToHeader(boolean isNeedStop) {
        if (rlFloatVideo == null || videoPager == null) {
            return;
        }
        for (int i = 0; i < rlFloatVideo.getChildCount(); i++) {
            if (rlFloatVideo.getChildAt(i) instanceof MallPlayVideoView) {
                MallPlayVideoView xesVideoView = (MallPlayVideoView) rlFloatVideo.getChildAt(i);
                ViewGroup parent = (ViewGroup) xesVideoView.getParent();
                // The view must be removed from its current parent first; Android throws if a view
                // that already has a parent is added to another.
                parent.removeView(xesVideoView);
                xesVideoView.setFlow(isNeedStop);
                videoPager.addVideoView(xesVideoView);
                setVideViewTopMargin(xesVideoView, true);
                break;
            }
        }
    }

    public VideoProcessInterface getVideoProcessInterface() {
        return processInterface;
    }

    /**
     * Callbacks handed out through getVideoProcessInterface. They update the float seek bar, end
     * floating on completion, scroll to top on request and show load or error tips while floating.
     */
    VideoProcessInterface processInterface = new VideoProcessInterface() {
        @Override
        public void onProcess(long duration, long total) {
            if (duration > 0) {
                // Scales elapsed over total to the bar's max; for example 30,000 of 120,000 with
                // max 100 gives 25. A non-positive duration leaves the bar unchanged.
                int process = (int) (duration * 1.0 / total * videoProcess.getMax());
                videoProcess.setProgress(process);
            }
        }

        @Override
        public void onPlayComplete() {
            if (videoStyle == VIDEO_STYLE_FLOAT && videoPager != null) {
                videoComplete();
            }
        }

        @Override
        public void onScrollToTop() {
            scrollToView(3);
        }

        // Ignored unless the video is floating. Each status changes the tip only while
        // rlFloatVideo is visible, and a finished load hides the tip again.
        @Override
        public void onPlayError(int type) {
            if (mRecyclerView == null || videoStyle != VIDEO_STYLE_FLOAT) {
                return;
            }
            if (type == FLOAT_VIDEO_ERROR) {
                if (rlFloatVideo.getVisibility() == View.VISIBLE) {
                    tvFloatVideoTips.setVisibility(View.VISIBLE);
                    tvFloatVideoTips.setText("加载失败，请重试");
                }
            } else if (type == FLOAT_VIDEO_ERROR_NET) {
                if (rlFloatVideo.getVisibility() == View.VISIBLE) {
                    tvFloatVideoTips.setVisibility(View.VISIBLE);
                    tvFloatVideoTips.setText("网络异常，请重试");
                }
            } else if (type == FLOAT_VIDEO_LOADING) {
                if (rlFloatVideo.getVisibility() == View.VISIBLE) {
                    tvFloatVideoTips.setVisibility(View.VISIBLE);
                    tvFloatVideoTips.setText("加载中...");
                }
            } else if (type == FLOAT_VIDEO_LOADING_FINISH) {
                if (rlFloatVideo.getVisibility() == View.VISIBLE) {
                    tvFloatVideoTips.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Ends floating, whether from the close button or from playback completing. The style is reset
     * first, so a scroll callback arriving in between does not try a second move back. The handler
     * is recreated if onDestroy cleared it.
     */
    private void videoComplete() {
        videoStyle = VIDEO_STYLE_PAGE;
        if (videoPager == null) {
            return;
        }
        if (courseDetailHandler == null) {
            courseDetailHandler = new CourseDetailHandler();
        }
        // The pause is delayed 800ms, after the view has been moved back into the header pager.
        courseDetailHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoPager.onPageVideoPause();
            }
        }, 800);
        rlFloatVideo.setVisibility(View.GONE);
        moveVideoViewToHeader(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
            if (videoStyle == VIDEO_STYLE_FLOAT && videoPager != null && videoPager.isPlaying()) {
                videoPager.dispatchPagerState(2);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            adapter.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (mCourseDetailMallEntity != null && mCourseDetailMallEntity.isHaveBanner()) {
                mIsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                mRlBottom.setVisibility(mIsLandscape ? View.GONE : View.VISIBLE);
                if (mIsLandscape) {
                    ViewGroup.LayoutParams bannerParams = flBannerMain.getLayoutParams();
                    bannerParams.height = XesScreenUtils.getScreenHeight();
                    flBannerMain.setLayoutParams(bannerParams);
                    // Removal has to come before addView; Android throws when a view that still
                    // has a parent is added elsewhere.
                    flBannerMain.removeView(vpBannerViewPager);
                    rootMain.addView(vpBannerViewPager);
                } else {
                    ViewGroup.LayoutParams bannerParams = flBannerMain.getLayoutParams();
                    bannerParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_xesmall_course_details_video_height);
                    flBannerMain.setLayoutParams(bannerParams);
                    rootMain.removeView(vpBannerViewPager);
                    flBannerMain.addView(vpBannerViewPager, 0);
                }
                // Resets the list to its top after the banner height changes.
                mRecyclerView.scrollTo(0, 0);
                mRecyclerView.setNestedScrollingEnabled(!mIsLandscape);
                vpBannerViewPager.setScrollEnable(!mIsLandscape);

                if (videoPager != null) {
                    videoPager.setOrientation(mIsLandscape);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "CourseDetailBannerVideo 横竖屏切换失败");
        }

    }

    /**
     * 平板全屏处理：全屏时banner高度改为屏幕高度，取消时恢复
     */
    public void onPadFullScreenClick(boolean isFullScreen) {
        if (mCourseDetailMallEntity != null && mCourseDetailMallEntity.isHaveBanner()) {
            if (mDetailActivity != null) {
                mDetailActivity.onPadFullScreenClick(isFullScreen);
            }
            if (flBannerMain != null && rootMain != null) {
                if (isFullScreen) {
                    ViewGroup.LayoutParams bannerParams = flBannerMain.getLayoutParams();
                    bannerParams.height = XesScreenUtils.getScreenHeight();
                    flBannerMain.setLayoutParams(bannerParams);
                    flBannerMain.removeView(vpBannerViewPager);
                    rootMain.removeView(vpBannerViewPager);
                    rootMain.addView(vpBannerViewPager);
                } else {
                    ViewGroup.LayoutParams bannerParams = flBannerMain.getLayoutParams();
                    bannerParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_xesmall_course_details_video_height);
                    flBannerMain.setLayoutParams(bannerParams);
                    rootMain.removeView(vpBannerViewPager);
                    flBannerMain.removeView(vpBannerViewPager);
                    flBannerMain.addView(vpBannerViewPager, 0);
                }
            }

            if (mRecyclerView != null) {
                mRecyclerView.scrollTo(0, 0);
                mRecyclerView.setNestedScrollingEnabled(!isFullScreen);
            }
            if (vpBannerViewPager != null) {
                vpBannerViewPager.setScrollEnable(!isFullScreen);
            }

            if (videoPager != null) {
                videoPager.setOrientation(isFullScreen);
                videoPager.setVideoViewTitleBarVisibility(isFullScreen);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestory();
            if (videoStyle == VIDEO_STYLE_FLOAT && videoPager != null) {
                videoPager.dispatchPagerState(3);
            }
        }
        if (courseDetailHandler != null) {
            courseDetailHandler.removeCallbacksAndMessages(null);
            courseDetailHandler = null;
        }
    }


    /**
     * Created with the no-argument constructor in onCreate, so it uses the main thread's Looper
     * and its callbacks may touch views. Unknown codes are ignored.
     */
    private class CourseDetailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_FEED_BACK_HINT:
                    showFeedBackHint();
                    break;
                case HIDE_FEED_BACK_HINT:
                    hideFeedBackHint();
                    break;
                case SHOW_SERVICE_INSTRUCT_TIP:
                    showServiceTip();
                    break;
                case HIDE_SERVICE_INSTRUCT_TIP:
                    hideServiceTip();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each bury helper sends one event with the entity's shared bury params as JSON. Nothing is
     * sent when there is no entity or the params are empty.
     */
    private void buryClickSetup() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        XrsBury.clickBury4id("click_08_56_017", GSONUtil.GsonString(mCourseDetailMallEntity.getOutPublicBuryParam()));
    }

    private void buryShowSetup() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        XrsBury.clickBury4id("show_08_56_017", GSONUtil.GsonString(mCourseDetailMallEntity.getOutPublicBuryParam()));
    }

    private void buryShowServiceTip() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        XrsBury.clickBury4id("show_08_56_051", GSONUtil.GsonString(mCourseDetailMallEntity.getOutPublicBuryParam()));
    }

    private void buryClickBottomService() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        XrsBury.clickBury4id("click_08_56_052", GSONUtil.GsonString(mCourseDetailMallEntity.getOutPublicBuryParam()));
    }

    /**
     * Also skips once the fragment is detached, because the register pager can call back after
     * that. It adds the chosen item name, the promotion id and the origin text.
     */
    private void buryClickNewRegisterDialogItem(String name, int type) {
        if (isDetached() || mCourseDetailMallEntity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            map.putAll(mCourseDetailMallEntity.getOutPublicBuryParam());
        }
        if (mCourseMsg != null) {
            map.put("promotion_id", mCourseMsg.getPromotionId());
        }
        map.put("lianbaotanchuang", name);
        //弹框来源
        String fromType;
        if (type == DIALOG_ORIGIN_ADD_CART) {
            fromType = "加入购物车";
        } else {
            fromType = "立即报名";
        }
        map.put("from_type", fromType);
        XrsBury.clickBury4id("click_08_56_019", GSONUtil.GsonString(map));
    }

    private void buryClickShoppingCart() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        XrsBury.clickBury4id("click_08_56_055", GSONUtil.GsonString(mCourseDetailMallEntity.getOutPublicBuryParam()));
    }

    /**
     * Adds the UMS source id read in onCreate to the shared params. The exposure variant below
     * does the same.
     */
    private void buryClickAddShoppingCart() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.putAll(mCourseDetailMallEntity.getOutPublicBuryParam());
        map.put("sourceId", mSourceId);
        XrsBury.clickBury4id("click_08_56_054", GSONUtil.GsonString(map));
    }

    private void buryShowAddShoppingCart() {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.putAll(mCourseDetailMallEntity.getOutPublicBuryParam());
        map.put("sourceId", mSourceId);
        XrsBury.showBury4id("show_08_56_054", GSONUtil.GsonString(map));
    }

    /**
     * Records a failed add-to-cart with the failure title from the cart response as pop_type.
     */
    private void buryShowAddShoppingCartFail(String title) {
        if (mCourseDetailMallEntity == null || XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.putAll(mCourseDetailMallEntity.getOutPublicBuryParam());
        map.put("click_type", "加入购物车");
        map.put("pop_type", title);
        XrsBury.showBury4id("show_08_56_059", GSONUtil.GsonString(map));
    }

    /**
     * Sent even when the shared params are empty. It adds the right button title, the group id and
     * the source id.
     */
    private void buryClickSingnUp() {
        if (mCourseDetailMallEntity == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (!XesEmptyUtils.isEmpty(mCourseDetailMallEntity.getOutPublicBuryParam())) {
            map.putAll(mCourseDetailMallEntity.getOutPublicBuryParam());
        }
        if (mBottomMsg != null && mBottomMsg.getBtnTitleInfo() != null) {
            map.put("signup_status", mBottomMsg.getBtnTitleInfo().getRightBtnTitle());
        }
        if (mCourseMsg != null) {
            map.put("groupon_id", mCourseMsg.getGroupId());
        }
        map.put("sourceId", mSourceId);
        XrsBury.clickBury4id("click_08_56_056", GSONUtil.GsonString(map));
    }

    /**
     * Trims the string, then requires it to be digits only. "12" and " 12 " return true, "12.5"
     * and "¥12" return false, and null or "" return false. A whitespace-only string trims to
     * empty, which the pattern accepts, so it returns true.
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        str = str.trim();
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * A LinearLayoutManager whose smooth scrolls snap the target to the top, and which estimates a
     * scroll offset from recorded child heights.
     */
    public static class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
        /**
         * Snapping to start aligns the target item's top edge with the list's top edge, not just
         * making the item visible.
         */
        private class TopSnappedSmoothScroller extends LinearSmoothScroller {

            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroll direction comes from the enclosing manager, which LinearLayoutManager
                // computes from the target position.
                return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        }

        /**
         * Child heights recorded after each layout, keyed by index among the children attached at
         * that time.
         */
        private Map<Integer, Integer> heightMap = new HashMap<>();

        /**
         * Overwrites entries from index 0 up to the current child count after every layout.
         * Entries beyond that count keep their older values.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            int itemCount = getChildCount();
            for (int i = 0; i < itemCount; i++) {
                View childView = getChildAt(i);
                heightMap.put(i, childView.getHeight());
            }
        }


        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context);
        }


        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }


        public LinearLayoutManagerWithSmoothScroller(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            if (getChildCount() == 0) {
                return 0;
            }
            try {
                int firstVisibleItem = findFirstVisibleItemPosition();
                int top = -(int) findViewByPosition(firstVisibleItem).getY();
                for (int i = 0; i < firstVisibleItem; ++i) {
                    top += heightMap.get(i) == null ? 0 : heightMap.get(i);
                }
                return top;
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public boolean canScrollVertically() {
            return super.canScrollVertically();
        }

    }

    /**
     * Implemented by onCourseDetailScrollListener and passed to the adapter. Only the vertical
     * value is used here, to decide floating.
     */
    public interface OnCourseDetailScrollListener {
        void onScroll(int vScrollX, int vScrollY);
    }

    /**
     * The contract implemented by processInterface: playback progress, completion, a scroll-to-top
     * request and status codes matching the FLOAT_VIDEO constants.
     */
    public interface VideoProcessInterface {

        void onProcess(long duration, long total);

        void onPlayComplete();

        void onScrollToTop();

        void onPlayError(int type);
    }

}
