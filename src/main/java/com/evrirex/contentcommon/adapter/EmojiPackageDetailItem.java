/*
 * Adapter item used for every EmojiBean. initView sizes the image as a square picSideDp wide, and
 * convert loads the bean's staticUrl into it with 8dp rounded corners through GlideUtils. The
 * ImageView is kept in a field: initView stores it and convert reads it.
 */
package com.evrirex.contentcommon.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.Utils.GlideUtils;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * A face of the emoji package page's grid: its still image in a square cell of picSideDp.
 */
public class EmojiPackageDetailItem implements RItemViewInterface<EmojiBean> {
    private final Context context;
    private final float picSideDp;
    private ImageView ivEmoji;

    public EmojiPackageDetailItem(Context context, float picSideDp) {
        this.context = context;
        this.picSideDp = picSideDp;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_emoji_package_detail;
    }

    @Override
    public void initView(ViewHolder holder, int position) {
        ivEmoji = holder.getView(R.id.iv_emoji_package_detail);
        ViewGroup.LayoutParams params = ivEmoji.getLayoutParams();
        // Converted from dp to pixels; the height copies the width so the cell is square.
        params.width = XesDensityUtils.dp2px(picSideDp);
        params.height = params.width;
        ivEmoji.setLayoutParams(params);
    }

    @Override
    public void convert(ViewHolder holder, EmojiBean emojiBean, int position) {
        GlideUtils.roundedCorners(context, emojiBean.staticUrl, ivEmoji);
    }

    @Override
    public boolean isShowView(EmojiBean emojiBean, int position) {
        // Accepts every bean, so this item type serves all positions.
        return true;
    }
}
