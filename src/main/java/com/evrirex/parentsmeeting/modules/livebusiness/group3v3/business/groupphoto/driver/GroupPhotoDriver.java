/*
 * Turns live-class messages into calls on the group photo feature. Once live info arrives, it
 * creates one GroupPhotoBll and registers it with ProxUtil under GroupPhotoAction for this
 * context. Notices and topics both reduce to an interaction id and an operation code. These go
 * through onOperation, which runs show, takePhoto or hide on the LiveMainHandler. A mode change
 * hides the feature, and pause, resume and destroy are passed on once the action exists.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.bll.GroupPhotoBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.config.GroupPhotoConstants;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GroupPhotoDriver extends LiveBaseBll implements NoticeAction, TopicAction {

    /**
     * Stays null until initBll runs; the lifecycle and mode-change handlers skip it while it is
     * still null.
     */
    private GroupPhotoAction groupPhotoAction;

    public GroupPhotoDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Sets mLogtf to a LogToFile tagged "group3v3"; onModeChange writes through it.
        this.mLogtf = new LogToFile(context, "group3v3");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);

    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Runs after super.onLiveInited, so the mGetInfo passed to GroupPhotoBll is read only
        // after the base class has handled the live info.
        initBll();
    }

    private void initBll(){
        // Because of this guard, repeated onLiveInited calls keep the first instance and its
        // ProxUtil registration.
        if (groupPhotoAction == null) {
            groupPhotoAction = new GroupPhotoBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction());
            ProxUtil.getProxUtil().put(mContext, GroupPhotoAction.class, groupPhotoAction);
        }
    }


    /**
     * Builds a row of three buttons that call show with the fixed id "1111", then takePhoto, then
     * hide, and adds the row to liveViewAction. The left margin of 1300 is in pixels, as
     * LayoutParams margins are.
     */
    private void test(){
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 1300;
        linearLayout.setLayoutParams(layoutParams);

        Button button = new Button(mContext);
        button.setText("发起互动");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.show("1111");
            }
        });
        linearLayout.addView(button);

        Button button1 = new Button(mContext);
        button1.setText("移动互动");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.takePhoto();
            }
        });
        linearLayout.addView(button1);


        Button button2 = new Button(mContext);
        button2.setText("收起互动");
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupPhotoAction.hide();
            }
        });
        linearLayout.addView(button2);

        liveViewAction.addView(linearLayout);
    }


    /**
     * The switch is posted to LiveMainHandler so that the GroupPhotoAction calls run from that
     * handler. Codes other than 1, 2 and 3 match no case and are dropped. For example, an
     * operateType of 2 calls takePhoto, and a missing operateType reads as 0 and does nothing.
     */
    private void onOperation(String interactionId, int operType){
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (operType){
                    case GroupPhotoConstants.IRC_OPERATION.OPEN:
                        groupPhotoAction.show(interactionId);
                        break;

                    case GroupPhotoConstants.IRC_OPERATION.CLOSE:
                        groupPhotoAction.hide();
                        break;

                    case GroupPhotoConstants.IRC_OPERATION.TAKE_PHOTO:
                        groupPhotoAction.takePhoto();
                        break;
                }
            }
        });
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isTeam) {
        super.onModeChange(oldMode, mode, isTeam);
        // Hides only on a real switch. A null oldMode or an unchanged mode does nothing, so the
        // first mode report never hides an open interaction.
        if(oldMode != null && !oldMode.equals(mode)){
            // Uses the base class's post rather than LiveMainHandler; the null check runs inside
            // the Runnable, at the time it executes.
            post(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("GroupPhotoDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                    if(groupPhotoAction != null){
                        groupPhotoAction.hide();
                    }
                }
            });
        }
    }

    @Override
    public void onNotice(String event, String trueAction, JSONObject data, int delaySec) {
        // optInt returns 0 when the key is absent, and onOperation ignores 0.
        int operType = data.optInt("operateType");
        onOperation(data.optString("interactId"), operType);
    }

    @Override
    public int[] getNoticeFilter() {
        // Single notice type paired with onNotice; that method does not inspect event or
        // trueAction itself.
        return new int[]{
                146,
        };
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isPlayBack) {
        // Topics without a "take_photos_interact" object are skipped. The same interactId and
        // operateType fields feed onOperation, and isPlayBack is not used.
        JSONObject jsonObject = data.optJSONObject("take_photos_interact");
        if(jsonObject != null){
            String interactId = jsonObject.optString("interactId");
            int operType = jsonObject.optInt("operateType");
            onOperation(interactId, operType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each lifecycle hook forwards only after initBll has created the action.
        if(groupPhotoAction != null){
            groupPhotoAction.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(groupPhotoAction != null){
            groupPhotoAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(groupPhotoAction != null){
            groupPhotoAction.onDestroy();
        }
    }
}
