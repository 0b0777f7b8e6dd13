/*
 * Binds each ranking content item to a row. A row shows a cover from the first image, the title,
 * and the author name and avatar. It also shows a play icon that depends on the business type, and
 * a tap opens the item's jump target. Missing images or author info fall back to placeholder
 * shapes and an empty name, so reused rows do not keep an earlier item's content.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.ranking;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.List;

class RankingListContentAdapter extends BaseQuickAdapter<RankingContentEntity.ContentItemBean, BaseViewHolder> {

    public RankingListContentAdapter(@Nullable List<RankingContentEntity.ContentItemBean> data) {
        super(R.layout.item_ranking_content, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RankingContentEntity.ContentItemBean item) {
        // Only the first image is used as the cover. With no images the placeholder is shown.
        if (XesEmptyUtils.isNotEmpty(item.getImageList())) {
            // The cover is cropped to fill with 4-unit rounded corners, and the same shape serves
            // as both placeholder and error image.
            ImageLoader.with(mContext)
                    .load(item.getImageList().get(0))
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(4)
                    .placeHolder(R.drawable.shape_corners_8dp_33878e9a)
                    .error(R.drawable.shape_corners_8dp_33878e9a)
                    .into((ImageView) helper.getView(R.id.iv_img));
        } else {
            ((ImageView) helper.getView(R.id.iv_img)).setImageResource(R.drawable.shape_corners_8dp_33878e9a);
        }
        helper.setText(R.id.tv_title, item.getTitle());
        // Author name and avatar are set only when author info exists. Otherwise they are cleared.
        if (item.getAuthorMsg() != null) {
            helper.setText(R.id.tv_author_name, item.getAuthorMsg().getCreatorName());
            // The avatar uses a separate oval shape as placeholder and error image, with 10-unit
            // corner rounding.
            ImageLoader.with(mContext)
                    .load(item.getAuthorMsg().getCreatorAvatar())
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(10)
                    .placeHolder(R.drawable.shape_oval_e0e1ef)
                    .error(R.drawable.shape_oval_e0e1ef)
                    .into((ImageView) helper.getView(R.id.iv_head));
        } else {
            // Clearing the name matters because helper views are reused for other items.
            helper.setText(R.id.tv_author_name, "");
            ((ImageView) helper.getView(R.id.iv_head)).setImageResource(R.drawable.shape_oval_e0e1ef);
        }
        // 业务类型为 2 时隐藏播放按钮
        if (item.getBusinessType() == 2){
            helper.setVisible(R.id.iv_play,false);
        }else {
            helper.setVisible(R.id.iv_play,true);
        }
        // The click listener is replaced on every bind and captures this item; it is built with
        // AppConfig.getClickDelay().
        helper.itemView.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Items without jump data ignore taps. The context is cast to Activity, so the
                // adapter expects to be shown in one.
                if (item.getJumpMsg() != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, item.getJumpMsg());
                }
            }
        });
    }
}
