/*
 * Base for message item binders, whose processData runs the subclass's initView and then initData
 * in that order. It also builds the parameter maps sent with each click or exposure log, using the
 * shared source value. reportCardContent shows a small report popup above a long-pressed view.
 * That popup and its content view are created once per processor and reused on later calls.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.processor;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.Map;

public abstract class MsgCardItemProcessor {

    /**
     * Added to every tracking map; it stays the empty string unless setSource is called.
     */
    public String source = "";
    public String pageType = "";//页面类型
    protected MsgItemEntity mItemMsgEntity;


    protected ViewHolder mViewHolder;

    public MsgCardItemProcessor() {

    }

    public void setSource(String source) {
        this.source = source;
    }

    public void processData() {
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();


    /**
     * Category, source and message_id are always put, even when empty or null, while the last
     * three keys are added only when non-empty. For example, ("3", id, "2", "", "") gives four
     * keys.
     */
    protected Map<String, String> getBuryMessageEvent(String category, String message_id, String messagetype, String click_location, String msg_action) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("source", source);
        map.put("message_id", message_id);
        if(!TextUtils.isEmpty(messagetype)){
            map.put("messagetype", messagetype);
        }
        if (!TextUtils.isEmpty(click_location)) {
            map.put("click_location", click_location);
        }
        if (!TextUtils.isEmpty(msg_action)) {
            map.put("msg_action", msg_action);
        }

        return map;
    }

    private PopupWindow popupWindow;
    private View paiContentView;

    protected void reportCardContent(View view, MsgItemEntity msgItemEntity) {
        if (view != null && view.getContext() != null && msgItemEntity != null) {
            // Created on the first long press and reused afterwards; outside touches can dismiss
            // it.
            if (popupWindow == null) {
                popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setOutsideTouchable(true);
                paiContentView = View.inflate(view.getContext(), R.layout.msg_report_trip_bg, null);
                popupWindow.setContentView(paiContentView);
            }
            // The listener is replaced on every call, so a tap reports the message from the latest
            // long press. It logs, dismisses and opens the report URL as a new task, and any
            // exception is swallowed.
            paiContentView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    try {
                        BuryUtil.click4("click_05_119_001", getBuryMessageEvent("2", msgItemEntity.getMsgId(),MsgBusinessUtils.getMessageType(msgItemEntity), "", ""));
                        popupWindow.dismiss();
                        StartPath.start((Activity) view.getContext(), msgItemEntity.getReportJumpUrl(), null, "", -1, Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {

                    }
                }
            });
            // Exposure logging and the fade-in run only when the popup is not already showing;
            // otherwise the popup is just updated where it is.
            if (!popupWindow.isShowing()) {//弹框显示必须判断
                BuryUtil.show4("show_05_119_001", getBuryMessageEvent("2", msgItemEntity.getMsgId(),MsgBusinessUtils.getMessageType(msgItemEntity), "", ""));
                paiContentView.clearAnimation();
                paiContentView.setBackgroundResource(R.drawable.personal_msg_report_bg);
                Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
                anim.setDuration(200);
                paiContentView.startAnimation(anim);
                // 弹窗位于被长按视图的上方、水平居中
                int x = view.getMeasuredWidth() / 2 - XesDensityUtils.dp2px(49);
                int y = -view.getMeasuredHeight() - XesDensityUtils.dp2px(63);
                y += XesDensityUtils.dp2px(6);
                popupWindow.showAsDropDown(view, x, y, Gravity.TOP);
            } else {
                popupWindow.update();
            }
        }
    }

}
