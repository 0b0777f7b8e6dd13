/*
 * Fills the price card for entries of construct type 2 with a large current price, an optional
 * secondary price, and a line joining the reminder time and the number description. setPrice
 * checks three cases in order: server text for the resale price, then a group price, then the
 * plain current price, with a struck-through original price when that is higher. All prices are
 * whole ints shown after a yen sign, and in the main price the sign is drawn at 70% size.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.PriceIntroductionEntity;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * description: 价格介绍条目
 */
public class PriceItem extends CourseInstructBaseItem {

    private TextView tvCurrentPrice;
    private TextView tvOriginPrice;
    private TextView tvCourseNumber;

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_price;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        return item.getConstructType() == 2;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        tvCurrentPrice = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_bottom_current_price);
        tvOriginPrice = holder.getConvertView().findViewById(R.id.tv_xesmall_detail_bottom_origin_price);
        tvCourseNumber = holder.getConvertView().findViewById(R.id.tv_course_details_course_number);
    }

    @Override
    public void convert(ViewHolder viewHolder, IntroductionItemBaseEntity item, int position) {
        if (item instanceof PriceIntroductionEntity) {
            setPrice((PriceIntroductionEntity) item);
        }
    }

    private void setPrice(PriceIntroductionEntity entity) {
        if (entity == null) {
            return;
        }
        int curPrice = entity.getResale();
        int oriPrice = entity.getOriginPrice();
        int groupPrice = entity.getGroupPrice();
        String originalText = entity.getOriginalText();
        String resaleText = entity.getResaleText();
        // Resale text overrides every number and hides the secondary price, even when a group
        // price is set.
        if (!TextUtils.isEmpty(resaleText)) {
            tvCurrentPrice.setText(resaleText);
            tvOriginPrice.setVisibility(View.GONE);
        } else {
            // With a group price, for example groupPrice 99 and resale 199, the main text is ¥99
            // and the second line reads originalText followed by ￥199, without a strikethrough.
            if (groupPrice > 0) {//拼团价，就展示拼团价格+原价：价格
                SpannableString currentPrice = new SpannableString("\u00A5" + groupPrice);
                // The span covers index 0 to 1, which is only the yen sign, so the digits keep
                // their full size.
                currentPrice.setSpan(new RelativeSizeSpan(0.7f), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrentPrice.setText(currentPrice);
                tvOriginPrice.setVisibility(View.VISIBLE);
                tvOriginPrice.setText(originalText + "￥" + curPrice);
            } else {
                SpannableString currentPrice = new SpannableString("\u00A5" + curPrice);
                currentPrice.setSpan(new RelativeSizeSpan(0.7f), 0, 1, SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCurrentPrice.setText(currentPrice);

                //当前价低于原价时才显示划线原价
                if (curPrice < oriPrice) {
                    SpannableString spannableString = new SpannableString("\u00A5" + entity.getOriginPrice());
                    spannableString.setSpan(new StrikethroughSpan(), 0, spannableString.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvOriginPrice.setVisibility(View.VISIBLE);
                    tvOriginPrice.setText(spannableString);
                } else {
                    tvOriginPrice.setVisibility(View.GONE);
                }
            }
        }
        // Joins the reminder time and the number description; the middle dot is added only when
        // both are non-empty, giving "time·desc".
        StringBuilder showNumAndTime = new StringBuilder();
        if (!TextUtils.isEmpty(entity.getReminderTime())) {
            showNumAndTime.append(entity.getReminderTime());
        }
        String numDesc = entity.getNumDesc();
        if (!TextUtils.isEmpty(numDesc)) {
            if (!TextUtils.isEmpty(showNumAndTime)) {
                showNumAndTime.append("·");
            }
            showNumAndTime.append(numDesc);
        }
        // The line is hidden when both parts are empty, so no blank row is left.
        if (TextUtils.isEmpty(showNumAndTime)) {
            tvCourseNumber.setVisibility(View.GONE);
        } else {
            tvCourseNumber.setVisibility(View.VISIBLE);
            tvCourseNumber.setText(showNumAndTime);
        }
    }
}
