/*
 * Connects role-play screens to a shared TCP message registry: outgoing messages go out through
 * it, and incoming ones are parsed into entities and passed to whichever listener is set at the
 * time. The constructor looks up the TcpMessageReg through ProxUtil and registers a private
 * RoleplayMessageAction on it. If no registry is found, sends are dropped and nothing is received.
 * Type 15 operation 2 messages carry group data, while type 11 operation 18 messages carry a JSON
 * body whose own "type" selects a like, read-over or MP3 notification. Each listener slot holds
 * one callback, so setting a new one replaces the old one, and onDestroy unregisters the action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.tcp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.RolePlayCheckLog;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerMP3Entity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http.BusinessRolePlayerResponseParser;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

/**
 * TCP消息交互类,他的作用是(app端)发送tcp请求，以及获取tcp响应数据
 */
public class RolePlayTCP implements IRolePlayTCPAction {
    private static final String TAG = "RolePlayTCP";
    private Context context;
    private LogToFile mLogtf;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Last group assignment parsed from a type 15 operation 2 message. It is stored even when no
     * group listener is set, and it stays null until such a message arrives.
     */
    RolePlayGroupsEntity rolePlayGroupsEntity;
    private TcpMessageReg tcpMessageReg;
    /**
     * 角色分组数据监听
     */
    private TCPCallBack tcpGroupsCallback;
    /**
     * 录音是否读完监听
     */
    private TCPCallBack tcpReadOverCallBack;
    /**
     * mp3数据监听
     */
    private TCPCallBack tcpMP3CallBack;
    /**
     * 点赞数据监听
     */
    private TCPCallBack tcpDZCallBack;
    private BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser;
    private TcpMessageAction rolePlayTcpMessageAction;

    /**
     * Registration runs first and gets the context as an argument, so it does not depend on the
     * fields assigned after it.
     */
    private RolePlayTCP(Context context, BusinessRolePlayerResponseParser businessRolePlayerResponseParser) {
        regiesterTcpMessage(context);
        this.context = context;
        this.mRolePlayerHttpResponseParser = businessRolePlayerResponseParser;
        mLogtf = new LogToFile(context, TAG);

    }

    /**
     * Builds a new instance on every call instead of reusing one, so each call registers another
     * message action on the registry. Callers that create several instances should call onDestroy
     * on each one to unregister it.
     */
    public static RolePlayTCP getInstance(Context context, BusinessRolePlayerResponseParser mRolePlayerHttpResponseParser) {
        return new RolePlayTCP(context, mRolePlayerHttpResponseParser);
    }

    @Override
    public void sendTCPMessage(short type, int operation, String body) {
        // If no registry was found at construction, the message is dropped silently and nothing is
        // logged.
        if (tcpMessageReg != null) {
            Loger.i("RolePlayerPagerThree", "发送tcp请求1:type" + type + " operation:" + operation + " bodyStr" + body);
            mLogtf.d("RolePlayTCP sendTCPMessage: type = " + type + ", operation = " + operation + ", bodyStr = " + body);
            tcpMessageReg.send(type, operation, body);
        }
    }

    /**
     * 设置监听
     */
    @Override
    public void getGroupDataAsync(TCPCallBack tcpCallBack) {
        // Despite its name, this only stores the listener. The listener is later called with a
        // RolePlayGroupsEntity when group data arrives, and passing null stops delivery.
        tcpGroupsCallback = tcpCallBack;
    }

    @Override
    public void setTCPReadOverListener(TCPCallBack tcpCallBack) {
        tcpReadOverCallBack = tcpCallBack;
    }

    @Override
    public void setTCPMP3Listener(TCPCallBack tcpCallBack) {
        tcpMP3CallBack = tcpCallBack;
    }

    @Override
    public void setTCPDZListener(TCPCallBack tcpCallBack) {
        tcpDZCallBack = tcpCallBack;
    }

    void regiesterTcpMessage(Context context) {
        tcpMessageReg = ProxUtil.getProxUtil().get(context, TcpMessageReg.class);
        // The null check on the action keeps one instance from registering twice if this method is
        // called again.
        if ((tcpMessageReg != null) && (rolePlayTcpMessageAction == null)) {
            rolePlayTcpMessageAction = new RoleplayMessageAction();
            tcpMessageReg.registTcpMessageAction(rolePlayTcpMessageAction);
        }
    }

    @Override
    @Deprecated
    public void onDestroy() {
        // Only unregisters the action. The listener fields and the stored group entity are left as
        // they are.
        if ((tcpMessageReg != null) && (rolePlayTcpMessageAction != null)) {
            tcpMessageReg.unregistTcpMessageAction(rolePlayTcpMessageAction);
        }
    }

