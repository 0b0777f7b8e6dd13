/*
 * Draws one course card in the difficulty-change list: a subject tag before the course name, the
 * class time with its lecture count, a row of difficulty stars, and teacher, foreign-teacher and
 * counselor rows. initViews sets the look that never changes per row, such as the top margin, the
 * divider and the fixed action label. updateViews then rebinds everything that depends on the
 * ListBean. The card is reused, so each update clears and rebuilds its dynamic containers.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.RealVericalImageSpanImageSpan;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.listener.OnItemViewClickListener;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.TeacherInfoEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 难度变更的界面item
 */
public class CrossDifficultyCourseItem implements AdapterItemInterface<CrossDifficultyCourseEntity.ListBean> {

    private TextView mTvHasBeenChangedHint;
    private TextView mTvCourseName;
    private TextView mTvCourseDifficulty;
    private TextView mTvCourseTime;
    private LinearLayout mLlDifficulty;
    private LinearLayout mLlDifficultyStarContainer;
    private LinearLayout mLlTeacherInfoContainer;
    private LinearLayout mLlChangeCourseStatusContainer;
    private Context mContext;
    private CrossDifficultyCourseEntity.ListBean mEntity;
    private int position;
    private OnItemViewClickListener mListener;
    private LayoutInflater inflater;
    private TextView crossEnable;

    public CrossDifficultyCourseItem(Context context, OnItemViewClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_difficulty_course_info_card_mall;
    }

