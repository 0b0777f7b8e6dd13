/*
 * Binds one product row of an order list through the AdapterItemInterface callbacks:
 * getLayoutResId names the row layout, initViews caches its views, and updateViews fills them for
 * one product. A row shows a coupon card when the product carries an expand coupon, and a course
 * card otherwise. The course card is built by helpers that format the title with tag pills, the
 * gift list, the teacher line and the refund badge. bindListener registers nothing, so this class
 * adds no click handling.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.item;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseMallTeacherEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderProductGiveawayEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;

import java.util.List;

/**
 * 课程
 */
public class OrderListCourseNewItem implements AdapterItemInterface<OrderProductEntity> {
    /**
     * Context used to resolve colors, either through getColor or ContextCompat.
     */
    private Context activity;
    private RelativeLayout courseLayout;
    private TextView tvCourseName;
    private TextView tvTeacher;
    private TextView tvGiveAway;
    private ImageView ivHasReturn;
    private TextView tvCourseData;
    private ConstraintLayout expandCouponLayout;
    /**
     * Views of the coupon card, found inside expandCouponLayout rather than the whole row.
     */
    private TextView tvThreshold, tvProductName, tvDiscountValue, tvCouponOrignValue, tvValiddesc;
    private View vTopLine;

    public OrderListCourseNewItem(Context activity) {
        this.activity = activity;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_order_list_product;
    }

    @Override
    public void initViews(View view) {
        courseLayout = view.findViewById(R.id.rl_course);
        tvCourseName = view.findViewById(R.id.tv_item_order_list_course_name);
        tvTeacher = view.findViewById(R.id.tv_order_product_teacher);
        tvGiveAway = view.findViewById(R.id.tv_order_product_giveaway);
        ivHasReturn = view.findViewById(R.id.iv_order_course_item_has_return);
        tvCourseData = view.findViewById(R.id.tv_course_card_date);

        // The coupon fields below are looked up only within this container, so they resolve to
        // views inside the coupon card.
        expandCouponLayout = view.findViewById(R.id.csl_expand_coupon);
        tvCouponOrignValue = expandCouponLayout.findViewById(R.id.tv_coupon_orign_value);
        tvThreshold = expandCouponLayout.findViewById(R.id.tv_threshold);
        tvProductName = expandCouponLayout.findViewById(R.id.tv_product_name);
        vTopLine = expandCouponLayout.findViewById(R.id.v_top_line);
        tvValiddesc = expandCouponLayout.findViewById(R.id.tv_validdesc);
        tvDiscountValue = expandCouponLayout.findViewById(R.id.tv_coupon_discount);
    }

    @Override
    public void updateViews(OrderProductEntity entity, int pos, Object object) {
        // A non-null expand coupon switches the row into coupon mode. Both branches set both
        // visibilities, so a row previously filled in the other mode switches fully.
        if(entity.getExpandCoupon() != null){
           expandCouponLayout.setVisibility(View.VISIBLE);
           courseLayout.setVisibility(View.GONE);
           showCoupon(entity);
        }else{
            expandCouponLayout.setVisibility(View.GONE);
            courseLayout.setVisibility(View.VISIBLE);
            showCourse(entity);
        }
    }

    private void showCourse(final OrderProductEntity entity){
        setProductName(entity);
        // The date line is hidden only when both showName and totalSections are empty. The text
        // shown is showName, or totalSections when showName is empty.
        if (TextUtils.isEmpty(entity.getShowName()) && TextUtils.isEmpty(entity.getTotalSections())) {
            tvCourseData.setVisibility(View.GONE);
        } else {
            tvCourseData.setVisibility(View.VISIBLE);
            tvCourseData.setText(TextUtils.isEmpty(entity.getShowName()) ? entity.getTotalSections() : entity.getShowName());
        }
        setWelfare(entity);
        setTeacher(entity);
        // 退款状态：1 已退款 3 申请退款中
        int refundStatus = entity.getProductStatus();
        // Any status other than 1 or 3 hides the badge, so a badge from an earlier bind is
        // cleared.
        if (refundStatus == 1) {
            ivHasReturn.setImageResource(R.drawable.order_refund_pic);
            ivHasReturn.setVisibility(View.VISIBLE);
        } else if (refundStatus == 3) {
            ivHasReturn.setImageResource(R.drawable.order_refund_checking_pic);
            ivHasReturn.setVisibility(View.VISIBLE);
        } else {
            ivHasReturn.setVisibility(View.GONE);
        }
    }

