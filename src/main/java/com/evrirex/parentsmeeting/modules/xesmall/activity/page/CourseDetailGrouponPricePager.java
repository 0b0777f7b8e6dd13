/*
 * Shows the single-purchase and group-buy prices for a course, with the group size, and sends each
 * tap into an order flow. The constructor stores the activity and course entity, fills the price
 * texts, then attaches the listeners; both buttons share one debounce timestamp. A single-purchase
 * tap first asks the server for a sign-up precheck dialog. Depending on the returned flags, it
 * opens order confirmation, the home study tab or the order list, or falls through to
 * onSignUpClick, which chooses by sale status. A group-buy tap goes straight to group order
 * confirmation, and every path also sends tracking events.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.MobAppTrack;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.order.list.OrderListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.CourseJoinReportDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseGrouponInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 课程详情页拼团价格信息
 */
public class CourseDetailGrouponPricePager extends BasePager<Object> {
    /**
     * Time in milliseconds of the last tap on either price button, accepted or ignored. Because it
     * is shared, a tap on one button within 1000 ms of a tap on the other is also ignored.
     */
    private long jumTime = 0;
    /**
     * Course data given at construction and read by every price, tracking and routing step.
     * initData and the listeners dereference it without checks, so the entity passed in must be
     * non-null.
     */
    private CourseDetailEntity courseDetailEntity;
    private TextView tvOriginPrice;
    private TextView tvGrouponPrice;
    private TextView tvGrouponNum;
    /**
     * Created in the constructor from the activity; used here only to request the sign-up precheck
     * dialog.
     */
    private CourseDetailBll courseDetailBll;
    /**
     * Clickable container around the single-purchase price; a tap runs the precheck flow.
     */
    private View llOriginPrice;
    /**
     * Clickable container around the group-buy price; a tap opens group order confirmation.
     */
    private View llGrouponPrice;
    private Activity activity;

    @Override
    public View initView() {
        // Inflated without a parent; the same view is kept in mView and returned.
        mView = View.inflate(mContext, R.layout.page_course_detail_groupon_price, null);
        tvOriginPrice = mView.findViewById(R.id.tv_xesmall_detail_groupon_origin_price);
        tvGrouponPrice = mView.findViewById(R.id.tv_xesmall_detail_groupon_price);
        tvGrouponNum = mView.findViewById(R.id.tv_xesmall_detail_groupon_num);
        llOriginPrice = mView.findViewById(R.id.ll_xesmall_detail_groupon_origin_price);
        llGrouponPrice = mView.findViewById(R.id.ll_xesmall_detail_groupon_price);
        return mView;
    }

    /**
     * initData and initListener run right after super and use the text views and containers found
     * in initView, so those fields must already be set when this body runs.
     */
    public CourseDetailGrouponPricePager(Activity activity, CourseDetailEntity courseDetailEntity) {
        super(activity);
        this.activity = activity;
        this.courseDetailEntity = courseDetailEntity;
        courseDetailBll = new CourseDetailBll(this.activity);
        initData();
        initListener();
    }

    @Override
    public void initData() {
        String priceFormat = mContext.getString(R.string.xesmall_price_ft);
        String grouponNumFormat = mContext.getString(R.string.xesmall_groupon_x_stu_ft);
        CourseGrouponInfoEntity grouponInfoEntity = courseDetailEntity.getGrouponInfo();
        // The single-purchase price is the larger of the current and original price. For example,
        // current 199 and original 299 shows ¥299, and 299 with an original of 0 also shows ¥299.
        tvOriginPrice.setText(getPriceSpan(Math.max(courseDetailEntity.getCoursePrice(), courseDetailEntity.getCourseOrignPrice())));
        // Group-buy info is dereferenced here without a null check, so this pager needs course
        // data that carries it; getGrouponId, by contrast, falls back to 0.
        tvGrouponPrice.setText(getPriceSpan(grouponInfoEntity.getGrouponPrice()));
        tvGrouponNum.setText(String.format(grouponNumFormat, grouponInfoEntity.getGrouponNum()));
    }

