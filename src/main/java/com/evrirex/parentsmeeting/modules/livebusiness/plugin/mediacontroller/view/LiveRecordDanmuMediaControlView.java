/*
 * Extends the live media controller with a button that turns on-screen danmu on or off and a send
 * button that opens the chat input. The constructor subscribes to "chat_message_provider" events
 * on PluginEventBus; a "chat_question_status" event mutes or unmutes chat. The manual toggle and
 * the mute events share three flags: danmuOpen, disableChat and quesDisableChat. A mute closes
 * open danmu and remembers that it did, so the matching unmute reopens danmu only if the mute was
 * what closed it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

/**
 * <p>
 * 直播间，横属屏幕上【显示弹幕】的视图
 */
public class LiveRecordDanmuMediaControlView extends LiveMediaControlView implements Observer<PluginEventData> {
    /**
     * 显示弹幕的按钮
     */
    private ImageView ivDanmuOpen;
    /**
     * 问答禁言
     */
    private boolean disableChat = false;
    /**
     * 弹幕的开启状态
     */
    private boolean danmuOpen = true;
    /**
     * Divider shown and hidden together with the send button whenever danmu is toggled.
     */
    private View vDanmuLine;
    private Button etDanmusend;
    /**
     * True only while danmu is closed because of a mute rather than by the user; enableChat reads
     * it and then resets it.
     */
    private boolean quesDisableChat = false;
    /**
     * Kept so click handlers can reach the driver's logger.
     */
    BaseLivePluginDriver baseLivePluginDriver;

    public LiveRecordDanmuMediaControlView(Context context, BaseLivePluginDriver baseLivePluginDriver, DataStorage dataStorage) {
        super(context, baseLivePluginDriver, dataStorage);
        this.baseLivePluginDriver = baseLivePluginDriver;
        PluginEventBus.register(baseLivePluginDriver, "chat_message_provider", this);
        // initClick dereferences ivDanmuOpen and etDanmusend without a null check, so initViews
        // must have run by this point.
        initClick();
    }

    @Override
    public void initViews() {
        super.initViews();
        ivDanmuOpen = (ImageView) findViewById(R.id.iv_livebusiness_bottom_danmuopen);
        vDanmuLine = findViewById(R.id.v_livebusiness_bottom_danmuline);
        etDanmusend = findViewById(R.id.bt_livebusiness_bottom_danmusend);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        ivDanmuOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // While chat is muted, the toggle only shows a toast; the click is still reported
                // for tracking before returning.
                if (disableChat) {
                    XesToastUtils.showToast("当前不能发言哦!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (danmuOpen) {
                    // 取消弹幕显示
                    danmuOpen = false;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
                    vDanmuLine.setVisibility(View.GONE);
                    etDanmusend.setVisibility(View.GONE);

                    // 暂停弹幕的显示
                    DanmuBridge.pauseCommonDanmu(getClass());
                    //清空已显示的弹幕
                    DanmuBridge.clearCommonDanmu(getClass());
                    // Reports the manual toggle as 0 for closed and 1 for open, and uploads a log
                    // entry. Mute-driven changes below do neither.
                    MessageActionBridge.danmuStatus(getClass(), 0);
                    LiveMsgLog.uploadCommentOpen(baseLivePluginDriver.getDLLogger(), false);
                } else {
                    // 开启弹幕显示
                    danmuOpen = true;
                    ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
                    vDanmuLine.setVisibility(View.VISIBLE);
                    etDanmusend.setVisibility(View.VISIBLE);

                    // 恢复弹幕继续显示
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
                // Opens the chat input through MessageActionBridge, passing
                // LiveHalfBodyMediaControlView.class and 0 as they stand.
                MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, 0);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_live_danmu;
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String op = pluginEventData.getOperation();
        // Other operations are ignored. For this one, a value of 1 mutes chat and any other value
        // unmutes it.
        if (op.equals("chat_question_status")) {
            int isMute = pluginEventData.getInt("chat_question_status");
            if (isMute == 1) {
                disableChat();
            } else {
                enableChat();
            }
        }
    }

    private void disableChat() {
        disableChat = true;
        if (etDanmusend != null) {
            etDanmusend.setAlpha(0.4f);
            etDanmusend.setEnabled(false);
        }
        // If the user had already closed danmu, quesDisableChat stays false, so the later unmute
        // leaves it closed. A repeated mute while muted keeps the flag as it was.
        if (danmuOpen) {// 弹幕在打开状态，触发禁言
            quesDisableChat = true;
            // 取消弹幕显示
            danmuOpen = false;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuclose);
            vDanmuLine.setVisibility(View.GONE);
            if (etDanmusend != null) {
                etDanmusend.setVisibility(View.GONE);
            }
            // 暂停弹幕的显示
            DanmuBridge.pauseCommonDanmu(getClass());
            //清空已显示的弹幕
            DanmuBridge.clearCommonDanmu(getClass());
        }
    }

    private void enableChat() {
        disableChat = false;
        if (etDanmusend != null) {
            etDanmusend.setAlpha(1f);
            etDanmusend.setEnabled(true);
        }
        // Danmu is reopened only when the last mute closed it and it is still closed. For example,
        // if the user closed danmu before the mute, the flag is false and danmu stays closed.
        if (quesDisableChat && !danmuOpen) {//  发起过禁言，触发开启
            // 开启弹幕显示
            danmuOpen = true;
            ivDanmuOpen.setImageResource(R.drawable.icon_livebusiness_bottom_danmuopen);
            vDanmuLine.setVisibility(View.VISIBLE);
            if (etDanmusend != null) {
                etDanmusend.setVisibility(View.VISIBLE);
            }
            // 恢复弹幕继续显示
            DanmuBridge.resumeCommonDanmu(getClass());
        }
        // Reset in every case, so one mute can trigger at most one automatic reopen.
        quesDisableChat = false;
    }


}