    private void showCoupon(final OrderProductEntity entity){
        // Every coupon row paints the top divider white and hides the original-value line.
        // Threshold, discount and validity text are read directly from the coupon object's fields.
        vTopLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.COLOR_FFFFFF));
        tvCouponOrignValue.setVisibility(View.GONE);
        tvThreshold.setText(entity.getExpandCoupon().threshold);
        tvProductName.setText(entity.getProductName());
        tvDiscountValue.setText(entity.getExpandCoupon().discount);
        tvValiddesc.setText(entity.getExpandCoupon().validTimeDesc);
    }

    @Override
    public void bindListener() {
    }

    private void setWelfare(OrderProductEntity orderProductEntity) {
        List<OrderProductGiveawayEntity.GiveAwayInfoEntity> giveAwayInfoEntityList = orderProductEntity.getGiveAwayInfos();
        // Each gift is written as "name X count", with " · " after every entry except the last.
        // For example, gifts a (1 copy) and b (2 copies) give "a X 1 · b X 2".
        int size = XesEmptyUtils.size(giveAwayInfoEntityList);
        if (size > 0) {
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < XesEmptyUtils.size(giveAwayInfoEntityList); i++) {
                OrderProductGiveawayEntity.GiveAwayInfoEntity giftProduct = giveAwayInfoEntityList.get(i);
                value.append(giftProduct.getProductName() + " X " + giftProduct.getProductNum());
                if (i < giveAwayInfoEntityList.size() - 1) {
                    value.append(" · ");
                }
            }
            tvGiveAway.setText(value.toString());
            tvGiveAway.setVisibility(View.VISIBLE);
        } else {
            tvGiveAway.setVisibility(View.GONE);
            // With no gifts the line is hidden, and its fallback text is set while it stays
            // hidden.
            tvGiveAway.setText("暂无配套讲义");
        }
    }

    /**
     * 老师
     */
    private void setTeacher(OrderProductEntity orderProductEntity){
        List<CourseMallTeacherEntity> teacherList =  orderProductEntity.getTeacherInfos();
        List<CourseMallTeacherEntity> mForeignTeachers =  orderProductEntity.getForeignTeacher();
        // isMoreTeachers is true only when both the main and foreign teacher lists are non-empty,
        // and it is passed to SubjectUtil.subName for both names.
        boolean mIsMoreTeacher = false;
        if (XesEmptyUtils.isNotEmpty(teacherList) && XesEmptyUtils.isNotEmpty(mForeignTeachers)) {
            mIsMoreTeacher = true;
        }
        boolean isMoreTeachers = mIsMoreTeacher;
        StringBuffer builder = new StringBuffer();
        // Only the first teacher of each list is named, and 等 is appended when that list has more
        // entries. For example, main teachers T1 and T2 plus foreign teacher F1 give "授课:" +
        // subName(T1, true) + "等    外教:" + subName(F1, true).
        if (teacherList != null && XesEmptyUtils.size(teacherList) > 0) {
            builder.append("授课:");
            builder.append(SubjectUtil.subName(teacherList.get(0).getTeacherName(), isMoreTeachers));
            if (teacherList.size() > 1) {
                builder.append("等");
            }
        }
        if (mForeignTeachers != null && XesEmptyUtils.size(mForeignTeachers) > 0) {
            CourseMallTeacherEntity foreignEntity = mForeignTeachers.get(0);
            // The four-space gap is added only when the main-teacher part was written, so a line
            // with only foreign teachers starts at 外教:.
            if (builder.length() > 0) {
                builder.append("    ");
            }
            builder.append("外教:");
            builder.append(SubjectUtil.subName(foreignEntity.getTeacherName(), isMoreTeachers));

            if (mForeignTeachers.size() > 1) {
                builder.append("等");
            }
        }
        // Hidden when both lists are null or empty; in that case the builder is empty as well.
        if (XesEmptyUtils.size(teacherList) <= 0 && XesEmptyUtils.size(mForeignTeachers) <= 0) {
            tvTeacher.setVisibility(View.GONE);
        } else {
            tvTeacher.setText(builder);
            tvTeacher.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 课程名称
     */
    private void setProductName(OrderProductEntity orderProductEntity){
        // The title is built in order from an optional product-tag pill, an optional subject pill,
        // and the product name in bold. Each pill is an image span over the start of a placeholder
        // string, and one trailing space stays as a gap: the span covers the first three
        // characters of "sl  " and the first two of "xk ".
        SpannableStringBuilder legacySpannableStringBuilder = new SpannableStringBuilder();
        String limitTag = orderProductEntity.getProductTag();
        if (!TextUtils.isEmpty(limitTag)) {
            // createDrawable takes resolved color ints, while XesDrawableUtils.create below takes color
            // resource ids.
            Drawable imgDays = XesDrawableUtils.createDrawable(limitTag, getColor(R.color.COLOR_E02727), getColor(R.color.COLOR_FFFFFF), 16, 15);
            VericalImageSpan vImgDays = new VericalImageSpan(imgDays);
            SpannableString ssDays = new SpannableString("sl  ");
            ssDays.setSpan(vImgDays, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            legacySpannableStringBuilder.append(ssDays);
        }
        if (!TextUtils.isEmpty(orderProductEntity.getSubjectName())) {
            Drawable img = XesDrawableUtils.create(orderProductEntity.getSubjectName(), R.color.COLOR_DCAF80, R.color.COLOR_FFFFFF);
            VericalImageSpan vImg = new VericalImageSpan(img);
            SpannableString ss1 = new SpannableString("xk ");
            ss1.setSpan(vImg, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            legacySpannableStringBuilder.append(ss1);
        }
        if (!TextUtils.isEmpty(orderProductEntity.getProductName())) {
            SpannableString productName = new SpannableString(orderProductEntity.getProductName());
            StyleSpan style = new StyleSpan(Typeface.BOLD); //加粗
            // The bold span covers the whole name. With no name, the title holds only the pills,
            // or is empty if there are none.
            productName.setSpan(style, 0, productName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            legacySpannableStringBuilder.append(productName);
        }
        tvCourseName.setText(legacySpannableStringBuilder);
    }

    /**
     * Resolves a color resource id to its color int through the stored context.
     */
    int getColor(int resId) {
        return activity.getColor(resId);
    }


}
