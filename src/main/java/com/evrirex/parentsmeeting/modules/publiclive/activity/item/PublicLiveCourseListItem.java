/*
 * Binds one list row whose container holds a card per course in a PublicLiveCourseTwoEntity.
 * updateViews reuses or inflates each child card and fills the teacher, counts, reserved badge and
 * series label according to live type and status. It sizes the cover after layout and sets a click
 * that logs analytics and opens either the series reservation screen or the detail screen. The
 * view fields for counts and teacher are reassigned for every card, so
 * setVisibilityOfLecturesSerices always acts on the card being bound at that moment. initViews
 * must run before updateViews, because llContentLeft is only set there.
 */
package com.evrirex.parentsmeeting.modules.publiclive.activity.item;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveDetailActivity;
import com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveSeriesReserveActivity;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.publiclive.config.PublicLiveConfig;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.publiclive.R;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;

public class PublicLiveCourseListItem implements AdapterItemInterface<PublicLiveCourseTwoEntity> {

    private Context mContext;
    Logger logger = LoggerFactory.getLogger("PublicLiveCourseListItem");
    Fragment fragment;
    int radius;

    /**
     * Static and so shared by every instance; used as the subject and grade text when a course
     * carries no grade of its own.
     */
    public static String FLITE_SUBJECT;
    public static String FLITE_GRADE;
    private LinearLayout llContentLeft;

    /**
     * These view fields point at the card currently being filled in the loop, not at the whole
     * row, and are overwritten on each iteration.
     */
    private TextView tvScheduleTime;
    private TextView lecturesSeriesPeopleNum;
    private PublicLiveCourseTwoEntity mEntity;
    private ShareDataManager shareDataManager = ShareDataManager.getInstance();
    private ImageView iv_item_public_livecourse_recent_course_teacher;
    private TextView tv_item_public_livecourse_recent_course_teacher;
    private TextView tvListenCount;
    private TextView tvLivecourseTip;
    /**
     * Chooses which extra click event is logged: "publicfragment" or "studycenter"; any other
     * value logs neither of those two.
     */
    String fromType;
    /**
     * Passed unchanged to both target screens when a card is clicked.
     */
    int from;


    public PublicLiveCourseListItem(Context context, Fragment fragment, int froms, String fromType) {
        this.mContext = context;
        this.fragment = fragment;
        this.from = froms;
        radius = 4;
        this.fromType = fromType;
    }

    /**
     * Leaves fragment null, so clicks pass a null fragment to the target screens' intentTo
     * methods.
     */
    public PublicLiveCourseListItem(Context context, int froms, String fromType) {
        this.mContext = context;
        this.from = froms;
        radius = 4;
        this.fromType = fromType;
    }

    @Override
    public void initViews(View root) {
        // Container that receives one child card per course; updateViews depends on this being set
        // first.
        llContentLeft = (LinearLayout) root.findViewById(R.id.rl_item_public_livecourse_content_left);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_public_livecourse_recent_line;
    }

