/*
 * Binds a course list entry whose style type is "3" into a literacy-style card row, showing cover
 * image, title, first teacher and a price area. initView looks up the child views through the
 * holder and stores them in instance fields; convert and its helpers then write only to those
 * fields, so each convert works on whichever views the most recent initView stored. The price area
 * is two alternative rows: a promotion row for promotion types 8 and 12, or the regular price row
 * with an optional struck-through original price.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.item;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.http.CourseFilterBll;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import com.evrirex.ui.entity.coursecard.PriceEntity;
import com.evrirex.ui.entity.coursecard.PromotionEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.List;

/**
 * Implements the adapter's item-view contract: isShowView picks the rows this item renders,
 * getItemLayoutId supplies their layout, and initView then convert fill them.
 */
public class CourseLiteracyContentFilterItem implements RItemViewInterface<CourseListItemEntity> {
    private Context context;
    CourseFilterBll courseBll;
    private ImageView ivMianLiteracyImg;
    private TextView tvMianLiteracyTitle;
    private TextView tvMianLiteracyTeacher;
    TextView tvDescription;

    //价格布局
    LinearLayout llPromotion;
    /**
     * Shows the promotion price's description text.
     */
    TextView tvPromotionType;
    /**
     * Shows prefix, resale and suffix of the promotion price, coloured per promotion type.
     */
    TextView tvPromotionPrice;

    /**
     * Regular price row; it is hidden whenever the promotion row is shown or the entry has no
     * price.
     */
    LinearLayout llPrice;
    TextView tvPrice;
    TextView tvPriceOrigin;

    public CourseLiteracyContentFilterItem(Context context, CourseFilterBll courseBll) {
        this.context = context;
        this.courseBll = courseBll;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_mall_list_literacy_view;
    }

    @Override
    public boolean isShowView(CourseListItemEntity item, int position) {
        // TextUtils.equals returns false for a null style type, so only entries with exactly "3"
        // are claimed.
        return item != null && TextUtils.equals("3", item.getStyleType());
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivMianLiteracyImg = holder.getView(R.id.iv_mall_main_literacy_img);
        tvMianLiteracyTitle = holder.getView(R.id.tv_mall_main_literacy_title);
        tvMianLiteracyTeacher = holder.getView(R.id.tv_mall_main_literacy_teacher);
        tvDescription = holder.getView(R.id.tv_mall_main_literacy_description);

        //promotion
        llPromotion = holder.getView(R.id.ll_knownledge_break_promotion);
        tvPromotionType = holder.getView(R.id.tv_knownledge_break_promotion_type);
        tvPromotionPrice = holder.getView(R.id.tv_knownledge_break_promotion_price);

        //price
        llPrice = holder.getView(R.id.ll_knownledge_break_price);
        tvPrice = holder.getView(R.id.tv_knownledge_break_price);
        tvPriceOrigin = holder.getView(R.id.tv_knownledge_break_price_origin);
    }

    @Override
    public void convert(ViewHolder holder, CourseListItemEntity itemView, int position) {
        tvMianLiteracyTitle.setText(itemView.getCourseName());
        // setLines fixes the view at exactly two lines of height, so short titles take the same
        // space as long ones.
        tvMianLiteracyTitle.setLines(2);
        ImageLoader.with(context).load(itemView.getImgUrl()).placeHolder(R.drawable.shape_mall_home_img_bg).error(R.drawable.shape_mall_home_img_bg).into(ivMianLiteracyImg);
        setCourseTeacher(itemView);
        // The description is always hidden for this card style, whatever the entry holds.
        tvDescription.setVisibility(View.GONE);

        setCoursePrice(itemView);
    }

