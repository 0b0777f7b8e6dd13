/*
 * Binds a row of two small content cards from the entity's item array. Slot 0 fills the first card
 * and slot 1 fills the second. A missing slot makes its card invisible and clears its click
 * listener. A card click passes the item and its slot index to the optional bury sender, then
 * records the click with the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.Provider;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;

public class SmallCardProvider extends BaseItemProvider<RecommendContentSmallCardEntity, BaseViewHolder> {

    /**
     * Optional callback for card click events. While it is null, clicks are recorded only by the
     * auto-track helper.
     */
    private RecommendationListAdapter.BurySender burySender;

    public void setClickBurySender(RecommendationListAdapter.BurySender burySender) {
        this.burySender = burySender;
    }

    @Override
    public int viewType() {
        return 402;
    }

    @Override
    public int layout() {
        return R.layout.follow_template_recommend_colum2_card;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, RecommendContentSmallCardEntity data, int i) {
        if (data == null) {
            return;
        }
        // Only slot 0 is checked here. The loop below reads slot 1 only when the array holds it.
        if (data.getItemLists() == null || data.getItemLists()[0] == null) {  //数据为空直接返回
            return;
        }
        FollowRecommend2SmallCard card1 = helper.getView(R.id.card1_widget);
        FollowRecommend2SmallCard card2 = helper.getView(R.id.card2_widget);


        FollowRecommend2SmallCard[] smallCards = {card1, card2};
        for (int index = 0; index < smallCards.length; index++) {
            FollowRecommend2SmallCard col2Card = smallCards[index];
            // Reads a slot only if the array is long enough. For example, an array of length 1
            // yields null at index 1, so the second card is hidden.
            final NormalItemList itemData = index < data.getItemLists().length ? data.getItemLists()[index] : null;
            // A final copy of the loop index that the click listener captures. The listener
            // reports it as the clicked card's slot.
            final int tempIndex = index;
            if (itemData != null) {
                col2Card.setVisibility(View.VISIBLE);
                col2Card.setData(itemData);
                col2Card.setOnExtClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        if (burySender != null) {
                            burySender.onClickCardBury(itemData, tempIndex);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            } else {
                // INVISIBLE keeps the card's space in the layout, so a single card stays in its
                // own column. Clearing the listener stops a hidden, recycled card from reporting
                // the item it showed before.
                col2Card.setVisibility(View.INVISIBLE);
                col2Card.setOnExtClickListener(null);
            }
        }

    }
}
