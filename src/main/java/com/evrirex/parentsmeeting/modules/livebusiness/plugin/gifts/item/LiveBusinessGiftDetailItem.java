/*
 * Adapter item that renders one gift cell. initView looks up the icon, name, price and container
 * views from the holder and caches them in fields. convert then fills those cached views from a
 * GiftsDetailEntity: it sets name and value, loads the entity's image URL or a flower drawable
 * chosen by position, and highlights the cell when the entity is selected. Because the views live
 * in fields, convert draws into whichever holder initView saw last.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity.GiftsDetailEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.mvp.IGiftsPresenter;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 礼物打赏item
 */
public class LiveBusinessGiftDetailItem implements RItemViewInterface<GiftsDetailEntity> {

    RelativeLayout llGiftContent;
    ImageView ivGiftIcon;
    TextView tvGiftName;
    TextView tvGiftGold;

    /**
     * Fallback icons indexed by list position: position 0 small, 1 middle, 2 big. Later positions
     * reuse the big one.
     */
    public int[] flowsDrawTips ={R.drawable.bg_live_business_flower_small,
            R.drawable.bg_live_business_flower_middle,
            R.drawable.bg_live_business_flower_big};

    IGiftsPresenter giftsPresenter;
    ILiveRoomProvider mGetInfo;
    Context mContext;

    public LiveBusinessGiftDetailItem(Context mContext,IGiftsPresenter giftsPresenter,ILiveRoomProvider mGetInfo) {
        this.mContext = mContext;
        this.giftsPresenter = giftsPresenter;
        this.mGetInfo = mGetInfo;

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_live_business_gift_detail_primary;
    }

    @Override
    public void initView(ViewHolder item, int position) {
        // Overwritten on every initView call; convert reads these fields rather than the holder it
        // receives.
        ivGiftIcon = (ImageView) item.getView(R.id.iv_item_live_business_gifts_detail_icon);
        tvGiftName = (TextView) item.getView(R.id.tv_item_live_business_gifts_detail_name);
        tvGiftGold = (TextView) item.getView(R.id.tv_item_live_business_gifts_detail_gold_total);
        llGiftContent = (RelativeLayout) item.getView(R.id.ll_item_live_business_gifts_detail_content);
    }

    @Override
    public void convert(ViewHolder holder, GiftsDetailEntity entity, int position) {
        tvGiftName.setText(entity.getName());
        // The int is concatenated into a String on purpose, because passing a bare int to setText
        // would be read as a string resource id.
        tvGiftGold.setText(""+entity.getValue());

        // Fallback applies when the image is empty or the entity is marked default. Example:
        // position 4 gives min(4, 2) = 2, the big flower.
        if (TextUtils.isEmpty(entity.getImage()) || entity.isDefault()){
            // Loads through the application context from ContextManager, not the mContext passed
            // to the constructor.
            ImageLoader.with(ContextManager.getContext())
                    .load(flowsDrawTips[Math.min(position, flowsDrawTips.length - 1)])
                    .into(ivGiftIcon);
        }else {
            ImageLoader.with(ContextManager.getContext())
                    .load(entity.getImage())
                    .into(ivGiftIcon);
        }

        // Both branches set the background, so a recycled cell never keeps the highlight from an
        // entity it showed before.
        if (entity.isSelect()){
            llGiftContent.setBackgroundResource(R.drawable.shape_corners_4_ffeeed_primary);
        }else {
            llGiftContent.setBackground(null);
        }
    }

    @Override
    public boolean isShowView(GiftsDetailEntity data, int position) {
        // Every entity uses this item type; no data is filtered out.
        return true;
    }
}
