/*
 * Shows the coupon row of a course detail page. onBind stores the course entity and its id, hides
 * the row when the course or its coupon module is null, and otherwise fills the title and rebuilds
 * one label per titled coupon before sending a show event. A login-gated click on the row calls
 * showCouponListPager, which reads the same stored entity and id to open a CouponListPager and
 * send a click event. Both events use getCouponIds and getBizType, so the coupon id string and
 * type name they carry are built the same way.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CouponListPager;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponModuleEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;

import java.util.List;

/**
 * 课程详情 优惠券 view
 */
public class CouponItemView extends LinearLayout {
    /**
     * Constructor context, used for inflation, for the label TextViews and for the
     * CouponListPager.
     */
    private Context context;
    /**
     * With attachToRoot true, inflate returns this view itself, so the click listener set on it
     * covers the whole row.
     */
    private View view;

    private TextView tvCouponTitle;//优惠券标题
    private LinearLayout couponLabel;//优惠券标签

    /**
     * Last value passed to onBind, possibly null; it is read again on click for grade, subject,
     * coupons and type.
     */
    private CourseDetailEntity courseDetailEntity;//课程详情
    /**
     * Empty until the first onBind with a non-null course, and showCouponListPager does nothing
     * while it is empty.
     */
    private String courseId;

    public CouponItemView(Context context) {
        this(context, null);
    }

    public CouponItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_coupon_item_view, this, true);

        tvCouponTitle = view.findViewById(R.id.tv_xesmall_detail_coupon_title);
        couponLabel = view.findViewById(R.id.ll_xesmall_detail_coupon_label);

        view.setOnClickListener(new LoginClickListener() {
            @Override
            public void onLoginClick(View v) {
                // The base listener's onLoginClick runs before the pager is opened.
                super.onLoginClick(v);
                showCouponListPager();
            }
        });
    }

    /**
     * 显示优惠券列表
     */
    public void showCouponListPager() {
        // Stops clicks that arrive before a course with an id has been bound.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // A null entity gives empty grade and subject ids; the subject value is concatenated with
        // "" to turn it into a String.
        String gradeId = courseDetailEntity == null ? "" : courseDetailEntity.getGradeId();
        String subjectId = courseDetailEntity == null ? "" : courseDetailEntity.getSubjectId() + "";
        // No reference to the pager is kept, so constructing it is the whole call.
        new CouponListPager(context, courseId, gradeId, subjectId, getBizType());
        //点击
        String couponIds = getCouponIds(courseDetailEntity == null ? null : courseDetailEntity.getCouponModule());
        XrsBury.clickBury(getResources().getString(R.string.course_click_02_03_047), gradeId, subjectId, courseId, couponIds);
    }


    public void onBind(CourseDetailEntity courseDetail) {
        this.courseDetailEntity = courseDetail;
        // The entity is stored before this check, so a later click sees null here and falls back
        // to empty values.
        if (courseDetail == null) {
            setVisibility(GONE);
            return;
        }
        courseId = courseDetail.getCourseID();
        CouponModuleEntity couponModuleEntity = courseDetail.getCouponModule();
        if (couponModuleEntity == null) {
            setVisibility(GONE);
            return;
        }
        // A module whose list has no titled coupons still shows its title, with an empty label
        // row.
        setVisibility(VISIBLE);
        String title = couponModuleEntity.getTitle();
        // TextUtils.isEmpty covers null, so setText gets "" and never null.
        tvCouponTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        //设置标签
        setCouponLabel(couponModuleEntity);
        //埋点
        XrsBury.showBury(getResources().getString(R.string.course_show_02_03_037), courseId, getCouponIds(couponModuleEntity), getBizType());
    }


    /**
     * 优惠券标签
     */
    private void setCouponLabel(CouponModuleEntity couponModuleEntity) {
        // Cleared first so repeated onBind calls do not stack labels from earlier data.
        couponLabel.removeAllViews();
        List<CouponListEntity> list = couponModuleEntity.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (CouponListEntity couponListEntity : list) {
            // Null entries and entries with an empty title get no label.
            if (couponListEntity == null) {
                continue;
            }
            String couponTitle = couponListEntity.getTitle();
            if (TextUtils.isEmpty(couponTitle)) {
                continue;
            }
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.xesmall_details_youhuiquan_img);// 设置背景
            textView.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));// 设置文字颜色
            textView.setTextSize(10);// 设置字体大小
            textView.setPadding(XesDensityUtils.dp2px(6), 0, XesDensityUtils.dp2px(6), 0);
            textView.setGravity(Gravity.CENTER);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The margin test uses the child count, not the loop index, so skipped entries never
            // indent the first label: for titles [null, "A", "B"], "A" has no margin and "B" gets
            // 12dp.
            if (couponLabel.getChildCount() > 0) {
                params.setMargins(XesDensityUtils.dp2px(12), 0, 0, 0);
            }
            textView.setLayoutParams(params);
            textView.setText(couponTitle);
            couponLabel.addView(textView);
        }
    }

    /**
     * 获取优惠券id
     */
    private String getCouponIds(CouponModuleEntity couponModuleEntity) {
        // Null module, null list and empty list all give "".
        if (couponModuleEntity == null) {
            return "";
        }
        List<CouponListEntity> list = couponModuleEntity.getList();
        if (list == null || list.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); ++i) {
            CouponListEntity couponListEntity = list.get(i);
            if (couponListEntity == null) {
                continue;
            }

            // Ids are joined with "_", and null entries are skipped: ids 11, null, 22 give
            // "11_22".
            if (!TextUtils.isEmpty(builder)) {
                builder.append("_");
            }
            builder.append(couponListEntity.getId());
        }
        return builder.toString();
    }

    private String getBizType() {
        // The numeric type is turned into text before conversion; a null entity passes "".
        String typeId = courseDetailEntity != null ? courseDetailEntity.getBizCourseType() + "" : "";
        return CourseTypeConvert.getCourseTypeNameByCourseType(typeId);
    }


}
