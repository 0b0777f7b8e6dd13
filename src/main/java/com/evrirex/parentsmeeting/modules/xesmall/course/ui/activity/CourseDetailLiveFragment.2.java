package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.utils.ShoppingCartMethods;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ActivityBeltLayout;
import com.evrirex.parentsmeeting.modules.xesmall.widget.AdditionalItemView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.CouponItemView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.EnterToolsIndicatorView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScollChangeListenerScrollView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScrollViewPager;
import com.evrirex.ui.widget.AutohListview;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CourseDetailLiveFragment extends XrsBaseFragment {

    private LinearLayout mLlBarrage, mLlFeedback, mLlServiceTipsContainer;
    private ImageView mIvBarrage, mIvSetTop;
    private TextView mTvFeedBack, mTvBarrageContent, mTvServiceTip;
    SeekBar videoProcess;
    RelativeLayout rlFloatVideo;
    TextView tvFloatVideoTips;
    private LinearLayout llMallPrice;
    private RelativeLayout mRlFeedbackAndSetupContainer;
    private Space viewTitleSpace;
    private TextView tvCurrentPrice;
    private TextView tvOriginPrice;
    private TextView tvPersonCount;
    private TextView tvSignupTip;
    private TextView tvSignupPrice;
    private TextView tvSignupActivityPrice;
    private View vSignupAction;
    private View vCourseInfoMain;
    private TextView tvCourseName;
    private TextView tvCourseSchedul;
    private View rlCourseAssistantDifficult;
    private LinearLayout llDifficultyImgs;
    private TextView tvCourseAssistant;
    private TextView tvValidDay;
    private TextView tvBuyDesc;
    private TextView tvActivityName;
    private LinearLayout llActivityMain;
    private TextView tvActivityInfo;
    private LinearLayout llCourseServiceMain;
    private TextView tvCourseService;
    private TextView tvCourseServiceName;
    private LinearLayout llTeacherTitleMain;
    private RecyclerView rvTeacherInfos;
    private LinearLayout llSummaryMain;
    private LinearLayout llCourseDescriptionAudition;
    private TextView tvAuditionHint;
    private ImageButton imgbtnAudition;
    private RelativeLayout rlTheOutlineMain;
    private LinearLayout llForeignVideo;
    private ImageButton imgBtnForeignVideo;
    private TextView tvForeignVideoTitle;
    private ListView lvForeignVideoHint;
    private LinearLayout llForeignVideoHint;
    private View ll_xesmall_detail_discount;
    private RelativeLayout rlEvaluationMain;
    private FrameLayout flMessageMain;
    private View vCourseDeclareMain;
    private TextView tvCourseDeclareContent;
    private TextView tvCourseDeclareContentName;
    private FrameLayout flGrouponJoinContainer;
    private FrameLayout flGrouponPriceContainer;
    private FrameLayout flGrouponTipContainer;
    private TextView tvGrouponTipContent;
    private RelativeLayout rlRecommendCourseContainer;
    private AutohListview rlCourseDetailsTools;
    private LinearLayout llForeignScheduling;
    private ImageView ivForeignScheduling;
    private TextView tvForeignScheduling;
    private TextView tvForeignSchedulingOption;
    private View vForeignScheduling;
    private View vAuditionMain;
    private View vBottomPriceMain;
    private RelativeLayout rootMain;
    private FrameLayout vBannerMain;
    private ScrollViewPager bvpViewPager;
    private EnterToolsIndicatorView ivBannerIndicator;
    private TextView tvBannerIndicator, tvNoSignRightTip, tvNoSignSelectCourse;
    private View llNoSignRightLayout;
    ImageButton videoClose;
    private TextView tvPreSalePrice;
    private Drawable schedulingDraw;
    private Drawable unschedulingDraw;
    private ViewStub stubProcessMain, stubCourseGeneral, stubOutline;
    private TextView tvCourseNumber, tvService;
    private CourseDetailHandler courseDetailHandler;
    private ShoppingCartMethods shoppingCartMethods;
    private View llAddCartBtnLayout;
    private TextView tvAddCartBtn;
    private View rlShoppingCartLayout;
    private ImageView ivShoppingCartIcon;
    private TextView tvShoppingCartCount, tvAddCartBtnTips;
    private TextView tv_xesmall_detail_discount_lable;
    private TextView tv_xesmall_detail_discount_price;
    private TextView tv_xesmall_detail_discount_desc;
    private FrameLayout groupingContainer;
    private TextView groupingTipsTitle;
    private TextView groupingTipsDesc;
    private LinearLayout groupingTipsHolder;
    private View groupingTipsBtn;
    private AdditionalItemView additionalItemView;
    private CouponItemView couponItemView;
    private ActivityBeltLayout mBeltLayout;
    protected ShareDataManager mShareDataManager;
    private Activity mActivity;
    private int mOpenPageTimes, mShowServiceTipTimes;
    private String mServiceTipScoreKey;
    private ScollChangeListenerScrollView sclMain;

    private int statusBarHeight, titleHeight, tabHeight;

    private CourseDetailBll courseDetailBll;

    public void initView(View parentView) {

        mLlBarrage = parentView.findViewById(R.id.ll_xesmall_detail_banner_barrage);
        // Must run after mLlBarrage is looked up, since it reads and changes that view's layout
        // params.
        initBarrageView();
        mIvBarrage = parentView.findViewById(R.id.iv_xesmall_detail_banner_barrage);
        mTvBarrageContent = parentView.findViewById(R.id.tv_xesmall_detail_banner_barrage_content);
        videoProcess = (SeekBar) parentView.findViewById(R.id.sbar_detail_video_mediacontroller_controls_seekbar);
        // The seek bar is display-only. Disabling click, enable and focus stops the user from
        // dragging or selecting it.
        videoProcess.setClickable(false);
        videoProcess.setEnabled(false);
        videoProcess.setFocusable(false);

        rlFloatVideo = parentView.findViewById(R.id.rl_course_detailfloat_video_close_icon);
        tvFloatVideoTips = parentView.findViewById(R.id.tv_course_detail_banner_video_error_title);
        rootMain = parentView.findViewById(R.id.rl_xesmall_detaill_live_main_root);
        sclMain = parentView.findViewById(R.id.scll_xesmall_detaill_live_main);
        videoClose = parentView.findViewById(R.id.imgbtn_course_detailfloat_video_close_icon);
        vBannerMain = parentView.findViewById(R.id.fl_xesmall_detail_courseinfo_banner_main);
        bvpViewPager = parentView.findViewById(R.id.bvp_xesmall_detail_courseinfo_banner_video);
        ivBannerIndicator = parentView.findViewById(R.id.iv_course_details_banner_indicator);
        tvBannerIndicator = parentView.findViewById(R.id.tv_course_details_banner_indicator);
        vCourseInfoMain = parentView.findViewById(R.id.rl_xesmall_detail_courseinfo_main);
        tvCourseName = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_coursename);
        tvCourseSchedul = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_schedule);
        rlCourseAssistantDifficult = parentView.findViewById(R.id.rl_xesmall_detail_courseinfo_diffitly);
        llDifficultyImgs = parentView.findViewById(R.id.ll_xesmall_detail_diffitly_imgs);
        tvCourseAssistant = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_assistant);
        tvValidDay = parentView.findViewById(R.id.tv_xesmall_detail_course_satisfaction);
        tvBuyDesc = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_buy_num);
        vAuditionMain = parentView.findViewById(R.id.tv_xesmall_detail_audition);

        viewTitleSpace = parentView.findViewById(R.id.tv_xesmall_detail_course_title_space);
        stubProcessMain = parentView.findViewById(R.id.stub_xesmall_detail_courseinfo_process_main);
        llActivityMain = parentView.findViewById(R.id.ll_xesmall_detail_courseinfo_activity);
        tvActivityName = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_activity_tip);
        tvActivityInfo = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_activity_info);
        llCourseServiceMain = parentView.findViewById(R.id.rl_xesmall_detail_courseinfo_service);
        tvCourseService = parentView.findViewById(R.id.tv_xesmall_detail_courseinfo_serviceinfo);
        tvCourseServiceName = parentView.findViewById(R.id.tv_xesmall_service_name_text);
        llTeacherTitleMain = parentView.findViewById(R.id.ll_xesmall_detail_teacher_title_main);
        rvTeacherInfos = parentView.findViewById(R.id.rv_xesmall_detail_teacher_infos);
        llSummaryMain = parentView.findViewById(R.id.ll_xesmall_detail_summary_main);
        llCourseDescriptionAudition = parentView.findViewById(R.id.ll_xesmall_detail_description_audition);
        imgbtnAudition = parentView.findViewById(R.id.imgbtn_xesamll_detail_description_audition);
        stubCourseGeneral = parentView.findViewById(R.id.stub_xesmall_detail_description_general);
        rlTheOutlineMain = parentView.findViewById(R.id.rl_xesmall_detail_theoutline_main);
        tvAuditionHint = parentView.findViewById(R.id.tv_xesamll_detail_description_audition_hint);
        rlEvaluationMain = parentView.findViewById(R.id.rl_xesmall_detail_evaluation_main);
        flMessageMain = parentView.findViewById(R.id.fl_xesmall_detail_liuyanban);
        vCourseDeclareMain = parentView.findViewById(R.id.ll_xesmall_detail_course_declare_main);
        tvCourseDeclareContent = parentView.findViewById(R.id.tv_xesmall_detail_course_declare);
        tvCourseDeclareContentName = parentView.findViewById(R.id.tv_xesmall_course_details_declare_name);
        rlCourseDetailsTools = parentView.findViewById(R.id.rl_course_details_opera_tools);

        ivForeignScheduling = parentView.findViewById(R.id.iv_course_detail_live_foreign_scheduling);
        tvForeignScheduling = parentView.findViewById(R.id.tv_course_detail_live_foreign_scheduling);
        tvForeignSchedulingOption = parentView.findViewById(R.id.tv_course_detail_live_foreign_scheduling_option);
        llForeignScheduling = parentView.findViewById(R.id.ll_course_detail_live_foreign_scheduling);
        vForeignScheduling = parentView.findViewById(R.id.v_course_detail_live_foreign_scheduling);

        llForeignVideo = parentView.findViewById(R.id.ll_xesamll_detail_foreign_live_video);
        imgBtnForeignVideo = parentView.findViewById(R.id.imgbtn_xesamll_detail_foreign_live_video);

        stubOutline = parentView.findViewById(R.id.stub_xesmall_detail_outline);
        tvForeignVideoTitle = parentView.findViewById(R.id.tv_xesamll_detail_foreign_live_video_title);
        lvForeignVideoHint = parentView.findViewById(R.id.lv_xesamll_detail_foreign_live_video_hint);
        llForeignVideoHint = parentView.findViewById(R.id.ll_xesamll_detail_foreign_live_video_hint);
        ll_xesmall_detail_discount = parentView.findViewById(R.id.ll_xesmall_detail_discount);
        tv_xesmall_detail_discount_lable = parentView.findViewById(R.id.tv_xesmall_detail_discount_lable);
        tv_xesmall_detail_discount_price = parentView.findViewById(R.id.tv_xesmall_detail_discount_price);
        tv_xesmall_detail_discount_desc = parentView.findViewById(R.id.tv_xesmall_detail_discount_desc);
        schedulingDraw = getResources().getDrawable(R.drawable.ic_course_select_index_grade);
        unschedulingDraw = getResources().getDrawable(R.drawable.ic_course_un_select_index_grade);

        flGrouponJoinContainer = parentView.findViewById(R.id.fl_xesmall_detail_join_groupon_container);
        flGrouponPriceContainer = parentView.findViewById(R.id.fl_xesmall_detail_groupon_price_container);
        flGrouponTipContainer = parentView.findViewById(R.id.fl_xesmall_detail_groupon_tip_container);
        tvGrouponTipContent = parentView.findViewById(R.id.tv_xesmall_detail_groupon_tip_content);

        rlRecommendCourseContainer = parentView.findViewById(R.id.rl_xesmall_detail_recommend_course_container);
        tvNoSignRightTip = parentView.findViewById(R.id.tv_course_no_sign_right);
        llNoSignRightLayout = parentView.findViewById(R.id.ll_course_details_no_sign);
        tvNoSignSelectCourse = parentView.findViewById(R.id.tv_course_to_select_course);
        vBottomPriceMain = parentView.findViewById(R.id.rl_xesmall_detail_bottom_control_main);
        llMallPrice = parentView.findViewById(R.id.ll_xesmall_detail_top_price);
        tvCurrentPrice = parentView.findViewById(R.id.tv_xesmall_detail_bottom_current_price);
        tvOriginPrice = parentView.findViewById(R.id.tv_xesmall_detail_bottom_origin_price);
        tvPersonCount = parentView.findViewById(R.id.tv_xesmall_detail_bottom_applyperson);
        tvSignupTip = parentView.findViewById(R.id.tv_xesmall_detail_bottom_sign_up_tip);
        tvSignupPrice = parentView.findViewById(R.id.tv_xesmall_detail_bottom_sign_up_price);
        tvSignupActivityPrice = parentView.findViewById(R.id.tv_xesmall_detail_bottom_activity_price);
        vSignupAction = parentView.findViewById(R.id.rl_xesmall_detail_bottom_sign_up);
        tvPreSalePrice = parentView.findViewById(R.id.tv_pre_sale_price_text);
        tvCourseNumber = parentView.findViewById(R.id.tv_course_details_course_number);
        tvService = parentView.findViewById(R.id.tv_xesmall_detail_groupon_online_service);
        llAddCartBtnLayout = parentView.findViewById(R.id.ll_xesmall_detail_add_cart_layout);
        tvAddCartBtn = parentView.findViewById(R.id.tv_xesmall_detail_bottom_add_cart);
        tvAddCartBtnTips = parentView.findViewById(R.id.tv_xesmall_detail_bottom_add_cart_tips);
        additionalItemView = parentView.findViewById(R.id.wv_xesmall_detail_additional_view);
        rlShoppingCartLayout = parentView.findViewById(R.id.rl_course_shopping_cart);
        ivShoppingCartIcon = parentView.findViewById(R.id.iv_course_shopping_cart_icon);
        tvShoppingCartCount = parentView.findViewById(R.id.tv_shopping_cart_num);
        // The cart count badge starts hidden.
        tvShoppingCartCount.setVisibility(View.GONE);
        couponItemView = parentView.findViewById(R.id.civ_xesmall_detail_coupon);

        groupingContainer = parentView.findViewById(R.id.fl_xesmall_detail_grouping_container);
        groupingTipsTitle = parentView.findViewById(R.id.tv_xesmall_detail_grouping_tips_title);
        groupingTipsDesc = parentView.findViewById(R.id.tv_xesmall_detail_grouping_tips_desc);
        groupingTipsBtn = parentView.findViewById(R.id.iv_xesmall_detail_grouping_tips_more);
        groupingTipsHolder = parentView.findViewById(R.id.ll_xesmall_detail_grouping_tips_holder);
        mBeltLayout = parentView.findViewById(R.id.layout_activity_belt);

        mRlFeedbackAndSetupContainer = parentView.findViewById(R.id.rl_xesmall_detail_feedback_and_set_up);
        mLlFeedback = parentView.findViewById(R.id.ll_xesmall_detail_bottom_feedback);
        mTvFeedBack = parentView.findViewById(R.id.tv_xesmall_detail_bottom_feedback_hint);
        mIvSetTop = parentView.findViewById(R.id.iv_xesmall_detail_bottom_setup);

        mLlServiceTipsContainer = parentView.findViewById(R.id.ll_xesmall_detail_service_instruct_tip_container);
        mTvServiceTip = parentView.findViewById(R.id.tv_xesmall_detail_service_instruct_tip);

        // These counters, and isExpandFeedBack below, read mShareDataManager, so it must be
        // assigned before initView runs.
        getOpenPageTime();
        getShowInstructTipsTime();

        // Must come after rlFloatVideo is found, because initSize changes its layout params.
        initSize();

        isExpandFeedBack();
    }

    /**
     * Shows the feedback entry expanded on at most the first three opens of each local calendar
     * day. The stored count is kept under a key holding the date, and only the current day's key
     * is ever kept. For example, the first open of a day stores 1 and expands; the second and
     * third opens store 2 and 3 and still expand; the fourth stores 4 and collapses.
     */
    private void isExpandFeedBack() {
        // An empty default means that on a first run no day matches, so the new-day branch runs.
        String lastShowDay = mShareDataManager.getString("LAST_SHOW_COURSE_DETAIL_FBD", "", 2);
        // The default locale and time zone apply, so the day rolls over at the device's local
        // midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String curDay = formatter.format(new Date(System.currentTimeMillis()));
        String curFullDay = "CourseDetail/" + curDay;
        boolean isSameDay = curFullDay.equals(lastShowDay);
        if (isSameDay) {
            // The default of 1 means that if the day marker matches but the count is missing, this
            // open is counted as 2.
            int times = mShareDataManager.getInt(curFullDay, 1, 2);
            times++;
            mShareDataManager.put(curFullDay, times, 2);
            // The check is inclusive, so the third open of the day is the last one that expands.
            setIsFeedBackExpand(times <= 3);
        } else {
            mShareDataManager.put("LAST_SHOW_COURSE_DETAIL_FBD", curFullDay, 2);
            mShareDataManager.put(curFullDay, 1, 2);
            // On a first run there is no previous day's key, so nothing is removed.
            if (!TextUtils.isEmpty(lastShowDay)) {
                mShareDataManager.remove(2, lastShowDay);
            }
            setIsFeedBackExpand(true);
        }
    }

    /**
     * Counts opens of this page for the current local day into mOpenPageTimes, starting at 1 on
     * the first open. Only today's counter is kept, because the previous day's key is removed when
     * the day changes.
     */
    private void getOpenPageTime() {
        String lastShowDay = mShareDataManager.getString("LAST_OPEN_COURSE_DETAIL_DAY", "", 2);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String curDay = formatter.format(new Date(System.currentTimeMillis()));
        String curFullDay = "CourseDetailOPT/" + curDay;
        boolean isSameDay = curFullDay.equals(lastShowDay);
        if (isSameDay) {
            // The default of 0 plus the increment gives 1 if today's counter is missing. This
            // differs from isExpandFeedBack, which would give 2 in that case.
            int times = mShareDataManager.getInt(curFullDay, 0, 2);
            times++;
            mOpenPageTimes = times;
            mShareDataManager.put(curFullDay, times, 2);
        } else {
            mOpenPageTimes = 1;
            mShareDataManager.put("LAST_OPEN_COURSE_DETAIL_DAY", curFullDay, 2);
            mShareDataManager.put(curFullDay, 1, 2);
            if (!TextUtils.isEmpty(lastShowDay)) {
                mShareDataManager.remove(2, lastShowDay);
            }
        }
    }

    /**
     * Loads how many times the service tip has been shown today into mShowServiceTipTimes. This
     * method only reads the count and never increments it. Today's key is kept in
     * mServiceTipScoreKey so the same counter can be addressed later.
     */
    private void getShowInstructTipsTime() {
        String lastShowDay = mShareDataManager.getString("LAST_SHOW_COURSE_DETAIL_SERVICE_DAY", "", 2);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        String curDay = formatter.format(new Date(System.currentTimeMillis()));
        String curFullDay = "CourseDetailSIT/" + curDay;
        // This is set before the day check, so it always names today's key even on the first open
        // of a day.
        mServiceTipScoreKey = curFullDay;
        boolean isSameDay = curFullDay.equals(lastShowDay);
        if (isSameDay) {
            int times = mShareDataManager.getInt(curFullDay, 0, 2);
            mShowServiceTipTimes = times;
        } else {
            mShowServiceTipTimes = 0;
            mShareDataManager.put("LAST_SHOW_COURSE_DETAIL_SERVICE_DAY", curFullDay, 2);
            // Starts the new day at 0, which is the opposite of the open counter's 1: no tip has
            // been shown yet.
            mShareDataManager.put(curFullDay, 0, 2);
            if (!TextUtils.isEmpty(lastShowDay)) {
                mShareDataManager.remove(2, lastShowDay);
            }
        }
    }

    /**
     * Pushes the barrage 50dp below the status bar. The cast assumes the parent layout gives
     * mLlBarrage margin layout params.
     */
    private void initBarrageView() {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mLlBarrage.getLayoutParams();
        layoutParams.topMargin = XesBarUtils.getStatusBarHeight(mContext) + XesDensityUtils.dp2px(50);
        mLlBarrage.setLayoutParams(layoutParams);
        // Returning false never consumes the touch, so gestures pass through the barrage to the
        // views underneath.
        mLlBarrage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Showing the container also refreshes the feedback view and reports an exposure for both
     * feedback and set-top. Hiding it only cancels the queued show and hides the container.
     */
    public void setFeedbackAndSetupVisibility(boolean isVisible) {
        if (isVisible) {
            mRlFeedbackAndSetupContainer.setVisibility(View.VISIBLE);
            setFeedBack();
            buryShowFeedBack();
            buryShowSetTop();
        } else {
            // The handler may not exist yet, so the removal is skipped when it is null.
            if (courseDetailHandler != null) {
                // cancel the pending feedback-show message
                courseDetailHandler.removeMessages(101);
            }
            mRlFeedbackAndSetupContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Places the floating video below the status bar, the 44dp title bar and the 44dp tab bar,
     * plus an 8dp gap. For example, with a 24dp status bar at density 3 this gives 72 + 132 + 132
     * + 24 = 360px of top margin.
     */
    private void initSize() {
        int translation = XesDensityUtils.dp2px(8);
        // This uses mActivity, not mContext as in initBarrageView, so mActivity must be set before
        // initView.
        statusBarHeight = XesBarUtils.getStatusBarHeight(mActivity);
        titleHeight = XesDensityUtils.dp2px(44);
        tabHeight = XesDensityUtils.dp2px(44);
        int translationDp = statusBarHeight + titleHeight + tabHeight + translation;
        // The cast assumes rlFloatVideo sits in a RelativeLayout. The margin is written directly
        // into the existing params object.
        RelativeLayout.LayoutParams flayoutParams = (RelativeLayout.LayoutParams) rlFloatVideo.getLayoutParams();
        flayoutParams.topMargin = translationDp;
    }

    /**
     * The business and cart helpers are built from mActivity before the recommend request is made.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        courseDetailBll = new CourseDetailBll(mActivity);
        shoppingCartMethods = new ShoppingCartMethods(mActivity);
        requestRecommendCourse();
    }
}
