/*
 * Binds one cart course into a card. initViews must run before updateViews because it caches all
 * six TextViews; updateViews then builds the title and the teacher line and leaves pricing to
 * showCoursePrice and showOriginPrice, which follow the same rule that a non-empty promotion price
 * replaces the normal price. Both price methods are public and can be called again to refresh the
 * prices alone.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.ui.adapter.AdapterItemInterface;

/**
 * 购物车课程卡片：学科和课名、上课时间、主讲老师和价格
 */
public class CartCourseItem implements AdapterItemInterface<CartCourseEntity> {
    private final Context mContext;
    private TextView tvCourseName;
    private TextView tvCourseTime;
    private TextView tvTeacherDesc;
    private TextView tvTeacher;
    private TextView tvPrice;
    private TextView tvOriginPrice;

    public CartCourseItem(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_cart_course;
    }

    @Override
    public void initViews(View root) {
        tvCourseName = root.findViewById(R.id.tv_course_card_name);
        tvCourseTime = root.findViewById(R.id.tv_course_card_date);
        tvTeacherDesc = root.findViewById(R.id.tv_course_card_main_teacher_desc);
        tvTeacher = root.findViewById(R.id.tv_course_card_main_teacher_name);
        tvPrice = root.findViewById(R.id.tv_course_card_price);
        tvOriginPrice = root.findViewById(R.id.tv_course_card_original_price);
    }

    @Override
    public void bindListener() {
    }

    @Override
    public void updateViews(CartCourseEntity entity, int position, Object objTag) {
        // A null entity leaves the card showing whatever was bound before.
        if (entity == null) {
            return;
        }
        String subject = entity.getSubjectName();
        // The subject goes before the course name with a space: subject Math and name Class A give
        // "Math Class A", while an empty or null subject shows the name alone.
        tvCourseName.setText(TextUtils.isEmpty(subject) ? entity.getCourseName() : subject + " " + entity.getCourseName());
        tvCourseTime.setText(entity.getSchoolTimeName());
        StringBuilder teachers = new StringBuilder();
        if (entity.getTeacherInfo() != null) {
            for (CartCourseEntity.TeacherInfoEntity teacher : entity.getTeacherInfo()) {
                // A space goes before every name except the first, so names A and B give "A B"; a
                // null or empty list leaves the field empty.
                teachers.append(teachers.length() > 0 ? " " : "").append(teacher.getName());
            }
        }
        tvTeacherDesc.setText("主讲");
        tvTeacher.setText(teachers);
        showCoursePrice(entity);
        // The original price is hidden again on each bind so a recycled card does not keep one
        // from an earlier course.
        if (TextUtils.isEmpty(entity.getPromotionPrice())) {
            tvOriginPrice.setVisibility(View.GONE);
        } else {
            showOriginPrice(entity);
        }
    }

    /** 有活动价时另显示原价 */
    public void showOriginPrice(CartCourseEntity entity) {
        tvOriginPrice.setText(mContext.getString(R.string.xesmall_price_ft, entity.getPrice()));
        tvOriginPrice.setVisibility(View.VISIBLE);
    }

    /** 活动价，没有活动时为原价 */
    public void showCoursePrice(CartCourseEntity entity) {
        // Price 100 with promotion price 80 shows 80 here and 100 as the original; with an empty
        // promotion price only 100 is shown.
        String price = TextUtils.isEmpty(entity.getPromotionPrice()) ? entity.getPrice() : entity.getPromotionPrice();
        tvPrice.setText(mContext.getString(R.string.xesmall_price_ft, price));
    }
}
