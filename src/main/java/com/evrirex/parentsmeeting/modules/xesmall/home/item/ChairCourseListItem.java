/*
 * Binds a lecture course card in a list adapter. initViews looks up the child views once;
 * updateViews then fills them from the first course in each entry. It picks a count caption from
 * the live type and status, and sets a click handler that logs analytics and opens a
 * series-reservation screen or a detail screen. The cached views are state shared between calls,
 * so initViews must run before updateViews, and each updateViews call resets the visibility it may
 * have changed on an earlier bind. PublicLiveConfig.HIDE_COUNT controls both the chosen layout and
 * whether the count captions show.
 */
package com.evrirex.parentsmeeting.modules.xesmall.home.item;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveDetailActivity;
import com.evrirex.parentsmeeting.modules.publiclive.activity.PublicLiveSeriesReserveActivity;
import com.evrirex.parentsmeeting.modules.publiclive.config.PublicLiveConfig;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseEntity;
import com.evrirex.parentsmeeting.modules.publiclive.entity.PublicLiveCourseTwoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 明师课程列表
 */
public class ChairCourseListItem implements AdapterItemInterface<PublicLiveCourseTwoEntity> {

    Logger logger = LoggerFactory.getLogger("ChairCourseListItem");
    /**
     * Static, so one value is shared by every item instance. Nothing in this class assigns it or
     * FLITE_GRADE; they are only read when a course has an empty grade filter.
     */
    public static String FLITE_SUBJECT ;
    public static String FLITE_GRADE ;
    private Context mContext;
    /**
     * Stays null when the three-argument constructor is used, and is passed as is to the screen
     * launched on click.
     */
    Fragment fragment;
    int radius;
    /**
     * Not read for display; it is only forwarded to the activity intentTo calls on click.
     */
    int from;
    String fromType;
    private View root;
    private ImageView civCourseTeacher;
    private TextView tvCourseTeacherName;
    private TextView tvCourseName;
    private TextView tvScheduleTime;
    private TextView tvListenCount;
    private TextView tvListenReserved;
    private View rlChairView;
    private View rlChairXilieke;
    private View rlChairTeacher;
    private TextView tvListenCountXilieke;
    private TextView tvListenReservedXilieke;
    private  View llTeacherLayout;
    private PublicLiveCourseTwoEntity mEntity;
    private ShareDataManager shareDataManager = ShareDataManager.getInstance();


    public ChairCourseListItem(Context context, int from, String fromType) {
        mContext = context;
        this.from = from;
        radius = 4;
        this.fromType = fromType;
    }

    /**
     * Same as the other constructor, but also keeps a fragment so the launched screen receives it.
     */
    public ChairCourseListItem(Context context, Fragment fragment, int from, String fromType) {
        mContext = context;
        this.fragment = fragment;
        this.from = from;
        radius = 4;
        this.fromType = fromType;
    }

    @Override
    public int getLayoutResId() {
        // When counts are hidden, a layout variant without the count area is used; updateViews
        // also hides the count views under the same flag.
        if (PublicLiveConfig.HIDE_COUNT) {
            return R.layout.item_chair_course_view_nocount;
        }
        return R.layout.item_chair_course_view;
    }

    @Override
    public void initViews(final View root) {
        this.root = root;
        tvCourseName = (TextView) root.findViewById(R.id.tv_item_chair_coursename);
        tvScheduleTime = (TextView) root.findViewById(R.id.tv_mall_chair_course_time);
        civCourseTeacher = (ImageView) root.findViewById(R.id.civ_mall_chair_course_teacher);
        tvCourseTeacherName = (TextView) root.findViewById(R.id.tv_mall_chair_course_teacher);
        tvListenCount = (TextView) root.findViewById(R.id.tv_mall_chair_student_count);
        tvListenReserved = (TextView) root.findViewById(R.id.tv_mall_chair_student_count_reserved);
        // Both "reserved" labels start hidden; updateViews shows them only for courses whose
        // status is 2.
        tvListenReserved.setVisibility(View.GONE);
        rlChairView = root.findViewById(R.id.rl_mall_chair_view);
        rlChairXilieke = root.findViewById(R.id.tv_mall_chair_xilieke);
        rlChairTeacher = root.findViewById(R.id.rl_mall_chair_teacher);
        tvListenCountXilieke = (TextView) root.findViewById(R.id.tv_mall_chair_student_count_xilieke);
        tvListenReservedXilieke = (TextView) root.findViewById(R.id.tv_mall_chair_student_count_reserved_xilieke);
        tvListenReservedXilieke.setVisibility(View.GONE);
        llTeacherLayout = root.findViewById(R.id.ll_mall_chair_teacher);

    }

