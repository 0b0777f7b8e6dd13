/*
 * Draws the bottom row of the message settings list, matched by view type DISTURB_BOTTOM, with two
 * text links. The row carries no per-entity data, so both listeners are attached once in initView
 * and convert leaves the row as it is. The customer-service link records a click with the user's
 * grade and area codes and then opens the customer service page with the student id. The phone
 * link dials a fixed number and then records a click with the same two codes. Each handler reads
 * the current user info when it is tapped, not when the row is built.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.set;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.framework.utils.TelUtil;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息条目
 */

public class MsgDisturbLineItem implements RItemViewInterface<MsgDisturbEntity> {

    TextView tvCustom;
    TextView tvPhone;
    Context context;


    public MsgDisturbLineItem(Context context) {
        this.context = context;
    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_layout_msg_setting_line;
    }

    @Override
    public boolean isShowView(MsgDisturbEntity item, int position) {
        // Only the single bottom entity that the activity appends has this view type.
        return item.getViewType() == MsgDisturbConfig.DISTURB_BOTTOM;
    }

    @Override
    public void initView(ViewHolder viewHolder, int position) {
        tvCustom = (TextView) viewHolder.getView(R.id.tv_msg_call_customer);
        tvPhone = (TextView) viewHolder.getView(R.id.tv_msg_call_phone);
        // Every value is read from UserBll at tap time, so a changed user is reflected without
        // rebinding the row.
        tvCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                map.put("province_id", UserBll.getInstance().getMyUserInfoEntity().getAreaCode());
                XrsBury.clickBury4id("click_05_02_048", map);
                // A separate map carries only the student id to the customer service page and is
                // kept apart from the tracking map.
                Map<String, String> map1 = new HashMap<>();
                map1.put("userID", UserBll.getInstance().getMyUserInfoEntity().getStuId());

                CustomServiceProvider.openCustomService(context, "12", "28", map1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The dial is started before the click is recorded, so the call is placed even if building
        // the tracking map fails.
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                TelUtil.dial(context, "400-555-0100");
                Map<String, String> map = new HashMap<>();
                map.put("hp_grade", UserBll.getInstance().getMyUserInfoEntity().getGradeCode());
                map.put("province_id", UserBll.getInstance().getMyUserInfoEntity().getAreaCode());
                XrsBury.clickBury4id("click_05_02_049", map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Nothing depends on the entity, so binding is left empty.
     */
    @Override
    public void convert(ViewHolder viewHolder, MsgDisturbEntity o, final int position) {

    }


}
