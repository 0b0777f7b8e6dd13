/*
 * Shows a tappable add-on purchase entry on a course detail page and starts the add-on flow when
 * it is tapped. setCourseDetailEntity must be called first. It stores the course detail and hides
 * the whole widget when there is no repurchase data; otherwise it fills the icon and a tips line
 * and records an exposure event. A tap reads that same stored detail. A repurchase whose check
 * flag is 0 opens a rule dialog instead. Any other value puts the repurchase, a list-item entity
 * built from the detail, and the detail itself into an intent for CourseAdditionalActivity, then
 * records a click event.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.RepurchaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseAdditionalActivity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.ui.dialog.ConfirmAlertDialog;
import com.evrirex.ui.entity.coursecard.ActivitiesEntity;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页 加购
 */

public class AdditionalItemView extends LinearLayout {
    /**
     * Logs only which branch starts the add-on activity.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("AdditionalItemView");

    /**
     * The context passed to the constructor; it inflates the layout, loads the icon, builds the
     * dialog and starts activities, and the click handler casts it to Activity.
     */
    private final Context content;
    private View view;
    private TextView tvAdditionalName;
    private TextView tvAdditionalTips;
    private TextView tvAdditionalNew;

    /**
     * Set only by setCourseDetailEntity and read by the click handler and createIntentParame. A
     * tap before that call makes the handler throw inside its try block, where the exception is
     * reported and swallowed.
     */
    private CourseDetailEntity mCourseDetailEntity;
    private ImageView ivAdditionalIcon;

    public AdditionalItemView(Context context) {
        this(context, null);
    }