    /**
     * Switches the card between two modes. With true it shows the teacher row on the first
     * background. With false it hides the teacher row, shows the series tag view and swaps to the
     * second background.
     */
    public void setVisibilityOfLecturesSerices(boolean isVis) {
        if (isVis) {
            rlChairView.setBackgroundResource(R.drawable.bg_xesmall_cs_bg);
            rlChairTeacher.setVisibility(View.VISIBLE);
            rlChairXilieke.setVisibility(View.GONE);
        } else {
            rlChairView.setBackgroundResource(R.drawable.cs_bg_2);
            rlChairTeacher.setVisibility(View.GONE);
            rlChairXilieke.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateViews(PublicLiveCourseTwoEntity twoEntity, final int position, Object objectItem) {
        mEntity = twoEntity;
        ArrayList<PublicLiveCourseEntity> publicLiveCourseEntities = twoEntity.getPublicLiveCourseEntities();
        if(publicLiveCourseEntities!=null && publicLiveCourseEntities.size()>0){
        final PublicLiveCourseEntity publicLiveCourseEntity = publicLiveCourseEntities.get(0);
        // Sends the exposure event with the same map shape that the click event uses further down.
        XrsBury.showBury4id(mContext.getString(R.string.show_02_12_006),getCarBuryMap(publicLiveCourseEntity,position));
        tvCourseTeacherName.setText(publicLiveCourseEntity.getTeacherName());
        ImageLoader.with(mContext)
                .load(publicLiveCourseEntity.getTeacherHeadUrl())
                .error(R.drawable.ic_default_head_square)
                .placeHolder(R.drawable.ic_default_head_square)
                .into(civCourseTeacher);
        String fliterGrade = publicLiveCourseEntity.getFliterGrade();
        String fliterSubject = publicLiveCourseEntity.getFliterSubject();
        if(XesStringUtils.isEmpty(fliterGrade)){
            tvScheduleTime.setText(FLITE_SUBJECT+" | "+ FLITE_GRADE +" "+publicLiveCourseEntity.getScheduleTime());
        }else {
            tvScheduleTime.setText(fliterSubject+" | "+fliterGrade+" "+publicLiveCourseEntity.getScheduleTime());
        }
        tvScheduleTime.setText(publicLiveCourseEntity.getScheduleTime());
        // These resets, and the teacher-mode call just below, undo changes that an earlier
        // updateViews call on the same views may have made, such as hidden teacher rows or visible
        // reserved labels.
        tvListenReserved.setVisibility(View.GONE);
        tvListenReservedXilieke.setVisibility(View.GONE);

        setVisibilityOfLecturesSerices(true);
        StringBuilder valueAppend = new StringBuilder();
        // Builds the caption as a number followed by a verb phrase. Type "1" always uses the live
        // count. For example, liveNum 120 gives "120人已学完".
        if ("1".equals(publicLiveCourseEntity.getLiveType())) {
            valueAppend.append(publicLiveCourseEntity.getLiveNum()).append("人");
            valueAppend.append("已学完");
            boolean hasSeries = "1".equals(publicLiveCourseEntity.getIsBelongToSeries());
            setSeriesCourseName(root,hasSeries,publicLiveCourseEntity.getCourseName());
        } else if ("2".equals(publicLiveCourseEntity.getLiveType())) {//系列课
            // For type "2", status 5 uses the live count. Any other status uses the reservation
            // count. For example, reservationNum 30 with status 2 gives "30人已预约" and also reveals
            // both reserved labels.
            if (publicLiveCourseEntity.getStatus() == 5) {
                valueAppend.append(publicLiveCourseEntity.getLiveNum()).append("人");
                valueAppend.append("已学完");
            } else {
                valueAppend.append(publicLiveCourseEntity.getReservationNum()).append("人");
                valueAppend.append("已预约");
                if (publicLiveCourseEntity.getStatus() == 2) {//未开始
                    tvListenReservedXilieke.setVisibility(View.VISIBLE);
                    tvListenReserved.setVisibility(View.VISIBLE);
                }
            }
            // Type "2" always gets the series badge, whatever getIsBelongToSeries returns.
            boolean hasSeries = true;
            setSeriesCourseName(root,hasSeries,publicLiveCourseEntity.getCourseName());

            // 隐藏老师
            setVisibilityOfLecturesSerices(false);
        } else {
            // Every other live type takes the badge from getIsBelongToSeries. The caption then
            // depends on status: 3 uses the live count with "正在观看", 4 uses the live count with
            // "已学完", and any other status uses the reservation count.
            boolean hasSeries = "1".equals(publicLiveCourseEntity.getIsBelongToSeries());
            setSeriesCourseName(root,hasSeries,publicLiveCourseEntity.getCourseName());
            if (publicLiveCourseEntity.getStatus() == 3) {
                valueAppend.append(publicLiveCourseEntity.getLiveNum()).append("人");
                valueAppend.append("正在观看");
            } else if (publicLiveCourseEntity.getStatus() == 4) {
                valueAppend.append(publicLiveCourseEntity.getLiveNum()).append("人");
                valueAppend.append("已学完");
            } else {
                valueAppend.append(publicLiveCourseEntity.getReservationNum()).append("人");
                valueAppend.append("已预约");
                if (publicLiveCourseEntity.getStatus() == 2) {//未开始
                    tvListenReserved.setVisibility(View.VISIBLE);
                    tvListenReservedXilieke.setVisibility(View.VISIBLE);
                }
            }
        }
        // The same caption goes into both count views, because only one of the two rows is
        // visible, depending on teacher or series mode.
        tvListenCount.setText(valueAppend.toString());
        tvListenCountXilieke.setText(valueAppend.toString());
        if (PublicLiveConfig.HIDE_COUNT) {
            tvListenCount.setVisibility(View.GONE);
            tvListenCountXilieke.setVisibility(View.GONE);
        }
        // The listener is set here rather than in bindListener, because it needs the course and
        // position for this bind. Each call replaces the previous listener.
        root.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View view) {
                // Which event logging runs depends on fromType. "publicfragment" logs an agent
                // event plus a click event, "studycenter" logs only an agent event, and any other
                // value logs neither.
                if ("publicfragment".equals(fromType)) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.publiclive_1010005), publicLiveCourseEntity.getCourseId(), position,
                            publicLiveCourseEntity.getLiveType());
                    XrsBury.clickBury4id(mContext.getString(R.string.click_02_12_006), getCarBuryMap(publicLiveCourseEntity, position));
                } else if ("studycenter".equals(fromType)) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getString(R.string.studycenter_11012004), publicLiveCourseEntity.getCourseId(), position);
                }
                publicLiveCourseEntity.getCourseName();
                publicLiveCourseEntity.getScheduleTime();
                int status = publicLiveCourseEntity.getStatus();
                String courseId = publicLiveCourseEntity.getCourseId();
                publicLiveCourseEntity.getInstructions();
                publicLiveCourseEntity.getTeacherId();
                publicLiveCourseEntity.getLiveNum();
                String reservnum = publicLiveCourseEntity.getReservationNum();
                // Type "2" opens the series reservation screen and every other type opens the
                // detail screen. Both casts require mContext to be an Activity, or a
                // ClassCastException is thrown here.
                if ("2".equals(publicLiveCourseEntity.getLiveType())) {
                    publicLiveCourseEntity.getBigImageUrl();
                    publicLiveCourseEntity.getActiveUrl();
                    PublicLiveSeriesReserveActivity.intentTo((Activity) mContext, fragment, from, publicLiveCourseEntity);
                } else {
                    publicLiveCourseEntity.getBigImageUrl();
                    publicLiveCourseEntity.getGotoClassTime();
                    publicLiveCourseEntity.getIsBelongToSeries();
                    publicLiveCourseEntity.getSeriesId();
                    publicLiveCourseEntity.getStudyreportUrl();
                    publicLiveCourseEntity.getIsNeedLogin();
                    publicLiveCourseEntity.getOfficialAccount();
                    PublicLiveDetailActivity.intentTo((Activity) mContext, fragment, from, publicLiveCourseEntity);
                }

                String tempUmsAgentId = mContext.getResources().getString(R.string.publiclive_1803010);
                // This event is logged on every click, whatever fromType is. It uses the status,
                // course id and reservation number read before navigation, plus the stored grade
                // and the user's grade code.
                UmsAgentManager.umsAgentCustomerBusiness(mContext, tempUmsAgentId, courseId, publicLiveCourseEntity.getIsBelongToSeries(), reservnum, status, position, getUserGradeId(), UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                // Reports the click to the Sensors auto-track SDK, which pairs with the
                // @SensorsDataInstrumented annotation on this method.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        }
    }


    /**
     * Reads a stored grade selection with "" as the default. It also returns "" when the
     * share-data manager was null at construction.
     */
    private String getUserGradeId() {
        if (shareDataManager != null) {
            return shareDataManager.getString("course_select_grade_sift_select_name", "", 1);
        }
        return "";
    }

    @Override
    public void bindListener() {

    }

    /**
     * 标记是否有系列课
     *
     * @param itemView   当前ITEM对应的View
     * @param hasSeries  是否为系列课
     * @param courseName 课程名称
     */
    private void setSeriesCourseName(View itemView, boolean hasSeries, String courseName) {
        // Builds the title text. When the course is part of a series, a badge image is placed
        // before the name.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // 是否有系列课
        if (hasSeries) {
            Drawable drawable = BusinessUtils.createDrawable("系列课");
            VericalImageSpan imageSpan = new VericalImageSpan(drawable);
            // "lv " is placeholder text. The image span covers indexes 0 to 2, so "lv" is drawn as
            // the badge, and the trailing space separates it from the name. For example, name
            // "Math" gives [badge] Math.
            SpannableString spannableString = new SpannableString("lv ");
            spannableString.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }
        // 添加课程名称
        ssb.append(courseName);
        tvCourseName.setText(ssb);
    }



    /**
     * Builds the analytics fields shared by the exposure and click events. The list position
     * becomes order_id. A null reservation number turns into the text "null" through
     * String.valueOf.
     */
    private Map getCarBuryMap(PublicLiveCourseEntity publicLiveCourseEntity, int  position){
        Map<String,String> map = new HashMap<>();
        map.put("cur_grade_id",getHomePageInitGradleId());
        map.put("lecture_id",publicLiveCourseEntity.getCourseId());
        map.put("lecture_status",String.valueOf(publicLiveCourseEntity.getStatus()));
        map.put("order_id",String.valueOf(position));
        map.put("reserve_cmt",String.valueOf(publicLiveCourseEntity.getReservationNum()));
        map.put("series_id",String.valueOf(publicLiveCourseEntity.getSeriesId()));
        return  map;
    }

    /**
     * Uses the logged-in user's grade code only when ShareDataManager has no instance. Otherwise
     * it uses the grade currently selected in XesGradeUtils.
     */
    public static String getHomePageInitGradleId() {
        if (ShareDataManager.getInstance() == null) {
            return UserBll.getInstance().getMyUserInfoEntity().getGradeCode();
        }
        return XesGradeUtils.getSelectGradeId();
    }

}
