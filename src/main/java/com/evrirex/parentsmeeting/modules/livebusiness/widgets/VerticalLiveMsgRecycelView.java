/*
 * A plain RecyclerView for the vertical live room chat list; both constructors only forward to
 * RecyclerView and add no behaviour of their own.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖屏直播的聊天消息列表
 */
public class VerticalLiveMsgRecycelView extends RecyclerView {

    public VerticalLiveMsgRecycelView(Context context) {
        super(context);
    }

    public VerticalLiveMsgRecycelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
