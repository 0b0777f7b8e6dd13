package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.XrsBaseFragment;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailBannerVideo3Pager;
import com.evrirex.parentsmeeting.modules.xesmall.business.FunnelMallLoger;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailAuditionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailBannerEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScollChangeListenerScrollView;
import com.evrirex.parentsmeeting.modules.xesmall.widget.ScrollViewPager;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CourseDetailLiveFragment extends XrsBaseFragment {
    private static final Logger LOGGER =
            LoggerFactory.getLogger("CourseDetailLiveFragmen");
    /**
     * bannerView
     */
    private FrameLayout vBannerMain;
    private XesWebView wvProcessContent;
    /**
     * A value of -1 means no banner page is current. It is passed unchanged to
     * handleBannerLifecycle on resume and pause.
     */
    private int curBannerPagerPos = -1;
    /**
     * banner集合
     */
    private List<BasePager> bannerBasePagers;
    private RelativeLayout rootMain;
    private ScrollViewPager bvpViewPager;
    private CourseDetailEntity mCourseDetailEntity;
    /**
     * 底部价格
     */
    private View vBottomPriceMain;
    private boolean isLandscape;
    private ScollChangeListenerScrollView sclMain;
    private String prePageUid;

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        // onPause unregisters with the matching guard, which keeps the fragment subscribed only
        // while it is resumed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        FunnelMallLoger.getInstance().funnelBackShowLog(FunnelMallLoger.FUNNEL_LDETAIL);
        handleBannerLifecycle(curBannerPagerPos, -1, 1);
        buryPageStart();
        requestShoppingCartCount(false);
        if (wvProcessContent != null) {
            wvProcessContent.onResume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handleBannerLifecycle(curBannerPagerPos, -1, 2);
        buryPageEnd();
        if (wvProcessContent != null) {
            wvProcessContent.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any exception during the switch is only logged. Steps already done before the failure
        // stay in effect.
        try {
            // The layout is only rearranged when the detail has a banner. Pages without one keep
            // isLandscape unchanged through rotation.
            if (mCourseDetailEntity != null && mCourseDetailEntity.hasDetailBanner()) {
                // The orientation is read from the fragment's current resources rather than from
                // newConfig, which super has already applied.
                int orientation = getResources().getConfiguration().orientation; //获取屏幕方向
                isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    // The cast assumes the banner frame sits inside a LinearLayout. Any other
                    // parent throws ClassCastException, which ends up in the catch below.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBannerMain.getLayoutParams();
                    // In landscape the banner frame takes the full screen height. Portrait
                    // restores the fixed dimension resource below.
                    layoutParams.height = (XesScreenUtils.getScreenHeight());
                    vBannerMain.setLayoutParams(layoutParams);
                    // A view can have only one parent, so the pager is detached from the banner
                    // frame before it is attached to the root layout. Swapping these two calls
                    // makes addView throw, and the catch below would leave the screen half
                    // switched.
                    vBannerMain.removeView(bvpViewPager);
                    rootMain.addView(bvpViewPager);

                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vBannerMain.getLayoutParams();
                    layoutParams.height = (getResources().getDimensionPixelSize(R.dimen.dimen_xesmall_course_details_video_height));
                    vBannerMain.setLayoutParams(layoutParams);
                    // This mirrors the landscape branch. The pager leaves the root layout first,
                    // then goes back into the banner frame at index 0 so it stays the frame's
                    // first child, beneath any later children.
                    rootMain.removeView(bvpViewPager);
                    vBannerMain.addView(bvpViewPager, 0);
                }
                // Paging is turned off in landscape, so a horizontal swipe on the full-screen
                // video does not switch banner pages.
                bvpViewPager.setScrollEnable(!isLandscape);
                // The price bar and the scroll content are hidden in landscape, which leaves only
                // the pager, now a child of rootMain, on screen.
                vBottomPriceMain.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
                sclMain.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
                // curBannerPagerPos is -1 until a banner page is current, so both that value and a
                // stale index past the list end are skipped here.
                if (curBannerPagerPos >= 0 && bannerBasePagers != null && curBannerPagerPos < bannerBasePagers.size()) {
                    BasePager basePager = bannerBasePagers.get(curBannerPagerPos);

                    if (basePager instanceof CourseDetailBannerVideo3Pager) {
                        ((CourseDetailBannerVideo3Pager) basePager).setOrientation(isLandscape);
                    }
                }
                // Scrolling to the top is posted so it runs after the visibility and layout
                // changes have been laid out. The sclMain check covers the field being cleared
                // before the runnable runs.
                sclMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sclMain != null) {
                            sclMain.scrollTo(0, 0);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LOGGER.d("CourseDetailBannerVideo 横竖屏切换失败");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LOGGER.d("CourseDetailBannerVideo onDestroyView");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        LOGGER.d("CourseDetailBannerVideo onDetach");

    }

    private void buryPageStart() {
        XrsBury.onFragmentPvStart(CourseDetailLiveFragment.class);
    }

    private String getBizType() {
        // The course type is turned into a string before lookup. With no detail loaded, "" is
        // passed to the converter.
        String bizCourseTypeName = CourseTypeConvert.getCourseTypeNameByCourseType(mCourseDetailEntity != null ? "" + mCourseDetailEntity.getBizCourseType() : "");
        return bizCourseTypeName;
    }

    /**
     * This is paired with buryPageStart in onResume and runs on every pause, so each visible
     * stretch of the page yields one start and one end event.
     */
    void buryPageEnd() {
        // Each field falls back to "" when the detail has not loaded, so the page-end event is
        // still sent. For a null prePageUid, JSONObject.put removes the key, so prepageuid_hfive
        // is left out of the payload instead of being sent as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("grade_id", mCourseDetailEntity != null ? mCourseDetailEntity.getGradeId() : "");  //String 年级ID
            jsonObject.put("course_id", mCourseDetailEntity != null ? mCourseDetailEntity.getCourseID() : "");  //String 课程ID
            jsonObject.put("subject_id", mCourseDetailEntity != null ? mCourseDetailEntity.getSubjectId() : "");  //int 学科ID

            jsonObject.put("teacher_id", getMainTeacherId());  //String 主讲老师ID
            jsonObject.put("price", mCourseDetailEntity != null ? mCourseDetailEntity.getCoursePrice() : "");  //int 商品价格
            jsonObject.put("original_price", mCourseDetailEntity != null ? mCourseDetailEntity.getCourseOrignPrice() : "");  //int 商品原价/定价

            jsonObject.put("btnstate", getState());  //String 按钮状态
            jsonObject.put("if_groupon", getGroupon());  //String 是否参与拼团
            jsonObject.put("course_type", getBizType());  //String 商品类型

            jsonObject.put("promotion_type", getPromotionType());  //String 特价商品类型
            jsonObject.put("promotion_id", getPromotionId());  //String 特价商品ID
            jsonObject.put("category", getIsLive());  //String 直播/录播  （1 : 直播 ；0: 录播）
            jsonObject.put("if_shopcar", mCourseDetailEntity != null ? mCourseDetailEntity.getShowCartButton() + "" : ""); //String 是否展示购物车
            jsonObject.put("prepageuid_hfive", prePageUid);  //String 前一页面唯一标识
            XrsBury.onFragmentPvEnd(CourseDetailLiveFragment.class, jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getMainTeacherId() {
        List<CourseMallTeacherEntity> lstMainTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstMainTeacher() : null;
        // Only the first main teacher is reported. A null or empty list yields "".
        return lstMainTeacher != null && lstMainTeacher.size() > 0 ? (lstMainTeacher.get(0)).getTeacherId() : "";
    }

    private String getCounselorId() {
        List<CourseMallTeacherEntity> lstCoachTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstCoachTeacher() : null;
        return lstCoachTeacher != null && lstCoachTeacher.size() > 0 ? (lstCoachTeacher.get(0)).getTeacherId() : "";
    }

    private String getExclusiveId() {
        List<CourseMallTeacherEntity> lstCoachTeacher = mCourseDetailEntity != null ? mCourseDetailEntity.getLstCoachTeacher() : null;
        // The first coach teacher is reported only for exclusive-teacher courses, otherwise "".
        // The entity cannot be null at the isExcTeacherCourse call, because the list is null
        // whenever the entity is.
        return lstCoachTeacher != null && lstCoachTeacher.size() > 0 && mCourseDetailEntity.isExcTeacherCourse() ? (lstCoachTeacher.get(0)).getTeacherId() : "";
    }

    private String getIsLive() {
        // "1" marks a live course. Anything else, including a detail that has not loaded, reports
        // "0".
        return mCourseDetailEntity != null && mCourseDetailEntity.isLiveCourse() ? "1" : "0";
    }

    private String getState() {
        return mCourseDetailEntity != null && mCourseDetailEntity.getSaleStatusEntity() != null ?
                mCourseDetailEntity.getSaleStatusEntity().getStatusDesc() : "";
    }

    private String getGroupon() {
        // "1" only for a loaded detail whose promotion is a group-buy, otherwise "0".
        return mCourseDetailEntity != null && getIsGroupon() ? "1" : "0";
    }

    /**
     * mCourseDetailEntity must be non-null here. getGroupon checks it before calling.
     */
    private boolean getIsGroupon() {
        return mCourseDetailEntity.getPromotionEntity() != null && mCourseDetailEntity.getPromotionEntity().isGroupOn();
    }

    private String getPromotionType() {
        if (mCourseDetailEntity == null)
            return "";
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        return promotionEntity != null ? String.valueOf(promotionEntity.getType()) : "";
    }

    private String getPromotionId() {
        if (mCourseDetailEntity == null)
            return "";
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        return promotionEntity != null ? promotionEntity.getId() + "" : "";
    }

    private void buryShowBanner() {
        if (mCourseDetailEntity == null)
            return;
        // Group-buy pages skip this summary event. Their banners are reported one at a time by
        // buryShowGrouponVideoBanner instead.
        if (mCourseDetailEntity.getPromotionEntity() != null && mCourseDetailEntity.getPromotionEntity().isGroupOn()) {
            return;
        }
        List<CourseDetailBannerEntity> courseDetailBannerEntities = mCourseDetailEntity.getCourseDetailBannerEntities();
        String iamgeUrls = "";
        String videoUrls = "";
        if (courseDetailBannerEntities != null) {
            // Image and video URLs are collected into separate comma-terminated lists. Two images
            // a and b give "a,b," and an empty or null banner list gives "".
            for (CourseDetailBannerEntity courseDetailBannerEntity : courseDetailBannerEntities) {
                if (courseDetailBannerEntity.isImage()) {
                    iamgeUrls += courseDetailBannerEntity.getUrl() + ",";
                } else {
                    videoUrls += courseDetailBannerEntity.getUrl() + ",";
                }
            }
        }
        BuryUtil.show(R.string.xesmall_show_02_06_001, iamgeUrls, videoUrls, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());

    }

    private void buryShowGrouponVideoBanner(CourseDetailBannerEntity courseDetailBannerEntity) {
        if (mCourseDetailEntity == null)
            return;
        // Nothing is reported unless the promotion is a group-buy. Video banners send their
        // background and URL, while other banners send the URL and an empty second field.
        if (mCourseDetailEntity.getPromotionEntity() != null && mCourseDetailEntity.getPromotionEntity().isGroupOn()) {
            if (courseDetailBannerEntity.isVideo()) {
                BuryUtil.show(R.string.xesmall_show_02_06_002, courseDetailBannerEntity.getBackground(), courseDetailBannerEntity.getUrl(), mCourseDetailEntity.getCourseID(), getGrouponId(), getBizType(), getIsLive());
            } else {
                BuryUtil.show(R.string.xesmall_show_02_06_003, courseDetailBannerEntity.getUrl(), "", mCourseDetailEntity.getCourseID(), getGrouponId(), getBizType(), getIsLive());
            }
        }
    }

    private void buryShowImageBanner(int index) {
        BuryUtil.show(R.string.show_02_09_088, mCourseDetailEntity != null ? mCourseDetailEntity.getCourseID() : "", index);
    }

    private void buryShowFeedBack() {
        if (mCourseDetailEntity != null ) {
            BuryUtil.show(R.string.show_02_09_090, mCourseDetailEntity.getCourseID());
        }
    }

    private void buryShowSetTop() {
        if (mCourseDetailEntity != null ) {
            BuryUtil.show(R.string.show_02_09_091, mCourseDetailEntity.getCourseID());
        }
    }

    private void buryShowAuditionVideo() {
        if (mCourseDetailEntity == null)
            return;
        List<CourseDetailAuditionEntity> courseAuditionEntities = mCourseDetailEntity.getCourseAuditionEntities();
        String auditionUrls = "";
        if (courseAuditionEntities != null) {
            for (CourseDetailAuditionEntity courseAuditionEntity : courseAuditionEntities) {
                // Each audition URL is followed by a comma, so one entry "u" becomes "u,". A null
                // list sends "".
                auditionUrls += courseAuditionEntity.getAuditionUrl() + ",";
            }
        }
        BuryUtil.show(R.string.xesmall_show_02_06_004, auditionUrls, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowActivityBelt(String activityId) {
        BuryUtil.show(R.string.xesmall_show_02_09_085, activityId);
    }

    private void buryShowGrouponProcess() {
        if (mCourseDetailEntity == null)
            return;
        BuryUtil.show(R.string.xesmall_show_02_06_005, mCourseDetailEntity.getCourseID(), getGrouponId(), getBizType(), getIsLive());
    }

    private int getGrouponId() {
        if (mCourseDetailEntity == null)
            return 0;
        // 0 means no group-buy info, and it is also returned when the detail is not loaded.
        return mCourseDetailEntity.getGrouponInfo() != null ? mCourseDetailEntity.getGrouponInfo().getGrouponId() : 0;
    }

    private void buryShowEvaluation(String projectTypeId) {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_09_080, mCourseDetailEntity.getCourseID(), projectTypeId);
    }

    private void buryShowTeacher() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_007, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowAudition() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_008, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowSummary() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_009, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowOutline() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_010, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowOutlinePop() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_011, mCourseDetailEntity.getCourseID(), getBizType(), getIsLive());
    }

    private void buryShowActivityPop() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_014, mCourseDetailEntity.getCourseID(), getBizType(), getGrouponId(), getIsLive(), getPromotionType(), getPromotionId());
    }

    private void buryShowServicePop() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_015, mCourseDetailEntity.getCourseID(), getBizType(), getGrouponId(), getIsLive());
    }

    private void buryShowDeclarePop() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_016, mCourseDetailEntity.getCourseID(), getBizType(), getGrouponId(), getIsLive());
    }

    private void buryShowSignupPop(String dateText) {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.show(R.string.xesmall_show_02_06_018, mCourseDetailEntity.getCourseID(), dateText, getBizType(), getIsLive());
    }

    private void buryShowUnion() {
        if (mCourseDetailEntity == null) {
            return;
        }
        String unionCourse = mCourseDetailEntity.getIsUnionCourse() ? "1" : "0";
        String unionCourseId = mCourseDetailEntity.getUnionCourse() != null ? mCourseDetailEntity.getUnionCourse().getCourseID() : "";
        BuryUtil.show(R.string.xesmall_show_02_06_019, unionCourse, mCourseDetailEntity.getCourseID(), unionCourseId, getBizType(), getIsLive());
    }

    private void buryClickBanner(String videoOrImg, String itemIndex, String videoStartTime) {
        BuryUtil.click(R.string.xesmall_click_02_06_020, videoOrImg, itemIndex, videoStartTime);
    }

    private void buryClickGrouponRule() {
        if (mCourseDetailEntity == null)
            return;
        BuryUtil.click(R.string.xesmall_click_02_06_024, mCourseDetailEntity.getCourseID(), getGrouponId(), getBizType(), getIsLive());
    }

    private void buryClickActivity() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_001, mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(),
                mCourseDetailEntity.getSubjectId(), getMainTeacherId(), getCounselorId(), getExclusiveId(),
                mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), mCourseDetailEntity.getPromotionEntity() != null ? mCourseDetailEntity.getPromotionEntity().getId() : "",
                getBizType(), getGrouponId(), getIsLive(), getPromotionType(), getPromotionId());

    }

    private void buryClickService() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_002, mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(),
                mCourseDetailEntity.getSubjectId(), getMainTeacherId(), getCounselorId(), getExclusiveId(),
                mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), mCourseDetailEntity.getPromotionEntity() != null ? mCourseDetailEntity.getPromotionEntity().getId() : "",
                getBizType(), getGrouponId());
    }

    private void buryClickBottomServiceButton() {
        // There is no null guard here, so mCourseDetailEntity must already be loaded before this
        // is called.
        CourseDetailEntity.SaleStatusEntity mSaleStatusEntity = mCourseDetailEntity.getSaleStatusEntity();
        CourseMallEntity.PromotionEntity promotionEntity = mCourseDetailEntity.getPromotionEntity();
        // The group-buy click event is sent only when a sale status exists, the sale is not unable
        // and the promotion is a group-buy. Every other case, including a missing sale status,
        // reports the generic bottom-button click.
        if (mSaleStatusEntity != null && !mSaleStatusEntity.isUnable() && promotionEntity != null && promotionEntity.isGroupOn()) {
            BuryUtil.click(R.string.xesmall_click_02_06_025, mCourseDetailEntity.getCourseID(), getGrouponId(), getBizType(), getIsLive());
        } else {
            BuryUtil.click(R.string.course_click_02_03_043, mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(),
                    mCourseDetailEntity.getSubjectId(), getMainTeacherId(), getCounselorId(), getExclusiveId(),
                    mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(), getIsLive());
        }
    }

    private void buryClickDeclare() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_003, mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(),
                mCourseDetailEntity.getSubjectId(), getMainTeacherId(), getCounselorId(), getExclusiveId(),
                mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), mCourseDetailEntity.getPromotionEntity() != null ? mCourseDetailEntity.getPromotionEntity().getId() : "",
                getBizType(), getGrouponId(), getIsLive());
    }

    private void buryClickTeacherTab() {
        if (mCourseDetailEntity == null) {
            return;
        }
        BuryUtil.click(R.string.xesmall_click_02_06_004, mCourseDetailEntity.getGradeId(), mCourseDetailEntity.getCourseID(),
                mCourseDetailEntity.getSubjectId(), getMainTeacherId(), getCounselorId(), getExclusiveId(),
                mCourseDetailEntity.getLiveShowTime(), mCourseDetailEntity.getDifficultySift(), getBizType(), getIsLive());
    }


}
