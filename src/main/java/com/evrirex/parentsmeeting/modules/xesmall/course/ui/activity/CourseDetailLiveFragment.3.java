package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBlurWebViewPager;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.FastDoubleClick;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SchemeUtils;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScollChangeListenerScrollView;

/**
 * 直播
 */
public class CourseDetailLiveFragment extends XrsBaseFragment {

    ImageButton     videoClose;
    private Activity            mActivity;
    private static final Logger LOGGER                = LoggerFactory.getLogger("CourseDetailLiveFragmen");
    private CourseDetailMallActivity                  mDetailActivity;
    private CourseDetailEntity                        mCourseDetailEntity;

    private TextView tvService, tvNoSignSelectCourse;
    private TextView tvForeignSchedulingOption;
    private ImageView ivForeignScheduling;
    private View vForeignScheduling;
    private View groupingTipsBtn;
    private View llAddCartBtnLayout;
    private Drawable schedulingDraw;
    private Drawable unschedulingDraw;
    private ImageButton imgBtnForeignVideo;
    private ImageView mIvSetTop;
    private LinearLayout mLlFeedback;
    private FrameLayout flMessageMain;
    private RelativeLayout rlTheOutlineMain;
    private RelativeLayout rlEvaluationMain;
    private RelativeLayout rlRecommendCourseContainer;
    private LinearLayout llSummaryMain;
    private int titleHeight;
    private int tabHeight;
    private int statusBarHeight;

    private View vAuditionMain;
    private View vSignupAction;
    private View vCourseDeclareMain;
    private ScollChangeListenerScrollView           sclMain;
    private CourseDetailMallActivity.OnCourseDetailListener mOnCourseDetailListener;