    public AdditionalItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdditionalItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.content = context;
        initViews();
    }

    private void initViews() {
        // With a non-null root and attachToRoot true, inflate returns this view itself. Visibility
        // changes on view therefore hide or show the whole widget, and the lookups below search
        // the inflated children.
        view = LayoutInflater.from(content).inflate(R.layout.layout_additional_view, this, true);
        tvAdditionalName = view.findViewById(R.id.wv_xesmall_detail_additional_name);
        tvAdditionalTips = view.findViewById(R.id.wv_xesmall_detail_additional_tips);
        tvAdditionalNew = view.findViewById(R.id.wv_xesmall_detail_additional_new);
        ivAdditionalIcon = view.findViewById(R.id.iv_additional_icon);

        // The work happens in onLoginClick, the callback that the LoginClickListener base class
        // supplies, not in onClick.
        view.setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
            @Override
            public void onLoginClick(View v) {
                try {
                    final RepurchaseEntity repurchase = mCourseDetailEntity.getRepurchase();
                    if (repurchase == null) {
                        return;
                    }
                    // A check flag of 0 shows the repurchase reason in a dialog and starts no
                    // activity; every other value continues to the purchase flow.
                    if (repurchase.getIsCheck() == 0) {
                        showDialog(repurchase.getReason());
                        return;
                    }
                    // Null only when no course detail is stored.
                    CourseListItemEntity listItemEntity = createIntentParame();
                    if (listItemEntity == null) {
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // These three extra keys are what the started activity receives, so renaming
                    // one here changes what it can read. The detail goes in as a Parcelable and
                    // the other two as Serializable.
                    bundle.putSerializable("repurchase", repurchase);
                    bundle.putSerializable("additional", listItemEntity);
                    bundle.putParcelable("courseDetails", mCourseDetailEntity);
                    intent.putExtras(bundle);
                    intent.setClass(content, CourseAdditionalActivity.class);
                    Activity activity = (Activity) content;
                    if (activity != null) {
                        LOGGER.d("activity != null");
                        // Request code 16 is the value the hosting activity sees in
                        // onActivityResult for this launch.
                        activity.startActivityForResult(intent, 16);
                    } else {
                        LOGGER.d("activity == null");
                        content.startActivity(intent);
                    }

                    // The click event is recorded only after the start call returns without
                    // throwing, and it uses the same repurchase that was sent in the intent.
                    XrsBury.clickBury(getResources().getString(R.string.course_click_10_03_033)
                            , mCourseDetailEntity.getGradeId()
                            , mCourseDetailEntity.getSubjectId()
                            , mCourseDetailEntity.getCourseID()
                            , repurchase.getPromotionId()
                            , repurchase.getDiscountPrice());
                } catch (Exception e) {
                    // Any exception in the click path is sent to the analytics exception reporter
                    // instead of escaping the tap, for example from a missing detail or from a
                    // context that is not an Activity.
                    if (content != null) {
                        UmsAgentManager.umsAgentException(content, e);
                    }
                }

            }
        });

    }

    /**
     * Binds a new course detail. A null detail or a null repurchase sets the whole widget to GONE,
     * and the early returns skip the exposure event. That event therefore fires once per call, and
     * only for details that carry repurchase data.
     */
    public void setCourseDetailEntity(CourseDetailEntity courseDetailEntity) {
        mCourseDetailEntity = courseDetailEntity;
        if (null == mCourseDetailEntity) {
            view.setVisibility(GONE);
            return;
        }
        final RepurchaseEntity repurchase = mCourseDetailEntity.getRepurchase();
        if (repurchase == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        String title = repurchase.getTitle();
        // The title is still set, but its text view is hidden right after and the remote title
        // icon is shown in its place.
        tvAdditionalName.setText(TextUtils.isEmpty(title) ? "" : title);
        tvAdditionalName.setVisibility(GONE);
        ivAdditionalIcon.setVisibility(VISIBLE);
        // The bundled drawable covers both the loading state and a failed load.
        ImageLoader.with(content).load(repurchase.getTitleIcon()).placeHolder(R.drawable.xesmall_huangou_icon).error(R.drawable.xesmall_huangou_icon).into(ivAdditionalIcon);
        String description = repurchase.getDescription();
        // Cleared first because the tips below are built with append, so a second call would
        // otherwise add to the earlier text.
        tvAdditionalTips.setText("");
        if (!TextUtils.isEmpty(description)) {
            SpannableString tipsSpan = new SpannableString(description);
            // Only the description is colored, and the span's exclusive end keeps text appended
            // later outside it. For description "Save 20" and separation "Ends today" the line
            // reads "Save 20,Ends today", with only "Save 20" red.
            tipsSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(content, R.color.COLOR_F13232)),
                    0, description.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAdditionalTips.append(tipsSpan);
        }
        String separation = repurchase.getSeparation();
        if (!TextUtils.isEmpty(separation)) {
            // The comma is added only when a description came first, so a separation on its own
            // appears without a leading comma.
            if (!TextUtils.isEmpty(tvAdditionalTips.getText())) {
                tvAdditionalTips.append(",");
            }
            tvAdditionalTips.append(separation);
        }

        // The numeric business course type becomes a string so CourseTypeConvert can map it to the
        // type name sent with the exposure event.
        String bizCourseType = mCourseDetailEntity != null ? mCourseDetailEntity.getBizCourseType() + "" : "";
        String courseTypeNameByCourseType = CourseTypeConvert.getCourseTypeNameByCourseType(bizCourseType);
        XrsBury.showBury(content.getResources().getString(R.string.course_show_10_03_032)
                , mCourseDetailEntity.getCourseID()
                , repurchase.getPromotionId(), repurchase.getDiscountPrice(), courseTypeNameByCourseType);
    }


    /**
     * 通过课程详情页数据，组装列表item数据，用于传值到确认订单页面
     */
    private CourseListItemEntity createIntentParame() {

        // Copies only the fields below into a new CourseListItemEntity; any field without data
        // keeps the entity's default. Returns null only when no detail is stored.
        if (mCourseDetailEntity == null) {
            return null;
        }
        CourseListItemEntity listItemEntity = new CourseListItemEntity();
        listItemEntity.setCourseId(mCourseDetailEntity.getCourseID());
        listItemEntity.setCourseName(mCourseDetailEntity.getCourseName());

        //① 难度
        OrderFilterItemEntity difficulty = new OrderFilterItemEntity();
        int difficulityName = mCourseDetailEntity.getCourseDifficulity();
        //使用Alias 字段来保存难度名称
        difficulty.setAlias(difficulityName);
        listItemEntity.setDifficulty(difficulty);
        listItemEntity.setSchoolTimeName(mCourseDetailEntity.getLiveShowTime());
        //  二级标题
        listItemEntity.setSubName(mCourseDetailEntity.getSecondTitle());
        List<OrderFilterItemEntity> listSubjectName = new ArrayList<>();
        OrderFilterItemEntity subject = new OrderFilterItemEntity();
        // The subject id is stored as text. The subject and grade lists each hold exactly one
        // entry, and the grade entry carries only its id, no name.
        subject.setId(String.valueOf(mCourseDetailEntity.getSubjectId()));
        subject.setName(mCourseDetailEntity.getSubjectName());
        listSubjectName.add(subject);
        listItemEntity.setSubjects(listSubjectName);
        List<OrderFilterItemEntity> listGradeName = new ArrayList<>();
        OrderFilterItemEntity grade = new OrderFilterItemEntity();
        grade.setId(mCourseDetailEntity.getGradeId());
        listGradeName.add(grade);
        listItemEntity.setGrades(listGradeName);

        //① 中教
        ArrayList<CourseMallTeacherEntity> lstMainTeacher = mCourseDetailEntity.getLstMainTeacher();
        // Only the first main teacher is looked at, and only when its type is 1. Any other type
        // leaves the Chinese-teacher list unset instead of searching later entries.
        if (null != lstMainTeacher && lstMainTeacher.size() > 0) {
            CourseMallTeacherEntity courseMallTeacherEntity = lstMainTeacher.get(0);
            if (courseMallTeacherEntity.getType() == 1) {//中教教师是1
                TeacherEntity classTearch = new TeacherEntity();
                classTearch.setId(courseMallTeacherEntity.getTeacherId());
                classTearch.setName(courseMallTeacherEntity.getName());
                classTearch.setTypeName(courseMallTeacherEntity.getTypeName());
                // Each mapped teacher gets a one-element avatar list holding its single teacher
                // image.
                ArrayList<String> avatars = new ArrayList<>();
                avatars.add(courseMallTeacherEntity.getTeacherImg());
                classTearch.setAvatars(avatars);
                ArrayList<TeacherEntity> chineseTeacher = new ArrayList<>();
                chineseTeacher.add(classTearch);
                listItemEntity.setChineseTeacher(chineseTeacher);
            }
        }

        //② 外教老师列表
        ArrayList<CourseMallTeacherEntity> lstForeignTeacher = mCourseDetailEntity.getLstForeignTeacher();
        if (null != lstForeignTeacher && lstForeignTeacher.size() > 0) {
            // The first foreign teacher is copied without any type check.
            CourseMallTeacherEntity courseMallTeacherEntity = lstForeignTeacher.get(0);
            {
                TeacherEntity foreignTearch = new TeacherEntity();
                foreignTearch.setId(courseMallTeacherEntity.getTeacherId());
                foreignTearch.setName(courseMallTeacherEntity.getName());
                foreignTearch.setTypeName(courseMallTeacherEntity.getTypeName());
                ArrayList<String> avatars = new ArrayList<>();
                avatars.add(courseMallTeacherEntity.getTeacherImg());
                foreignTearch.setAvatars(avatars);
                ArrayList<TeacherEntity> foreignTeacher = new ArrayList<>();
                foreignTeacher.add(foreignTearch);
                listItemEntity.setForeignTeacher(foreignTeacher);
            }
        }

        // 班级信息（剩余名额、辅导老师）
        ClassInfo classInfo = new ClassInfo();
        // Class id, remaining seats and the counselor flag are always copied. The counselor itself
        // comes only from the first coach teacher, and only when that list has entries.
        classInfo.setId(mCourseDetailEntity.getClassID());
        classInfo.setLeftNum(mCourseDetailEntity.getRemainPeople());
        classInfo.setShowCounselorTeacher(mCourseDetailEntity.getShowCounselorTeacher());
        ArrayList<CourseMallTeacherEntity> lstCoachTeacher = mCourseDetailEntity.getLstCoachTeacher();
        if (null != lstCoachTeacher && lstCoachTeacher.size() > 0) {
            CourseMallTeacherEntity courseMallTeacherEntity = lstCoachTeacher.get(0);
            TeacherEntity classTearch = new TeacherEntity();
            classTearch.setId(courseMallTeacherEntity.getTeacherId());
            classTearch.setName(courseMallTeacherEntity.getName());
            classTearch.setTypeName(courseMallTeacherEntity.getTypeName());
            ArrayList<String> avatars = new ArrayList<>();
            avatars.add(courseMallTeacherEntity.getTeacherImg());
            classTearch.setAvatars(avatars);
            classInfo.setCounselor(classTearch);

        }
        listItemEntity.setClassInfo(classInfo);

        // 旗舰班
        listItemEntity.setExcTeacherCourse(mCourseDetailEntity.getExcTeacherCourse());
        //② 课程信息（共12讲）
        SyllabusNumEntity syllabusNum = new SyllabusNumEntity();
        // The count is stored between a prefix and a suffix; a syllabus count of 12 gives prefix
        // "共", count "12" and suffix "讲".
        syllabusNum.setPrefix("共");
        syllabusNum.setSuffix("讲");
        mCourseDetailEntity.getCourseType();
        syllabusNum.setCount(String.valueOf(mCourseDetailEntity.getSyllabusCount()));

        listItemEntity.setSyllabusNum(syllabusNum);

        // 价格
        CourseDetailEntity.PriceEntity priceEntity = mCourseDetailEntity.getPriceEntity();
        // Without a price entity, neither price nor total price is set. Otherwise both prices are
        // stored as their String.valueOf text, and total price takes the same resale value.
        if (null != priceEntity) {
            PriceEntity price = new PriceEntity();
            price.setOriginPrice(String.valueOf(priceEntity.getOriginalPrice()));
            price.setResale(String.valueOf(priceEntity.getResale()));
            listItemEntity.setPrice(price);
            // 总价取售价
            listItemEntity.setTotalPrice(String.valueOf(priceEntity.getResale()));
        }
        // 活动信息（2元抢购，小班直播）
        List<CourseDetailEntity.ActivityEntity> activityEntities = mCourseDetailEntity.getActivityEntities();
        if (null != activityEntities && activityEntities.size() > 0) {
            ArrayList<ActivitiesEntity.ActivityEntity> listActivity = new ArrayList<>();
            // 遍历集合，生成数据结构
            for (int i = 0; i < activityEntities.size(); i++) {
                CourseDetailEntity.ActivityEntity activity = activityEntities.get(i);
                // Null activities are skipped. If every entry was null, listActivity stays empty
                // and no activities object is attached.
                if (activity != null) {
                    ActivitiesEntity.ActivityEntity activityEntity = new ActivitiesEntity.ActivityEntity();
                    activityEntity.setName(activity.getName());
                    activityEntity.setContent(activity.getContent());
                    activityEntity.setHighlight(activity.isHighlight());
                    listActivity.add(activityEntity);
                }

            }
            if (listActivity.size() > 0) {
                ActivitiesEntity activities = new ActivitiesEntity();
                activities.setList(listActivity);
                listItemEntity.setActivities(activities);
            }
        }

        return listItemEntity;
    }

    /**
     * A null reason shows nothing. The dialog uses the reason's title and content as its text and
     * its description as the verify button label.
     */
    private void showDialog(final RepurchaseEntity.ReasonEntity reason) {
        if (reason == null) {
            return;
        }
        ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(content, null, false, 4);
        confirmDialog.initInfo(reason.getTitle(), reason.getContent());
        confirmDialog.setVerifyShowText(reason.getDescription());
        confirmDialog.setVerifyBtnListener(new OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                //点击 查看规则
                String url = reason.getUrl();
                // The browser module opens only for a non-empty rule URL, while the click is
                // tracked either way.
                if (!TextUtils.isEmpty(url)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    EvriRexRouter.startModule(content, "/module/Browser", bundle);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmDialog.showDialog();
    }
}
