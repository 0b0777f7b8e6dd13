/*
 * Runs the 3v3 group-class business in a live lesson. It builds three business objects
 * (divide-group, main-class and motivate) once the live info arrives, then passes every lifecycle,
 * notice, topic, TCP message and mode-change callback on to them. onLiveInited must come first: it
 * gives the live info to the RTC controller, builds the objects and publishes them through
 * ProxUtil, registers for TCP messages, shows the cached main-class view and starts the permission
 * check. Forwarding always goes in the fixed order divide-group, main-class, motivate, and each
 * object is skipped while it is still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.driver;

import android.app.Activity;

import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.bll.DivideGroupBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.RtcAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.BaseMotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.MotivateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements notice, topic, IRC message and TCP message callbacks; most IRC connection callbacks
 * below are empty, and only private messages are acted on.
 */
public class DivideGroupDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction,
        TcpMessageAction {
    /**
     * The three business references stay null until initBll runs from onLiveInited, which is why
     * every forwarding method null-checks them.
     */
    private DivideGroupAction mDivideGroupAction;
    private MainClassAction mMainClassAction;
    private MotivateAction mMotivateAction;
    /**
     * Kept so onDestroy can unregister this driver from the same registry it joined.
     */
    private TcpMessageReg tcpMessageReg;

    public DivideGroupDriver(Activity context, LiveBll2 bll) {
        super(context, bll);
        // Replaces the inherited mLogtf so all driver logs go under the "group3v3" tag.
        mLogtf = new LogToFile(context, "group3v3");
        mLogtf.d("DivideGroupDriver create");
    }

    @Override
    public void onCreate(HashMap<String, Object> data) {
        super.onCreate(data);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mLogtf.d("DivideGroupDriver onLiveInited");
        // The shared RTC controller singleton receives the live info before any business object is
        // created.
        RTCControler.getInstance(mContext).setGetInfo(getInfo);
        initBll();
        // If no TcpMessageReg is registered for the activity, the driver gets no TCP subscription,
        // and onDestroy then has nothing to unregister.
        tcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (tcpMessageReg != null) {
            tcpMessageReg.registTcpMessageAction(this);
        }
        // Must follow initBll, because loadCacheMainClass does nothing while mMainClassAction is
        // null.
        loadCacheMainClass();
        checkPermission();
    }

    /**
     * 权限检测
     */
    private void checkPermission() {
        // Device detection runs whether or not permission was granted; the supervision tip is
        // shown only when it was.
        InteractivePermissionCheck.getStatus(activity, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean havePermission) {
                toDeviceDetection();
                if (havePermission) {
                    mLogtf.d("checkPermission allOk = " + havePermission);
                    showMonitorTips();
                }
            }
        });
    }

    /**
     * 课堂监督tip
     */
    private void showMonitorTips() {
        // Only a stored value of exactly 0 suppresses the tip; the default -1 (key never written)
        // and any other value go on to the checks below.
        int isLocalCtrl = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1);
        if (isLocalCtrl == 0) {
            return;
        }
        String enableSupervision = mGetInfo.getProperties(245, "enableSupervision");
        // Supervision counts as enabled only for the exact string "1"; null or any other value
        // turns it off.
        boolean isEnableMiddle = enableSupervision != null && enableSupervision.equals("1");
        boolean isNoMore =
                ShareDataManager.getInstance().getBoolean(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false, 1);
        String tipsId = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
        // The tip appears at most once per live id and never after the no-more flag is set.
        // Example: stored id "" and current id "A" shows the dialog and stores "A"; entering
        // lesson "A" again finds "A" stored and skips it.
        if (isEnableMiddle && !isNoMore && mGetInfo != null && !mGetInfo.getId().equals(tipsId)) {
            // The id is saved before the dialog opens, so a second call in the same lesson already
            // sees it as shown.
            ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, mGetInfo.getId(), 1);
            new MonitorTipDialog(mContext, ContextManager.getApplication(), mGetInfo).showDialog(false, false);
        }
    }

    /**
     * 设备检测
     */
    private void toDeviceDetection() {
        mLogtf.d("DivideGroupDriver getSDKVersion=" + DeviceUtils.getSDKVersion());
        mLogtf.d("DivideGroupDriver getTotalRam=" + DeviceUtils.getTotalRam(mContext));
        LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        // The two permission results are only logged; nothing in this method depends on them.
        boolean videoPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, videoPermission);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, audioPermission);
        // Standard mode needs both SDK level 23 or higher and total RAM of at least
        // FLUENT_BASIS_RAM. Otherwise the video rate switches to mode 2, a device-detection dialog
        // is shown and "fluency" is logged. For example, SDK 22 takes the fluency branch whatever
        // the RAM.
        if (DeviceUtils.getSDKVersion() >= 23 && DeviceUtils.getTotalRam(mContext) >= GroupClassConfig
                .FLUENT_BASIS_RAM) {
            if (liveAndBackDebug != null) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "standard");
            }
        } else {
            VideoRateBll.changeMode(mContext, 2);
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, activity);
            MainClassThreeLog.logFluencyMode(liveAndBackDebug, "fluency");
        }
    }

    /**
     * 加载缓存主班分组
     */
    public void loadCacheMainClass() {
        // The cached main-class view is replayed only when group honor data is already held;
        // otherwise nothing is shown here.
        if (mMainClassAction != null && mMainClassAction.getGroupHonorData() != null) {
            mMainClassAction.showMainClassWithCache();
        }
    }

    /**
     * 初始化核心 Bll
     */
    private void initBll() {
        // Each object is created at most once, so a repeated onLiveInited keeps the existing
        // instances and their ProxUtil registrations.
        if (mDivideGroupAction == null) {
            mDivideGroupAction = new DivideGroupBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(),
                    false);
            ProxUtil.getProxUtil().put(mContext, DivideGroupAction.class, mDivideGroupAction);
        }
        if (mMainClassAction == null) {
            mMainClassAction = new MainClassBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, MainClassAction.class, mMainClassAction);
            // One MainClassBll instance is published under both MainClassAction and RtcAction; the
            // cast fails with ClassCastException if MainClassBll stops implementing RtcAction.
            ProxUtil.getProxUtil().put(mContext, RtcAction.class, (RtcAction) mMainClassAction);
        }
        if (mMotivateAction == null) {
            mMotivateAction = new MotivateBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), false);
            ProxUtil.getProxUtil().put(mContext, BaseMotivateAction.class, mMotivateAction);
            // The motivate object is likewise published under two interfaces, so lookups by either
            // one reach the same instance.
            ProxUtil.getProxUtil().put(mContext, IMotivateAchievementAction.class, (IMotivateAchievementAction)
                    mMotivateAction);
        }
    }


    @Override
    public void onModeChange(String oldMode, String mode, boolean isPresent) {
        super.onModeChange(oldMode, mode, isPresent);
        // The super call runs at once, while the forwarding to the three objects is handed to post
        // as a Runnable and runs later.
        post(new Runnable() {
            public void run() {
                mLogtf.d("DivideGroupDriver onModeChange oldMode=" + oldMode + ",mode=" + mode);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onModeChange(oldMode, mode, isPresent);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onModeChange(oldMode, mode, isPresent);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onModeChange(oldMode, mode, isPresent);
                }
            }
        });
    }

    @Override
    public void onNotice(final String sourceNick, final String target, final JSONObject data, final int type) {
        post(new Runnable() {
            public void run() {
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
        // Notice type codes returned as this driver's filter. onNotice passes each arriving notice
        // unchanged to all three objects, so each must ignore types it does not handle.
        return new int[]{101, 10122, 162, 10139, 10137, 10150, 108, 113, 110, 137, 540, 105, 163, 117};
    }

    @Override
    public void onTopic(final LiveTopic liveTopic, final JSONObject jsonObject, final boolean isFirst) {
        post(new Runnable() {
            public void run() {
                mLogtf.d("DivideGroupDriver onTopic jsonObject=" + jsonObject);
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onTopic(liveTopic, jsonObject, isFirst);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onTopic(liveTopic, jsonObject, isFirst);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onTopic(liveTopic, jsonObject, isFirst);
                }
            }
        });
    }

    @Override
    public void onMessage(final short type, final int operation, final String msg) {
        // When the live info says IRC replaces TCP, every TCP message is dropped here before it is
        // logged in full or forwarded.
        if (mGetInfo.ircReplaceTcp()) {
            mLogtf.d("DivideGroupDriver onMessage: TCP消息已被忽略, type = " + type + ", operation = " + operation);
            return;
        }
        mLogtf.d("DivideGroupDriver onMessage receive: type = " + type + ", operation = " + operation + ", msg = " +
                msg);
        post(new Runnable() {
            @Override
            public void run() {
                if (mDivideGroupAction != null) {
                    mDivideGroupAction.onMessage(type, operation, msg);
                }
                if (mMainClassAction != null) {
                    mMainClassAction.onMessage(type, operation, msg);
                }
                if (mMotivateAction != null) {
                    mMotivateAction.onMessage(type, operation, msg);
                }
            }
        });

    }

    @Override
    public short[] getMessageFilter() {
        // TCP message type codes returned as this driver's filter; matching messages reach
        // onMessage above.
        return new short[]{15, 14, 11, 101};
    }

    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("DivideGroupDriver onPause");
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
        // Only divide-group and main-class are resumed here; the motivate object gets onPause but
        // no onResume from this driver.
        super.onResume();
        mLogtf.d("DivideGroupDriver onResume");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onResume();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Each business object is destroyed in the usual order, and the TCP registration is
        // removed last. The ProxUtil entries put in initBll are not removed here.
        super.onDestroy();
        mLogtf.d("DivideGroupDriver onDestroy");
        if (mDivideGroupAction != null) {
            mDivideGroupAction.onDestroy();
        }
        if (mMainClassAction != null) {
            mMainClassAction.onDestroy();
        }
        if (mMotivateAction != null) {
            mMotivateAction.onDestroy();
        }
        if (tcpMessageReg != null) {
            tcpMessageReg.unregistTcpMessageAction(this);
        }
    }


    /**
     * The IRC connection and channel callbacks from here on are empty; only onPrivateMessage does
     * work.
     */
    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isReconnect) {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int reason) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onPrivateMessage(final boolean isBuffer, String sender, String login, String hostname, String target,
            String message) {
        // A private message body is parsed as JSON and passed only to the motivate object, as a
        // notice with null sender and target. Its type is read from the "type" field and is 0 when
        // that field is missing. Unlike the other handlers, this runs on the calling thread
        // without post.
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (mMotivateAction != null) {
                mMotivateAction.onNotice(null, null, jsonObject, jsonObject.optInt("type"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUnknown(String line) {

    }
}
