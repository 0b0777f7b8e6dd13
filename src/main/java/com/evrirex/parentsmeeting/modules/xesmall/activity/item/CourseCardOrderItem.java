/*
 * Binds one course card in an order list. updateViews stores the entity in mallEntity, then fills
 * the time-conflict notice, price, time line and teacher summary itself. It then calls
 * setGiftInfo, setCourseName and setPromotionGroup, which read mallEntity or the passed entity.
 * Gift rows, promotion tags, the label badge and total sections come only from
 * OrderConfirmCourseEntity, so for any other CourseMallEntity the gift and promotion views keep
 * whatever the previous bind left. initViews must run before updateViews because every view field
 * is assigned there, and the gift row's click listener is attached during each bind while
 * bindListener stays empty.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseCardNewWelfarePager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderConfirmCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.ArrayList;
import java.util.List;

public class CourseCardOrderItem implements AdapterItemInterface<CourseMallEntity> {
    /**
     * Holds the entity of the latest bind; setGiftInfo, setPromotionGroup and both bury methods
     * read it, so it must be assigned before they run.
     */
    private CourseMallEntity mallEntity;
    private Context context;
    /**
     * Kept as an Activity because CourseCardNewWelfarePager is built from it; context points to
     * the same object and is used for resources and new views.
     */
    Activity mActivity;
    TextView tvCourseName;
    TextView tvCourseTime;
    TextView tvPrice;
    TextView tvTeacherInfo;
    TextView tvGoodsInfo;
    TextView tvGoodStatus;
    TextView tvTimeConflictText;      // 时间冲突提示
    View vDivider4dp;
    RelativeLayout rlGiftInfo;
    LinearLayout llPromotionGroup;


    public CourseCardOrderItem(Activity activity) {
        mActivity = activity;
        context = activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_course_card_order;
    }

    @Override
    public void initViews(View root) {
        tvTimeConflictText = root.findViewById(R.id.tv_course_time_conflict_desc);
        vDivider4dp = root.findViewById(R.id.v_course_card_order_occupy);
        tvCourseTime = root.findViewById(R.id.tv_course_card_order_course_time);
        tvCourseName = root.findViewById(R.id.tv_course_card_order_course_name);
        tvPrice = root.findViewById(R.id.tv_course_card_order_course_price);
        tvTeacherInfo = root.findViewById(R.id.tv_course_card_order_teacher_info);
        tvGoodsInfo = root.findViewById(R.id.tv_course_card_order_goods);
        tvGoodStatus = root.findViewById(R.id.tv_course_card_order_goods_status);
        rlGiftInfo = root.findViewById(R.id.rl_course_card_order_goods_info);
        llPromotionGroup = root.findViewById(R.id.ll_promotion_group);
    }

    @Override
    public void updateViews(CourseMallEntity entity, int position, Object obj) {
        mallEntity = entity;
        // Only state 1 shows the conflict text, and the notice and the 4dp divider are shown
        // alternately, never together.
        if (entity.getTimeConflictState() == 1) {
            tvTimeConflictText.setVisibility(View.VISIBLE);
            tvTimeConflictText.setText(entity.getTimeConflictText());
            vDivider4dp.setVisibility(View.GONE);
        } else {
            tvTimeConflictText.setVisibility(View.GONE);
            vDivider4dp.setVisibility(View.VISIBLE);
        }

        // 课程价格
        tvPrice.setText("¥" + entity.getCoursePrice());

        // 课程时间（若上课时间和课程总课次均无，不显示课程时间）
        String courseSections = null;
        // Total sections exist only on OrderConfirmCourseEntity; for other entities courseSections
        // stays null, so the row hides whenever the start date is empty.
        if (entity instanceof OrderConfirmCourseEntity) {
            courseSections = ((OrderConfirmCourseEntity) entity).getTotalSections();
        }
        if (TextUtils.isEmpty(entity.getCourseStartDate()) && TextUtils.isEmpty(courseSections)) {
            tvCourseTime.setVisibility(View.GONE);
        } else {
            tvCourseTime.setVisibility(View.VISIBLE);
            // The text is the start date alone; the section count only affects whether the row is
            // visible.
            tvCourseTime.setText(entity.getCourseStartDate());
        }

        // 老师展示
        ArrayList<CourseMallTeacherEntity> mainTeacherList = entity.getLstMainTeacher();
        ArrayList<CourseMallTeacherEntity> foreignTeacherList = entity.getLstForeignTeacher();
        ArrayList<CourseMallTeacherEntity> coachTeacherList = entity.getLstCoachTeacher();
        // Counts how many of the three teacher lists are non-empty, from 0 to 3; for example, main
        // and coach teachers present with no foreign teacher gives 1 + 0 + 1 = 2.
        int teacherTypeNum = (XesEmptyUtils.size(mainTeacherList) > 0 ? 1 : 0) + (XesEmptyUtils.size(foreignTeacherList) > 0 ? 1 : 0) + (XesEmptyUtils.size(coachTeacherList) > 0 ? 1 : 0);
        // With more than one teacher type, names are passed to SubjectUtil.subName with hiding on;
        // a single type, or none, passes false.
        boolean needHideTeacherName = teacherTypeNum > 1;
        StringBuffer teacherNamesStr = new StringBuffer();
        if (null != mainTeacherList && mainTeacherList.size() > 0) {
            // Only the first main teacher is shown as title:name, and 等 marks that the list holds
            // more.
            teacherNamesStr.append(SubjectUtil.getMainTeacherTitle(mainTeacherList.get(0).getTitle()))
                    .append(":")
                    .append(SubjectUtil.subName(mainTeacherList.get(0).getTeacherName(), needHideTeacherName));
            if (mainTeacherList.size() > 1) {
                teacherNamesStr.append("等");
            }
        }

        if (null != foreignTeacherList && XesEmptyUtils.size(foreignTeacherList) > 0) {
            CourseMallTeacherEntity foreignTeacher = foreignTeacherList.get(0);
            // Groups are separated by four spaces, added only when something is already in the
            // buffer.
            if (teacherNamesStr.length() > 0) {
                teacherNamesStr.append("    ");
            }
            teacherNamesStr.append(SubjectUtil.getForeignTeacherTitle(foreignTeacher.getTitle()))
                    .append(":")
                    .append(SubjectUtil.subName(foreignTeacher.getTeacherName(), needHideTeacherName));
            if (foreignTeacherList.size() > 1) {
                teacherNamesStr.append("等");
            }
        }
        if (null != coachTeacherList && coachTeacherList.size() > 0) {
            CourseMallTeacherEntity coachTeacher = coachTeacherList.get(0);
            if (teacherNamesStr.length() > 0) {
                teacherNamesStr.append("    ");
            }
            // 类型 7：专属老师
            if (7 == coachTeacher.getType()) {
                teacherNamesStr.append("专属老师");
            } else {
                // Coach entries never get 等, unlike main and foreign teachers; getTutorTeacherName
                // wraps the name already shortened by subName.
                teacherNamesStr.append(SubjectUtil.getTutorTeacherTitle(coachTeacherList.get(0).getTitle(), false))
                        .append(":").append(SubjectUtil.getTutorTeacherName(SubjectUtil.subName(coachTeacherList.get(0).getTeacherName(), needHideTeacherName), false));
            }
        }


        // TextUtils.isEmpty accepts the StringBuffer as a CharSequence; the row is hidden when
        // none of the lists had teachers.
        if (TextUtils.isEmpty(teacherNamesStr)) {
            tvTeacherInfo.setVisibility(View.GONE);
        } else {
            tvTeacherInfo.setVisibility(View.VISIBLE);
            tvTeacherInfo.setText(teacherNamesStr);
        }


        setGiftInfo();
        setCourseName(entity);
        setPromotionGroup();
    }

    private String subName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return name.length() > 3 ? name.substring(0, 3) + "…" : name;
    }

    /**
     * Builds name X num for each gift, joined by a middle dot; for example, gifts (A, 1) and (B,
     * 2) give A X 1 · B X 2. Each bind that shows the row also passes xesmall_show_02_07_004 to
     * BuryUtil.show.
     */
    private void setGiftInfo() {
        if (mallEntity instanceof OrderConfirmCourseEntity) {
            final OrderConfirmCourseEntity confirmEntity = (OrderConfirmCourseEntity) mallEntity;
            final List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giftLis = confirmEntity.getBuyGiftInfo();
            if (null != giftLis && giftLis.size() > 0) {
                StringBuilder stringbuilder = new StringBuilder();
                for (int i = 0; i < giftLis.size(); i++) {
                    OrderProductGiveawayEntity.GiveAwayInfoEntity entity = giftLis.get(i);
                    String productName = entity.getProductName();
                    String productNum = entity.getProductNum();
                    stringbuilder.append(productName).append(" X ").append(productNum);
                    if (i != giftLis.size() - 1) {
                        stringbuilder.append(" · ");
                    }
                }
                tvGoodsInfo.setText(stringbuilder.toString());
                rlGiftInfo.setVisibility(View.VISIBLE);
                BuryUtil.show(R.string.xesmall_show_02_07_004);
            } else {
                rlGiftInfo.setVisibility(View.GONE);
            }

            // The listener is attached even when the list is empty, so the click checks giftLis
            // again. giftLis and confirmEntity are captured per bind, so a reused row opens the
            // details of its current entity.
            rlGiftInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (XesEmptyUtils.size(giftLis) > 0) {
                        // The pager takes the separate buy-gift detail rather than the summary
                        // list and is anchored on tvGoodsInfo. Both bury calls run only after it
                        // is shown.
                        CourseCardNewWelfarePager pager = new CourseCardNewWelfarePager(mActivity, confirmEntity.getBuyGiftDetail());
                        pager.show(tvGoodsInfo);
                        buryShowWelfarePop();
                        buryClickWelfarePop();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the tag row from scratch; removeAllViews runs before adding so repeated binds on a
     * reused view do not stack tags.
     */
    private void setPromotionGroup() {
        if (mallEntity instanceof OrderConfirmCourseEntity) {
            List<String> promotionDescs = ((OrderConfirmCourseEntity) mallEntity).getPromotionDescs();
            if (XesEmptyUtils.size(promotionDescs) > 0) {
                llPromotionGroup.setVisibility(View.VISIBLE);
                llPromotionGroup.removeAllViews();
                for (int i = 0; i < promotionDescs.size(); i++) {
                    String itemDesc = promotionDescs.get(i);
                    // Blank descriptions are skipped, so a list holding only blanks leaves the row
                    // visible but empty.
                    if (!TextUtils.isEmpty(itemDesc)) {
                        TextView tv = new TextView(context);
                        tv.setText(itemDesc);
                        tv.setTextSize(10);
                        tv.setTextColor(Color.parseColor("#fe9b43"));
                        tv.setBackgroundResource(R.drawable.shape_corners_8dp_solid_1afe9b43_stroke_ffd6b1_1dp);
                        // Each tag has 10sp text and 6dp side padding with 1dp bottom padding
                        // inside a fixed 16dp height, and an 8dp gap on its right.
                        tv.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), XesDensityUtils.dp2px(1));
                        tv.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, XesDensityUtils.dp2px(16));
                        llp.rightMargin = XesDensityUtils.dp2px(8);
                        tv.setLayoutParams(llp);
                        llPromotionGroup.addView(tv);
                    }
                }
            } else {
                llPromotionGroup.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Prepends badges in a fixed order (label, groupon, subject) and then appends the course name.
     * Each badge is an image span over the first characters of a short placeholder string, so
     * those letters never show, and the uncovered trailing space leaves a gap before the next
     * part.
     */
    private void setCourseName(CourseMallEntity entity) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (entity instanceof OrderConfirmCourseEntity) {
            String label = ((OrderConfirmCourseEntity) entity).getLabel();
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(label)) {
                Drawable drawable = XesDrawableUtils.createDrawable(label, context.getResources().getColor(R.color.COLOR_F07737), context.getResources()
                        .getColor(R.color.COLOR_FFFFFF), 16, 15);
                VericalImageSpan imageSpan = new VericalImageSpan(drawable);
                SpannableString spannableString = new SpannableString("sl  ");
                // The span covers indices 0 to 2 of the four-character string, leaving one space
                // after the badge.
                spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableStringBuilder.append(spannableString);
            }
        }
        //拼团
        if (entity.isGroupon()) {
            Drawable drawable = BusinessUtils.createDrawable("拼团", context.getResources().getColor(R.color.COLOR_E02727), context.getResources().getColor(R.color.COLOR_FFFFFF));
            // Only the groupon drawable is null-checked; when createDrawable returns null the
            // badge is left out and the name still follows.
            if (null != drawable) {
                VericalImageSpan verticalImageSpan = new VericalImageSpan(drawable);
                SpannableString spannableString = new SpannableString("go  ");
                spannableString.setSpan(verticalImageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append(spannableString);
            }
        }

        if (!TextUtils.isEmpty(entity.getSubjectName())) {
            Drawable drawable = XesDrawableUtils.create(entity.getSubjectName(), R.color.COLOR_DCAF80, R.color.COLOR_FFFFFF);
            VericalImageSpan verticalImageSpan = new VericalImageSpan(drawable);
            SpannableString spannableString = new SpannableString("xk ");
            // Here the placeholder has three characters and the span covers two, again leaving one
            // space after the badge.
            spannableString.setSpan(verticalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(spannableString);
        }
        spannableStringBuilder.append(entity.getCourseName());
        tvCourseName.setText(spannableStringBuilder);
    }

    private void buryShowWelfarePop() {
        // Called from the gift-row click together with buryClickWelfarePop, both keyed by the
        // current course ID.
        BuryUtil.show(R.string.xesmall_show_02_07_001, "course", mallEntity.getCourseID(), "");
    }

    private void buryClickWelfarePop() {
        BuryUtil.click(R.string.xesmall_click_02_07_002, "course", mallEntity.getCourseID(), "");
    }

    @Override
    public void bindListener() {
    }
}
