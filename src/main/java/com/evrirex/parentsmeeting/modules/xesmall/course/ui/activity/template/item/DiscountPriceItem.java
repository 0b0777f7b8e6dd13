/*
 * Binds the discount block, which holds entries with construct type 3. It joins every activity
 * name with a middle dot, shows desc as a label, and shows the price. Each of these three text
 * views is hidden when its source is empty. Tapping the block opens a
 * CourseDetailActivityListPager titled 课程活动 with the full list and the entry's public tracking
 * params.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CourseDetailActivityListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.CourseActivityItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.DiscountPriceEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction.IntroductionItemBaseEntity;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.List;

/**
 * 优惠活动
 */

public class DiscountPriceItem extends CourseInstructBaseItem {
    private Context mContext;
    private View rootView;
    private TextView tv_xesmall_detail_discount_desc;
    private TextView tv_xesmall_detail_discount_lable;
    private TextView tv_xesmall_detail_discount_price;
    /**
     * Holds the entity of the latest bind, which the click listener reads when the click happens.
     */
    private DiscountPriceEntity mDiscountPriceEntity;

    public DiscountPriceItem(Context context) {
        mContext = context;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_course_detail_instruction_discount_price;
    }

    @Override
    public boolean isShowView(IntroductionItemBaseEntity item, int position) {
        // Construct type 3 selects this item for an entry.
        return item.getConstructType() == 3;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        // This container, not the whole row, receives the click listener.
        rootView = viewHolder.getConvertView().findViewById(R.id.ll_xesmall_detail_discount);
        tv_xesmall_detail_discount_lable = (TextView) viewHolder.getConvertView().findViewById(
                R.id.tv_xesmall_detail_discount_lable);
        tv_xesmall_detail_discount_price = (TextView) viewHolder.getConvertView().findViewById(
                R.id.tv_xesmall_detail_discount_price);
        tv_xesmall_detail_discount_desc = (TextView) viewHolder.getConvertView().findViewById(
                R.id.tv_xesmall_detail_discount_desc);

    }

    @Override
    public void convert(ViewHolder viewHolder, final IntroductionItemBaseEntity item, int position) {
        if (item instanceof DiscountPriceEntity) {
            mDiscountPriceEntity = (DiscountPriceEntity) item;
            String desc = mDiscountPriceEntity.getDesc();
            String price = mDiscountPriceEntity.getPrice();
            List<CourseActivityItemEntity> list = mDiscountPriceEntity.getList();
            if (list != null && list.size() > 0) {
                String listDesc = "";
                // The dot is added only between names, never after the last. For example, [A,B,C]
                // gives A·B·C and a single entry gives A.
                for (int i = 0; i < list.size(); i++) {
                    listDesc = listDesc + list.get(i).getName();
                    if (i != list.size() - 1) {
                        listDesc = listDesc + "·";
                    }
                }
                tv_xesmall_detail_discount_desc.setText(listDesc);
                tv_xesmall_detail_discount_desc.setVisibility(View.VISIBLE);
            } else {
                tv_xesmall_detail_discount_desc.setVisibility(View.GONE);
            }
            // Each text is shown only when present and hidden otherwise, so a reused row never
            // keeps an old value visible.
            if (!TextUtils.isEmpty(desc)) {
                tv_xesmall_detail_discount_lable.setText(desc);
                tv_xesmall_detail_discount_lable.setVisibility(View.VISIBLE);
            } else {
                tv_xesmall_detail_discount_lable.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(price)) {
                tv_xesmall_detail_discount_price.setText(price);
                tv_xesmall_detail_discount_price.setVisibility(View.VISIBLE);
            } else {
                tv_xesmall_detail_discount_price.setVisibility(View.GONE);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The list comes from the field at click time, while the tracking params come
                    // from the item captured in this bind. An empty string is passed as the third
                    // argument.
                    CourseDetailActivityListPager courseDetailServicePager = new CourseDetailActivityListPager
                            (mContext, mDiscountPriceEntity.getList(),
                                    "",item.getOutPublicBuryParams());
                    courseDetailServicePager.setCourseTitle("课程活动");
                    courseDetailServicePager.show(v);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }
    }
}
