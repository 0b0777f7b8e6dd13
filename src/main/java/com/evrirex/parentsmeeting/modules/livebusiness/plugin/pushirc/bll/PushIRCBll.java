/*
 * Sends live-room activity notices (follow, flower, purchasing, purchased, user entry) to a push
 * endpoint set in the plugin's module JSON, and a switch in that JSON gates each type. The
 * constructor stores the room's data storage and HTTP manager, and registers a login broadcast
 * receiver when a context is available. It then calls requestXesLevel, which finds the user's
 * level in a per-process cache or by a network request and then sends the user-entry notice.
 * pushIRCMsg merges that level into the message's ext JSON and fills in sender and room details
 * from DataStorage. A login broadcast repeats the lookup and the entry notice, and
 * onOutActivityDestroy unregisters the receiver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.PushIRCConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity.MsgPushEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.driver.IRCMsgPushBaseBll.MsgPushEntityPart;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.pushirc.http.PushIRCHttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIRCBll implements IPushIRCAction {

    private DataStorage mDataStorage;
    private PushIRCHttpManager mHttpManager;
    private String mInitModuleJsonStr;
    private Context mContext;
    private ShareDataManager mShareDataManager;
    /**
     * -1 means the level is unknown, and pushIRCMsg adds a level to ext only when this is not -1.
     * requestXesLevel writes it from the cache or from the network.
     */
    private int mXesLevel = -1;
    private VisitorLoginReceiver mLoginReceiver;

    public PushIRCBll(ILiveRoomProvider provider, String pluginModuleJson) {
        // If any dependency is missing, every field stays null and the constructor neither
        // registers the receiver nor requests the level.
        if (provider == null
                || provider.getHttpManager() == null
                || provider.getDataStorage() == null
                || TextUtils.isEmpty(pluginModuleJson)) {
            return;
        }
        mDataStorage = provider.getDataStorage();
        mHttpManager = new PushIRCHttpManager(provider.getHttpManager());
        mInitModuleJsonStr = pluginModuleJson;
        if (provider.getWeakRefContext() != null && provider.getWeakRefContext().get() != null) {
            mContext = provider.getWeakRefContext().get();
            mLoginReceiver = new VisitorLoginReceiver();
            //注册登录广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(PushIRCConstants.LOGIN_ACTION);
            // Keeping a strong reference to this context lets onOutActivityDestroy unregister the
            // same receiver later.
            mContext.registerReceiver(mLoginReceiver, intentFilter);
        }
        requestXesLevel();
    }

    @Override
    public void pushIRCMsg(MsgPushEntityPart part) {
        if (part == null) {
            return;
        }
        int behaviorType = part.getBehaviorType();
        boolean open = isOpenSwitch(behaviorType);
        if (open) {
            MsgPushEntity msgPushEntity = new MsgPushEntity();
            // The level is merged into the existing ext rather than replacing it: {"a":1} with
            // level 3 becomes {"a":1,"level":3}. The result is written back onto the caller's
            // part. Invalid ext JSON throws, gets logged and leaves ext unchanged.
            if (mXesLevel != -1) {

                try {
                    JSONObject ext = null;
                    if (!XesStringUtils.isEmpty(part.getExt())) {
                        ext = new JSONObject(part.getExt());
                    } else {
                        ext = new JSONObject();
                    }
                    ext.put("level", mXesLevel);
                    part.setExt(ext.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            msgPushEntity.setBehaviorType(behaviorType);
            // The nickname stays empty for visitors, so only logged-in users with user info send a
            // name.
            String nickName = "";
            if (AppBll.getAppBillInstance().isAlreadyLogin()) {
                if (mDataStorage.getUserInfo() != null) {
                    nickName = mDataStorage.getUserInfo().getName();
                }
            }
            msgPushEntity.setFromNickname(nickName);
            msgPushEntity.setFromPsid(LiveAppUserInfo.getInstance().getPsimId());
            msgPushEntity.setFromIrcId(mDataStorage.getEnterConfig().getIrcNick());
            msgPushEntity.setLiveId(mDataStorage.getPlanInfo().getId());
            msgPushEntity.setIrcRooms(mDataStorage.getEnterConfig().getIrcRoomsJson());
            msgPushEntity.setTimestamp(System.currentTimeMillis());
            msgPushEntity.setExt(part.getExt());
            msgPushEntity.setContent(part.getContent());
            // Delivery is fire-and-forget: success is ignored, failures reach only the base
            // callback, and nothing retries.
            mHttpManager.requestMsgPush(msgPushEntity, getMsgPushUrl(), new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) {

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                }
            });
        }
    }

    @Override
    public void onOutActivityDestroy() {
        // These guards mirror the constructor, which registers the receiver only when it obtained
        // a context.
        if (mContext != null && mLoginReceiver != null) {
            mContext.unregisterReceiver(mLoginReceiver);
        }
    }

    /**
     * 获取IRC消息推送的接口链接
     *
     * @return
     */
    private String getMsgPushUrl() {
        // Gives an empty string when msgPush is unset or empty.
        String urlJsonStr = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "msgPush");
        String msgPushUrl = "";
        if (!TextUtils.isEmpty(urlJsonStr)) {
            msgPushUrl = urlJsonStr;
        }
        return msgPushUrl;
    }


    /**
     * 获取IRC消息推送接口的开关状态
     *
     * @param key
     * @return
     */
    private boolean getMsgPuSwitch(String key) {
        String switchState = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, key);
        // Only the exact string "1" turns a switch on, so "true", "0" or any other value counts as
        // off.
        return switchState.equals("1");
    }

    /**
     * 判断 关闭开关
     * 当前可以直接通过开关属性直接设置相关类型的消息是否可以推送
     *
     * @param behaviorType
     * @return
     */
    private boolean isOpenSwitch(int behaviorType) {
        // A behavior type outside 1 to 5 has no switch key, so this returns false and pushIRCMsg
        // drops the message.
        boolean systemIRCMsgPush = false;
        if (behaviorType == 2) {  // 关注
            systemIRCMsgPush = getMsgPuSwitch("enableFollow");
        } else if (behaviorType == 1) { // 赠送鲜花
            systemIRCMsgPush = getMsgPuSwitch("enableSendFlower");
        } else if (behaviorType == 3) {    // 正在购买
            systemIRCMsgPush = getMsgPuSwitch("enablePurchasing");
        } else if (behaviorType == 4) { // 购买成功
            systemIRCMsgPush = getMsgPuSwitch("enablePurchased");

        } else if (behaviorType == 5) {   // 用户进来
            systemIRCMsgPush = getMsgPuSwitch("enableEnter");
        }
        return systemIRCMsgPush;
    }

    private void pushEnterIRCMsg() {
        // The entry notice has no content and no ext, so when the level is known it is the only
        // field pushIRCMsg puts into ext.
        MsgPushEntityPart msgPushEntityPart = new MsgPushEntityPart();
        // 用户进来
        msgPushEntityPart.setBehaviorType(5);
        pushIRCMsg(msgPushEntityPart);
    }

    @Override
    public void requestXesLevel() {
        // Without a userEntry URL or a login, the entry notice goes out at once and mXesLevel
        // keeps its current value, which is -1 on the first call.
        String myAchievementUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "userEntry");
        if (XesStringUtils.isEmpty(myAchievementUrl)) {
            pushEnterIRCMsg();
            return;
        }
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            pushEnterIRCMsg();
            return;
        }
        mShareDataManager = BaseApplication.getInstance().getShareDataManager();
        String xesLveLStr = "";
        if (mShareDataManager != null) {
            // The cached value is JSON holding xesLevel, updataTime and pid, written by the
            // success callback below.
            xesLveLStr = mShareDataManager.getString("lec_xes_level", "", 1);
        }
        int pid = 0;
        if (!XesStringUtils.isEmpty(xesLveLStr)) {
            try {
                JSONObject xesLevelObj = new JSONObject(xesLveLStr);
                mXesLevel = xesLevelObj.optInt("xesLevel", -1);
                pid = xesLevelObj.optInt("pid", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int myPid = Process.myPid();
        // The cache counts only if this process wrote it. Cached {"xesLevel":3,"pid":1234} is used
        // when Process.myPid() is 1234, but under pid 5678 the level is fetched again. updataTime
        // is never checked.
        if (mXesLevel != -1 && pid == myPid) {
            LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
            pushEnterIRCMsg();
        } else {
            // userId stays empty when DataStorage has no user info.
            String userId = "";
            if (mDataStorage.getUserInfo() != null) {
                userId = mDataStorage.getUserInfo().getId();
            }
            mHttpManager.getMyAchieve(myAchievementUrl, userId, new HttpCallBack(false) {

                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                    // The entry notice is sent before the cache write but already carries the
                    // fetched level. A response with no level field gives -1, and that -1 is
                    // cached too.
                    mXesLevel = jsonObject.optInt("level", -1);
                    pushEnterIRCMsg();
                    JSONObject xesLevelObj = new JSONObject();
                    xesLevelObj.put("xesLevel", mXesLevel);
                    xesLevelObj.put("updataTime", System.currentTimeMillis());
                    xesLevelObj.put("pid", myPid);
                    mShareDataManager.put("lec_xes_level", xesLevelObj.toString(), 1);
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // The enter message goes out with the current level, possibly -1.
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                    pushEnterIRCMsg();
                }

                // A server error is handled like a network failure, so the entry notice is still
                // sent.
                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    LiveAppUserInfo.getInstance().setXesLeve(mXesLevel);
                    pushEnterIRCMsg();
                }
            });
        }
    }

    class VisitorLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Each matching login broadcast repeats the level lookup, and every lookup sends
                // another entry notice.
                if (intent.getAction().equals(PushIRCConstants.LOGIN_ACTION)) {
                    requestXesLevel();
                }
            }
        }
    }
}
