/*
 * Builds form-body POST requests for the personal-center message feature and passes each one, with
 * the caller's callback, to the inherited sendPost. Many requests attach the logged-in student's
 * id through getStuId, which reads the user singleton when the request is built. Sending a chat
 * message first tries the long-lived channel when MsgConfig.USE_LONG_LINK is set and
 * XesChannelManager reports a connection. A wrapper callback then either forwards the channel
 * result or resends through senInteractionMsgHttp, so the caller's callback gets the channel
 * outcome or the HTTP outcome. The class holds no fields of its own, and its methods can be called
 * in any order.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.irc.cn.XesChannelManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.MsgConfig;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy.MsgStackChannelProxy;

/**
 * Stateless request builder: each method creates a fresh HttpRequestParams, so one instance can
 * serve concurrent calls without requests sharing body fields.
 */
public class MsgStackHttpManager extends BaseHttpBusiness {

    public MsgStackHttpManager(Context context) {
        super(context);
    }

    /**
     * Page and visit type are sent as decimal strings, and visitId goes under the key "type"; for
     * example, pageIndex 2 and visitId 1 give page="2", uid=<stuId>, type="1".
     */
    public void getMsgStackList(int pageIndex, int visitId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("page", "" + pageIndex);
        httpRequestParams.addBodyParam("uid", getStuId());
        httpRequestParams.addBodyParam("type", "" + visitId);
        sendPost(PersonalsConfig.URL_GET_MSG_STACK_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * Same paging as getMsgStackList but with no type filter; only page and uid are posted.
     */
    public void getMsgCollectList(int pageIndex, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("page", "" + pageIndex);
        httpRequestParams.addBodyParam("uid", getStuId());
        sendPost(PersonalsConfig.URL_GET_MSG_COLLECT_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * Reads the user entity on every call instead of caching it, so uid always belongs to whoever
     * is logged in when the request is built.
     */
    private String getStuId() {
        /** 用户登录信息实体 */
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        return myUserInfoEntity.getStuId();
    }

    /**
     * 消息已读
     *
     * @param msgId
     * @param httpCallBack
     */
    public void postReadMsg(String msgId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // This endpoint takes the lowercase key "msgid", while getMsgVerify and reSetMsgReadNum
        // send "msgId"; each key has to match its own endpoint.
        httpRequestParams.addBodyParam("msgid", msgId);
        httpRequestParams.addBodyParam("uid", getStuId());
        sendPost(PersonalsConfig.URL_POST_MSG_ONE_READ, httpRequestParams, httpCallBack);
    }

    //解析消息的url
    public void parseMsgUrl(String url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("url", url);
        sendPost(PersonalsConfig.URL_POST_MSG_PARSE_URL, httpRequestParams, httpCallBack);
    }

    //获取所有未读消息个数
    public void getUnReadAllNum(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("uid", getStuId());
        sendPost(PersonalsConfig.URL_GET_MSG_STACK_COUNT, httpRequestParams, httpCallBack);
    }

    //清空所有消息会话的未读数
    public void clearAllUnReMsg(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("uid", getStuId());
        sendPost(PersonalsConfig.URL_POST_MSG_CLEAR_NUM, httpRequestParams, httpCallBack);
    }

    //清空指定会话的未读数
    public void clearGroupMsg(String groupid, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sid", groupid);
        sendPost(PersonalsConfig.URL_POST_MSG_CLEAR_GROUP_NUM, httpRequestParams, httpCallBack);
    }

    //获取消息会话内容，没有 sid 时按对方用户获取
    public void getInteractionList(String original, MsgConversationEntity msgConversationEntity, int page, String lastId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        String sid = msgConversationEntity.getSid();
        // When there is no sid, the request is keyed by the other user, and the paging fields
        // (page, lastId, original) are not sent.
        if (TextUtils.isEmpty(sid)) {
            MsgUserInfo msgUserInfo = msgConversationEntity.getOtherUserInfo();
            // If there is neither a sid nor other-user info, the body stays empty but is still
            // posted to the by-user endpoint.
            if (msgUserInfo != null) {
                httpRequestParams.addBodyParam("toUserType", msgUserInfo.getUserType() + "");
                httpRequestParams.addBodyParam("toUid", msgUserInfo.getUserId());
            }
        } else {
            httpRequestParams.addBodyParam("sid", sid);
            httpRequestParams.addBodyParam("page", page + "");
            httpRequestParams.addBodyParam("lastId", lastId);
            httpRequestParams.addBodyParam("original", original);
        }
        if (TextUtils.isEmpty(sid)) {
            sendPost(PersonalsConfig.URL_GET_MSG_INTERACTION_LIST_BY_USER, httpRequestParams, httpCallBack);
        } else {
            sendPost(PersonalsConfig.URL_GET_MSG_INTERACTION_LIST, httpRequestParams, httpCallBack);
        }
    }

    /**
     * 发送消息，长连接可用时走长连接，否则走 http
     *
     * @param userId
     * @param sid
     * @param msgType
     */
    public void senInteractionMsg(final String userId, final String sid, final int msgType, String
            content, String voiceType, final int duration, final String width, final String height, final HttpCallBack httpCallBack) {
        // Both conditions must hold to use the channel; if the flag is off or the channel is down,
        // the message goes straight to HTTP at the else branch.
        if (MsgConfig.USE_LONG_LINK && XesChannelManager.getInstance().isConnected()) {
            MsgStackChannelProxy.senInteractionMsg2(ContextManager.getContext(), userId, sid, msgType, content, voiceType, duration, width, height, new HttpCallBack() {
                @Override
                public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    // A status of 4 always triggers an HTTP resend, even while the channel is
                    // still connected.
                    if (responseEntity.getmStatus() == 4) {
                        senInteractionMsgHttp(userId, sid, msgType, content, voiceType, duration, width, height, httpCallBack);
                    } else {//其他错误只在长连接断开时改走 http
                        // For any other error, a live channel means the error is final and goes to
                        // the caller; if the channel dropped, the message is resent over HTTP,
                        // which then reports to the same callback.
                        if (XesChannelManager.getInstance().isConnected()) {
                            if (httpCallBack != null) {
                                httpCallBack.onPmError(responseEntity);
                            }
                        } else {
                            senInteractionMsgHttp(userId, sid, msgType, content, voiceType, duration, width, height, httpCallBack);
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // Transport failures follow the same rule: report them while connected, resend
                    // over HTTP once disconnected.
                    if (XesChannelManager.getInstance().isConnected()) {
                        if (httpCallBack != null) {
                            httpCallBack.onPmFailure(error, msg);
                        }
                    } else {
                        senInteractionMsgHttp(userId, sid, msgType, content, voiceType, duration, width, height, httpCallBack);
                    }

                }
            });
        } else {
            senInteractionMsgHttp(userId, sid, msgType, content, voiceType, duration, width, height, httpCallBack);
        }
    }

    //发送消息
    public void senInteractionMsgHttp(String userId, String sid, int msgType,
                                      String content, String voiceType, int duration, String width, String height, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sid", sid);
        httpRequestParams.addBodyParam("msgType", String.valueOf(msgType));
        httpRequestParams.addBodyParam("content", content);

        if (!TextUtils.isEmpty(voiceType)) {
            httpRequestParams.addBodyParam("voiceType", voiceType);
        }
        // Zero or negative durations are left out instead of being posted as "0".
        if (duration > 0) {
            httpRequestParams.addBodyParam("duration", String.valueOf(duration));
        }
        // Width and height are attached only for msgType 7; for any other type they are dropped
        // even if they are given.
        if (msgType == 7) {
            httpRequestParams.addBodyParam("width", width);
            httpRequestParams.addBodyParam("height", height);
        }
        sendPost(PersonalsConfig.URL_SEND_MSG_INTERACTION, httpRequestParams, httpCallBack);
    }

    /**
     * 获取消息验证状态
     *
     * @param msgId
     * @param httpCallBack
     */

    public void getMsgVerify(String msgId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("msgId", msgId);
        sendPost(PersonalsConfig.URL_GET_MSG_VERIFY_STATUS, httpRequestParams, httpCallBack);
    }


    /**
     * 获取消息会话数目，未读消息数目
     *
     * @param httpCallBack
     */
    public void getMsgStackCount(HttpCallBack httpCallBack) {
        // Same request as getUnReadAllNum.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("uid", getStuId());
        sendPost(PersonalsConfig.URL_GET_MSG_STACK_COUNT, httpRequestParams, httpCallBack);
    }

    /**
     * 重置消息未读数
     *
     * @param sid
     * @param msgId
     * @param httpCallBack
     */

    public void reSetMsgReadNum(String sid, String msgId, HttpCallBack httpCallBack) {
        // Sends the conversation id and the message id together and no uid; the null-checks are
        // left to the caller.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sid", sid);
        httpRequestParams.addBodyParam("msgId", msgId);
        sendPost(PersonalsConfig.URL_POST_MSG_READ, httpRequestParams, httpCallBack);
    }

    /**
     * 更改使用 express 页面的红点状态
     *
     * @param httpCallBack
     */
    public void updateExpressRedDotState(HttpCallBack httpCallBack) {
        // Posts an empty body, so the request carries only what sendPost itself adds.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_POST_UPDATE_EXPRESS_RED_DOT_STATE, httpRequestParams, httpCallBack);
    }

    /**
     * 获取购物车数量
     */
    public void getCartCount(HttpCallBack callBack) {
        // Uses sendJsonPost instead of sendPost, unlike the other calls here, and posts no body
        // fields of its own.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendJsonPost(PersonalsConfig.URL_SHOPPING_CART_COUNT, httpRequestParams, callBack);
    }

    /**
     * 获取收藏数量
     */
    public void getCollectNum(HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The status defaults to the logged-out value and changes only after AppBll confirms a
        // login.
        int status = 1;//未登录状态
        if (AppBll.getInstance().isAlreadyLogin()) {
            status = 2;//登录状态
        }
        httpRequestParams.addBodyParam("stauts", status + "");
        sendPost(PersonalsConfig.URL_GET_COLLECT_NUM, httpRequestParams, callBack);
    }

    /**
     * 获取成就墙相关信息
     *
     * @param callBack
     */
    public void getMyAchieve(HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stu_id", getStuId());
    }

    /**
     * The field name is chosen by the caller and carries the value, plus a fixed source="1"; for
     * example, key "push" and value 0 post push="0" and source="1".
     */
    public void msgStatusChange(String key, int value, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam(key, "" + value);
        requestParams.addBodyParam("source", "1");
        sendPost(PersonalsConfig.URL_POST_MSG_CHANGE, requestParams, callBack);
    }

    /**
     * 获取所有会话消息
     */
    public void getMsgData(HttpCallBack callBack) {
        // Posts an empty body and leaves selecting the user to sendPost or the server.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_POST_MSG_LIST, httpRequestParams, callBack);
    }
}