    @NonNull
    private SpannableString getPriceSpan(int coursePrice) {
        SpannableString spanPrice = new SpannableString("¥" + coursePrice);
        spanPrice.setSpan(new RelativeSizeSpan(1f), 0, 1, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanPrice;
    }


    @Override
    public void initListener() {
        llOriginPrice.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                // The timestamp is refreshed even when the tap is ignored. Taps that keep arriving
                // less than a second apart therefore stay ignored until there is a pause of at
                // least 1000 ms.
                long l = System.currentTimeMillis();
                if (l - jumTime < 1000) {
                    jumTime = l;
                    return;
                }
                jumTime = l;
                // 单独购买
                preSignUpCheck();
                // Sent right after the precheck request is started, so it is recorded whether that
                // request later succeeds or fails.
                buryClickSingleSign();
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003017), courseDetailEntity.getCourseID());
            }
        });
        llGrouponPrice.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                // Same debounce as the single-purchase button, using the same shared timestamp.
                long l = System.currentTimeMillis();
                if (l - jumTime < 1000) {
                    jumTime = l;
                    return;
                }
                jumTime = l;
                // 拼团购买
                CourseGrouponInfoEntity grouponInfoEntity = courseDetailEntity.getGrouponInfo();

                buryClickGrouponSign();
                // Group purchase skips the server precheck. It passes product type 100, the
                // groupon id, an empty string, the new-student flag and the source "coursedetail".
                OrderConfirmActivity.openGroupOnOrderConfirmActivity(activity, OrderPayEntity.getRequestOrderCourseIds(courseDetailEntity),
                        100,courseDetailEntity.getGrouponInfo().getGrouponId(), "",grouponInfoEntity.getIsNewStu(), "coursedetail");
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003018), courseDetailEntity.getCourseID());
            }
        });
    }

    /**
     * Maps the dialog flags to a tracking label, checked in the order bought, deposit paid,
     * balance due, renewal; with no flag set it returns "". An entity flagged both bought and
     * renewal yields "paid".
     */
    private String getDialogUmType(CourseDialogEntity signupDialog) {
        String umType = "";
        if (signupDialog.isHavenBought()) { // 已购买
            umType = "paid";
        } else if (signupDialog.isPreSalePaidEarnest()) { // 预售，已付定金
            umType = "deposit";
        } else if (signupDialog.isPreSalePayTailPrice()) { // 预售，支付尾款
            umType = "remaining";
        } else if (signupDialog.isRenewCourse()) { //续报
            umType = "renewal";
        }
        return umType;
    }

    /**
     * 获取报名出现的弹出窗口
     */
    private void preSignUpCheck() {
        // Asynchronous request; the callback either shows a confirm dialog or, when no dialog is
        // required, continues straight to onSignUpClick.
        courseDetailBll.getSignUpDialog(courseDetailEntity.getCourseID(), courseDetailEntity.getClassID(), new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Only the first callback argument is used, and it is cast to CourseDialogEntity.
                CourseDialogEntity signupDialog = (CourseDialogEntity) objects[0];
                if (signupDialog.isShowDialog()) {
                    ConfirmAlertDialog signUpPreCheckDialog = new ConfirmAlertDialog(activity, activity.getApplication(), false, 2);
                    String description = signupDialog.getDescription();
                    // If the server description is empty, the verify button falls back to the
                    // label "确定".
                    signUpPreCheckDialog.setVerifyShowText(TextUtils.isEmpty(description) ? "确定" : description);
                    // Only a renewal gets a labelled cancel button; its listener below continues
                    // to sign-up instead of just closing.
                    if (signupDialog.isRenewCourse()) {
                        signUpPreCheckDialog.setCancelShowText("报名此课");
                    }
                    // Computed once, before the listeners are set, so the show event and both
                    // button events report the same label.
                    String umType = getDialogUmType(signupDialog);
                    signUpPreCheckDialog.initInfo(signupDialog.getTitle(), signupDialog.getContent());
                    signUpPreCheckDialog.setVerifyBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            signUpPreCheckDialog.cancelDialog();
                            // Navigation checks balance due first, then bought or renewal, then
                            // deposit paid. This order differs from the tracking label order. If
                            // no flag is set, nothing opens, but the click is still tracked below.
                            if (signupDialog.isPreSalePayTailPrice()) {
                                // Adds the presale order number to the usual order fields so that
                                // confirmation targets the remaining balance of that presale
                                // order.
                                JSONObject jsonObject = new OrderConfirmActivity.Builder()
                                        .setCourseIds(OrderPayEntity.getRequestOrderCourseIds(courseDetailEntity))
                                        .setProductType("100")
                                        .setPresaleOrderNum(signupDialog.getPreSaleOrderNum())
                                        .setCourseType(getBizType())
                                        .setWhereFrom("coursedetail")
                                        .build();

                                OrderConfirmActivity.start(getActivity(), jsonObject);
                            } else if (signupDialog.isHavenBought() || signupDialog.isRenewCourse()) {
                                //  回首页学习列表
                                MainEnter.gotoHomeStudyTab(activity);
                            } else if (signupDialog.isPreSalePaidEarnest()) { //预售，已付定金，进入订单列表
                                OrderListActivity.intentTo(activity);
                            }
                            // Outcome label in the same flag order as getDialogUmType, except that
                            // bought maps to "course" and renewal to "studyCenter".
                            String saleStateType = "";
                            if (signupDialog.isHavenBought()) { //已买
                                saleStateType = "course";
                            } else if (signupDialog.isPreSalePaidEarnest()) { // 预售，已付定金
                                saleStateType = "deposit";
                            } else if (signupDialog.isPreSalePayTailPrice()) { // 预售，支付尾款
                                saleStateType = "remaining";
                            } else if (signupDialog.isRenewCourse()) { //续报
                                saleStateType = "studyCenter";
                            }
                            UmsAgentManager.umsAgentCustomerBusiness(mContext, activity.getResources().getString(R.string.xesmall_1003028), courseDetailEntity.getCourseID(), umType, saleStateType);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    signUpPreCheckDialog.setCancelBtnListener(new View.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(View v) {
                            signUpPreCheckDialog.cancelDialog();
                            // For a renewal, cancel means "sign up for this course anyway" and
                            // enters the normal sign-up flow; for any other state cancel only
                            // closes the dialog.
                            if (signupDialog.isRenewCourse()) {
                                UmsAgentManager.umsAgentCustomerBusiness(mContext, activity.getResources().getString(R.string.xesmall_1003028), courseDetailEntity.getCourseID(), umType, "enroll");
                                onSignUpClick();
                            }
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    signUpPreCheckDialog.showDialog();
                    // The exposure event is sent after the dialog is shown and carries the
                    // precomputed label.
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, activity.getResources().getString(R.string.xesmall_1003027), courseDetailEntity.getCourseID(), umType);
                } else {
                    // No dialog is required, so the flow continues directly by sale status.
                    onSignUpClick();
                }
            }

            @Override
            public void onDataFail(int i, String s) {
                super.onDataFail(i, s);
                // Shows the server message if there is one; otherwise a generic retry prompt.
                String promptMsg = TextUtils.isEmpty(s) ? "服务开小差啦，再试一次~" : s;
                XesToastUtils.showToast(activity, promptMsg);
            }
        });
    }

    /**
     * Branches on sale status in this order. Unable shows only a tip. Sign-up-now or presale
     * deposit opens the union dialog or order confirmation. Pre-exam opens the exam page. Any
     * other status shows the tip and, for course status 9, also sends an event.
     */
    private void onSignUpClick() {
        if (courseDetailEntity == null) {
            return;
        }
        // The sale status entity is dereferenced without a check, so it must be present whenever
        // this method is reached.
        CourseDetailEntity.SaleStatusEntity saleStatusEntity = courseDetailEntity.getSaleStatusEntity();
        // 不可报名，只有提示文案
        if (saleStatusEntity.isUnable()) {
            if (!TextUtils.isEmpty(saleStatusEntity.getTips())) {
                XesToastUtils.showToast(getActivity(), saleStatusEntity.getTips());
            }
        }
        // 可立即报名
        else if (saleStatusEntity.isSignUpNow() || saleStatusEntity.isPreSaleEarnest()) {
            // 判断是否是联报课程，走联课dialog逻辑
            if (courseDetailEntity.getIsUnionCourse()) {
                // Union courses return here, so the add-to-cart tracking and order confirmation
                // below run only for non-union courses.
                unionCourseDialog();
                return;
            }
            // Reports the current course price as a string, not the larger value shown on the
            // button.
            MobAppTrack.addCartTrack(getActivity(), courseDetailEntity.getCourseID(), String.valueOf(courseDetailEntity.getCoursePrice()));

            JSONObject jsonObject = new OrderConfirmActivity.Builder()
                    .setCourseIds(OrderPayEntity.getRequestOrderCourseIds(courseDetailEntity))
                    .setProductType("100")
                    .setWhereFrom("coursedetail")
                    .setCourseType(getBizType())
                    .build();

            OrderConfirmActivity.start(getActivity(), jsonObject);
        } else if (saleStatusEntity.isPreExam()) { //即将开售 - 随堂考状态
            UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003013),
                    courseDetailEntity.getCourseID(), FunnelMallLoger.getInstance().getFunelId(), FunnelMallLoger.getInstance().getPath(), FunnelMallLoger.FUNNEL_FLAG);
            Bundle bundle = new Bundle();
            bundle.putString("url", courseDetailEntity.getExamUrl());
            bundle.putBoolean("isToken", true);
            bundle.putString("whichActivity", "courseOnlineExam");
            // Opens the browser module for a result with request code 0x10, passing the exam URL,
            // isToken true and the tag "courseOnlineExam".
            EvriRexRouter.startModuleForResult(getActivity(), "/module/Browser", null, 0x10, bundle);
        } else {
            if (!TextUtils.isEmpty(saleStatusEntity.getTips())) {
                XesToastUtils.showToast(getActivity(), saleStatusEntity.getTips());
            }
            if (9 == courseDetailEntity.getCourseStatus()) {
                UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1003014));
            }
        }
    }

    private Activity getActivity() {
        return activity;
    }

    /**
     * 展示联课dialog
     */
    private void unionCourseDialog() {
        // Built from the base pager's mContext and mBaseApplication rather than the stored
        // activity.
        CourseJoinReportDialog courseJoinReportDialog = new CourseJoinReportDialog(mContext, mBaseApplication, false);
        Window window = courseJoinReportDialog.getAlertDialog().getWindow();
        // Removing the decor padding and setting both dimensions to MATCH_PARENT lets the dialog
        // fill the window; bottom gravity and the slide animation make it rise from the bottom
        // edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        //设置动画
        window.setWindowAnimations(R.style.anim_slide_from_out_bottom);
        // Content is filled before showDialog so the dialog appears already populated.
        courseJoinReportDialog.initInfo(courseDetailEntity);
        courseJoinReportDialog.showDialog(true, false);
    }

    /**
     * 课程详情，单独购买按钮
     */
    private void buryClickSingleSign() {
        // The single-purchase event carries the course id, groupon id, business type and live
        // flag.
        BuryUtil.click(R.string.xesmall_click_02_06_026, courseDetailEntity.getCourseID(),
                getGrouponId(), getBizType(),
                getIsLive());
    }

    /**
     * 课程详情，立即开团按钮
     */
    private void buryClickGrouponSign() {
        // The group-buy event also carries the grade, subject, teacher ids, live show time,
        // difficulty and sale state description.
        BuryUtil.click(R.string.xesmall_click_02_06_015, courseDetailEntity.getGradeId(),
                courseDetailEntity.getCourseID(), courseDetailEntity.getSubjectId(),
                getMainTeacherId(), getCounselorId(), getExclusiveId(),
                courseDetailEntity.getLiveShowTime(), courseDetailEntity.getDifficultySift(),
                getState(), getBizType(), getGrouponId(), getIsLive());
    }

    private int getGrouponId() {
        // Returns 0 when the course has no group-buy info.
        return courseDetailEntity.getGrouponInfo() != null ? courseDetailEntity.getGrouponInfo().getGrouponId() : 0;
    }

    /**
     * 课程类型
     */
    private String getBizType() {
        // When the entity is null, an empty string goes to the converter; otherwise the numeric
        // type is turned into text by appending "".
        String bizType = CourseTypeConvert.getCourseTypeNameByCourseType(courseDetailEntity != null ? courseDetailEntity.getBizCourseType() + "" : "");
        return bizType;
    }

    /**
     * 课程状态
     */
    private String getState() {
        // Returns "" when either the entity or its sale status is missing.
        String coursestateStr = courseDetailEntity != null && courseDetailEntity.getSaleStatusEntity() != null ? courseDetailEntity.getSaleStatusEntity().getStatusDesc() : "";
        return coursestateStr;
    }

    /**
     * 是否直播
     */
    private String getIsLive() {
        // Returns "1" for a live course and "0" otherwise; the entity is read without a null
        // check.
        return courseDetailEntity.isLiveCourse() ? "1" : "0";
    }

    /**
     * 主讲老师
     */
    private String getMainTeacherId() {
        List<CourseMallTeacherEntity> mainTeacherList = null;
        if (courseDetailEntity != null) {
            mainTeacherList = courseDetailEntity.getLstMainTeacher();
        }
        // The id of the first main teacher, or "" when the list is null or empty.
        String mainTeacherId = mainTeacherList != null && mainTeacherList.size() > 0 ? mainTeacherList.get(0).getTeacherId() : "";
        return mainTeacherId;
    }

    /**
     * 顾问老师
     */
    private String getCounselorId() {
        List<CourseMallTeacherEntity> counselorList = null;
        if (courseDetailEntity != null) {
            counselorList = courseDetailEntity.getLstCoachTeacher();
        }
        // The id of the first coach teacher, or "" when the list is null or empty.
        String counselorId = counselorList != null && counselorList.size() > 0 ? counselorList.get(0).getTeacherId() : "";
        return counselorId;
    }

    /**
     * 专属老师
     */
    private String getExclusiveId() {
        List<CourseMallTeacherEntity> exclusiveList = null;
        if (courseDetailEntity != null) {
            exclusiveList = courseDetailEntity.getLstCoachTeacher();
        }
        // Reads the same coach teacher list as getCounselorId, but returns the first id only when
        // the course is flagged as an exclusive-teacher course; otherwise "".
        String exclusiveId = exclusiveList != null && exclusiveList.size() > 0 && courseDetailEntity.isExcTeacherCourse() ? exclusiveList.get(0).getTeacherId() : "";
        return exclusiveId;
    }

}