    @Override
    public void initViews(final View root) {
        // The inflater is created once per item instance and kept for later rebinds.
        if (inflater == null) {
            inflater = LayoutInflater.from(root.getContext());
        }
        ViewGroup ll_course_info_card_inner = root.findViewById(R.id.ll_course_info_card_inner);
        // The cast relies on the parent layout giving MarginLayoutParams; any other type would
        // throw here. The top margin is set to 8dp.
        ViewGroup.MarginLayoutParams ll_course_info_card_innerLayoutParams = (ViewGroup.MarginLayoutParams) ll_course_info_card_inner.getLayoutParams();
        ll_course_info_card_innerLayoutParams.topMargin = XesDensityUtils.dp2px(8);
        ll_course_info_card_inner.setLayoutParams(ll_course_info_card_innerLayoutParams);
        mTvHasBeenChangedHint = root.findViewById(R.id.tv_study_center_english_select_course_logo);
        mTvCourseName = root.findViewById(R.id.tv_study_center_english_select_plan_name);
        mLlTeacherInfoContainer = root.findViewById(R.id.ll_teacher_info_container);
        mTvCourseTime = root.findViewById(R.id.tv_study_center_english_select_plan_time);
        mLlDifficulty = root.findViewById(R.id.ll_course_info_difficult);
        mLlDifficultyStarContainer = root.findViewById(R.id.ll_difficult_star_container);
        mLlChangeCourseStatusContainer = root.findViewById(R.id.ll_study_center_change_course_status);
        View diverline = root.findViewById(R.id.diverline_study_center_choose_course);
        diverline.setVisibility(View.VISIBLE);

        // The action label's text, background and color are set once here and not in updateViews,
        // so every card shows the same label.
        crossEnable = root.findViewById(R.id.tv_study_center_change_course_status);
        crossEnable.setVisibility(View.VISIBLE);
        crossEnable.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_12_solid_eb002a));
        crossEnable.setText("调换课");
        crossEnable.setTextColor(mContext.getResources().getColor(R.color.COLOR_FFFFFF));

    }

    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(CrossDifficultyCourseEntity.ListBean entity, int position, Object objects) {
        mEntity = entity;
        // INVISIBLE, not GONE, keeps the hint's space, so the card layout does not shift between
        // exchanged and non-exchanged courses.
        if (entity.isCourseExchange) {
            mTvHasBeenChangedHint.setVisibility(View.VISIBLE);
        } else {
            mTvHasBeenChangedHint.setVisibility(View.INVISIBLE);
        }
        setCourseName(mTvCourseName, entity.subjectName, entity.courseName);
        setCourseTime(mTvCourseTime, entity.schooltimeName, entity.planNum);
        // One 12x12dp star with a 2dp right margin is drawn per level: difficultyAlias 3 gives
        // three stars, 3×12 + 3×2 = 42dp wide. Zero or a negative value hides the whole row.
        if (entity.difficultyAlias > 0) {
            mLlDifficulty.setVisibility(View.VISIBLE);
            // Stars from the previous bind are removed first, or a reused card would show the old
            // and new counts together.
            mLlDifficultyStarContainer.removeAllViews();
            int count = entity.difficultyAlias;
            for (int i = 0; i < count; i++) {
                ImageView iv = new ImageView(mContext);
                iv.setImageResource(R.drawable.icon_mall_difficulty_star);
                final ViewGroup.MarginLayoutParams marginLayoutParams =
                        new ViewGroup.MarginLayoutParams(XesDensityUtils.dp2px(12), XesDensityUtils.dp2px(12));
                marginLayoutParams.rightMargin = XesDensityUtils.dp2px(2);
                mLlDifficultyStarContainer.addView(iv, marginLayoutParams);
            }
        } else {
            mLlDifficulty.setVisibility(View.GONE);
        }

        // The rows are rebuilt in a fixed order: teachers, then foreign teachers, then counselors.
        mLlTeacherInfoContainer.removeAllViews();
        TeacherInfoEntity.updateTeacherInfoView(1, mLlTeacherInfoContainer, 0, entity.teacherEntities, entity.teacherListCount);

        // Null and empty lists count the same. The margins depend on them: foreign rows get 12
        // only after teacher rows, and counselors get 12 if either group came first. With no
        // teachers and two foreign teachers, the foreign margin is 0 and the counselor margin is
        // 12.
        boolean teacherEmpty = entity.teacherEntities == null || entity.teacherEntities.size() <= 0;
        boolean foreignEmpty = entity.foreignEntities == null || entity.foreignEntities.size() <= 0;
        int overseaMargin = teacherEmpty ? 0 : 12;
        // Only the foreign block is skipped for a null list; the teacher and counselor calls run
        // whatever their lists hold.
        if (entity.foreignEntities != null) {
            // Foreign teachers are passed with the same type 1 as the main teachers.
            TeacherInfoEntity.updateTeacherInfoView(1,
                    mLlTeacherInfoContainer, overseaMargin, entity.foreignEntities,
                    entity.teacherListCount);

        }
        int assTeacherMargin = !teacherEmpty || !foreignEmpty ? 12 : 0;
        TeacherInfoEntity.updateTeacherInfoView(2,
                mLlTeacherInfoContainer, assTeacherMargin, entity.counselorEntities,
                entity.teacherListCount);
        this.position = position;
    }

    private void loadImage(ImageView imageView, String url, int defResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defResId);
        } else {
            ImageLoader.with(BaseApplication.getContext()).load(url).error(defResId).placeHolder(defResId).into(imageView);

        }
    }

    /**
     * An empty time name hides the view even when a lecture count exists. With both present, "Sat
     * 9:00 " and "12" give "Sat 9:00 · 共12讲". A blank count shows the time name as is, untrimmed.
     */
    private void setCourseTime(TextView textView, String schoolTimeName, String planNum) {
        if (TextUtils.isEmpty(schoolTimeName)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(planNum) || TextUtils.isEmpty(planNum.trim())) {
                textView.setText(schoolTimeName);
            } else {
                textView.setText(schoolTimeName.trim() + " · " + "共" + planNum.trim() + "讲");
            }
        }
    }

    /**
     * When a subject is given, a tag drawable in #EB002A for both colors replaces the first two
     * characters of a three-character placeholder, and the third character, a space, separates the
     * tag from the course name. With no subject, only the course name is shown.
     */
    private void setCourseName(TextView tvCourseName, String subjectName, String courseName) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(subjectName)) {
            Drawable lineDrawable = BusinessUtils.createLineDrawable(subjectName, Color.parseColor("#EB002A"), Color.parseColor("#EB002A"));
            RealVericalImageSpanImageSpan span = new RealVericalImageSpanImageSpan(lineDrawable);
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(span, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        builder.append(courseName);
        tvCourseName.setText(builder);
    }

}
