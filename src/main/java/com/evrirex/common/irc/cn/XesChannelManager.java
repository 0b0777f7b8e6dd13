/*
 * Holds the single message channel opened through TMChannelManager and passes its events on to
 * registered OnSimpleMsgListener instances. init creates the channel once and remembers its
 * arguments so that sendData can retry creation lazily. sendData serialises a request to JSON,
 * sends it to one user and parks it in msgSendReqStructMap under the SDK-assigned preMsgId until
 * DefaultChannelListener reports the response. netStatus is written by the channel listener and,
 * together with inited, decides isConnected; unInit destroys the channel and resets both.
 */
package com.evrirex.common.irc.cn;

import android.text.TextUtils;

import com.ixlatra.chatsdk.ITMChannelListener;
import com.ixlatra.chatsdk.PMDefs;
import com.ixlatra.chatsdk.TMChannelManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.irc.cn.model.MsgRecvDataStruct;
import com.evrirex.common.irc.cn.model.MsgSendReqStruct;
import com.evrirex.common.irc.cn.model.MsgSendRespStruct;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class XesChannelManager {


    private static final String TAG = "XESChannelManager";
    private static XesChannelManager sXesChannelManager;

    /**
     * Result of the last createChannel call. Its tmChannel is used by sendData and unInit, and it
     * is kept even when its code is nonzero.
     */
    private PMDefs.ChannelResult channelResult;
    /**
     * token, bizId and itmChannelListener are stored by init so that sendData can repeat channel
     * creation with the same arguments.
     */
    private String token;
    private String bizId;
    private ITMChannelListener itmChannelListener;
    private volatile boolean inited = false;
    /**
     * Keyed by the SDK's preMsgId. Entries are added only when sendData gets result 0 and are
     * removed when the send response arrives.
     */
    public Map<Long, MsgSendReqStruct> msgSendReqStructMap = new HashMap<>();
    /**
     * -1 means no status has arrived yet, or the channel was torn down by unInit.
     */
    private volatile int netStatus = -1;//网络状态

    /**
     * Null until the first listener is registered.
     */
    private List<OnSimpleMsgListener> msgSimpleListenerList;

    public synchronized static XesChannelManager getInstance() {
        if (sXesChannelManager == null) {
            sXesChannelManager = new XesChannelManager();

        }
        return sXesChannelManager;
    }

    public synchronized void init(String token) {
        init(token, ChannelConfig.BIZ_ID, new DefaultChannelListener());
    }

    public synchronized void init(String token, ITMChannelListener itmChannelListener) {
        init(token, ChannelConfig.BIZ_ID, itmChannelListener);
    }

    /**
     * The fields store the token exactly as passed, before the fallback to the student id. An
     * empty token is therefore resolved again on every retry from sendData. Once inited is true,
     * calls only update the fields and never create a second channel.
     */
    public synchronized void init(String token, String bizId, ITMChannelListener itmChannelListener) {
        this.token = token;
        this.bizId = bizId;
        this.itmChannelListener = itmChannelListener;
        XesLog.dt(TAG, "before initedSuccess: " + inited + " , token: " + token);
        if (TextUtils.isEmpty(token)) {
            token = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        }
        if (!inited) {
            channelResult = TMChannelManager.getInstance().createChannel(token, bizId,
                    ChannelConfig.APP_VERSION, itmChannelListener);
            // The channel counts as created only for a non-null result with code 0. Any other
            // outcome leaves inited false, so the next sendData retries.
            if (channelResult != null && channelResult.code == 0) {
                inited = true;
            }
            XesLog.dt(TAG, "initedSuccess: " + inited + " , code: " + (channelResult != null ? channelResult.code : -1));
        }
    }

    /**
     * Exceptions from destroyChannel are printed and swallowed. In that case inited and netStatus
     * keep their old values, because the reset comes after the call.
     */
    public void unInit() {
        try {
            if (channelResult != null) {
                TMChannelManager.getInstance().destroyChannel(channelResult.tmChannel);
            }
            this.inited = false;
            this.netStatus = -1;
            XesLog.dt(TAG, "unInit: initedSuccess: " + inited);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both a created channel and a last reported status of 4. Example: after a kickout,
     * unInit sets inited false and netStatus -1, so this returns false until a new channel
     * connects.
     */
    public boolean isConnected() {
        return this.inited && this.netStatus == 4;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public synchronized void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    /**
     * onPreSend fires before any check, so every call produces onPreSend followed by either
     * onAfterSend or onSendFail. Example: when channel creation fails, listeners get onPreSend and
     * then onSendFail with -1 and "发送失败", and the method returns -1.
     */
    public synchronized int sendData(final MsgSendReqStruct msgSendReqStruct) {
        dispatchPreSend(msgSendReqStruct);
        if (!inited) {
            this.init(this.token, this.bizId, this.itmChannelListener);
        }
        int result = -1;
        if (this.inited) {
            try {
                // One-element out-array that the SDK fills with the preMsgId later echoed in the
                // send response.
                long[] preMsgIds = new long[1];
                List<String> toUserIds = new ArrayList<>();
                toUserIds.add(msgSendReqStruct.userId);
                String text = GSONUtil.toJson(msgSendReqStruct);
                // The whole request is serialised to JSON as the text payload, and only
                // msgSendReqStruct.userId is a recipient.
                result = channelResult.tmChannel.sendData(toUserIds, text, preMsgIds);
                XesLog.dt(TAG, "sendData: result: " + result);
                if (result == 0) {
                    msgSendReqStruct.preMsgId = preMsgIds[0];
                    dispatchAfterSend(msgSendReqStruct);
                    this.msgSendReqStructMap.put(msgSendReqStruct.preMsgId, msgSendReqStruct);
                } else {
                    // Result 12 gets a connecting message, while every other nonzero result gets
                    // the generic failure text.
                    if (result == 12) {
                        dispatchSendFail(msgSendReqStruct, result, "服务器连接中...", null);
                    } else {
                        dispatchSendFail(msgSendReqStruct, result, "发送失败", null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // result is still -1 here if the exception came before the SDK returned.
                dispatchSendFail(msgSendReqStruct, result, "发送失败", e);
            }
        } else {
            dispatchSendFail(msgSendReqStruct, -1, "发送失败", null);
        }
        return result;
    }


    /**
     * Null listeners and ones already in the list are ignored, so each listener is notified once
     * per event.
     */
    public synchronized void registerOnSimpleMsgListener(OnSimpleMsgListener listener) {
        if (listener == null) {
            return;
        }
        if (msgSimpleListenerList == null) {
            msgSimpleListenerList = new LinkedList<>();
        }
        if (msgSimpleListenerList.contains(listener)) {
            return;
        }
        msgSimpleListenerList.add(listener);
    }

    public synchronized void unregisterOnSimpleMsgListener(OnSimpleMsgListener listener) {
        if (listener == null) {
            return;
        }
        if (msgSimpleListenerList == null) {
            return;
        }
        if (msgSimpleListenerList.isEmpty()) {
            return;
        }
        msgSimpleListenerList.remove(listener);
    }

    public boolean hasSimpleMsgListeners() {
        return msgSimpleListenerList != null && !msgSimpleListenerList.isEmpty();
    }

    /**
     * Returns the live list rather than a copy, and returns null before the first registration.
     */
    public List<OnSimpleMsgListener> getMsgSimpleListenerList() {
        return msgSimpleListenerList;
    }


    public synchronized void dispatchPreSend(final MsgSendReqStruct msgSendReqStruct) {
        XesLog.dt(TAG, "dispatchPreSend: " + msgSendReqStruct);
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onPreSend(msgSendReqStruct);
            }
        });
    }

    public synchronized void dispatchAfterSend(final MsgSendReqStruct msgSendReqStruct) {
        XesLog.dt(TAG, "dispatchAfterSend: " + msgSendReqStruct);
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onAfterSend(msgSendReqStruct);
            }
        });
    }

    public synchronized void dispatchSentResp(final MsgSendReqStruct msgSendReqStruct, final MsgSendRespStruct msgRecvDataStruct) {
        XesLog.dt(TAG, "dispatchSentResp: " + msgRecvDataStruct);
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onSentResp(msgSendReqStruct, msgRecvDataStruct);
            }
        });
    }

    public synchronized void dispatchSendFail(final MsgSendReqStruct msgSendReqStruct, final int status, final String msg, final Exception e) {
        XesLog.dt(TAG, "dispatchSendFail: " + msgSendReqStruct + " , status: " + status + " , msg: " + msg + " , exception: " + e);
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onSendFail(msgSendReqStruct, status, msg, e);
            }
        });
    }

    public synchronized void dispatchError(final int status, final Exception e) {
        XesLog.dt(TAG, "dispatchError: " + status + " , " + (e != null ? e.getMessage() : ""));
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onError(status, e);
            }
        });
    }

    public synchronized void dispatchRecvData(final MsgRecvDataStruct msgRecvDataStruct) {
        XesLog.dt(TAG, "dispatchRecvData: " + msgRecvDataStruct);
        dispatch(new IDispatchRunnable() {
            @Override
            public void run(OnSimpleMsgListener listener) {
                listener.onRecvData(msgRecvDataStruct);
            }
        });
    }

    /**
     * Because the loop runs over a copy, a listener can register or unregister during its callback
     * without disturbing the loop. An exception from one listener skips the remaining ones and
     * propagates to the dispatch caller.
     */
    private synchronized void dispatch(IDispatchRunnable runnable) {
        if (hasSimpleMsgListeners()) {
            // Iterates a snapshot of the listener list and skips null entries.
            for (OnSimpleMsgListener listener : new ArrayList<>(getInstance().getMsgSimpleListenerList())) {
                if (listener == null) {
                    continue;
                }
                runnable.run(listener);
            }
        }
    }


    /**
     * Each dispatch method supplies an anonymous implementation that calls one OnSimpleMsgListener
     * callback with its captured arguments.
     */
    public interface IDispatchRunnable {
        void run(OnSimpleMsgListener listener);
    }

}
