/*
 * Builds the creator avatar with an attention button and keeps the creator it shows, so the view
 * can be reused for another one. Click listeners are set once in init and read the entity field at
 * click time, so after setFillEntity they act on the new creator without being rebound. Clicks do
 * nothing until a CreatorClick is set.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.entity.CtLiteracyCreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.creative.videodetail.helper.CtImageLoadHelper;

/**
 * 视频上的创作者头像与关注按钮：点头像跳转，点关注按钮关注；重用时只换创作者
 */
public class CreatorIconView {
    private View rootView;
    private ImageView headerIcon;
    private CtLiteracyCreatorInfoEntity.ListsBean entity;
    private CreatorClick creatorClick;

    public interface CreatorClick {
        void clickAttention(CtLiteracyCreatorInfoEntity.ListsBean entity);

        void jumpTo(CtLiteracyCreatorInfoEntity.ListsBean item);
    }

    public void setCreatorClick(CreatorClick creatorClick) {
        this.creatorClick = creatorClick;
    }

    /**
     * @param type 0：视频右下角的样式
     */
    public View init(Context context, int type, CtLiteracyCreatorInfoEntity.ListsBean entity) {
        // Inflated without a parent, so the layout root's own layout params are dropped; the
        // caller places the returned view.
        rootView = LayoutInflater.from(context).inflate(R.layout.ct_video_creator_icon_view, null);
        headerIcon = rootView.findViewById(R.id.iv_creator_header_icon);
        // Reads this.entity rather than the parameter, so later setFillEntity calls redirect the
        // click.
        headerIcon.setOnClickListener(v -> {
            if (creatorClick != null) {
                creatorClick.jumpTo(this.entity);
            }
        });
        rootView.findViewById(R.id.iv_icon_attention).setOnClickListener(v -> {
            if (creatorClick != null) {
                creatorClick.clickAttention(this.entity);
            }
        });
        setFillEntity(entity);
        return rootView;
    }

    public void setFillEntity(CtLiteracyCreatorInfoEntity.ListsBean entity) {
        this.entity = entity;
        // Before init the entity is stored but no image loads; a null entity keeps the old image,
        // while clicks then pass null.
        if (headerIcon != null && entity != null) {
            CtImageLoadHelper.loadCreatorHeaderIcon(headerIcon, entity.getCreatorAvatar());
        }
    }
}
