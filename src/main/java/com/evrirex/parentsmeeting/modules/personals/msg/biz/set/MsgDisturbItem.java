/*
 * Draws a switch row for entities whose view type is DISTURB_NOTIFICATION or DISTURB_COMMON, with
 * a title, a message and an on/off image. The adapter calls initView to look up the row's views
 * into fields, and then convert fills them, so convert depends on initView having run first. A tap
 * on the switch does not change the status here; it hands the entity and its position to the
 * MsgClickInterface given to the constructor. The image changes only when the list is redrawn with
 * a new status.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

/**
 * 消息条目
 */

public class MsgDisturbItem implements RItemViewInterface<MsgDisturbEntity> {

    TextView tvTitle;
    TextView tvMsg;
    ImageView ivStatus;
    Context context;
    /**
     * Receives switch taps. It may be null, and then a tap only records the analytics click.
     */
    MsgSettingActivity.MsgClickInterface msgClick;

    public MsgDisturbItem(Context context, MsgSettingActivity.MsgClickInterface msgClick) {
        this.context = context;
        this.msgClick = msgClick;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_layout_msg_setting;
    }

    @Override
    public boolean isShowView(MsgDisturbEntity item, int position) {
        // Matches only view types 3 and 4, so push rows (1) and the bottom row (5) are not drawn
        // here.
        return item.getViewType() == MsgDisturbConfig.DISTURB_COMMON || item.getViewType() == MsgDisturbConfig.DISTURB_NOTIFICATION;
    }

    /**
     * Stores the looked-up views in fields that the next convert call writes to.
     */
    @Override
    public void initView(ViewHolder viewHolder, int position) {
        tvTitle = (TextView) viewHolder.getView(R.id.tv_item_msg_title);
        tvMsg = (TextView) viewHolder.getView(R.id.tv_item_msg_content);
        ivStatus = (ImageView) viewHolder.getView(R.id.iv_msg_setting_resident_switch);

    }

    @Override
    public void convert(ViewHolder viewHolder, MsgDisturbEntity o, final int position) {
        tvTitle.setText(o.getTitle());
        tvMsg.setText(o.getMsg());

        setTypeStatus(o.getStatus());

        // A new listener is set on each bind and captures that bind's entity and position.
        ivStatus.setOnClickListener(new View.OnClickListener() {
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

    /**
     * Only DISTURB_OPEN shows the on image. DISTURB_CLOSE and any other code show the off image.
     */
    private void setTypeStatus(int status) {
        if (status == MsgDisturbConfig.DISTURB_OPEN) {
            ivStatus.setImageResource(R.drawable.ic_button_setting_on);
        } else {
            ivStatus.setImageResource(R.drawable.ic_button_setting_off);
        }
        // The raw int status is also kept as the view's tag.
        ivStatus.setTag(status);

    }

}
