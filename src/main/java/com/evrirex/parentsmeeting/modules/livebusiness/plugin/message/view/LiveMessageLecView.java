/*
 * Chat view that adds a rotating overlay line for overchat messages. addMessage routes JSON
 * payloads whose msgUIType is 2 to the RotationTextView found in initViews and hands every other
 * payload to the parent chat view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.RotationTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 聊天控件 继承自基础聊天控件，增加了OverChat
 */
public class LiveMessageLecView extends LiveMessageView {

    private RotationTextView rtvMessage;

    /**
     * msgUIType value that marks an overchat payload.
     */
    private static final int UI_TYPE_OVERCHAT = 2;

    public LiveMessageLecView(@NonNull Context context, IMsgProvider provider,
                              ArrayList<LiveMsgEntity> liveMessageEntities) {
        super(context, provider, liveMessageEntities);
    }

    @Override
    public void initViews() {
        super.initViews();
        rtvMessage = (RotationTextView) findViewById(R.id.lv_livevideo_message_rotation);
    }

    @Override
    public void addMessage(JSONObject jsonObject) {
        // optInt yields 0 when msgUIType is absent, so such payloads go to the parent; rtvMessage
        // is set only in initViews, which must run first.
        if (jsonObject.optInt("msgUIType") == UI_TYPE_OVERCHAT) {
            rtvMessage.addMessage(jsonObject);
        } else {
            super.addMessage(jsonObject);
        }
    }

    @Override
    protected void switchChatFilter(int type) {
        String msg;
        // Type 1 uploads the lecturer-only filter and any other type uploads false; either way a
        // type 3 system notice announces the change.
        if (type == 1) {
            uploadSwitchToLecturer(true);
            msg = "只看老师";
        } else {
            uploadSwitchToLecturer(false);
            msg = "显示全部聊天消息";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        addMessage(new LiveMsgEntity(3, "系统通知", builder));
    }
}
