/*
 * Renders the introduction-list row whose construct type is 6 as a promoted add-on course card,
 * and on tap opens CourseAdditionalActivity with a cart-style course entity. initView stores the
 * row's views in fields, and convert then fills them through setDesc, so initView must run for a
 * holder before convert reads those fields. The LoginClickListener's onLoginClick path calls
 * createIntentParame to map the RepurchaseCourseEntity into a CourseListItemEntity, and sends it
 * with the source entity and the course details. Show and click tracking both get their extra
 * parameters from getExtraBuryParams.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.RepurchaseCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.list.activity.CourseAdditionalActivity;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.ClassInfo;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.OrderFilterItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.SyllabusNumEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepurchaseItem extends CourseInstructBaseItem {
    private Context mContext;
    /**
     * Set by initView and read by setDesc, so they always point at the views of the holder that
     * initView saw last.
     */
    private TextView tvAdditionalName, tvAdditionalTips, tvAdditionalNew;
    private ImageView ivAdditionalIcon;
    /**
     * Passed in once at construction and attached unchanged as the "courseDetails" extra on every
     * tap.
     */
    private CourseDetailMallEntity mCourseDetailMallEntity;

    public RepurchaseItem(Context mContext, CourseDetailMallEntity courseDetails) {
        this.mContext = mContext;
        this.mCourseDetailMallEntity = courseDetails;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.controller_course_detail_repurchase;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Only entities with construct type 6 use this item; ServiceItem in the same package
        // matches type 9.
        return item.getConstructType() == 6;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvAdditionalName = holder.getConvertView().findViewById(R.id.wv_xesmall_detail_additional_name);
        tvAdditionalTips = holder.getConvertView().findViewById(R.id.wv_xesmall_detail_additional_tips);
        tvAdditionalNew = holder.getConvertView().findViewById(R.id.wv_xesmall_detail_additional_new);
        ivAdditionalIcon = holder.getConvertView().findViewById(R.id.iv_additional_icon);
    }

    @Override
    public void convert(ViewHolder holder, IntroductionItemBaseEntity item, int position) {
        // An entity of any other type leaves the row as it was: no text, no click listener and no
        // show event.
        if (item instanceof RepurchaseCourseEntity) {
            final RepurchaseCourseEntity repurchaseCourseEntity = (RepurchaseCourseEntity) item;
            setDesc(repurchaseCourseEntity);
            // onLoginClick does the navigation and records the click, while onUnLoginReceive
            // defers to the parent handler and only records the click.
            holder.getConvertView().setOnClickListener(new LoginClickListener(AppConfig.START_LOGIN_REG) {
                @Override
                public void onLoginClick(View v) {
                    try {
                        CourseListItemEntity additional = createIntentParame(repurchaseCourseEntity);
                        if (additional == null) {
                            return;
                        }

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // The original entity, the converted card and the page's course details
                        // travel together as Serializable extras under fixed keys.
                        bundle.putSerializable("repurchase", repurchaseCourseEntity);
                        bundle.putSerializable("additional", additional);
                        bundle.putSerializable("courseDetails", mCourseDetailMallEntity);
                        intent.putExtras(bundle);
                        intent.setClass(mContext, CourseAdditionalActivity.class);
                        Activity activity = (Activity) mContext;
                        if (activity != null) {
                            // Request code 16 is what the launching activity receives back in its
                            // result callback for this screen.
                            activity.startActivityForResult(intent, 16);
                        } else {
                            mContext.startActivity(intent);
                        }

                        // The click is recorded only after the launch call; if any earlier step
                        // throws, the empty catch ends the handler and this call is skipped.
                        buryInstructItemClick(repurchaseCourseEntity);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onUnLoginReceive(View v) {
                    super.onUnLoginReceive(v);
                    // A tap that takes the other path still counts as a click for tracking, even
                    // though no screen is opened here.
                    buryInstructItemClick(repurchaseCourseEntity);
                }
            });
            // Runs on every convert, so each rebind of the same row records another show event.
            buryInstructItemShow(repurchaseCourseEntity);
        }
    }

    @Override
    protected Map<String, Object> getExtraShowBuryParams(IntroductionItemBaseEntity table) {
        // Show and click events share one builder, so both carry the same two extra keys.
        return getExtraBuryParams(table);
    }

    /**
     * For a RepurchaseCourseEntity, builds a new map with the sale price under "promot_price" and
     * the promotion id under "promotion_id". Any other entity type gets null instead of an empty
     * map.
     */
    private Map<String, Object> getExtraBuryParams(IntroductionItemBaseEntity table) {
        if (table instanceof RepurchaseCourseEntity) {
            RepurchaseCourseEntity table1 = (RepurchaseCourseEntity) table;
            Map<String, Object> params = new HashMap<>();
            params.put("promot_price", table1.getSalePrice());
            params.put("promotion_id", table1.getPromotionId());
            return params;
        } else {
            return null;
        }
    }

    @Override
    protected Map<String, Object> getExtraClickBuryParams(IntroductionItemBaseEntity table) {
        return getExtraBuryParams(table);
    }

    /**
     * 设置描述
     */
    private void setDesc(RepurchaseCourseEntity table) {
        // The same drawable serves as placeholder and as error fallback, so the icon slot never
        // stays blank while loading or after a failed load.
        ImageLoader.with(mContext).load(table.getTitleIcon()).
                placeHolder(R.drawable.xesmall_huangou_icon).error(R.drawable.xesmall_huangou_icon).into(ivAdditionalIcon);
        String repurchaseDes = table.getRepurchaseDes();
        // The text is built with append, so it must be cleared first; otherwise a reused row would
        // keep the previous entity's text.
        tvAdditionalTips.setText("");
        if (!TextUtils.isEmpty(repurchaseDes)) {
            SpannableString spannableString = new SpannableString(repurchaseDes);
            // Colours the whole description with R.color.COLOR_F13232. The separation text
            // appended later stays outside the span because of the span flag.
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.COLOR_F13232)), 0, repurchaseDes.length()
                    , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvAdditionalTips.append(spannableString);
        }
        String separation = table.getSeparation();
        if (!TextUtils.isEmpty(separation)) {
            // Adds the comma only when a description was written. For example, description "A"
            // with separation "B" gives "A,B", and an empty description gives just "B".
            if (!TextUtils.isEmpty(tvAdditionalTips.getText())) {
                tvAdditionalTips.append(",");
            }
            tvAdditionalTips.append(separation);
        }
        // Set directly with no empty check, unlike the tips line.
        tvAdditionalNew.setText(table.getExtra());
    }

    /**
     * 还购封装购物车对象
     */
    public CourseListItemEntity createIntentParame(RepurchaseCourseEntity repurchaseCourseEntity) {
        if (repurchaseCourseEntity == null) {
            return null;
        }
        CourseListItemEntity additional = new CourseListItemEntity();
        additional.setCourseId(repurchaseCourseEntity.getCourseId());
        additional.setCourseName(repurchaseCourseEntity.getCourseName());
        OrderFilterItemEntity orderFilterItemEntity = new OrderFilterItemEntity();
        // Only the alias of a new filter entity carries the difficulty code.
        orderFilterItemEntity.setAlias(repurchaseCourseEntity.getDifficultyCode());
        additional.setDifficulty(orderFilterItemEntity);
        additional.setSchoolTimeName(repurchaseCourseEntity.getCourseDate());
        List<OrderFilterItemEntity> subjects = new ArrayList<OrderFilterItemEntity>();
        OrderFilterItemEntity orderFilterItemEntity1 = new OrderFilterItemEntity();
        // The numeric subject id is stored as text, giving a one-element subjects list with id and
        // name.
        orderFilterItemEntity1.setId(String.valueOf(repurchaseCourseEntity.getSubjectId()));
        orderFilterItemEntity1.setName(repurchaseCourseEntity.getSubjectName());
        subjects.add(orderFilterItemEntity1);
        additional.setSubjects(subjects);

        List<OrderFilterItemEntity> grades = new ArrayList<OrderFilterItemEntity>();
        OrderFilterItemEntity orderFilterItemEntity2 = new OrderFilterItemEntity();
        // The grade entry carries only its id; no name is set.
        orderFilterItemEntity2.setId(repurchaseCourseEntity.getGradeId());
        grades.add(orderFilterItemEntity2);
        additional.setGrades(grades);

        // 中方老师
        List<RepurchaseCourseEntity.TeacherInfoEntity> chineseTeacher =
                repurchaseCourseEntity.getChineseTeacher();
        if (chineseTeacher != null && chineseTeacher.size() > 0) {
            RepurchaseCourseEntity.TeacherInfoEntity teacherInfoEntity = chineseTeacher.get(0);
            // Uses the first Chinese teacher only when its type is 1. If the first entry has
            // another type, no Chinese teacher is set, even when later entries have type 1.
            if (teacherInfoEntity.getType() == 1) { // 中方教师
                TeacherEntity teacherEntity = new TeacherEntity();
                teacherEntity.setId(teacherInfoEntity.getId());
                teacherEntity.setName(teacherInfoEntity.getName());
                teacherEntity.setTypeName(teacherInfoEntity.getTypeName());
                if (XesEmptyUtils.isNotEmpty(teacherInfoEntity.getAvatars())) {
                    ArrayList<String> avatars = new ArrayList<String>();
                    // Avatars go into a new ArrayList, so the card's list is a separate list
                    // object from the source entity's list.
                    avatars.addAll(teacherInfoEntity.getAvatars());
                    teacherEntity.setAvatars(avatars);
                }
                ArrayList<TeacherEntity> chineseTeachers = new ArrayList<TeacherEntity>();
                chineseTeachers.add(teacherEntity);
                additional.setChineseTeacher(chineseTeachers);
            }
        }

        // 外方老师
        List<RepurchaseCourseEntity.TeacherInfoEntity> foreignTeacher =
                repurchaseCourseEntity.getForeignTeacher();
        if (foreignTeacher != null && foreignTeacher.size() > 0) {
            // Unlike the Chinese teacher, the first foreign teacher is used without any type
            // check.
            RepurchaseCourseEntity.TeacherInfoEntity teacherInfoEntity = foreignTeacher.get(0);
            TeacherEntity teacherEntity = new TeacherEntity();
            teacherEntity.setId(teacherInfoEntity.getId());
            teacherEntity.setName(teacherInfoEntity.getName());
            teacherEntity.setTypeName(teacherInfoEntity.getTypeName());
            if (XesEmptyUtils.isNotEmpty(teacherInfoEntity.getAvatars())) {
                ArrayList<String> avatars = new ArrayList<String>();
                avatars.addAll(teacherInfoEntity.getAvatars());
                teacherEntity.setAvatars(avatars);
            }
            ArrayList<TeacherEntity> teachers = new ArrayList<TeacherEntity>();
            teachers.add(teacherEntity);
            additional.setForeignTeacher(teachers);
        }

        // 班级信息
        ClassInfo classInfo = new ClassInfo();
        classInfo.setId(repurchaseCourseEntity.getClassId());
        // The left count is the remaining-number description text as supplied, not a computed
        // number.
        classInfo.setLeftNum(repurchaseCourseEntity.getCourseRemainNumberDes());
        List<RepurchaseCourseEntity.TeacherInfoEntity> counselor = repurchaseCourseEntity.getCounselor();
        if (counselor != null && counselor.size() > 0) {
            RepurchaseCourseEntity.TeacherInfoEntity teacherInfoEntity = counselor.get(0);
            TeacherEntity teacherEntity = new TeacherEntity();
            teacherEntity.setId(teacherInfoEntity.getId());
            teacherEntity.setName(teacherInfoEntity.getName());
            teacherEntity.setTypeName(teacherInfoEntity.getTypeName());
            if (XesEmptyUtils.isNotEmpty(teacherInfoEntity.getAvatars())) {
                ArrayList<String> avatars = new ArrayList<String>();
                avatars.addAll(teacherInfoEntity.getAvatars());
                teacherEntity.setAvatars(avatars);
            }
            // The counselor is attached to the class info, not directly to the card.
            classInfo.setCounselor(teacherEntity);
        }
        additional.setClassInfo(classInfo);
        additional.setExcTeacherCourse(repurchaseCourseEntity.getExcTeacherCourse());
        SyllabusNumEntity syllabusNumEntity = new SyllabusNumEntity();
        // Only the prefix and suffix are set; no syllabus count is filled in here.
        syllabusNumEntity.setPrefix("共");
        syllabusNumEntity.setSuffix("讲");
        repurchaseCourseEntity.getCourseType();
        additional.setSyllabusNum(syllabusNumEntity);
        PriceEntity priceEntity = new PriceEntity();
        priceEntity.setOriginPrice(repurchaseCourseEntity.getOriginalPrice());
        // The sale price fills both the resale price and the total price, so the card's total
        // equals one course's sale price.
        priceEntity.setResale(repurchaseCourseEntity.getSalePrice());
        additional.setPrice(priceEntity);
        additional.setTotalPrice(repurchaseCourseEntity.getSalePrice());
        return additional;
    }

}
