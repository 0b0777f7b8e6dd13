/*
 * Holds the advert container and banner image and hands the item's advert data to setAdvert, which
 * decides visibility, size and click handling. Null item or data hides only the image, leaving the
 * container's visibility as it was.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;

/**
 * 广告位
 */
public class MineAdvertViewHolder extends AbsMineViewHolder<MineV2ItemEntity> {
    public ImageView srivMine2BannerPos;
    public View flAdvertParent;

    public MineAdvertViewHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    public void initViews(View itemView) {
        srivMine2BannerPos = (ImageView) itemView.findViewById(R.id.sriv_mine2_advert_view);
        flAdvertParent = itemView.findViewById(R.id.fl_mine2_advert_parent);
    }

    @Override
    public void onBindData(int position, MineV2ItemEntity resultBean) {
        if (resultBean == null) {
            srivMine2BannerPos.setVisibility(View.GONE);
            return;
        }

        MineV2ItemEntity.ItemDataEntity dataEntity = resultBean.getData();
        if (dataEntity == null) {
            srivMine2BannerPos.setVisibility(View.GONE);
            return;
        }

        // A null advert is passed on as is; setAdvert hides the container in that case.
        setAdvert(dataEntity.getAdvert(), flAdvertParent, srivMine2BannerPos);
    }
}
