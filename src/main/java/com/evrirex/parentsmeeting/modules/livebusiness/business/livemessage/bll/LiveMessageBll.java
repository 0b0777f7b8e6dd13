/*
 * Builds the chat pager once in initView, hands it the two message lists and the top and bottom
 * media controllers taken from the live business, then forwards live-room callbacks (init info,
 * mode change, video layout) and the ILiveMsgService calls to it. The constructor registers this
 * object under four interface types so other businesses can find it by type. sendMessage builds a
 * type 130 JSON payload, passes it to the live business and then notifies each registered
 * OnSendMsg listener; the disable flag, changed through setDisable, stops sending before anything
 * is built. Calls that reach the pager do nothing while it is null, so calls made before initView
 * are dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager.LiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.ILiveMsgPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.MessageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.SendMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerTop;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

/**
 * 直播间的聊天区：建聊天界面，学生发的消息经聊天连接发到房间（type 130），老师和同学的消息显示在聊天区；
 * 聊天是否开启、是否禁言看直播间的状态
 */
public class LiveMessageBll extends LiveBaseBll implements ILiveMsgService, IRCState, SendMessageReg,
        KeyboardUtil.OnKeyboardShowingListener {
    /**
     * Created once in initView and null until then; every method that reaches the pager checks it
     * first.
     */
    protected LiveMsgPager mLiveMsgPager;
    /**
     * Passed to the pager when it is built; this class does not read or write either list itself,
     * so what they hold is decided by the pager.
     */
    private final ArrayList<LiveMessageEntity> liveMessageEntities = new ArrayList<>();
    private final ArrayList<LiveMessageEntity> otherLiveMessageEntities = new ArrayList<>();
    /**
     * Called after each successful send, in the order added; duplicates are not filtered, so a
     * listener added twice is called twice per message.
     */
    private final List<OnSendMsg> onSendMsgs = new ArrayList<>();
    /** 老师禁言了这个学生 */
    private boolean disable;

    public LiveMessageBll(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Registration happens in the constructor, so a lookup by any of these four types finds
        // this object even before initView has built the pager.
        putInstance(ILiveMsgService.class, this);
        putInstance(LiveMessageSend.class, this);
        putInstance(SendMessageReg.class, this);
        putInstance(IRCState.class, this);
    }

    public LiveBll2 getLiveBll2() {
        return mLiveBll;
    }

    public int getmLiveType() {
        return mLiveBll.getLiveType();
    }

    @Override
    public void initView() {
        // Stops a second call from creating a second pager and adding a second root view on top of
        // the first.
        if (mLiveMsgPager != null) {
            return;
        }
        // Both controllers are fetched by key from the shared business parameters and cast, so an
        // object of another type stored under these keys throws ClassCastException here.
        mLiveMsgPager = new LiveMsgPager(activity, this, getLiveAndBackDebug(),
                (BaseLiveMediaControllerBottom) mLiveBll.getBusinessShareParam("liveMediaControllerBottom"),
                (BaseLiveMediaControllerTop) mLiveBll.getBusinessShareParam("liveMediaControllerTop"),
                liveMessageEntities, otherLiveMessageEntities, getLiveViewAction());
        mLiveMsgPager.setIrcState(this);
        // If onLiveInited ran before initView, the info already held is passed now; otherwise
        // onLiveInited hands it over when it arrives, so either order leaves the pager with the
        // info.
        if (mGetInfo != null) {
            mLiveMsgPager.setGetInfo(mGetInfo);
        }
        addView(mLiveMsgPager.getRootView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        if (mLiveMsgPager != null) {
            mLiveMsgPager.setGetInfo(getInfo);
        }
    }

    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onModeChange(mode);
        }
    }

    @Override
    public void setVideoLayout(LiveVideoPoint liveVideoPoint) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.setVideoLayout(liveVideoPoint);
        }
    }

    /**
     * Keyboard show and hide are ignored here.
     */
    @Override
    public void onKeyboardShowing(boolean isShowing) {
    }

    // IRCState

    @Override
    public String getMode() {
        return mLiveBll.getMode();
    }

    @Override
    public String getLKNoticeMode() {
        // Uses the same mode as getMode; there is no separate mode for this value.
        return getMode();
    }

    @Override
    public boolean isDisable() {
        return disable;
    }

    /**
     * 主讲时看主讲老师的房间状态，辅导时看辅导老师的
     */
    @Override
    public boolean openchat() {
        LiveTopic topic = mLiveBll.getLiveTopic();
        if (topic == null) {
            return false;
        }
        // The comparison is written so a null mode does not throw: mode "in-class" reads the main
        // room status, any other mode, null included, reads the coach room status.
        LiveTopic.RoomStatusEntity status = "in-class".equals(getMode()) ? topic.getMainRoomstatus() : topic.getCoachRoomstatus();
        // A missing room status counts as chat closed, the same as a missing topic.
        return status != null && status.isOpenchat();
    }

    @Override
    public boolean sendMessage(String msg, String name) {
        return sendMessage(msg, name, null);
    }

    /**
     * 消息发到直播间：{type:130, name, msg, path, classId} 加上额外的参数；禁言时不发
     */
    @Override
    public boolean sendMessage(String msg, String name, Map<String, String> extra) {
        // A disabled student gets false at once: no payload is built, nothing is sent and no
        // listener is called.
        if (disable) {
            return false;
        }
        try {
            JSONObject object = new JSONObject();
            // Extras are put first so the fixed keys written below overwrite any extra with the
            // same name; an extra {"type":"x"} still goes out with type "130".
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    object.put(entry.getKey(), entry.getValue());
                }
            }
            object.put("type", "130");
            object.put("name", name);
            object.put("msg", msg);
            // Without live info the payload has only the extras plus type, name and msg, with no
            // path or classId.
            if (mGetInfo != null) {
                object.put("path", mGetInfo.getHeadImgPath() + "");
                object.put("classId", mGetInfo.getStudentLiveInfo().getClassId());
            }
            mLiveBll.sendMessage(object);
        } catch (JSONException e) {
            return false;
        }
        // Iterates over a copy, so a listener that adds another listener during its callback does
        // not cause a ConcurrentModificationException; the new one is first called on the next
        // send.
        for (OnSendMsg onSendMsg : new ArrayList<>(onSendMsgs)) {
            onSendMsg.onSendMsg(msg);
        }
        return true;
    }

    /**
     * The flag is stored even with no pager, so sendMessage blocks sending either way; the pager,
     * if present, is told to update its view, with notice passed through unchanged.
     */
    protected void setDisable(boolean disable, boolean notice) {
        this.disable = disable;
        if (mLiveMsgPager != null) {
            mLiveMsgPager.onDisable(disable, notice);
        }
    }

    // SendMessageReg

    @Override
    public void addOnSendMsg(OnSendMsg onSendMsg) {
        // Adds without a null or duplicate check; a null entry would throw when the next
        // successful send reaches it.
        onSendMsgs.add(onSendMsg);
    }

    // ILiveMsgService

    @Override
    public void addMessage(String sender, int type, String text) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.addMessage(sender, type, text, "");
        }
    }

    @Override
    public void addMessage(LiveMessageEntity liveMessageEntity) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.addMessage(liveMessageEntity);
        }
    }

    /**
     * Configuration is accepted and ignored here.
     */
    @Override
    public void config(Param param) {
    }

    /**
     * Moving the message layout does nothing in this class.
     */
    @Override
    public void moveMsgLayout(int direction, int duration) {
    }

    @Override
    public void setMsgLayoutVisibility(int visibility) {
        // The value goes straight to View.setVisibility, so it should be View.VISIBLE, INVISIBLE
        // or GONE.
        if (mLiveMsgPager != null) {
            mLiveMsgPager.getRootView().setVisibility(visibility);
        }
    }

    @Override
    public boolean isDisableLiveMessage() {
        // Reports false while there is no pager.
        return mLiveMsgPager != null && mLiveMsgPager.isDisableLiveMessage();
    }

    @Override
    public void autoHideLiveMessage(boolean isAuto) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.autoHideLiveMessage(isAuto);
        }
    }

    @Override
    public void autoDisableLiveMessage(boolean isAutoDisable) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.autoDisableLiveMessage(isAutoDisable);
        }
    }

    @Override
    public void isSendChatMsgToOtherPlugin(MessageConfig isSend) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.isSendChatMsgToOtherPlugin(isSend);
        }
    }

    @Override
    public void setFutureVideoOpen(boolean futureVideoOpen) {
        if (mLiveMsgPager != null) {
            mLiveMsgPager.setFutureVideoState(futureVideoOpen);
        }
    }

    @Override
    public ILiveMsgPager getMessagePager() {
        return mLiveMsgPager;
    }

    @Override
    public void onDestroy() {
        // The superclass is cleaned up first; then the pager's root view is taken out of its
        // parent before the pager itself is destroyed.
        super.onDestroy();
        if (mLiveMsgPager != null) {
            View root = mLiveMsgPager.getRootView();
            // The root view may already be detached; only an attached view is removed, through its
            // parent cast to ViewGroup.
            if (root.getParent() != null) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
            // The field is not reset to null here, so a later initView would still see a pager and
            // return without building a new one.
            mLiveMsgPager.onDestroy();
        }
    }
}
