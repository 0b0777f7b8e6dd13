/*
 * Fills the row's root LinearLayout with one inflated button per service entry, each showing an
 * icon and a title. The buttons are built only while the root is empty, so later binds only update
 * the top margin. When building, a show event lists the course ids and the comma-joined titles.
 * Each button click opens that entry's target and sends a click event with its title.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentServiceEntity;

import java.util.ArrayList;
import java.util.List;

public class ContentServiceViewHolder extends BaseViewHolder<ContentServiceEntity> {
    public ContentServiceViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_order_pay_success_content_service, parent, false));
    }

    /**
     * Nothing to look up, because the root view itself is the container that setItem fills.
     */
    @Override
    protected void initView(View itemView) {

    }

    @Override
    public void setItem(ContentServiceEntity item, OrderSuccessBuryEntity buryEntity, BaseContentEntity beforeContentEntity) {
        setMarginTop(beforeContentEntity, item);
        // The item layout's root must be a LinearLayout for this cast.
        LinearLayout linearLayout = (LinearLayout) this.itemView;
        // Existing children mean the buttons were already built on an earlier bind.
        if (linearLayout.getChildCount() < 1) {
            // The item itself must not be null. A missing or empty list leaves the row empty, so a
            // later bind can still fill it.
            if (item.getItem() == null || XesEmptyUtils.isEmpty(item.getItem().getList())) {
                return;
            }
            linearLayout.removeAllViews();
            List<String> titles = new ArrayList<>();
            // Null entries are skipped for both the buttons and the title list.
            for (OrderSuccessContentItemEntity itemEntity : item.getItem().getList()) {
                if (itemEntity == null) {
                    continue;
                }
                addButton(linearLayout, itemEntity, buryEntity);
                titles.add(itemEntity.getTitle());
            }
            if (buryEntity != null) {
                // Example: titles "A" and "B" are sent as "A,B".
                buryShow(R.string.show_02_45_012, buryEntity.getCourseIds(), TextUtils.join(",", titles));
            }
        }
    }

    private void addButton(LinearLayout linearLayout, final OrderSuccessContentItemEntity itemEntity, OrderSuccessBuryEntity buryEntity) {
        // Inflating against linearLayout without attaching gives the button LinearLayout params,
        // and it is added at the end of this method.
        View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_xesmall_order_pay_success_question_button, linearLayout, false);
        ImageView imageView = view.findViewById(R.id.iv_question_icon);
        final TextView textView = view.findViewById(R.id.tv_question_title);
        ImageLoader.with(imageView.getContext()).load(itemEntity.getImg()).into(imageView);
        textView.setText(itemEntity.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jump(v.getContext(), itemEntity);
                if (buryEntity != null) {
                    buryClick(R.string.click_02_45_012, buryEntity.getCourseIds(), itemEntity.getTitle());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        linearLayout.addView(view);
    }
}