    private void initEvent() {
        videoClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                videoComplete();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 行动按钮
        vSignupAction.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                LOGGER.d("立即支付 ");
                // The double-tap guard comes before every analytics call, so a rapid second tap is
                // neither logged nor acted on.
                if (FastDoubleClick.isFastDoubleClick()) {
                    return;
                }
                UmsAgentManager.umsAgentCustomerBusiness(mContext, getResources().getString(R.string.xesmall_1003010),
                        mCourseDetailEntity.getCourseID(),
                        mCourseDetailEntity.getGradeId(),
                        mCourseDetailEntity.getSubjectId(),
                        FunnelMallLoger.getInstance().getFunelId(),
                        FunnelMallLoger.getInstance().getPath(),
                        FunnelMallLoger.FUNNEL_FLAG);
                CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
                // Pre-sale earnest logs an extra event but still continues into the normal sign-up
                // flow below.
                if (saleStatusEntity != null && saleStatusEntity.isPreSaleEarnest()) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext,
                            getResources().getString(R.string.xesmall_1003026),
                            mCourseDetailEntity.getCourseID());
                }
                // When the sale status is null, the click goes straight to preSignUpCheck.
                // mCourseDetailEntity itself is dereferenced without a check and must be set
                // before this listener fires.
                if (saleStatusEntity != null) {
                    // The click analytics above are already sent before this return; an
                    // unavailable sale only stops the sign-up itself.
                    if (saleStatusEntity.isUnable()) {
                        return;
                    }
                    // A pre-exam sale opens the exam page in the browser module instead of signing
                    // up, and preSignUpCheck is skipped.
                    if (saleStatusEntity.isPreExam()) {
                        buryClickSignupExam();
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003013),
                                mCourseDetailEntity.getCourseID(),
                                FunnelMallLoger.getInstance().getFunelId(),
                                FunnelMallLoger.getInstance().getPath(),
                                FunnelMallLoger.FUNNEL_FLAG);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", mCourseDetailEntity.getExamUrl());
                        bundle.putBoolean("isToken", true);
                        bundle.putString("whichActivity", "courseOnlineExam");
                        EvriRexRouter.startModuleForResult(getActivity(), "/module/Browser",
                                null, 16, bundle);
                        return;
                    }
                }
                preSignUpCheck();
                buryClickSignup();
            }
        });

        // 加入购物车
        llAddCartBtnLayout.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                // The super call runs first, before the double-click guard.
                super.onLoginClick(v);
                boolean fastClick = FastDoubleClick.isFastDoubleClick();
                LOGGER.d("加入购物车 " + fastClick);
                if (fastClick) {
                    return;
                }
                preAddCart();
                // 埋点
                XrsBury.clickBury(getResources().getString(R.string.course_click_02_03_041),
                        mCourseDetailEntity != null ?  mCourseDetailEntity.getGradeId() : "",
                        mCourseDetailEntity != null ?  mCourseDetailEntity.getCourseID() : "",
                        mCourseDetailEntity != null ?  mCourseDetailEntity.getSubjectId() : "",
                        getMainTeacherId(), getCounselorId(), getExclusiveId(), 
                        mCourseDetailEntity != null ?  mCourseDetailEntity.getLiveShowTime() : "",
                        mCourseDetailEntity != null ?  mCourseDetailEntity.getDifficultySift() : "",
                        getBizType(), getIsLive());
            }
        });

        tvNoSignSelectCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The entity is dereferenced unconditionally here too. The scheme is opened only
                // when the tip link is non-empty, but the click is logged either way.
                CourseDetailEntity.SaleStatusEntity saleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
                if (saleStatusEntity != null) {
                    String scheme = saleStatusEntity.getTipBtnGo();
                    if (!TextUtils.isEmpty(scheme)) {
                        SchemeUtils.openScheme(getActivity(), scheme);
                    }
                }
                XrsBury.clickBury(getResources().getString(R.string.course_click_02_03_046),
                        mCourseDetailEntity.getGradeId(),
                        String.valueOf(mCourseDetailEntity.getSubjectId()),
                        mCourseDetailEntity.getCourseID(), getPromotionId());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 底部服务按钮
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Every exit path calls trackViewOnClick, so the instrumented click is recorded
                // even when nothing opens.
                if (mCourseDetailEntity == null || mCourseDetailEntity.getServiceDialogEntity() == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (XesEmptyUtils.isEmpty(mCourseDetailEntity.getServiceDialogEntity().getItemList())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // 当只有一个数据时，直接跳转
                if (mCourseDetailEntity.getServiceDialogEntity().getItemList().size() == 1) {
                    CourseDialogEntity.PopInfoEntity item = mCourseDetailEntity.getServiceDialogEntity().getItemList().get(0);
                    // A null single entry does nothing except record the click.
                    if (item != null) {
                        String uri = item.getUrl();
                        if (!TextUtils.isEmpty(uri)) {
                            SchemeUtils.openSchemeForResult(getActivity(), null, 0, uri,
                                    16);
                        } else {
                            XesToastUtils.showToast("链接为空，无法跳转");
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The dialog and its analytics event are used only when there are two or more
                // entries.
                showNewRegisterDialog(mCourseDetailEntity.getServiceDialogEntity().getItemList(), 11);
                buryClickBottomServiceButton();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vCourseDeclareMain.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Setting a listener makes the view clickable, so taps on it are consumed rather
                // than passed to views behind it.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        sclMain.setScrollViewListener(new ScollChangeListenerScrollView.ScrollChangeListener() {

            @Override
            public void onScrollChanged(ScollChangeListenerScrollView scrollView, int scrollX, int scrollY, int oldx, int oldy) {
                // Runs before any section check because the checks below may return early, and the
                // video control must see every scroll position.
                onVideoViewControl(scrollY);
                // Screen location of the scroll view, taken once per event and used as the
                // reference for every section below.
                int[] scLocation = new int[2];
                sclMain.getLocationOnScreen(scLocation);
                LOGGER.d("scLocation, x:" + scLocation[0] + ", y:" + scLocation[1]);
                // Forwarded before the title logic for the same reason: the early returns below
                // would skip it.
                if (mOnCourseDetailListener != null) {
                    mOnCourseDetailListener.onScroll(scrollX,scrollY);
                }
                int dp50;
                // Threshold line measured down from the scroll view's top edge. Example at density
                // 3 with status bar 60, title 132 and tab 120: with a banner it is 60 + 132 + 120
                // - 15 = 297 px, without one 60 + 132 - 15 = 177 px.
                if (mCourseDetailEntity.hasDetailBanner()) {
                    dp50 = statusBarHeight + titleHeight + tabHeight - XesDensityUtils.dp2px(5);
                } else {
                    dp50 = statusBarHeight + titleHeight - XesDensityUtils.dp2px(5);
                }
                LOGGER.d("x :" + scrollX + ", y:" + scrollY + ", oldx:" + oldx + ", oldy:" + oldy + ", dp50:" + dp50);

                // Offset of the last visible section checked so far. It starts at 1 (positive), so
                // when no section is visible the default type 3 is chosen at the end.
                int oldRangeY = 1;

                if (rlRecommendCourseContainer.getVisibility() == View.VISIBLE) {
                    int[] viewLocation = new int[2];
                    rlRecommendCourseContainer.getLocationOnScreen(viewLocation);
                    // Distance from the section's top to the threshold line; zero or below means
                    // the section has reached or passed under the title area.
                    int teaResult = viewLocation[1] - scLocation[1] - dp50;
                    LOGGER.d("推荐" + ", x:" + viewLocation[0] + ", y:" + viewLocation[1] + ", teaResult:" + teaResult + ", oldRangeY:" + oldRangeY);
                    if (mDetailActivity.getCurrentTitleType() != 2) {
                        // The first section switches on its own offset alone. The later ones also
                        // require the previous visible section's offset to still be positive.
                        if (teaResult <= 0) {
                            Loger.i("FragmentDemoTest", "老师" + teaResult);
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    getResources().getString(R.string.xesmall_1003006),
                                    mCourseDetailEntity.getCourseID());
                            mDetailActivity.initTitleType(2, true);
                            // Each scroll event changes at most one title type; returning here
                            // skips every later section.
                            return;
                        }
                    }
                    oldRangeY = teaResult;
                }

                if (llSummaryMain.getVisibility() == View.VISIBLE) {
                    int[] viewLocation = new int[2];
                    llSummaryMain.getLocationOnScreen(viewLocation);
                    int rangeY = viewLocation[1] - scLocation[1] - dp50;
                    LOGGER.d("详情, x:" + viewLocation[0] + ", y:" + viewLocation[1] + ", rangeY:" + rangeY + ", oldRangeY:" + oldRangeY);
                    if (mDetailActivity.getCurrentTitleType() != 5) {
                        // Switches only when this section has crossed the line and the section
                        // checked before it has not. Example: recommend offset 40 and summary
                        // offset -5 selects type 5.
                        if (rangeY <= 0 && oldRangeY > 0) {
                            Loger.i("FragmentDemoTest", "简介" + rangeY);
                            mDetailActivity.initTitleType(5, true);
                            return;
                        }
                    }
                    oldRangeY = rangeY;
                }

                if (flMessageMain.getVisibility() == View.VISIBLE) {
                    int[] viewLocation = new int[2];
                    flMessageMain.getLocationOnScreen(viewLocation);
                    int auditionResult = viewLocation[1] - scLocation[1] - dp50;
                    LOGGER.d("留言板, x:" + viewLocation[0] + ", y:" + viewLocation[1] + ", auditionResult:" + auditionResult + ", oldRangeY:" + oldRangeY);
                    if (mDetailActivity.getCurrentTitleType() != 6) {
                        if (auditionResult <= 0 && oldRangeY > 0) {
                            mDetailActivity.initTitleType(6, true);
                            return;
                        }
                    }
                    oldRangeY = auditionResult;
                }

                if (rlTheOutlineMain.getVisibility() == View.VISIBLE) {
                    int[] viewLocation = new int[2];
                    rlTheOutlineMain.getLocationOnScreen(viewLocation);
                    int rangeY = viewLocation[1] - scLocation[1] - dp50;
                    LOGGER.d("大纲, x:" + viewLocation[0] + ", y:" + viewLocation[1] + ", rangeY:" + rangeY + ", oldRangeY:" + oldRangeY);
                    if (mDetailActivity.getCurrentTitleType() != 4) {
                        if (rangeY <= 0 && oldRangeY > 0) {
                            mDetailActivity.initTitleType(4, true);
                            buryShowOutline();
                            return;
                        }
                    }
                    oldRangeY = rangeY;
                }

                if (rlEvaluationMain.getVisibility() == View.VISIBLE) {
                    int[] viewLocation = new int[2];
                    rlEvaluationMain.getLocationOnScreen(viewLocation);
                    int courseInfoResult = viewLocation[1] - scLocation[1] - dp50;
                    LOGGER.d("学员评价, x:" + viewLocation[0] + ", y:" + viewLocation[1] + ", courseInfoResult:" + courseInfoResult + ", oldRangeY:" + oldRangeY);
                    if (mDetailActivity.getCurrentTitleType() != 7) {
                        if (courseInfoResult <= 0 && oldRangeY > 0) {
                            mDetailActivity.initTitleType(7, true);
                            return;
                        }
                    }
                    oldRangeY = courseInfoResult;
                }
                // Reached only when no section switched. A last visible offset of zero or more
                // means the last checked section has not passed the line, so the default type 3 is
                // applied.
                if (mDetailActivity.getCurrentTitleType() != 3 && oldRangeY >= 0) {
                    Loger.i("FragmentDemoTest", "默认" + oldRangeY);
                    mDetailActivity.initTitleType(3, true);
                }
            }
        });

        sclMain.setScanScrollChangedListener(new ScollChangeListenerScrollView.ISmartScrollChangedListener() {

            @Override
            public void onScrolledToTop() {

            }


            @Override
            public void onScrolledToBottom() {
                // Reaching the bottom forces LAST_CARRENT_TITYLE_TYPE. This can override the
                // offset-based choice when the last section is too short to reach the threshold
                // line.
                mDetailActivity.initTitleType(CourseDetailMallActivity.LAST_CARRENT_TITYLE_TYPE, true);
            }
        });
        tvForeignSchedulingOption.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The expanded state is read from ivForeignScheduling's visibility, where GONE
                // means collapsed. Both views, the label and the arrow drawable must change
                // together to keep that reading true.
                if (ivForeignScheduling.getVisibility() == View.GONE) {
                    ivForeignScheduling.setVisibility(View.VISIBLE);
                    vForeignScheduling.setVisibility(View.VISIBLE);
                    tvForeignSchedulingOption.setText("收起");
                    tvForeignSchedulingOption.setCompoundDrawablesWithIntrinsicBounds(null, null, unschedulingDraw, null);
                } else {
                    ivForeignScheduling.setVisibility(View.GONE);
                    vForeignScheduling.setVisibility(View.GONE);
                    tvForeignSchedulingOption.setText("查看时间表");
                    tvForeignSchedulingOption.setCompoundDrawablesWithIntrinsicBounds(null, null, schedulingDraw, null);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        imgBtnForeignVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Playback needs both the info object and a non-empty video URL; otherwise a toast
                // is shown.
                if (mCourseDetailEntity.getForeignAEInfo() != null && !TextUtils.isEmpty(mCourseDetailEntity.getForeignAEInfo().getVideoUrl())) {
                    AppAloneVideoActivity.openPlayerFromCourseDetail(mContext, mCourseDetailEntity.getForeignAEInfo().getVideoUrl(), true, "免费试听", "", mCourseDetailEntity.getCourseID());
                } else {
                    XesToastUtils.showToast(mContext, "还未录制外教体验课哦~");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        vAuditionMain.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                showAuditionDialog(mCourseDetailEntity.getCourseAuditionEntities());
            }
        });
        // 拼单规则查看按钮
        groupingTipsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The rule page opens, and is logged, only when group copy data exists. Each
                // opened pager is appended to mLstPager.
                if (mCourseDetailEntity != null && mCourseDetailEntity.getGroupCopy() != null) {
                    CourseDetailBlurWebViewPager webViewPager =
                            new CourseDetailBlurWebViewPager(mActivity, mCourseDetailEntity.getGroupCopy().getHref());
                    webViewPager.setCourseTitle("拼团规则");
                    webViewPager.show(v);
                    mLstPager.add(webViewPager);
                    buryClickGrouponRule();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 反馈系统
        mLlFeedback.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (mCourseDetailEntity != null && !TextUtils.isEmpty(mCourseDetailEntity.getSurveyUrl())) {
                    // This cast requires mContext to be an Activity; any other context throws
                    // ClassCastException.
                    SchemeUtils.openScheme((Activity) mContext, mCourseDetailEntity.getSurveyUrl());
                } else {
                    XesToastUtils.showToast("链接为空，无法跳转");
                }
                // Feedback clicks are logged even when the link is empty and only a toast appears.
                buryClickFeedBack();
            }
        });
        // 置顶
        mIvSetTop.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                scrollToView(3);
                buryClickSetTop();
            }
        });
    }
}
