/*
 * Record-style playback control bar with a danmu on/off toggle and a send button. The constructor
 * subscribes the view to the chat_message_provider bus and wires the clicks; initClick
 * dereferences ivDanmuOpen and etDanmusend without checks, so initViews must have bound them
 * first. Three flags share state: danmuOpen tracks the toggle, disableChat blocks toggling while
 * chat questions are active, and quesDisableChat records that a disable closed the danmu so
 * enableChat can reopen it. Bus events from onChanged and user clicks both change these flags and
 * the same views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;

public class LiveBackRecordDanmuMediaControlView extends BaseLiveBackMediaControlView implements Observer<PluginEventData> {
    private View vDanmuLine;
    private Button etDanmusend;
    private ImageView ivDanmuOpen;
    private boolean disableChat = false;
    private boolean danmuOpen = true;
    /**
     * Set only when disableChat itself closed an open danmu; cleared on every enableChat.
     */
    private boolean quesDisableChat = false;

    public LiveBackRecordDanmuMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", this);
        initClick();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivDanmuOpen = findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = findViewById(R.id.bt_livebusiness_bottom_danmusend);
    }

    /**
     * 初始化点击事件
     */
    private void initClick(){
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // While chat is disabled the toggle only shows a toast; the click is still tracked
                // before returning.
                if(disableChat){
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (danmuOpen) {
                    //关闭弹幕
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);
                    // Closing pauses and clears the common danmu, reports status 0 and logs the
                    // closed state; opening resumes it and reports status 1.
                    DanmuBridge.pauseCommonDanmu(getClass());
                    DanmuBridge.clearCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(), 0);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), false);
                } else {
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);
                    DanmuBridge.resumeCommonDanmu(getClass());
                    MessageActionBridge.danmuStatus(getClass(), 1);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), true);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        etDanmusend.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });
    }

    /**
     * 聊天开关观测者
     */
    @Override
    public void onChanged(PluginEventData eventData) {
        // Only the chat_question_status operation is handled and other operations are ignored; a
        // value of 1 disables chat, and any other value, including 0, enables it.
        switch (eventData.getOperation()){
            case "chat_question_status":
                if (eventData.getInt("chat_question_status") == 1) {
                    disableChat();
                } else {
                    enableChat();
                }
                break;
        }
    }

    /**
     * 禁言
     */
    private void disableChat() {
        disableChat = true;
        if(etDanmusend != null){
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        // Example: with danmu open, status 1 closes it and sets quesDisableChat, and status 0
        // reopens it. If the user had already closed it, the flag stays false and it stays closed.
        // This path changes only views and flags and makes no DanmuBridge or MessageActionBridge
        // calls.
        if (danmuOpen) {
            quesDisableChat = true;
            //关闭弹幕
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            if(etDanmusend != null){
                etDanmusend.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 启用评论
     */
    private void enableChat() {
        disableChat = false;
        if(etDanmusend != null){
            etDanmusend.setAlpha(1f);
            etDanmusend.setEnabled(true);
        }
        // Reopens only a danmu that disableChat closed, and only if it is still closed.
        if (quesDisableChat && !danmuOpen) {
            danmuOpen = true;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            vDanmuLine.setVisibility(View.VISIBLE);
            if(etDanmusend != null){
                etDanmusend.setVisibility(View.VISIBLE);
            }
        }
        // Cleared every time, so a later enable never reopens a danmu the user closed.
        quesDisableChat = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_liveback_record_media_controller_live;
    }

    @Override
    public int getVideoChangePopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
    }

    @Override
    public int getSpeedPopWindowLayoutId() {
        return R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
    }
}
