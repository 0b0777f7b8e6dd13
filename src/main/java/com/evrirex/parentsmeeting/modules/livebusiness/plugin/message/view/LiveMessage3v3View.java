/*
 * Chat list for the 3v3 class, built on LiveMessageHalfView, that adds system notices when the
 * chat filter changes or a teacher turns speaking on or off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;

public class LiveMessage3v3View extends LiveMessageHalfView {

    public LiveMessage3v3View(@NonNull Context context, IMsgProvider iProvider, ArrayList<LiveMsgEntity> messages) {
        super(context, iProvider, messages);
    }

    @Override
    protected void switchChatFilter(int type) {
        String str = "";
        if (type == 1) {
            str = "只看老师聊天消息";
        } else if (type == 2) {
            // Type 2 needs a group id; without one a toast is shown and no notice is added. Any
            // type other than 1 or 2 selects the class room.
            if (XesStringUtils.isEmpty(mProvider.getGroupId())) {
                BigLiveToast.showToast("未加入分组，不能查看队伍消息", true);
                return;
            }
            str = "已切换到本队聊天室";
        } else {
            str = "已切换到全班聊天室";
        }
        SpannableStringBuilder msgStr = new SpannableStringBuilder(str);
        addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
    }

    @Override
    protected void changeChatOpenStatus(boolean isChangeToEnable) {
        // The teacher label depends on mode being exactly "in-class", and no notice is added while
        // chat is disabled.
        String teacherName = "主讲";
        if (!"in-class".equals(mode)) {
            teacherName = "辅导";
        }
        if (!mChatStatus.isDisable()) {
            String msg = isChangeToEnable ? teacherName + "老师开启了发言功能，你可以发言了" : teacherName + "老师关闭了发言功能，请认真听课";
            SpannableStringBuilder msgStr = new SpannableStringBuilder(msg);
            addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
        }
    }
}
