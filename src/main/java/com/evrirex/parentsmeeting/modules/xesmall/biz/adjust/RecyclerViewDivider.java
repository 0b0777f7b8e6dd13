/*
 * Gives the adjust pages their own divider type by subclassing the live-message divider, passing
 * every constructor argument straight through and adding no behavior.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.content.Context;

import androidx.annotation.ColorInt;

/**
 * 调课页列表的分隔线：直播消息区的 RecyclerViewDivider，同一个分隔线
 */
public class RecyclerViewDivider extends com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils.RecyclerViewDivider {

    public RecyclerViewDivider(Context context, int orientation, int dividerHeight, @ColorInt int dividerColor) {
        super(context, orientation, dividerHeight, dividerColor);
    }
}
