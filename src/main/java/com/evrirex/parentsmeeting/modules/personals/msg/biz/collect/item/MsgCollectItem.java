/*
 * Binds one conversation row: it fills in the other user's name, the last message, the time and an
 * unread badge, and hands clicks to the listener supplied by the page, which decides where to go.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item;

import android.view.View;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 消息首页的一个会话：对方名字、最后一条消息、时间和未读数
 */
public class MsgCollectItem implements RItemViewInterface<MsgConversationEntity> {
    /**
     * Supplied by the page, so this row never chooses a destination itself; it only reports which
     * conversation was tapped.
     */
    private final OnMsgCollectReadListener onReadListener;

    public MsgCollectItem(OnMsgCollectReadListener onReadListener) {
        this.onReadListener = onReadListener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_collect;
    }

    /**
     * Left empty; all binding happens in convert, which runs on every bind.
     */
    @Override
    public void initView(ViewHolder holder, int position) {
    }

    @Override
    public void convert(ViewHolder holder, final MsgConversationEntity entity, final int position) {
        // otherUserInfo may be null, in which case the name shows blank instead of throwing.
        MsgUserInfo userInfo = entity.getOtherUserInfo();
        holder.setText(R.id.tv_msg_collect_name, userInfo == null ? "" : userInfo.getUsername());
        holder.setText(R.id.tv_msg_collect_content, entity.getContent());
        holder.setText(R.id.tv_msg_collect_time, entity.getTime());
        // 未读数超过99显示99+
        int unread = entity.getUnreadNum();
        // The badge hides at 0 or any negative count; 5 shows "5", 99 shows "99", and 100 shows
        // "99+".
        holder.setVisible(R.id.tv_msg_collect_unread, unread > 0);
        holder.setText(R.id.tv_msg_collect_unread, unread > 99 ? "99+" : String.valueOf(unread));
        // A fresh listener is set on each bind, so a click always carries this row's current
        // entity and position even when views are recycled.
        holder.getConvertView().setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                onReadListener.onRead(entity, position);
            }
        });
    }

    @Override
    public boolean isShowView(MsgConversationEntity entity, int position) {
        // Returns true for every entity, so this delegate handles all rows.
        return true;
    }
}
