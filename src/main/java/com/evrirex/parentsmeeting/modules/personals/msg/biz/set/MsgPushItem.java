/*
 * Draws the push-notification row, matched by view type DISTURB_PUSH, with a title, a message and
 * a status text. Views are looked up in initView and filled in convert. A tap on the status text
 * forwards the entity and its position to the MsgClickInterface, and that handler decides what
 * happens.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 消息条目
 */

public class MsgPushItem implements RItemViewInterface<MsgDisturbEntity> {

    TextView tvTitle;
    TextView tvMsg;
    TextView tvMsgSettingOpen;
    Context context;
    /**
     * May be null. In that case a tap only records the analytics click.
     */
    MsgSettingActivity.MsgClickInterface msgClick;


    public MsgPushItem(Context context, MsgSettingActivity.MsgClickInterface msgClick) {
        this.context = context;
        this.msgClick = msgClick;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_layout_msg_push;
    }

    @Override
    public boolean isShowView(MsgDisturbEntity item, int position) {
        // Here the value 1 is compared with the view type, not the status, so it does not clash
        // with DISTURB_OPEN.
        return item.getViewType() == MsgDisturbConfig.DISTURB_PUSH;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        tvTitle = (TextView) viewHolder.getView(R.id.tv_item_msg_title);
        tvMsg = (TextView) viewHolder.getView(R.id.tv_item_msg_content);
        tvMsgSettingOpen = (TextView) viewHolder.getView(R.id.tv_msg_setting_open);
    }

    @Override
    public void convert(ViewHolder viewHolder, MsgDisturbEntity o, final int position) {
        tvTitle.setText(o.getTitle());
        tvMsg.setText(o.getMsg());
        // The activity sets this status from whether the system allows notifications, so the text
        // mirrors that system switch: 已开启 for DISTURB_OPEN, 未开启 for anything else.
        if (MsgDisturbConfig.DISTURB_OPEN == o.getStatus()) {
            tvMsgSettingOpen.setText("已开启");
        } else {
            tvMsgSettingOpen.setText("未开启");
        }
        // The listener is replaced on every bind and captures that bind's entity and position.
        tvMsgSettingOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (msgClick != null) {
                    msgClick.click(o, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void setNotifyStatus() {
    }
}