    private class RoleplayMessageAction implements TcpMessageAction {

        @Override
        public void onMessage(short type, int operation, String msg) {
            logger.i("TCP 收到用户自定义消息 type = " + type + " msg=" + msg);
            // Every incoming message of the filtered types goes to the check log before dispatch,
            // including messages that are ignored afterwards.
            RolePlayCheckLog.recvCheckLog(context, msg);
            switch (type) {
                case 11://自定义消息
                    // Any other operation under type 11 is ignored.
                    if (operation == 18) {
                        handleTCPMessage(msg);
                    }
                    break;
                case 15:
                    switch (operation) {
                        case 2:
                            try {
                                JSONObject jsonObject = new JSONObject(msg);
                                // Messages without a groupId key are dropped before parsing, so
                                // neither the stored entity nor the listener changes.
                                if (!jsonObject.has("groupId")) {
                                    return;
                                }
                                rolePlayGroupsEntity = mRolePlayerHttpResponseParser.parseRoleGroup(msg);
                                if (tcpGroupsCallback != null) {
                                    tcpGroupsCallback.getDataSuccess(rolePlayGroupsEntity);
                                }
                            } catch (Exception e) {
                                // Parse failures are logged and swallowed, and the group listener
                                // is not called.
                                logger.e(Log.getStackTraceString(e));
                                e.printStackTrace();
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }

        }

        @Override
        public short[] getMessageFilter() {
            // The types listed here match the outer switch cases in onMessage. A new message type
            // has to be added in both places.
            return new short[]{15, 11};
        }

        /**
         * 处理自定义消息
         *
         * @param message
         */
        private void handleTCPMessage(String message) {
            Loger.i("RolePlayerPagerThree", "custom 1:" + message);
            try {
                JSONObject obj = new JSONObject(message);
                // optInt returns 0 when a key is missing, so a body without "type" falls to the
                // default case and is ignored. The index also defaults to 0.
                int type = obj.optInt("type");
                int index = obj.optInt("index");
                switch (type) {
                    case 100:
                        //收到点赞通知
                        if (tcpDZCallBack != null) {
                            String uid = obj.optString("uid");
                            // The like listener receives only the uid string, which is empty when
                            // the key is missing.
                            tcpDZCallBack.getDataSuccess(uid);
                        }

                        break;
                    case 110:
                        //收到读完通知
                        int data_index = obj.optInt("index");
                        String data = obj.optString("data");
                        // The "data" field is itself a JSON string. If it is missing, optString
                        // gives an empty string and this constructor throws; the outer catch logs
                        // it and no read-over callback fires. Example: index 2 with data
                        // {"totalScore":85,"fluency":90,"accuracy":80,"stars":3} yields a message
                        // at position 2 with speech score 85, fluency 90, accuracy 80 and
                        // otherStart 3.
                        JSONObject jsonObject = new JSONObject(data);
                        int data_totalScore = jsonObject.optInt("totalScore");
                        int data_fluency = jsonObject.optInt("fluency");
                        int data_accuracy = jsonObject.optInt("accuracy");
                        int data_otherStart = jsonObject.optInt("stars");
                        logger.i("收到 " + index + " 读完 " + data_index + " totalScore = " + data_totalScore + " fluency = " + data_fluency + " accuracy = " + data_accuracy);
                        if (tcpReadOverCallBack != null) {
                            RolePlayerEntity.RolePlayerMessage rolePlayerMessage = new RolePlayerEntity.RolePlayerMessage();
                            rolePlayerMessage.setPosition(data_index);
                            rolePlayerMessage.setSpeechScore(data_totalScore);
                            rolePlayerMessage.setFluency(data_fluency);
                            rolePlayerMessage.setAccuracy(data_accuracy);
                            rolePlayerMessage.setOtherStart(data_otherStart);
                            tcpReadOverCallBack.getDataSuccess(rolePlayerMessage);
                        }
                        break;
                    case 120:
                        String content = obj.optString("content");
                        // Empty or missing content means there is no MP3 URL, so nothing is
                        // delivered. The entity is built before the listener check but is only
                        // passed on if a listener is set.
                        if (!TextUtils.isEmpty(content)) {
                            RolePlayerMP3Entity mp3Entity = new RolePlayerMP3Entity();
                            mp3Entity.setIndex(index);
                            mp3Entity.setMp3Url(content);
                            if (tcpMP3CallBack != null) {
                                tcpMP3CallBack.getDataSuccess(mp3Entity);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Any JSON error in the custom body ends handling of that message before any
                // listener is reached.
                e.printStackTrace();
                Loger.i("RolePlayerPagerThree", Log.getStackTraceString(e));
            }
        }
    }
}