    /**
     * Promotion types 8 and 12 hide the regular price row and show the promotion row instead. They
     * differ only in background and price colour. Any other type shows the regular price. With no
     * promotion, the regular price is shown as well.
     */
    private void setCoursePrice(CourseListItemEntity item) {
        PriceEntity price = item.getPrice();
        PromotionEntity promotion = item.getPromotion();
        {
            //没promotion 时显示普通价格
            if (promotion != null && promotion.getType() == 8) {
                String prefix = promotion.getPrice().getPrefix();
                // Swaps the full-width yen sign for the normal-width one, so "￥" + "99" + "" shows
                // as "¥99".
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }

                llPrice.setVisibility(View.GONE);
                llPromotion.setVisibility(View.VISIBLE);
                llPromotion.setBackgroundResource(R.drawable.common_card_pintuan_literacy);

                tvPromotionType.setText(promotion.getPrice().getDesc());
                // The promotion text is the plain concatenation, so a null resale or suffix
                // appears as the text "null".
                tvPromotionPrice.setText(prefix + promotion.getPrice().getResale() + promotion.getPrice().getSuffix());
                tvPromotionPrice.setTextColor(context.getResources().getColor(R.color.COLOR_BE8243));
            } else if (promotion != null && promotion.getType() == 12) {
                String prefix = promotion.getPrice().getPrefix();
                if (prefix.equals("￥")) {
                    prefix = "¥";
                }
                llPrice.setVisibility(View.GONE);
                llPromotion.setVisibility(View.VISIBLE);
                llPromotion.setBackgroundResource(R.drawable.common_card_yushou_literacy);

                tvPromotionType.setText(promotion.getPrice().getDesc());
                // Setting the colour before the text here, unlike type 8, has the same visible
                // result.
                tvPromotionPrice.setTextColor(context.getResources().getColor(R.color.COLOR_FE9B43));
                tvPromotionPrice.setText(prefix + promotion.getPrice().getResale() + promotion.getPrice().getSuffix());
            } else {
                // Every other case, including no promotion, falls through to the regular price
                // row.
                llPromotion.setVisibility(View.GONE);
                if (price != null) {
                    llPrice.setVisibility(View.VISIBLE);
                    String prefix = price.getPrefix();
                    // Same yen normalisation as the promotion rows; a null prefix would throw
                    // here.
                    if (prefix.equals("￥")) {
                        prefix = "¥";
                    }
                    tvPrice.setText(prefix + price.getResale() + price.getSuffix());
                    // A non-empty resale text replaces the composed "¥99"-style string set just
                    // above.
                    if (!TextUtils.isEmpty(price.getResaleText())) {
                        tvPrice.setText(price.getResaleText());
                    }
                    // The original price is hidden when missing or empty.
                    if (price.getOriginPrice() == null || "".equals(price.getOriginPrice())) {
                        tvPriceOrigin.setVisibility(View.GONE);
                    } else {
                        // Plain string comparison, so "99" and "99.00" count as different and the
                        // original would still be shown.
                        if (price.getOriginPrice().equals(price.getResale())) {
                            tvPriceOrigin.setVisibility(View.GONE);
                        } else {
                            tvPriceOrigin.setVisibility(View.VISIBLE);
                            // Uses the normalised prefix and the same suffix as the sale price,
                            // e.g. "¥199" beside "¥99".
                            tvPriceOrigin.setText(prefix + price.getOriginPrice() + price.getSuffix());
                            // setFlags replaces every paint flag, leaving only strike-through and
                            // anti-aliasing on this view's paint.
                            tvPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
                        }
                    }
                } else {
                    llPrice.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Only the first teacher in the list is shown; a null list, an empty list or a null first
     * element hides the label.
     */
    private void setCourseTeacher(CourseListItemEntity itemView) {
        List<TeacherEntity> chineseTeachers = itemView.getChineseTeacher();
        if (chineseTeachers != null && chineseTeachers.size() > 0) {
            TeacherEntity chineseTeacher = chineseTeachers.get(0);
            tvMianLiteracyTeacher.setVisibility(View.VISIBLE);
            if (chineseTeacher != null) {
                if (TextUtils.isEmpty(chineseTeacher.getTypeName())) {
                    tvMianLiteracyTeacher.setText(chineseTeacher.getName());
                } else {
                    // With a type name, the label reads type name, the escaped separator, then the
                    // teacher name; without one, just the name.
                    tvMianLiteracyTeacher.setText(chineseTeacher.getTypeName() + "\uFF1A" + chineseTeacher.getName());
                }
            } else {
                tvMianLiteracyTeacher.setVisibility(View.GONE);
            }
        } else {
            tvMianLiteracyTeacher.setVisibility(View.GONE);
        }
    }

    /**
     * 设置课程的价格
     */
    private void setCourseOriginPrice(CourseListItemEntity item) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        PriceEntity price = item.getPrice();
        if (price != null) {
            try {
                int originPrice = Integer.parseInt(price.getOriginPrice());
                int resalePrice = Integer.parseInt(price.getResale());
                if (originPrice > 0 && resalePrice < originPrice) {
                    SpannableString s = new SpannableString("¥" + originPrice);
                    StrikethroughSpan ss = new StrikethroughSpan();
                    s.setSpan(ss, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    sb.append(s);
                } else {
                    if (resalePrice > 0) {
                        sb.append("¥" + resalePrice);
                    }
                }

                if (sb.length() > 0) {
                    tvPrice.setVisibility(View.VISIBLE);
                    tvPrice.setText(sb);
                } else {
                    tvPrice.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                tvPrice.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resolves a colour resource id through the stored context.
     */
    public int getColor(int colorId) {
        return context.getResources().getColor(colorId);
    }
}
