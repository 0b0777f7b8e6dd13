/*
 * Binds an expired-course entity to a list row through the adapter item callbacks. initViews looks
 * up the row's views, bindListener wires the graduation button, and updateViews fills the views
 * for each entity. The course title is one spannable made of term badge images, an optional
 * subject badge and the course name. mEntity is shared state: updateViews stores the bound entity
 * and both click listeners read it when clicked, so they act on the most recently bound course.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.util.BusinessUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.CourseDetailActivity;
import com.evrirex.parentsmeeting.modules.studycenter.entity.CourseOutOfEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

public class StudyOutOfCourseItem implements AdapterItemInterface<CourseOutOfEntity> {

    /**
     * Stored from the constructor and used for routing, badge spans and analytics.
     */
    Context mContext;

    private TextView tvCourseName;
    private RelativeLayout rlOverCourse;
    private Button btnFinishCourse;
    /**
     * Latest entity passed to updateViews; the listeners read this field at click time instead of
     * capturing an entity.
     */
    private CourseOutOfEntity mEntity;
    private ImageView ivCrrow;
    private RelativeLayout rrSubjectTitle;
    private TextView tvLastEndDate;

    public StudyOutOfCourseItem(Context context) {
        this.mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_study_outof_course;

    }

    @Override
    public void initViews(View rootView) {

        tvCourseName = (TextView) rootView.findViewById(R.id.tv_study_outof_item_course_name);
        rrSubjectTitle = (RelativeLayout) rootView.findViewById(R.id.rl_study_outof_course_item_title_main);

        rlOverCourse = (RelativeLayout) rootView.findViewById(R.id.rl_study_outof_over_course);
        btnFinishCourse = (Button) rootView.findViewById(R.id.btn_study_outof_over_course_look);
        ivCrrow = (ImageView) rootView.findViewById(R.id.iv_study_outof_item_course_crrow);

        tvLastEndDate = (TextView) rootView.findViewById(R.id.tv_study_outof_item_last_enddate);
    }

    @Override
    public void bindListener() {
        // Wired once; the URL is read from mEntity when the button is clicked, so a rebind changes
        // the target without re-wiring.
        btnFinishCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", mEntity.getGradurationUrl());
                EvriRexRouter.startModule(mContext, "/module/Browser", bundle);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    @Override
    public void updateViews(CourseOutOfEntity bindEntity, int postion, Object object) {

        mEntity = bindEntity;

        tvCourseName.setText("");
        // Starts empty so season badges can still be appended when the spring flag is not set.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = null;
        // An all-terms course gets only the 年 badge. Otherwise each season flag that is set adds
        // its badge in spring, summer, autumn, winter order.
        if (bindEntity.isTermAll()) {
            VericalImageSpan vericalImageSpan = new VericalImageSpan(mContext, createTermDrawable("年"));
            // The image span covers the first two characters, and the trailing space remains as a
            // gap before the next badge or the name.
            spannableString = new SpannableString("ni ");
            spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Spring comes first in the order, so its badge replaces the still-empty builder
            // instead of being appended to it.
            builder = new SpannableStringBuilder(spannableString);
        } else {
            if (bindEntity.isTermSpring()) {
                VericalImageSpan vericalImageSpan = new VericalImageSpan(mContext, createTermDrawable("春"));
                spannableString = new SpannableString("cu ");
                spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder = new SpannableStringBuilder(spannableString);
            }
            if (bindEntity.isTermSummer()) {
                VericalImageSpan vericalImageSpan = new VericalImageSpan(mContext, createTermDrawable("暑"));
                spannableString = new SpannableString("xi ");
                spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                builder.append(spannableString);
            }
            if (bindEntity.isTermAutumn()) {
                VericalImageSpan vericalImageSpan = new VericalImageSpan(mContext, createTermDrawable("秋"));
                spannableString = new SpannableString("qi ");
                spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
            if (bindEntity.isTermWinter()) {
                VericalImageSpan vericalImageSpan = new VericalImageSpan(mContext, createTermDrawable("寒"));
                spannableString = new SpannableString("ha ");
                spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(spannableString);
            }
        }
        //学科
        Drawable drawable = BusinessUtils.createSubjectDrawableFromCache(bindEntity.getSubjectId());
        // When no cached subject drawable exists, the subject badge is left out.
        if (drawable != null) {
            VericalImageSpan vericalImageSpan = new VericalImageSpan(drawable);
            spannableString = new SpannableString("xi ");
            spannableString.setSpan(vericalImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
        }
        // The course name always follows the badges as plain text.
        builder.append(bindEntity.getCourseName());
        tvCourseName.setText(builder);
        // Shows the expired message by default and overwrites it when an end date is present.
        tvLastEndDate.setText("此课程已过期");
        if (!TextUtils.isEmpty(bindEntity.getLastEndDate())) {
            tvLastEndDate.setText("有效期至: " + bindEntity.getLastEndDate());
        }
        // The graduation row appears only when the button has a URL to open.
        if (TextUtils.isEmpty(bindEntity.getGradurationUrl())) {
            rlOverCourse.setVisibility(View.GONE);
        } else {
            rlOverCourse.setVisibility(View.VISIBLE);
        }
        // Only course type 6 shows the arrow and makes the title row open course details. Other
        // types clear the listener, so a listener set by an earlier bind of this item does not
        // remain.
        if (mEntity.getCourseType() == 6) {
            ivCrrow.setVisibility(View.VISIBLE);
            rrSubjectTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    UmsAgentManager.umsAgentCustomerBusiness(mContext, UIUtil.getString(R.string.personal_1319002));
                    // Passes the student-course ID, course ID, course name, the "OutOfDate" tag
                    // and 3, all taken from mEntity at click time.
                    CourseDetailActivity.openCourseDetailActivity(mContext, mEntity.getvStuCourseID(), mEntity.getCourseId(), null, mEntity.getCourseName(), "OutOfDate", 3);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            ivCrrow.setVisibility(View.GONE);
            rrSubjectTitle.setOnClickListener(null);
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap. It uses ARGB_8888 unless the
     * drawable reports fully opaque, in which case it uses RGB_565. A drawable without an
     * intrinsic size reports -1, and Bitmap.createBitmap rejects a width or height that is not
     * positive with an IllegalArgumentException.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE
                        ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Turns the term text into a badge bitmap for VericalImageSpan; the result is a Bitmap rather
     * than a Drawable.
     */
    private Bitmap createTermDrawable(String str) {
        return drawableToBitmap(BusinessUtils.createTermDrawable(str));
    }

}
