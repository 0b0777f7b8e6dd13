/*
 * Binds a list of emoji packages to a bottom strip of cover thumbnails and marks one of them as
 * selected. convert loads each cover into the row's image. onBindViewHolder lets the base class
 * bind first, then sets the selected or unselected background by comparing the position with
 * currentIndex.
 */
package com.evrirex.contentcommon.emoji.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.comment.entity.EmojiPackageEntity;

import java.util.List;

/**
 * 底部EMOJI 适配器
 */
public class BottomEmojiAdapter extends BaseQuickAdapter<EmojiPackageEntity, BaseViewHolder> {
    /**
     * Position of the highlighted package; starts at the first row and changes only through
     * setCurrentIndex.
     */
    private int currentIndex = 0;

    public BottomEmojiAdapter(@Nullable List<EmojiPackageEntity> emojiPackageList) {
        super(R.layout.layout_bottom_emoji, emojiPackageList);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, EmojiPackageEntity bean) {
        if (bean == null) {
            return;
        }
        ImageView ivBottomEmoji = baseViewHolder.getView(R.id.iv_bottom_emoji);
        // A nonzero resource id wins over the cover URL; with neither, the image view is left as
        // it was.
        if (bean.coverId != 0) {
            GlideUtils.rounded20Corners(mContext, bean.coverId, ivBottomEmoji);
        } else if (!TextUtils.isEmpty(bean.cover)) {
            GlideUtils.rounded20Corners(mContext, bean.cover, ivBottomEmoji);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ImageView imageView = holder.getView(R.id.view_bottom_emoji);
        if (currentIndex == position) {
            imageView.setBackgroundResource(R.drawable.shape_emoji_bottom_select_bg);
        } else {
            imageView.setBackgroundResource(R.drawable.shape_emoji_bottom_unselect_bg);
        }

    }

    public void setCurrentIndex(int position) {
        currentIndex = position;
        // Rebinds every row, so both the old and the new selection repaint their background.
        notifyDataSetChanged();
    }

    public int getPlayingIndex() {
        return currentIndex;
    }
}
