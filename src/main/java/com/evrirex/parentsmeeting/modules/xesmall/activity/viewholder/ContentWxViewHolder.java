/*
 * Shows an order-success content card built from an item's info and reports its exposure and
 * clicks. setItem hides the card when the item or its info is missing. Otherwise it shows the
 * card, sets its top margin, reports a show event for the item's template, fills the card, and
 * installs a click listener that navigates and reports a click for the same template.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentWxEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.OrderSuccessContentCard;

/**
 * des:微信
 */
public class ContentWxViewHolder extends BaseViewHolder<ContentWxEntity> {

    public ContentWxViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_order_pay_success_content_card, parent, false));
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void setItem(final ContentWxEntity item, final OrderSuccessBuryEntity buryEntity, BaseContentEntity baseEntity) {
        // With no item or info, the card is hidden and its click listener is cleared.
        if (item == null || item.getInfo() == null) {
            itemView.setOnClickListener(null);
            itemView.setVisibility(View.GONE);
            return;
        }

        // Visibility is restored because a reused holder may have been hidden by an earlier empty
        // item.
        itemView.setVisibility(View.VISIBLE);
        setMarginTop(baseEntity, item);
        handleBuryShow(item.getTemplateId(), buryEntity);
        ((OrderSuccessContentCard) itemView).setData(item.getInfo());
        // The listener captures this item and its tracking data, and each bind replaces the
        // previous listener.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jump(v.getContext(), item.getInfo());
                handleBuryClick(item.getTemplateId(), buryEntity);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Only template ids 101, 102 and 103 produce a show event, each with its own string resource.
     * Any other id, or a null tracking entity, reports nothing; handleBuryClick uses the same
     * mapping for clicks.
     */
    private void handleBuryShow(int templateId, OrderSuccessBuryEntity buryEntity) {
        if (buryEntity == null) return;

        switch (templateId) {
            case 101:
                buryShow(R.string.show_02_45_009, buryEntity.getCourseIds());
                break;
            case 102:
                buryShow(R.string.show_02_45_010, buryEntity.getCourseIds());
                break;
            case 103:
                buryShow(R.string.show_02_45_013, buryEntity.getCourseIds());
                break;
        }
    }

    private void handleBuryClick(int templateId, OrderSuccessBuryEntity buryEntity) {
        if (buryEntity == null) return;

        switch (templateId) {
            case 101:
                buryClick(R.string.click_02_45_009, buryEntity.getCourseIds());
                break;
            case 102:
                buryClick(R.string.click_02_45_010, buryEntity.getCourseIds());
                break;
            case 103:
                buryClick(R.string.click_02_45_013, buryEntity.getCourseIds());
                break;
        }
    }
}
