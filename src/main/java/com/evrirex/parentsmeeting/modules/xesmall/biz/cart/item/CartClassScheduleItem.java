/*
 * Recycler item for one course of the chosen day: it claims every non-null entry, and convert
 * writes the three texts and toggles the clash tag.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.item;

import android.view.View;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.schedulecourse.CartScheduleCourserEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 购物车课程表某天的一门课：课程名、这一讲和上课时间，时间冲突的课标出“冲突”
 */
public class CartClassScheduleItem implements RItemViewInterface<CartScheduleCourserEntity> {
    /**
     * productList: 去结算时勾选的课程（当天的课程已由服务端按它们给出）
     */
    public CartClassScheduleItem(List<String> productList) {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cart_class_schedule;
    }

    @Override
    public boolean isShowView(CartScheduleCourserEntity item, int position) {
        // Null entries are skipped here, so convert never receives null.
        return item != null;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, CartScheduleCourserEntity item, int position) {
        holder.setText(R.id.tv_cart_schedule_course_name, item.courseName);
        holder.setText(R.id.tv_cart_schedule_plan_name, item.planName);
        holder.setText(R.id.tv_cart_schedule_time, item.time);
        // GONE, not INVISIBLE, so the hidden tag takes no space; any clashType other than 1,
        // including the default 0, hides it, and the visibility is reset on every bind so recycled
        // rows stay correct.
        holder.getView(R.id.tv_cart_schedule_clash).setVisibility(item.clashType == 1 ? View.VISIBLE : View.GONE);
    }
}