    @Override
    public void updateViews(final PublicLiveCourseTwoEntity publicLiveCourseTwoEntity, final int position, Object obj) {
        this.mEntity = publicLiveCourseTwoEntity;
        ArrayList<PublicLiveCourseEntity> publicLiveCourseEntities = publicLiveCourseTwoEntity.getPublicLiveCourseEntities();
        // The list size is read once, so the entity's list must be non-null and must not change
        // during binding.
        for (int i = 0, size2 = publicLiveCourseEntities.size(); i < size2; i++) {
            // The container's child at this index is reused when present. A card is inflated and
            // added only when that child does not exist yet.
            View itemview = llContentLeft.getChildAt(i);
            if (itemview == null) {
                itemview = LayoutInflater.from(mContext).inflate(R.layout.item_public_livecourse_recent, llContentLeft, false);
                llContentLeft.addView(itemview);
            }
            // Because these fields now refer to this card, the later call to
            // setVisibilityOfLecturesSerices changes this card's views.
            tvListenCount = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_studentcount);
            tvLivecourseTip = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_tip);
            // Hides the counts up front; setVisibilityOfLecturesSerices(true) below applies the
            // same HIDE_COUNT rule again, so both places must agree.
            if (PublicLiveConfig.HIDE_COUNT) {
                tvLivecourseTip.setVisibility(View.GONE);
                tvListenCount.setVisibility(View.GONE);
            }
            TextView tvCourseName = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_coursename);
            tvScheduleTime = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_time);
            lecturesSeriesPeopleNum = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_lectures_series_people_num);
            final ImageView ivCouserImg = (ImageView) itemview.findViewById(R.id.iv_item_public_livecourse_recent_course_thumbnail);
            this.iv_item_public_livecourse_recent_course_teacher = (ImageView) itemview.findViewById(R.id.civ_item_public_livecourse_recent_course_teacher);
            this.tv_item_public_livecourse_recent_course_teacher = (TextView) itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_teacher);

            final PublicLiveCourseEntity publicLiveCourseEntity = publicLiveCourseEntities.get(i);
            //列表位置 系列id 上课时间 直播人数
            buryShow(position, publicLiveCourseEntity.getSeriesId(), publicLiveCourseEntity.getScheduleTime(), "" + publicLiveCourseEntity.getLiveNum());
            //主讲老师名字
            tv_item_public_livecourse_recent_course_teacher.setText("主讲老师\n" + publicLiveCourseEntity.getTeacherName());
            //老师图片
            ImageLoader.with(mContext).load(publicLiveCourseEntity.getTeacherHeadUrl())
                    .error(R.drawable.ic_default_head_square)
                    .placeHolder(R.drawable.ic_default_head_square)
                    .into(iv_item_public_livecourse_recent_course_teacher);
            // Default state for every card: the series people count is hidden and the teacher and
            // counts are shown. Only the live type "2" branch reverses this.
            lecturesSeriesPeopleNum.setVisibility(View.GONE);
            setVisibilityOfLecturesSerices(true);

            // Live type "1" always shows liveNum as finished learners and never shows the reserved
            // badge; the series label follows isBelongToSeries.
            if ("1".equals(publicLiveCourseEntity.getLiveType())) {
                tvLivecourseTip.setText("人已学完");
                tvListenCount.setText("" + publicLiveCourseEntity.getLiveNum());
                itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.GONE);
                setSeriesCourseName(itemview, "1".equals(publicLiveCourseEntity.getIsBelongToSeries()), tvCourseName, publicLiveCourseEntity.getCourseName());
            } else if ("2".equals(publicLiveCourseEntity.getLiveType())) {
                if (publicLiveCourseEntity.getStatus() == 5) {
                    lecturesSeriesPeopleNum.setVisibility(View.VISIBLE);
                    lecturesSeriesPeopleNum.setText(publicLiveCourseEntity.getLiveNum() + "人已学完");
                    itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.GONE);
                    tvLivecourseTip.setText("人已学完");
                    tvListenCount.setText("" + publicLiveCourseEntity.getLiveNum());
                } else {
                    tvLivecourseTip.setText("人已预约");
                    // reservationNum is already a String and is set as is, while liveNum is an int
                    // and is turned into text with "" + value.
                    tvListenCount.setText(publicLiveCourseEntity.getReservationNum());
                    lecturesSeriesPeopleNum.setVisibility(View.VISIBLE);
                    lecturesSeriesPeopleNum.setText(publicLiveCourseEntity.getReservationNum() + "人已预约");
                    if (publicLiveCourseEntity.getStatus() == 2) {
                        itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.VISIBLE);
                    } else {
                        itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.GONE);
                    }
                }
                setSeriesCourseName(itemview, true, tvCourseName, publicLiveCourseEntity.getCourseName());
                setVisibilityOfLecturesSerices(false);
            } else {
                // For every other live type, the badge appears only at status 2. The count text is
                // chosen by status: 3 means watching now, 4 means finished, and anything else
                // means reserved.
                if (publicLiveCourseEntity.getStatus() == 2) {
                    itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.VISIBLE);
                    setSeriesCourseName(itemview, "1".equals(publicLiveCourseEntity.getIsBelongToSeries()), tvCourseName, publicLiveCourseEntity.getCourseName());
                } else {
                    itemview.findViewById(R.id.tv_item_public_livecourse_recent_course_reserved).setVisibility(View.GONE);
                    setSeriesCourseName(itemview, "1".equals(publicLiveCourseEntity.getIsBelongToSeries()), tvCourseName, publicLiveCourseEntity.getCourseName());
                }
                if (publicLiveCourseEntity.getStatus() == 3) {
                    tvLivecourseTip.setText("人正在观看");
                    tvListenCount.setText("" + publicLiveCourseEntity.getLiveNum());
                } else if (publicLiveCourseEntity.getStatus() == 4) {
                    tvLivecourseTip.setText("人已学完");
                    tvListenCount.setText("" + publicLiveCourseEntity.getLiveNum());
                } else {
                    tvLivecourseTip.setText("人已预约");
                    tvListenCount.setText(publicLiveCourseEntity.getReservationNum());
                }
            }
            String fliterGrade = publicLiveCourseEntity.getFliterGrade();
            String fliterSubject = publicLiveCourseEntity.getFliterSubject();
            // When the course has no grade, the static FLITE_SUBJECT and FLITE_GRADE are used
            // instead of the course's own subject.
            if (XesStringUtils.isEmpty(fliterGrade)) {
                tvScheduleTime.setText(FLITE_SUBJECT + " | " + FLITE_GRADE + " " + publicLiveCourseEntity.getScheduleTime());
            } else {
                tvScheduleTime.setText(fliterSubject + " | " + fliterGrade + " " + publicLiveCourseEntity.getScheduleTime());
            }
            // The text that finally shows is the schedule time alone; it replaces the subject and
            // grade text set just above.
            tvScheduleTime.setText(publicLiveCourseEntity.getScheduleTime());
            ImageLoader.with(mContext).load(publicLiveCourseEntity.getImageUrl()).placeHolder(R.drawable.bg_default_image).error(R.drawable.bg_default_image).into(ivCouserImg);

            //首次绘制前按 200:136 的比例设置封面高度
            if (ivCouserImg.getTag(R.id.iv_item_public_livecourse_recent_course_thumbnail) == null) {
                ivCouserImg.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The tag is set and the listener is removed first, so the sizing runs
                        // exactly once even if later draws happen.
                        ivCouserImg.setTag(R.id.iv_item_public_livecourse_recent_course_thumbnail, true);
                        ivCouserImg.getViewTreeObserver().removeOnPreDrawListener(this);
                        int width = ivCouserImg.getWidth();
                        ViewGroup.LayoutParams layoutParams = ivCouserImg.getLayoutParams();
                        layoutParams.height = (width * 136) / 200;
                        ivCouserImg.setLayoutParams(layoutParams);
                        // Returning false cancels this draw pass, so the view is drawn with the
                        // new height on the next pass.
                        return false;
                    }
                });
            }

            // The listener is replaced on every bind and captures this card's entity and the row
            // position.
            itemview.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ("publicfragment".equals(fromType)) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.publiclive_1010005),
                                publicLiveCourseEntity.getCourseId(), position, publicLiveCourseEntity.getLiveType());
                    } else if ("studycenter".equals(fromType)) {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                mContext.getString(R.string.studycenter_11012004),
                                publicLiveCourseEntity.getCourseId(), position);
                    }
                    String courseName = publicLiveCourseEntity.getCourseName();
                    String scheduleTime = publicLiveCourseEntity.getScheduleTime();
                    String imageUrl = publicLiveCourseEntity.getImageUrl();
                    int status = publicLiveCourseEntity.getStatus();
                    String courseId = publicLiveCourseEntity.getCourseId();
                    String instructions = publicLiveCourseEntity.getInstructions();
                    String teacherHeadUrl = publicLiveCourseEntity.getTeacherHeadUrl();
                    String teacherId = publicLiveCourseEntity.getTeacherId();
                    String teacherName = publicLiveCourseEntity.getTeacherName();
                    int liveNum = publicLiveCourseEntity.getLiveNum();
                    String reservationNum = publicLiveCourseEntity.getReservationNum();
                    String isBelongToSeries = publicLiveCourseEntity.getIsBelongToSeries();
                    String seriesId = publicLiveCourseEntity.getSeriesId();


                    // Status is sent as text; the grade is the saved selection name from
                    // getUserGradeId.
                    buryClick(courseId, position, seriesId, reservationNum, status + "", isBelongToSeries, getUserGradeId());

                    // Live type "2" opens the series reservation screen and every other type opens
                    // the detail screen. Both calls cast mContext, so the context must be an
                    // Activity.
                    if ("2".equals(publicLiveCourseEntity.getLiveType())) {
                        String activeUrl = publicLiveCourseEntity.getActiveUrl();
                        PublicLiveSeriesReserveActivity.intentTo((Activity) mContext, fragment, from, courseName,
                                imageUrl, scheduleTime, status,
                                courseId, teacherId, teacherHeadUrl, teacherName,
                                instructions, activeUrl, liveNum, reservationNum,
                                publicLiveCourseEntity.getOfficialAccount(), publicLiveCourseEntity.getLiveRoomType());

                    } else {
                        String bigImageUrl = publicLiveCourseEntity.getBigImageUrl();
                        long gotoClassTime = publicLiveCourseEntity.getGotoClassTime();
                        String teacherDescriptionUrl = publicLiveCourseEntity.getTeacherDescriptionUrl();
                        String studyreportUrl = publicLiveCourseEntity.getStudyreportUrl();
                        int isNeedLogin = publicLiveCourseEntity.getIsNeedLogin();
                        String officialAccount = publicLiveCourseEntity.getOfficialAccount();
                        // The row position is passed as a String; isNeedLogin and the detail URLs
                        // are only needed by this screen.
                        PublicLiveDetailActivity.intentTo((Activity) mContext, fragment, from, courseName, bigImageUrl, scheduleTime, status, courseId,
                                teacherId, teacherHeadUrl, teacherName, instructions, gotoClassTime, isBelongToSeries, seriesId, liveNum, reservationNum, studyreportUrl, teacherDescriptionUrl, position + "", isNeedLogin, officialAccount, publicLiveCourseEntity.getLiveRoomType());
                    }

                    // This event is logged on every click, whatever fromType is, after one of the
                    // two screens has been started.
                    String eventId = mContext.getResources().getString(R.string.publiclive_1803010);
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, eventId, courseId,
                            publicLiveCourseEntity.getIsBelongToSeries(), reservationNum, status, position, getUserGradeId(), UserBll.getInstance().getMyUserInfoEntity().getGradeCode());

                    // Reports the click to Sensors Data auto tracking as the handler's last step.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // A reused row drops the cards left over from a longer row it showed before.
        if (llContentLeft.getChildCount() > publicLiveCourseEntities.size()) {
            // Removes trailing cards starting at the new size. For example, a row that held 3
            // cards and now gets 2 removes 1 view at index 2.
            llContentLeft.removeViews(publicLiveCourseEntities.size(), llContentLeft.getChildCount() - publicLiveCourseEntities.size());
        }
    }

    /**
     * Returns the stored grade selection name for that key, or "" when the manager is null or no
     * value is stored.
     */
    private String getUserGradeId() {
        if (null != shareDataManager) {
            return shareDataManager.getString("course_select_grade_sift_select_name", "", 1);
        }

        return "";
    }

    /**
     * Toggles the teacher image, the teacher name and the two count views of the card bound last.
     * When show is true, HIDE_COUNT still keeps the counts hidden.
     */
    public void setVisibilityOfLecturesSerices(boolean show) {
        if (show) {
            iv_item_public_livecourse_recent_course_teacher.setVisibility(View.VISIBLE);
            if (PublicLiveConfig.HIDE_COUNT) {
                tvLivecourseTip.setVisibility(View.GONE);
                tvListenCount.setVisibility(View.GONE);
            } else {
                tvListenCount.setVisibility(View.VISIBLE);
                tvLivecourseTip.setVisibility(View.VISIBLE);
            }
            tv_item_public_livecourse_recent_course_teacher.setVisibility(View.VISIBLE);

        } else {
            iv_item_public_livecourse_recent_course_teacher.setVisibility(View.GONE);
            tvLivecourseTip.setVisibility(View.GONE);
            tvListenCount.setVisibility(View.GONE);
            tv_item_public_livecourse_recent_course_teacher.setVisibility(View.GONE);
        }
    }

    /**
     * The course name is saved as the series label's tag so that a pending pre-draw listener can
     * tell whether the card was rebound to another name before it drew. In that case the listener
     * skips the padding.
     */
    private void setSeriesCourseName(View root, final boolean isSeries, final TextView tvCourseName, final String courseName) {
        final View tv_item_public_livecourse_recent_course_series = root.findViewById(R.id.tv_item_public_livecourse_recent_course_series);
        tv_item_public_livecourse_recent_course_series.setTag(courseName);
        if (isSeries) {
            tv_item_public_livecourse_recent_course_series.setVisibility(View.VISIBLE);
            tvCourseName.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    tvCourseName.getViewTreeObserver().removeOnPreDrawListener(this);
                    String courseNameTag = (String) tv_item_public_livecourse_recent_course_series.getTag();
                    if (!courseNameTag.equals(courseName)) {
                        logger.d("setSeriesCourseName:!equals");
                        return false;
                    }
                    //用空格把课程名推到系列标签之后
                    int width = tv_item_public_livecourse_recent_course_series.getWidth();
                    String string = "";
                    // The new Paint copies only the text size from the course name view, so the
                    // spaces are measured with the default typeface.
                    Paint paint = new Paint();
                    paint.setTextSize(tvCourseName.getTextSize());
                    // The +1 keeps the name from touching the label when the width divides
                    // exactly, or from overlapping it when it doesn't.
                    int space = (int) (width / paint.measureText(" ")) + 1;
                    for (int i = 0; i < space; i++) {
                        string += " ";
                    }
                    tvCourseName.setText(string + courseName);
                    return false;
                }
            });
        } else {
            // Non-series courses hide the label and set the plain name right away, without waiting
            // for layout.
            tv_item_public_livecourse_recent_course_series.setVisibility(View.GONE);
            tvCourseName.setText(courseName);
        }
    }

    /**
     * 列表曝光埋点
     *
     * @param position 列表位置
     * @param seriesId 系列ID
     */
    void buryShow(int position, String seriesId, String courseTime, String num) {
        // Reports exposure through BuryUtil with the row position, series id, schedule time and
        // count text.
        BuryUtil.show(R.string.publiclive_show_02_14_001, position, seriesId, courseTime, num, "5");
    }


    /**
     * 列表点击埋点
     *
     * @param courseId 课程ID
     * @param position 列表位置
     * @param seriesId 系列ID
     * @param num      预约数量
     * @param status   直播状态
     * @param gradeId  年级ID
     */
    void buryClick(String courseId, int position, String seriesId, String num, String status, String isBelongToSeries, String gradeId) {
        // Reports the click with the course, series, reservation count, status, series flag, row
        // position and selected grade name.
        BuryUtil.click(R.string.publiclive_click_02_14_001, courseId, seriesId, num, status, isBelongToSeries, position, gradeId, "5");
    }

    @Override
    public void bindListener() {
    }

}
