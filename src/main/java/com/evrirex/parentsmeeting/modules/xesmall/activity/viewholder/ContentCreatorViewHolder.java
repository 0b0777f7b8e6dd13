/*
 * Lays out creator cards side by side in ll_creator_holder. The first bind that has items builds a
 * 12dp spacer, then the cards with 8dp spacers between them, then a closing 12dp spacer, and sizes
 * each card from the screen width and the card count. Later binds only update the top margin,
 * because a row that already has children is left as it is. A card click opens its target and
 * sends a click event carrying the course ids and the card's 1-based index.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessBuryEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.OrderSuccessContentItemEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.BaseContentEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content.ContentCreatorEntity;
import com.evrirex.parentsmeeting.modules.xesmall.widget.OrderSuccessContentCard;

/**
 * 创作者信息
 */
public class ContentCreatorViewHolder extends BaseViewHolder<ContentCreatorEntity> {
    /**
     * Gets children only in setItem; once it has any, the row counts as built.
     */
    private LinearLayout llHolder;

    public ContentCreatorViewHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_xesmall_order_pay_success_creator, parent, false));
    }

    @Override
    protected void initView(View itemView) {
        llHolder = itemView.findViewById(R.id.ll_creator_holder);
    }


    @Override
    public void setItem(ContentCreatorEntity item, OrderSuccessBuryEntity buryEntity, BaseContentEntity beforeContentEntity) {
        setMarginTop(beforeContentEntity, item);
        // A holder that is rebound with a different entity keeps the cards it built first.
        if (llHolder.getChildCount() < 1) {
            // A null or empty item list leaves the row empty, so a later bind can still build it.
            if (item == null || XesEmptyUtils.isEmpty(item.getItems())) {
                return;
            }
            if (buryEntity != null) {
                // The show event is sent once per build, not on every bind.
                buryShow(R.string.show_02_45_011, buryEntity.getCourseIds());
            }
            int count = item.getItems().size();
            // Example with 3 items: big spacer, card, small spacer, card, small spacer, card, big
            // spacer, giving 7 children.
            addSpace(true);
            for (int i = 0; i < count; i++) {
                addCard(i, count, item.getItems().get(i), buryEntity);
            }
            addSpace(true);
        }
    }

    private void addCard(final int currentPosition, int count, OrderSuccessContentItemEntity itemEntity, OrderSuccessBuryEntity buryEntity) {
        // A null entry adds neither a card nor its following spacer, but count still includes it
        // when widths are computed.
        if (itemEntity == null) {
            return;
        }
        OrderSuccessContentCard card = new OrderSuccessContentCard(itemView.getContext());
        card.setData(itemEntity);
        // With several cards the button is hidden and the description is cut to one line. A single
        // card keeps its button and shows two lines.
        if (count > 1) {
            card.getButton().setVisibility(View.GONE);
            card.setDescMaxLines(1);
        } else {
            card.setDescMaxLines(2);
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                jump(v.getContext(), itemEntity);
                if (buryEntity != null) {
                    // currentPosition + 1 gives a 1-based index into the item list, and null
                    // entries count toward it.
                    buryClick(R.string.click_02_45_011, buryEntity.getCourseIds(), currentPosition + 1);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llHolder.addView(card);
        // The width is set after addView, because a new view gets its LinearLayout params only
        // when it is added. Before that, getLayoutParams would return nothing to change.
        int width = getCardWidth(count);
        ViewGroup.LayoutParams layoutParams = card.getLayoutParams();
        layoutParams.width = width;
        if (currentPosition != count - 1) {
            addSpace(false);
        }
    }

    private void addSpace(boolean isBig) {
        // 12dp for the outer spacers, 8dp between cards.
        int width = XesDensityUtils.dp2px(isBig ? 12 : 8);
        llHolder.addView(getSpace(width));
    }

    private int getScreenWidth() {
        Context context = itemView.getContext();
        // On a pad-supported Activity the suggested content width replaces the full screen width.
        // The context must be an Activity for this cast.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) context)) {
            return XesScreenUtils.getSuggestWidth(context, true);
        }
        return XesScreenUtils.getScreenWidth();
    }

    private Space getSpace(int width) {
        Space space = new Space(itemView.getContext());
        // Space draws nothing and only takes up the given width.
        space.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return space;
    }

    /**
     * Example: screen 1080px at density 3, so 12dp is 36px, 8dp is 24px and 27dp is 81px. One
     * card: 1080-72=1008. Two cards: (1080-72-24)/2=492. Three or more: (1080-36-48-81)/2=457
     * each, so the row is wider than the screen width. Count 0 never reaches here because empty
     * lists return earlier.
     */
    private int getCardWidth(int count) {
        switch (count) {
            case 1:
                return getScreenWidth() - XesDensityUtils.dp2px(12) * 2;
            case 2:
                return (getScreenWidth() - XesDensityUtils.dp2px(12) * 2 - XesDensityUtils.dp2px(8)) / 2;
            default:
                return (getScreenWidth() - XesDensityUtils.dp2px(12) - XesDensityUtils.dp2px(8) * 2 - XesDensityUtils.dp2px(27)) / 2;
        }
    }
}
