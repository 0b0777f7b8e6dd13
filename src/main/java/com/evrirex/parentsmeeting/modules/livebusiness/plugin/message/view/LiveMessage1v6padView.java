/*
 * Chat list for the 1v6 pad layout, built on LiveMessageHalfView. It sizes the list from the
 * display, adds system notices when the chat filter changes, and uses changeChatState to switch
 * off every incoming message.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IMsgProvider;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.ArrayList;

import org.json.JSONObject;

public class LiveMessage1v6padView extends LiveMessageHalfView {
    private int lastFilterType;
    private boolean chatEnable = true;

    public LiveMessage1v6padView(@NonNull Context context, IMsgProvider iProvider, ArrayList<LiveMsgEntity> messages) {
        super(context, iProvider, messages);
    }

    @Override
    protected void initRecycleLayout() {
        mProvider.getAnchorPointViewRect("ppt");
        mProvider.getAnchorPointViewRect("all");
        int screenWidth = XesScreenUtils.getScreenWidth();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRecycleView.getLayoutParams();
        //屏幕可用大小
        Point point = new Point();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getSize(point);

        // Sizes come from the smaller display side, so orientation does not change them: height is
        // half of it and the bottom margin is 15.69%, while width is 19.36% of the screen width.
        // Example: 2560x1600 gives height 800, margin 251 and width 495. mContext must be an
        // Activity for the cast above.
        float smallest = Math.min(point.x, point.y);
        layoutParams.height = (int) (smallest * 0.5f);
        layoutParams.width = (int) (screenWidth * 0.1936f);
        layoutParams.bottomMargin = (int) (smallest * 0.1569f);
        mRecycleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void switchChatFilter(int type) {
        // When the type changes away from 1, a closing notice is added before the class or group
        // notice.
        if (type == 1) {
            SpannableStringBuilder msgStr = new SpannableStringBuilder("只看老师");
            addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
        } else {
            if (lastFilterType == 1) {
                SpannableStringBuilder msgStr = new SpannableStringBuilder("关闭只看老师");
                addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
            }

            String str = "查看本班聊天消息";
            if (type == 2) {
                str = "查看本组聊天消息";
            }
            SpannableStringBuilder msgStr = new SpannableStringBuilder(str);
            addMessage(new LiveMsgEntity(3, "系统通知", msgStr));
        }
        lastFilterType = type;
    }

    @Override
    public void addMessage(JSONObject jsonObject) {
        // While chatEnable is false, both overloads drop messages, including the filter notices
        // added above.
        if (!chatEnable) {
            return;
        }
        super.addMessage(jsonObject);
    }

    @Override
    public void addMessage(LiveMsgEntity msgItem) {
        if (!chatEnable) {
            return;
        }
        super.addMessage(msgItem);
    }

    /**
     * Defaults to true, so messages flow until this is called with false.
     */
    public void changeChatState(boolean chatEnable) {
        this.chatEnable = chatEnable;
    }

    @Override
    public void removeShowingMsg() {
        // Runs through LiveMainHandler and clears showMessages only when it holds something, which
        // avoids a needless redraw.
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMsgAdapter != null && showMessages != null && showMessages.size() != 0) {
                    showMessages.clear();
                    mMsgAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
