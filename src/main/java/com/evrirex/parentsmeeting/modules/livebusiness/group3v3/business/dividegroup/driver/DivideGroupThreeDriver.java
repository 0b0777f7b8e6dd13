/*
 * Connects the 3v3 group class to the live session and passes session events to three business
 * objects: group division, main class and motivation. When the live info arrives, it hands the
 * info to the RTC controller and sets the 1v6 PK flag from plugin 218. Only then does it build the
 * three objects, so any event that comes earlier is dropped by the null checks. Mode changes,
 * notices and topics are forwarded through post. Pause, resume, destroy and private messages are
 * forwarded inline.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroup1V6Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassThreeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.Motivate3v3Action;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateThreeBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 3v3讨论班驱动
 */
public class DivideGroupThreeDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {
    /** 分班 */
    private DivideGroupAction mDivideGroupAction;
    /** 大班 */
    private MainClassAction mMainClassAction;
    /** 鼓励金 */
    private Motivate3v3Action mMotivateAction;


    /**
     * The constructor only sets up file logging under the "group3v3" tag. The business objects are
     * built later in initBll, because they need the live info.
     */
    public DivideGroupThreeDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, "group3v3");
        mLogtf.d("DivideGroupThreeDriver create");
    }


    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("DivideGroupThreeDriver onLiveInited");
        // The RTC singleton receives the info before any business object exists, so they can rely
        // on it being set.
        RTCControler.getInstance(mContext).setGetInfo(getInfo);
        //根据插件218的hasPk判断是不是1v6 pk
        try {
            if (getInfo.getLivePluginByModuleId(218).optInit("hasPk") == 1) {
                //1v6 pk
                getInfo.setHas1v6Pk(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the flag is set and after super.onLiveInited, so the inherited mGetInfo
        // passed to each constructor is current.
        initBll();
        // Of the three objects, only the main class object receives onLiveInited.
        if (mMainClassAction != null) {
            mMainClassAction.onLiveInited(getInfo);
        }
    }

    /**
     * Each object is created at most once, so a repeated onLiveInited reuses the existing ones.
     * The main class and motivation objects are registered in ProxUtil for this context under
     * their interfaces, which lets other code in the same context look them up. Motivation is
     * registered under two interfaces through a cast. The group division object is not registered.
     */
    private void initBll() {
        if (mDivideGroupAction == null) {
            mDivideGroupAction = new DivideGroup1V6Bll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
        }
        if (mMainClassAction == null) {
            mMainClassAction = new MainClassThreeBll(mContext, mLiveBll, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, MainClassAction.class, mMainClassAction);
        }
        if (mMotivateAction == null) {
            mMotivateAction = new MotivateThreeBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, BaseMotivateAction.class, mMotivateAction);
            ProxUtil.getProxUtil().put(mContext, IMotivateAchievementAction.class, (IMotivateAchievementAction) mMotivateAction);
        }
    }

    @Override
    public void onModeChange(final String oldMode, final String mode, final boolean isLive) {
        super.onModeChange(oldMode, mode, isLive);
        // super.onModeChange runs at once, while the forwarding is posted. Each event reaches
        // division, then main class, then motivation.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onModeChange(oldMode, mode, isLive);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onModeChange(oldMode, mode, isLive);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onModeChange(oldMode, mode, isLive);
                }
            }
        });
    }

    @Override
    public void onNotice(final String sourceNick, final String target, final JSONObject data, final int type) {
        // super is not called here. Every notice type in the filter goes to all three objects, and
        // each one decides for itself whether to act.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onNotice data=" + data + ",type=" + type);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onNotice(sourceNick, target, data, type);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onNotice(sourceNick, target, data, type);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onNotice(sourceNick, target, data, type);
                }
            }
        });
    }

    @Override
    public int[] getNoticeFilter() {
        // One filter is shared by all three objects, so a notice type that any one of them needs
        // has to be listed here.
        return new int[]{101, 10122, 10126, 10127, 129, 182, 128, 131, 10137, 132, 112, 115, 137, 113, 110, 161, 107,
                108, 117, 160, 10202, 540, 105, 163, 143};
    }

    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject jsonObject, final boolean isLive) {
        // Forwarded through post in the same order as mode changes.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("DivideGroupThreeDriver onTopic jsonObject=" + jsonObject);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onTopic(liveTopic, jsonObject, isLive);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onTopic(liveTopic, jsonObject, isLive);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onTopic(liveTopic, jsonObject, isLive);
                }
            }
        });
    }


    @Override
    public void onPause() {
        // Forwarded inline, unlike mode, notice and topic events.
        super.onPause();
        mLogtf.d("DivideGroupThreeDriver onPause");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onPause();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onPause();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onPause();
        }
    }

    @Override
    public void onResume() {
        // Of the three objects, only the main class object is resumed.
        super.onResume();
        mLogtf.d("DivideGroupThreeDriver onResume");
        if (mMainClassAction != null) {
            mMainClassAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, then each object that was built is destroyed in the same
        // order as the other events.
        super.onDestroy();
        mLogtf.d("DivideGroupThreeDriver onDestroy");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onDestroy();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onDestroy();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onDestroy();
        }
    }

    /**
     * This driver takes no action on connection events.
     */
    @Override
    public void onConnect(IRCConnection conn) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onPrivateMessage(boolean isHistory, String sender, String login, String hostname, String target, String message) {
        // Private messages go only to the motivation object, called inline without post.
        if (mMotivateAction != null) {
            mMotivateAction.onPrivateMessage(isHistory, sender, login, hostname, target, message);
        }
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onUserList(String channel, int len) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onDisconnect(final IRCConnection conn, final boolean fullDis) {

    }

    @Override
    public void onKick(String channel, String recipientNick, String kickerNick, String kickerLogin, String kickerHostname, String reason) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onRegister() {

    }
}
